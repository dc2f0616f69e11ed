/*
 * Loads the banner desc for a layout entry from GameDataCenter, drops entries whose target
 * TargetValidator rejects, applies the desc's width:height scale to the view and pushes the
 * remaining banners to it. Each bind runs the whole sequence again. bannerDesc holds the desc of
 * the latest bind and is shared by the scale and push steps, so it is set before either of them
 * runs. A missing desc clears bannerDesc and still pushes an empty list.
 */
package com.cmcm.cmgame.cube.banner;

import com.cmcm.cmgame.common.holder.CubeHolder;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.gamedata.bean.BannerDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.center.GameDataCenter;
import com.cmcm.cmgame.target.TargetValidator;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BannerPresenter extends CubeHolder<BannerView> {

    /**
     * Desc from the most recent bind, or null when none was found; applyScale and pushBannerData
     * both read it.
     */
    private BannerDescInfo bannerDesc;

    BannerPresenter(BannerView item) {
        super(item);
    }

    @Override
    public void bind(CubeLayoutInfo child, int position) {
        loadBanner(child);
    }

    private void loadBanner(CubeLayoutInfo child) {
        String id = child.getId();
        // Looked up by this cube's name and the entry id; the cast expects a BannerDescInfo under
        // that key.
        BannerDescInfo descInfo = (BannerDescInfo) GameDataCenter.getInstance().getDesc(getCubeName(), id);
        if (descInfo == null) {
            bannerDesc = null;
            // Still pushed, so the view hides whatever an earlier bind showed.
            pushBannerData();
            return;
        }
        bannerDesc = filterBannerItems(descInfo);
        // Scale is applied before the push, so the ratio is already set when the banners are
        // handed over.
        applyScale();
        pushBannerData();
    }

    private BannerDescInfo filterBannerItems(BannerDescInfo bannerDescInfo) {
        if (bannerDescInfo == null) {
            return null;
        }

        List<BannerDescInfo.Data> list = bannerDescInfo.getData();
        if (ListUtils.isNotEmpty(list)) {
            Iterator<BannerDescInfo.Data> iterator = list.iterator();
            while (iterator.hasNext()) {
                String target = iterator.next().getTarget();
                if (!TargetValidator.isValid(target)) {
                    // Removes through the iterator, which changes the list that getData returned
                    // in place.
                    iterator.remove();
                }
            }
        }

        return bannerDescInfo;
    }

    /**
     * An empty list after filtering, or a missing desc, is pushed as an empty list, so the view
     * can drop its previous banners and update its visibility.
     */
    private void pushBannerData() {
        List<BannerDescInfo.Data> banners = null;
        if (bannerDesc != null) {
            banners = bannerDesc.getData();
        }
        if (ListUtils.isNotEmpty(banners)) {
            getItem().setBanners(banners);
        } else {
            getItem().setBanners(new ArrayList<BannerDescInfo.Data>());
        }
    }

    /**
     * 宽和高的比例
     */
    private void applyScale() {
        if (bannerDesc == null) {
            return;
        }
        try {
            String scale = bannerDesc.getScale();
            // For "16:9" this gives width 16 and height 9. A scale with no colon leaves height
            // "0". A null scale or a non-numeric part throws, is only logged, and leaves the
            // previous ratio.
            String[] wh = scale.split(":");
            String width = wh[0];
            String height = "0";
            if (wh.length >= 2) {
                height = wh[1];
            }
            int ratioWidth = Integer.parseInt(width);
            int ratioHeight = Integer.parseInt(height);
            getItem().setRatio(ratioWidth, ratioHeight);
        } catch (Exception e) {
            GameLog.error("BannerCardItemPresenter", "BannerCardItemPresenter#refreshScale", e);
        }
    }

}
