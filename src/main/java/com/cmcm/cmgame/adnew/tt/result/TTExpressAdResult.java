/*
 * Adapts an express-style SDK ad to the result base class. onBind registers interaction callbacks
 * and a dislike dialog, then starts an asynchronous render. Bind success reaches the caller only
 * from the render-success callback, because immediate bind callbacks are turned off. show attaches
 * the express view to the banner container from the params. Picking a dislike reason removes that
 * view and reports a close.
 */
package com.cmcm.cmgame.adnew.tt.result;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.adnew.listener.IAdOperationListener;
import com.cmcm.cmgame.adnew.result.AbstractAdResult;
import com.cmcm.cmgame.adnew.source.AdSource;
import com.cmcm.cmgame.feedad.DislikeDialog;

public class TTExpressAdResult extends AbstractAdResult<TTNativeExpressAd> {

    /**
     * Set on render success and never cleared, so a later bindAd knows this ad has already
     * rendered.
     */
    private boolean rendered;

    public TTExpressAdResult(TTNativeExpressAd originObj, AdConfig adConfig, AdSource adSource) {
        super(originObj, adConfig, adSource);
    }

    @Override
    protected void onBind(Activity activity, final AdParams params, IAdOperationListener listener) {

        originObj.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // 广告被点击了
                getAdOperationListenerProxy().onAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                //广告展示了
                getAdOperationListenerProxy().onAdShowed();
            }

            // A render failure reaches the caller as a show failure, and no bind callback is sent.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                // 广告渲染失败了
                getAdOperationListenerProxy().onAdShowFailed();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // 广告渲染成功了
                rendered = true;
                getAdOperationListenerProxy().onBindAdCallback(true);
            }
        });

        // The dialog lists the ad's own filter words, and the SDK ad is given it as its dislike
        // dialog.
        DislikeDialog atTTDislikeDialog = new DislikeDialog(activity, originObj.getFilterWords());
        atTTDislikeDialog.setListener(new DislikeDialog.DislikeListener() {
            @Override
            public void onFilterSelected(FilterWord filterWord) {
                // The view is taken out of the container before the close is reported; without
                // params or a container, only the close is reported.
                if (params != null && params.getBannerContainer() != null) {
                    params.getBannerContainer().removeView(getView());
                }
                getAdOperationListenerProxy().onAdClosed();
            }
        });
        originObj.setDislikeDialog(atTTDislikeDialog);


        // On a repeat bindAd after a successful render, bind success fires at once, and render is
        // then called again.
        if (rendered) {
            getAdOperationListenerProxy().onBindAdCallback(true);
        }

        originObj.render();

    }

    @Override
    protected boolean isCallbackBindImmediately() {
        return false;
    }

    @Override
    public void onHandleShow(Activity activity) {

        View adView = getView();
        // The parent check keeps the view from being added twice, since Android rejects a child
        // that already has a parent; without a container, show does nothing.
        if (adView != null && adView.getParent() == null) {
            if (adParams != null && adParams.getBannerContainer() != null) {
                adParams.getBannerContainer().addView(adView);
            }
        }
    }

    @Override
    public View getView() {
        return originObj != null ? originObj.getExpressAdView() : null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the SDK ad; it is not usable after this.
        if (originObj != null) {
            originObj.destroy();
        }
    }
}
