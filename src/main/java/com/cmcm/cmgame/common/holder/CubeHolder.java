/*
 * Base presenter for one cube that keeps the cube's view item and a CubeContext, and leaves
 * binding of layout data to subclasses. The item is fixed at construction, but the context arrives
 * later through setCubeContext.
 */
package com.cmcm.cmgame.common.holder;

import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.cube.CubeHost;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public abstract class CubeHolder<T extends CubeHost> {
    private CubeContext cubeContext;
    private T item;

    public CubeHolder(T t) {
        this.item = t;
    }

    public void setCubeContext(CubeContext cubeContext) {
        this.cubeContext = cubeContext;
    }

    public CubeContext getCubeContext() {
        return cubeContext;
    }

    /**
     * Reads the name from the context, so setCubeContext must run before this; with no context set
     * it throws a NullPointerException.
     */
    public String getCubeName() {
        return cubeContext.getName();
    }

    public T getItem() {
        return item;
    }

    public abstract void bind(CubeLayoutInfo cubeLayoutInfo, int position);

    /**
     * Empty hook that subclasses may override.
     */
    public void onReset() {

    }
}
