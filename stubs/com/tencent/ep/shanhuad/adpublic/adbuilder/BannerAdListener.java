// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: what hears a banner ad.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.view.View;

import com.tencent.ep.shanhuad.adpublic.ADError;

public interface BannerAdListener {
    void onADLoaded(View view);

    void onClose();

    void onAdError(ADError error);

    void onADShow();

    void onADClicked();
}
