// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: a banner ad. A load for a
// slot hands back the plain ad's view and reports it shown; a tap reports the click, its close
// mark the close. An empty slot gets onAdError.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.app.Activity;
import android.view.View;

import com.tencent.ep.shanhuad.adpublic.models.AdID;

import adstandin.PlainAd;

public class ADBanner extends shanhuAD.b {
    private final Activity activity;
    private View view;

    public ADBanner(Activity activity, int refreshSeconds) {
        this.activity = activity;
    }

    public void load(final AdID id, final BannerAdListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!fills(id)) {
                    listener.onAdError(noAd());
                    return;
                }
                view = plainAd(id).view(activity, new Runnable() {
                    @Override
                    public void run() { listener.onADClicked(); }
                }, new Runnable() {
                    @Override
                    public void run() { listener.onClose(); }
                });
                listener.onADLoaded(view);
                listener.onADShow();
            }
        });
    }

    public void destroy() {
        view = null;
    }
}
