// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: an app-download ad loader. A
// load hands back one plain ad for each filled slot through onAdLoaded (none filled: onAdError);
// an ad registered on a view is shown and a tap on the view is its click.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.util.List;

public class ADDownLoad extends shanhuAD.b {
    public ADDownLoad(int count) {
    }

    public void load(Context context, AdInfoListener listener, List<AdID> ids) {
        deliver(listener, ids);
    }

    public void registerViewForInteraction(AdMetaInfo info, NativeAdContainer container, FrameLayout view) {
        register(info, view);
    }
}
