/*
 * Supplies a CardGameViewHolder, inflated from the shared group-card layout, for every layout
 * entry whose view is "card_game_list".
 */
package com.cmcm.cmgame.cube.card;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class CardGameListDelegate extends CubeItemBinder<CardGameViewHolder> {

    public CardGameListDelegate(CubeContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_group_card;
    }

    /**
     * Exact, case-sensitive match; a null view does not match.
     */
    @Override
    public boolean matches(CubeLayoutInfo info, int pos) {
        return "card_game_list".equals(info.getView());
    }

    @Override
    public CardGameViewHolder createViewHolder(View view) {
        return new CardGameViewHolder(view);
    }

}
