/*
 * Binder that claims layout entries whose view is "card_video", inflates the group card layout for
 * them and creates a VideoGroupViewHolder for each inflated view.
 */
package com.cmcm.cmgame.cube.video;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class VideoGroupItemType extends CubeItemBinder<VideoGroupViewHolder> {

    public VideoGroupItemType(CubeContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_group_card;
    }

    @Override
    public boolean matches(CubeLayoutInfo info, int viewType) {
        // Only the view string decides the match; viewType is ignored and a null view does not
        // match.
        return "card_video".equals(info.getView());
    }

    @Override
    public VideoGroupViewHolder createViewHolder(View itemView) {
        return new VideoGroupViewHolder(itemView);
    }

}
