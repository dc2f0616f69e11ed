/*
 * Binder for the recent-play cube card: it matches layout entries whose view is
 * "card_recent_play", inflates the recent-play item layout for them and wraps that view in a
 * RecentPlayViewHolder.
 */
package com.cmcm.cmgame.cube.recentplay;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class RecentPlayItemType extends CubeItemBinder<RecentPlayViewHolder> {

    public RecentPlayItemType(CubeContext cubeContext) {
        super(cubeContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_recent_play;
    }

    @Override
    public boolean matches(CubeLayoutInfo info, int pos) {
        // Calling equals on the constant means a null view value gives false instead of throwing;
        // pos is not used.
        return "card_recent_play".equals(info.getView());
    }

    @Override
    public RecentPlayViewHolder createViewHolder(View itemView) {
        return new RecentPlayViewHolder(itemView);
    }
}
