/*
 * Contract for one kind of list row: match an item, give a layout, create a holder, bind data,
 * plus an optional recycle hook.
 */
package com.cmcm.cmgame.common.recycler.binder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于绑定ViewHolder和数据的类. 通过registerBinder方法注册指定类型的数据和ViewHolder的配对规则.
 */
public abstract class ItemBinder<T, V extends RecyclerView.ViewHolder> {

    public abstract boolean matches(T item, int position);

    public abstract int getLayoutId();

    public abstract V createViewHolder(View itemView);

    public abstract void bindItem(V vh, T item, int position);

    public void onRecycled(V vh) {
    }
}
