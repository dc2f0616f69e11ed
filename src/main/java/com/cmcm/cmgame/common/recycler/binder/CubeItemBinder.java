/*
 * Base binder for cube rows backed by CubeLayoutInfo. It holds the CubeContext given at
 * construction and passes it to every holder bind, and it unbinds the holder on recycle.
 * Subclasses supply matching, layout and holder creation.
 */
package com.cmcm.cmgame.common.recycler.binder;

import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.BaseCardViewHolder;

public abstract class CubeItemBinder <V extends BaseCardViewHolder> extends ItemBinder<CubeLayoutInfo, V> {
    private CubeContext cubeContext;

    public CubeItemBinder(CubeContext context) {
        this.cubeContext = context;

    }

    @Override
    public void bindItem(V holder, CubeLayoutInfo data, int position) {
        holder.bind(data, cubeContext, position);
    }

    @Override
    public void onRecycled(V holder) {
        holder.unbind();
    }
}
