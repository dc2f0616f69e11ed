/*
 * Binder that claims cube layout entries whose view is "banner", inflates the banner item layout
 * for them and wraps each inflated view in a BannerViewHolder.
 */
package com.cmcm.cmgame.cube.banner;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class BannerItemType extends CubeItemBinder<BannerViewHolder> {

    public BannerItemType(CubeContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_banner;
    }

    @Override
    public boolean matches(CubeLayoutInfo info, int viewType) {
        // Only the entry's view string decides the match. The viewType argument is ignored, and a
        // null view does not match.
        return "banner".equals(info.getView());
    }

    @Override
    public BannerViewHolder createViewHolder(View itemView) {
        return new BannerViewHolder(itemView);
    }
}
