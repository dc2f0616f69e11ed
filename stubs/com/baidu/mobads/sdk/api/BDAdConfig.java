// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: the SDK's settings and
// start, which keeps the app sid.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    private final String appSid;

    private BDAdConfig(String appSid) {
        this.appSid = appSid;
    }

    public void init() {
    }

    public static class Builder {
        private String appSid;

        public Builder setAppName(String name) { return this; }

        public Builder setAppsid(String sid) { appSid = sid; return this; }

        public Builder setDialogParams(BDDialogParams params) { return this; }

        public BDAdConfig build(Context context) { return new BDAdConfig(appSid); }
    }
}
