/*
 * Loads and shows one express-template feed ad at a time inside a container the caller supplies.
 * loadAd requests a single ad and caches what arrives. showAd takes the first cached ad, puts a
 * lazily inflated ad frame into the parent, attaches the dislike dialog and the interaction
 * callbacks, and renders the ad. When rendering succeeds, the ad view goes into the frame and the
 * next ad is requested. The parent view and the tab and game ids saved by showAd are used later by
 * callbacks, reports and the show-after-load path; dismissAd clears the views but keeps the cached
 * ads.
 */
package com.cmcm.cmgame.feedad;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.gamedata.GameAdConfig;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.ContextHolder2;
import com.cmcm.cmgame.utils.DensityUtil;
import com.cmcm.cmgame.utils.GameAdUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedAdHolder {

    private static final String TAG = "gamesdk_ttExpressFeedAd";

    /**
     * tabId and gameId stay null until the first showAd, then hold the values from the latest
     * call.
     */
    private String codeId, tabId, gameId;

    public FeedAdHolder(String codeId) {
        this.codeId = codeId;
    }

    private TTAdNative adNative;
    private AdSlot adSlot;
    private ViewGroup parentView;
    private View adView;
    private FrameLayout adContainer;
    /**
     * Ads waiting to be shown; showAd removes each one as it shows it.
     */
    private List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();

    public void loadAd() {
        loadAdInternal(false);
    }

    public void loadAdInternal(boolean isShowWhenLoaded) {
        GameLog.d(TAG, "loadAd mCodeId:" + codeId);
        // The slot is built on the first load and reused, so later config changes do not change
        // its size.
        if (adSlot == null) {
            // E.g. a screen 360 dp wide gives 360 × 0.82 − 5 = 290.2 dp; a width of zero or less
            // falls back to 290.
            float expressWidth = DensityUtil.getWidthInDp(ContextHolder2.getAppContext()) * 0.82f
                    - 5f;
            if (expressWidth <= 0) {
                expressWidth = 290f;
            }
            float expressHeight = 235f;
            // When an express config is present, its width and height replace both computed
            // values.
            if (GameAdConfig.getExpressFeedAdConfig() != null) {
                expressWidth = GameAdConfig.getExpressFeedAdConfig().getExpress_width();
                expressHeight = GameAdConfig.getExpressFeedAdConfig().getExpress_height();
            }
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressWidth, expressHeight) // 模板广告的期望尺寸，单位 dp
                    .setImageAcceptedSize(600, 150)
                    .build();
        }
        // If creation fails, the method returns without loading; the next call tries again because
        // adNative is still null.
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(ContextHolder2.getAppContext());
            } catch (Exception e) {
                Log.e(TAG, "context", e);
                AdReporter.reportError("createAdNative-游戏退出模板信息流", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                GameLog.d(TAG, "loadAd onError code: " + code + " message: " + message);
                reportAdAction((byte) 21);
                AdReporter.reportError("onError-游戏退出模板信息流", code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result leaves the cache unchanged; otherwise the new ads replace any
                // still cached.
                if (!list.isEmpty()) {
                    for (TTNativeExpressAd ad : list) {
                        GameLog.d(TAG, "loadAd onNativeAdLoad imageMode: " + ad.getImageMode() + " type:" + ad.getInteractionType());
                    }
                    ads.clear();
                    ads.addAll(list);
                    // Shows into the parent and with the ids saved by the last showAd call.
                    if (isShowWhenLoaded) {
                        showAd(parentView, tabId, gameId);
                    }
                }
            }

        });
    }

    /**
     * Returns true only when an ad was taken from the cache and its render was started. With an
     * empty cache it hides the parent, starts a load and returns false, so the caller must call
     * again after the ad arrives.
     */
    public boolean showAd(final ViewGroup viewGroup, String tabId, String gameId) {
        parentView = viewGroup;
        this.tabId = tabId;
        this.gameId = gameId;
        if (ads.isEmpty()) {
            GameLog.i(TAG, "showAd error ad is empty and mCodeId: " + codeId);
            parentView.setVisibility(View.GONE);
            loadAd();
            return false;
        }
        if (adView == null) {
            inflateAdView();
        }
        try {
            // Taking the ad out of the cache means each ad is shown only once.
            TTNativeExpressAd ad = ads.get(0);
            ads.remove(0);
            adView.setVisibility(View.VISIBLE);
            // Removing the frame before adding it keeps it from being added twice to the same
            // parent on repeated calls.
            parentView.removeView(adView);
            parentView.addView(adView);
            parentView.setVisibility(View.VISIBLE);

            DislikeDialog dislikeDialog = new DislikeDialog(parentView.getContext(), ad.getFilterWords());

            dislikeDialog.setListener(new DislikeDialog.DislikeListener() {


                @Override
                public void onFilterSelected(final FilterWord filterWord) {
                    // Choosing any filter word empties and hides the whole parent, not only the ad
                    // frame.
                    if (parentView != null) {
                        parentView.removeAllViews();
                        parentView.setVisibility(View.GONE);
                    }
                }

            });
            ad.setDislikeDialog(dislikeDialog);

            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                @Override
                public void onAdClicked(View view, int type) {
                    GameLog.d(TAG, "onAdClicked and mCodeId: " + codeId);
                    reportAdAction((byte) 2);
                    GameAdUtils.onAdAction(FeedAdHolder.this.gameId, 14, 2);
                }

                @Override
                public void onAdShow(View view, int type) {
                    GameLog.d(TAG, "onAdShow and mCodeId: " + codeId);
                    reportAdAction((byte) 1);
                    GameAdUtils.onAdAction(FeedAdHolder.this.gameId, 14, 1);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    GameLog.d(TAG, "onRenderSuccess and mCodeId: " + codeId);
                    // After dismissAd the container is null, so a late render success is dropped
                    // and no preload starts.
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                        //提前加载下一条广告
                        loadAd();
                    }
                }
            });
            ad.render();
            GameLog.d(TAG, "showAd and type: " + ad.getInteractionType() + " mCodeId: " + codeId);
            return true;
        } catch (Exception e) {
            // Any failure while showing hides the parent and leads to a false result.
            Log.e(TAG, "context", e);
            parentView.setVisibility(View.GONE);
            GameLog.e(TAG, "showAd error and mCodeId: " + codeId + " message: " + e.getMessage());
        }
        return false;
    }

    /**
     * Needs parentView to be set, which showAd does before calling it; the frame is inflated
     * without a parent and its bottom line is hidden.
     */
    private void inflateAdView() {
        adView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.cmgame_sdk_feed_ad_item, null, false);
        adView.findViewById(R.id.cmgame_sdk_ad_bottom_line).setVisibility(View.GONE);
        adContainer = (FrameLayout) adView.findViewById(R.id.cmgame_sdk_ad_container);
    }

    /**
     * Does nothing unless the frame was inflated; clearing the view fields makes the next showAd
     * inflate a new frame, while the cached ads remain for it.
     */
    public void dismissAd() {
        if (adView != null) {
            GameLog.d(TAG, "dismissAd");
            adView.setVisibility(View.GONE);
            parentView.setVisibility(View.GONE);
            parentView.removeView(adView);
            adContainer.removeAllViews();
            adContainer = null;
            parentView = null;
            adView = null;
        }
    }

    /**
     * Tags each report with the code id and with the tab id from the last showAd.
     */
    private void reportAdAction(byte actionType) {
        gamemoneysdk_sdk_ad_action info = new gamemoneysdk_sdk_ad_action();
        info.doReportEx("", codeId, "", actionType, "游戏退出模板信息流", tabId, "模板信息流", "穿山甲");
    }


}
