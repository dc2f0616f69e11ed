/*
 * Picks out layout entries whose view is "flow_ad" and builds a FlowAdHolder for each, passing in
 * the ad loader it was given. A null loader makes every card stay collapsed.
 */
package com.cmcm.cmgame.cube.flowad;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.utils.CubeExtras;

public class FlowAdItemType extends CubeItemBinder<FlowAdHolder> {

    private CubeExtras adLoader;

    public FlowAdItemType(CubeContext cubeContext, CubeExtras adLoader) {
        super(cubeContext);
        this.adLoader = adLoader;

    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_flow_ad;
    }

    @Override
    public boolean matches(CubeLayoutInfo layoutInfo, int index) {
        // Calling equals on the literal keeps an entry with a null view from throwing; it simply
        // does not match.
        return "flow_ad".equals(layoutInfo.getView());
    }

    @Override
    public FlowAdHolder createViewHolder(View view) {
        return new FlowAdHolder(view, adLoader);
    }
}
