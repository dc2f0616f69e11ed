// Stand-in for the snmi (Beixiao) ad SDK (com.snmi.sdk_3), an ad service no registry serves: the SDK's entry. A
// request for a position fills the given SourceBean with a plain ad and reports success; an empty
// position id reports fail.
package com.snmi.sdk_3;

import android.content.Context;

import com.snmi.sdk_3.bean.SourceBean;

import adstandin.PlainAd;

public final class Hs {
    private static String appId;

    private Hs() {
    }

    public static void config(Context context, String id, String key) {
        appId = id;
    }

    public static void clear(Context context) {
    }

    public static void prepare(Context context, String appId, final String positionId, final SourceBean bean, final SCallback callback) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(positionId)) {
                    callback.fail();
                    return;
                }
                PlainAd ad = new PlainAd(positionId);
                bean.imgUrl = PlainAd.IMAGE_URL;
                bean.clickUrl = ad.clickUrl;
                callback.success();
            }
        });
    }
}
