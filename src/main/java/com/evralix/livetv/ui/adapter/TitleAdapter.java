/*
 * Shows a list of strings as single-text rows and hands the tapped row's position to one listener.
 * It inflates title_item_layout but looks up the quick_item_txt id, so that layout must contain a
 * TextView with that id.
 */
package com.evralix.livetv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evralix.livetv.R;

import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.ViewHolder> {
    private List<String> list;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public TitleAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public TitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.title_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.quickText.setText(list.get(position));
        // The listener is called without a null check, so setOnItemClickListener must run before
        // any row is tapped; the position is the one fixed when the row was bound.
        holder.itemView.setOnClickListener(view -> onItemClickListener.onClick(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding and list.get happen only when the list is
        // non-null.
        return list != null ? list.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @FunctionalInterface
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView quickText;

        public ViewHolder(View itemView) {
            super(itemView);
            quickText = itemView.findViewById(R.id.quick_item_txt);
        }
    }
}
