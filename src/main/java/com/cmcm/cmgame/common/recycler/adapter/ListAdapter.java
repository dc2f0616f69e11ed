/*
 * Adapts a private list of items to RecyclerView and hands row work to a registry of ItemBinders.
 * getItemViewType asks the registry for a type, and onCreateViewHolder uses that type to find a
 * binder and inflate its layout. If no binder exists for the type, it returns an empty FrameLayout
 * holder instead. Binding and recycling go back to the registry with the item at the holder's
 * position. Binders must be registered before the RecyclerView asks for view types.
 */
package com.cmcm.cmgame.common.recycler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.cmgame.common.recycler.binder.BinderRegistry;
import com.cmcm.cmgame.common.recycler.binder.ItemBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 一般列表适配器.
 */
public class ListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter keeps its own list; the constructor, setItems and appendItems copy elements into
     * it rather than keeping the caller's list.
     */
    protected List<T> items = new ArrayList<T>();
    // item绑定器
    protected BinderRegistry binders;

    /**
     * Constructor
     */
    public ListAdapter(List<T> items) {
        this.items.clear();
        this.items.addAll(items);

        binders = new BinderRegistry<T>();
        notifyDataSetChanged();
    }

    public ListAdapter() {
        this(new ArrayList<T>());
    }

    public void setItems(List<T> items) {
        // A null list is ignored and the current rows stay; an empty list clears every row.
        if (items == null) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<T> items) {
        if (items == null) {
            return;
        }

        // Taken before addAll, so it is the index of the first new row; with 5 rows and 3
        // appended, rows 5 to 7 are reported as inserted.
        int pos = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(pos, items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemBinder binder = binders.getBinder(viewType);
        if (binder != null) {
            View v = LayoutInflater.from(parent.getContext()).inflate(binder.getLayoutId(), parent, false);
            return binders.getBinder(viewType).createViewHolder(v);
        }
        // Fallback for a view type with no binder: a bare FrameLayout, so creation still returns a
        // holder.
        FrameLayout v = new FrameLayout(parent.getContext());
        return new ListAdapter.PlaceholderHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes the holder's current adapter position to the binders, not the position argument.
        binders.bindItem(holder, items.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemViewType(int position) {
        return binders.getViewType(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void registerBinder(ItemBinder binder) {
        binders.register(binder);
    }

    public void registerBinderAt(int pos, ItemBinder binder) {
        binders.registerAt(pos, binder);
    }

    static class PlaceholderHolder extends RecyclerView.ViewHolder {
        public PlaceholderHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // getAdapterPosition returns -1 once the holder is detached from adapter data, and the
        // range check keeps items.get from throwing in that case.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < items.size()) {
            binders.onRecycled(holder, items.get(holder.getAdapterPosition()));
        }
    }
}
