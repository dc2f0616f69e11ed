/*
 * Supplies a ThreeOneViewHolder, inflated from the shared group-card layout, for every layout
 * entry whose view is "card_three_one".
 */
package com.cmcm.cmgame.cube.grid;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class ThreeOneCardDelegate extends CubeItemBinder<ThreeOneViewHolder> {

    public ThreeOneCardDelegate(CubeContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_group_card;
    }

    @Override
    public boolean matches(CubeLayoutInfo info, int pos) {
        // Exact, case-sensitive match; a null view does not match.
        return "card_three_one".equals(info.getView());
    }

    @Override
    public ThreeOneViewHolder createViewHolder(View view) {
        return new ThreeOneViewHolder(view);
    }

}
