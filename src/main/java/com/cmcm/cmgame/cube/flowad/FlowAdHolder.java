/*
 * Shows one ad card in the feed: it starts collapsed, then asks the given loader for an ad and
 * places the ad's view in its container once one arrives. When a view is placed, the content is
 * expanded, and closing the ad collapses it again. Each bind registers a visibility callback with
 * the shared CubeViewManager, and onDetach removes it. The callback only sets the adShown flag.
 */
package com.cmcm.cmgame.cube.flowad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.adnew.listener.AdCloseListener;
import com.cmcm.cmgame.adnew.result.AbstractAdResult;
import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.common.view.cubeview.CubeViewManager;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;
import com.cmcm.cmgame.utils.ContextHolder2;
import com.cmcm.cmgame.utils.CubeExtras;
import com.cmcm.cmgame.utils.DensityUtil;
import com.cmcm.cmgame.utils.ViewHelper;

public class FlowAdHolder extends BaseCardViewHolder implements DetachableHost {

    private ViewGroup contentLayout;
    private FrameLayout adContainer;
    private final CubeExtras adLoader;

    /**
     * Becomes true the first time the callback reports any visibility other than View.VISIBLE; no
     * shown code sets it back to false.
     */
    private boolean adShown = false;
    /**
     * Kept in a field so that onDetach can unregister the same instance that bind registered.
     */
    private CubeViewManager.VisibilityCallback visibilityListener =
            new CubeViewManager.VisibilityCallback() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (visibility != View.VISIBLE) {
                        adShown = true;
                    }
                }
            };

    @Override
    public CubeHolder createPresenter() {
        return newPresenter();
    }

    public FlowAdHolder(View itemView, CubeExtras adLoader) {
        super(itemView);
        this.adLoader = adLoader;
        initViews();
    }

    @Override
    public void bind(CubeLayoutInfo cubeLayoutInfo, CubeContext cubeContext, int position) {
        super.bind(cubeLayoutInfo, cubeContext, position);
        // Registration happens on every bind, and onDetach is the only place that removes it.
        CubeViewManager.getInstance().registerListener(visibilityListener);
    }

    private void initViews() {
        contentLayout = itemView.findViewById(R.id.cmgame_sdk_content_layout);
        adContainer = itemView.findViewById(R.id.cmgame_sdk_ad_container);
        // Runs in the constructor after both views are looked up, so a new card takes no space
        // until an ad view is added.
        hideContent();
    }


    public FlowAdPresenter newPresenter() {
        return new FlowAdPresenter(this);
    }

    private void showContent() {
        // Undoes the zero size that hideContent set, so the content fills the width and fits the
        // ad's height.
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setLayoutParams(lp);
    }

    // Collapses the card until an ad view is available.
    private void hideContent() {
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        // Zeroing the size as well as setting GONE means showContent must restore both dimensions,
        // not just visibility.
        lp.height = 0;
        lp.width = 0;
        contentLayout.setVisibility(View.GONE);
        contentLayout.setLayoutParams(lp);
    }

    @Override
    public void loadAd(String adId) {
        // With no loader, the card stays collapsed for good.
        if (adLoader == null) {
            return;
        }

        final AdParams params = AdParams.createBuild()
                .setAdContainer(adContainer)
                .setWidthDp(DensityUtil.getWidthInDp(ContextHolder2.getContext()) - 30)
                .build();
        adLoader.loadAd(adId, new CubeExtras.LoadCallback() {
            @Override
            public void onAdLoaded(AbstractAdResult<?> adResult) {
                // The container's context is cast to Activity, so the card must be inflated from
                // an Activity context or this cast fails. Closing the ad collapses the card again.
                adResult.bindAd((Activity) adContainer.getContext(), params, new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        hideContent();
                    }
                });
                View adView = adResult.getView();
                // An ad result without a view leaves the card collapsed.
                if (adView != null) {
                    ViewHelper.prepareView(adView);
                    // Clearing the container first means a second load replaces the old ad instead
                    // of stacking below it.
                    adContainer.removeAllViews();
                    adContainer.addView(adView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    showContent();
                }
            }
        });
    }


    @Override
    public void onDetach() {
        // Undoes the registration made in bind, so the manager stops calling back into a detached
        // card.
        CubeViewManager.getInstance().unregisterListener(visibilityListener);
    }
}
