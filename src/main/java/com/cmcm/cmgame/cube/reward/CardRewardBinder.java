/*
 * Binder for reward-card rows: it claims layout entries whose view is "card_reward", inflates the
 * incentives layout, and builds a CardRewardHolder for each row.
 */
package com.cmcm.cmgame.cube.reward;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class CardRewardBinder extends CubeItemBinder <CardRewardHolder> {


    public CardRewardBinder(CubeContext context) {
        super(context);
    }

    @Override
    public boolean matches(CubeLayoutInfo item, int position) {
        // The literal is the receiver, so a null view yields false instead of throwing.
        return "card_reward".equals(item.getView());
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_incentives;
    }

    @Override
    public CardRewardHolder createViewHolder(View itemView) {
        return createRewardHolder(itemView);
    }

    /**
     * Public factory that createViewHolder calls; subclasses can override it to return a subclass
     * of CardRewardHolder.
     */
    public CardRewardHolder createRewardHolder(View itemView) {
        return new CardRewardHolder(itemView);
    }
}
