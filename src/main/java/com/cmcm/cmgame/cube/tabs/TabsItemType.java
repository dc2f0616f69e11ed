/*
 * Binder that claims layout entries whose view is "tabs", inflates the tabs item layout for them
 * and creates a TabsViewHolder for each inflated view.
 */
package com.cmcm.cmgame.cube.tabs;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.recycler.binder.CubeItemBinder;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public class TabsItemType extends CubeItemBinder<TabsViewHolder> {

    public TabsItemType(CubeContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_tabs;
    }

    @Override
    public boolean matches(CubeLayoutInfo info, int viewType) {
        // The literal is never null, so a null view does not match; viewType plays no part in the
        // decision.
        return TextUtils.equals(info.getView(), "tabs");
    }

    @Override
    public TabsViewHolder createViewHolder(View itemView) {
        return new TabsViewHolder(itemView);
    }
}
