/*
 * Card holder that implements BannerView on top of a PromoteBannerView and creates the
 * BannerPresenter that feeds it. A non-empty banner list shows the view and hands it the
 * presenter's cube context before the data. A null or empty list hides it.
 */
package com.cmcm.cmgame.cube.banner;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.promotebanner.PromoteBannerView;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.BannerDescInfo;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;
import com.cmcm.cmgame.utils.ListUtils;

import java.util.List;

class BannerViewHolder extends BaseCardViewHolder implements BannerView {

    private PromoteBannerView bannerView;

    BannerViewHolder(View itemView) {
        super(itemView);
        this.bannerView = itemView.findViewById(R.id.banner_view);
    }

    @Override
    public BannerPresenter createPresenter() {
        return new BannerPresenter(this);
    }

    @Override
    public void setBanners(List<BannerDescInfo.Data> banners) {
        if (ListUtils.isNotEmpty(banners)) {
            bannerView.setVisibility(View.VISIBLE);
            CubeContext cubeContext = getPresenter().getCubeContext();
            bannerView.setCubeContext(cubeContext);
            bannerView.setBanners(banners);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRatio(int width, int height) {
        // Converted to float before dividing, so 16 and 9 give about 1.78 instead of the integer
        // 1.
        bannerView.setRatio(width * 1F / height);

    }
}
