// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: the download dialog's
// settings.
package com.baidu.mobads.sdk.api;

public class BDDialogParams {
    public static class Builder {
        public Builder setDlDialogType(int type) { return this; }

        public Builder setDlDialogAnimStyle(int style) { return this; }

        public BDDialogParams build() { return new BDDialogParams(); }
    }
}
