/*
 * Shows withdrawal amount options as single-text rows and keeps at most one of them checked. The
 * checked position lives in mCheckIndex, which either a tap or setCheckIndex changes. Both paths
 * call notifyDataSetChanged so every row rebinds and restyles itself against the new index. A tap
 * on a row other than the checked one also reports its position to the registered listener.
 */
package com.evralix.livetv.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.QueryWithdrowDataDom;

import java.util.List;

public class QuickAdapter extends RecyclerView.Adapter<QuickAdapter.ViewHolder> {
    private List<QueryWithdrowDataDom.QuickWithdrawData> quickWithdrawDataList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * -1 means no row is checked, since no position equals it.
     */
    private int mCheckIndex = -1;

    public QuickAdapter(Context context, List<QueryWithdrowDataDom.QuickWithdrawData> quickWithdrawDataList) {
        this.context = context;
        this.quickWithdrawDataList = quickWithdrawDataList;
    }

    @Override
    public QuickAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.quick_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The amount is divided by 100 and suffixed with 元; if getCashAmount returns an integer
        // type the division truncates, so 1250 shows as 12元.
        holder.quickText.setText(quickWithdrawDataList.get(position).getCashAmount()/100+"元");

        Resources res = context.getResources();
        Drawable backgroundNormal = res.getDrawable(R.drawable.withdraw_amount_normal);
        Drawable backgroundSelected = res.getDrawable(R.drawable.withdraw_amount_selected);

        int textColorNormal = res.getColor(R.color.white);
        int textColorSelected = res.getColor(R.color.textBlack);

        // The checked row gets withdraw_amount_normal with white text, and every other row gets
        // withdraw_amount_selected with textBlack.
        if (mCheckIndex == position) {
            holder.quickText.setBackground(backgroundNormal);
            holder.quickText.setTextColor(textColorNormal);
        } else {
            holder.quickText.setBackground(backgroundSelected);
            holder.quickText.setTextColor(textColorSelected);
        }

        holder.itemView.setOnClickListener(view -> {
            // Tapping the row that is already checked does nothing, so the listener fires only
            // when the selection moves.
            if (mCheckIndex == position) {
                return;
            }

            mCheckIndex = position;
            notifyDataSetChanged();
            // A listener must be set before the first tap, because it is called without a null
            // check.
            onItemClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return quickWithdrawDataList != null ? quickWithdrawDataList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Does not call the listener; an index that matches no position, such as -1, clears the check
     * from every row.
     */
    public void setCheckIndex(int checkIndex) {
        mCheckIndex = checkIndex;
        notifyDataSetChanged();
    }

    public int getCheckIndex() {
        return mCheckIndex;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView quickText;

        public ViewHolder(View itemView) {
            super(itemView);
            quickText = itemView.findViewById(R.id.quick_item_txt);
        }
    }

    @FunctionalInterface
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
