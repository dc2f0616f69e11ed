package com.cmcm.cmgame.common.recycler.binder;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemBinder的注册表. 一个binder的view type是它在表中的位置, 表中第一个matches的binder拥有该行.
 */
public class BinderRegistry<T> {
    private final List<ItemBinder> binders = new ArrayList<>();

    public void register(ItemBinder binder) {
        binders.add(binder);
    }

    public void registerAt(int pos, ItemBinder binder) {
        binders.add(pos, binder);
    }

    /**
     * Returns null for a view type that no binder owns, such as -1.
     */
    public ItemBinder getBinder(int viewType) {
        return viewType >= 0 && viewType < binders.size() ? binders.get(viewType) : null;
    }

    public int getViewType(T item, int position) {
        for (int i = 0; i < binders.size(); i++) {
            if (binders.get(i).matches(item, position)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public void bindItem(RecyclerView.ViewHolder holder, T item, int position) {
        ItemBinder binder = getBinder(holder.getItemViewType());
        if (binder != null) {
            binder.bindItem(holder, item, position);
        }
    }

    @SuppressWarnings("unchecked")
    public void onRecycled(RecyclerView.ViewHolder holder, T item) {
        ItemBinder binder = getBinder(holder.getItemViewType());
        if (binder != null) {
            binder.onRecycled(holder);
        }
    }
}
