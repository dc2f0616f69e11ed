// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: a feed ad. A load for a
// slot hands back one view creator of the plain ad; its view reports the show when made, a tap
// the click, its close mark the dislike. An empty slot gets onAdError.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.content.Context;
import android.view.View;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class ADFeed extends shanhuAD.b {
    public ADFeed(boolean videoMuted, boolean autoPlayWithoutWifi) {
    }

    public void load(final FeedListener listener, final AdID id) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!fills(id)) listener.onAdError(noAd());
                else listener.onLoaded(Collections.singletonList(new FeedViewCreator(plainAd(id))));
            }
        });
    }

    public interface FeedListener {
        void onAdError(ADError error);

        void onLoaded(List<FeedViewCreator> list);
    }

    public interface InteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    public static class FeedViewCreator {
        private final PlainAd ad;
        private InteractionListener listener;

        FeedViewCreator(PlainAd ad) {
            this.ad = ad;
        }

        public void setInteractionListener(InteractionListener listener) {
            this.listener = listener;
        }

        public View getFeedView(Context context) {
            View view = ad.view(context, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdClicked();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onDislikeClicked();
                }
            });
            PlainAd.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdShow();
                }
            });
            return view;
        }
    }
}
