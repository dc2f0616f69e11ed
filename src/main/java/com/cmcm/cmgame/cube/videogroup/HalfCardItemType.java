/*
 * Picks out layout entries whose view is "card_half" and builds a VideoGroupHolder for each. That
 * holder lays out the entry's video cards in a two-column grid.
 */
package com.cmcm.cmgame.cube.videogroup;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class HalfCardItemType extends CubeItemBinder<VideoGroupHolder> {

    public HalfCardItemType(CubeContext cubeContext) {
        super(cubeContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_group;
    }

    @Override
    public boolean matches(CubeLayoutInfo layoutInfo, int index) {
        return "card_half".equals(layoutInfo.getView());
    }

    @Override
    public VideoGroupHolder createViewHolder(View view) {
        return new VideoGroupHolder(view);
    }
}
