// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: a content feed page. No
// feed can be had here: a load for a slot hands back a plain page saying so (onLoaded), and an
// empty slot gets onAdError.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.sdk.export.model.ContentItem;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;

import adstandin.PlainAd;

public class ADContentAlliance extends shanhuAD.b {
    private Fragment fragment;

    public void load(final ADContentAllianceListener listener, final AdID id) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!fills(id)) {
                    listener.onAdError(noAd());
                    return;
                }
                fragment = new EmptyFeed();
                listener.onLoaded();
            }
        });
    }

    public Fragment getFragment() {
        return fragment;
    }

    public static class EmptyFeed extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("No content feed");
            return text;
        }
    }

    public interface ADContentAllianceListener {
        void onLoaded();

        void onAdError(ADError error);

        void onPageEnter(ContentItem item);

        void onPageLeave(ContentItem item);

        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageResume(ContentItem item);
    }
}
