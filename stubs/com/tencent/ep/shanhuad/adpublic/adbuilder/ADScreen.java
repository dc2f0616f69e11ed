// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: an interstitial (screen) ad loader. A
// load hands back one plain ad for each filled slot through onAdLoaded (none filled: onAdError);
// a view registered shows the first ad and a tap on it is its click.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.widget.FrameLayout;

import com.tencent.ep.shanhuad.adpublic.models.AdID;

import java.util.List;

public class ADScreen extends shanhuAD.b {
    public void load(AdInfoListener listener, List<AdID> ids) {
        deliver(listener, ids);
    }

    public void registerViewForInteraction(FrameLayout view) {
        register(first(), view);
    }
}
