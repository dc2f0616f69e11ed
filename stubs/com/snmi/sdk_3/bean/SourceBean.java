// Stand-in for the snmi (Beixiao) ad SDK (com.snmi.sdk_3), an ad service no registry serves: the ad a request fills
// in: the plain ad's placeholder image and click URL; its action (a tap) reports done.
package com.snmi.sdk_3.bean;

import android.content.Context;

import com.snmi.sdk_3.HsCallback;

public class SourceBean {
    public String imgUrl;
    public String clickUrl;

    public void doAction(Context context, HsCallback callback) {
        if (callback != null) callback.success();
    }
}
