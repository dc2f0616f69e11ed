// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: a template ad: the
// plain ad's view. render() reports the render done and the show; a tap reports the click; the
// close mark shows the dislike dialog and dismisses an interaction ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

public class TTNativeExpressAd {
    private final View view;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private android.app.Dialog popup;

    TTNativeExpressAd(Context context, PlainAd ad) {
        view = ad.view(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClicked(view, getInteractionType());
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (dislikeDialog != null) dislikeDialog.show();
                if (popup != null) popup.dismiss();
                if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    public View getExpressAdView() { return view; }

    public int getImageMode() { return TTAdConstant.IMAGE_MODE_LARGE_IMG; }

    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }

    public List<FilterWord> getFilterWords() { return new ArrayList<>(); }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A plain ad is an image: its video listener never hears a video. */
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    public void setCanInterruptVideoPlay(boolean can) {
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void render() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onRenderSuccess(view, -1, -2);
                listener.onAdShow(view, getInteractionType());
            }
        });
    }

    /** Shows the ad in a plain dialog, which its close mark dismisses. */
    public void showInteractionExpressAd(Activity activity) {
        popup = new android.app.Dialog(activity);
        popup.setContentView(view);
        popup.show();
    }

    public void destroy() {
        listener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
