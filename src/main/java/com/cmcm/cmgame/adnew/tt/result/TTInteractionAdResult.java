/*
 * Adapts an interstitial express ad to the result base class. onBind registers dismiss, click,
 * show and render callbacks, then starts rendering. Bind success is reported only from render
 * success. show asks the SDK to display the ad over the given activity, so no view is exposed. A
 * dismiss becomes a close on the proxy.
 */
package com.cmcm.cmgame.adnew.tt.result;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.adnew.listener.IAdOperationListener;
import com.cmcm.cmgame.adnew.result.AbstractAdResult;
import com.cmcm.cmgame.adnew.source.AdSource;
import com.cmcm.cmgame.common.log.GameLog;

public class TTInteractionAdResult extends AbstractAdResult<TTNativeExpressAd> {

    /**
     * Set on render success and never reset; it is checked on later binds.
     */
    private boolean rendered;

    public TTInteractionAdResult(TTNativeExpressAd originObj, AdConfig adConfig, AdSource adSource) {
        super(originObj, adConfig, adSource);
    }

    @Override
    protected void onBind(Activity activity, AdParams params, IAdOperationListener listener) {
        originObj.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            // A dismiss goes through the proxy's close path, which also exposes action 3.
            @Override
            public void onAdDismiss() {
                // 广告被关闭了
                getAdOperationListenerProxy().onAdClosed();
            }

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

            // A render failure here reports 40 and logs. The outer listener gets a show failure,
            // as bindAd asks.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                // 广告渲染失败了
                report((byte) 40);
                // The SDK's error code and message are only logged here; the caller just receives
                // onAdShowFailed.
                GameLog.log(TAG, "TTInteractionAdResult onRenderFail , code : " + code + ", msg : " + msg);
                getAdOperationListenerProxy().onAdShowFailed();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // 广告渲染成功了
                rendered = true;
                getAdOperationListenerProxy().onBindAdCallback(true);
            }
        });

        // On a repeat bind after a successful render, bind success fires immediately, before
        // render is called again.
        if (rendered) {
            getAdOperationListenerProxy().onBindAdCallback(true);
        }

        originObj.render();

    }

    @Override
    public void onHandleShow(Activity activity) {
        // The SDK presents the ad itself on this activity; nothing is added to a container.
        if (originObj != null) {
            originObj.showInteractionExpressAd(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the SDK ad after the base class's destroy.
        if (originObj != null) {
            originObj.destroy();
        }
    }

    @Override
    public View getView() {
        // 插屏的时候没有 View
        return null;
    }

    @Override
    protected boolean isCallbackBindImmediately() {
        return false;
    }
}
