/*
 * Shows the idiom quiz's answer choices as a grid of square cells and reports each tap to a
 * listener. setAnswerIdiom replaces the items and redraws the grid. A tap on a filled cell marks
 * its IdiomItem pending, hands the item to the listener, then redraws, so that cell turns blank.
 * Pending items ignore further taps, so an item is reported at most once while it stays pending.
 */
package com.evralix.livetv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evralix.livetv.R;
import com.evralix.livetv.model.domain.idiom.IdiomItem;
import com.evralix.livetv.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 成语答题游戏-答案选择
 */
public class IdiomAnswerAdapter extends RecyclerView.Adapter<IdiomAnswerAdapter.IdiomAnswerHolder> {

    /**
     * The adapter's own list: setAnswerIdiom clears it and refills it, so the caller's list object
     * is never kept.
     */
    private List<IdiomItem> mIdiomItems = new ArrayList<>();
    private OnIdiomAnswerListener mListener;

    @Override
    public IdiomAnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ssj_layout_idiom_answer_item_layout, parent, false);
        return new IdiomAnswerHolder(view);
    }

    @Override
    public void onBindViewHolder(final IdiomAnswerHolder holder, int position) {
        final IdiomItem idiomItem = mIdiomItems.get(position);
        // Pending items render as blank cells with no background, which is how a chosen answer
        // disappears from the grid.
        if (idiomItem.isPending()) {
            holder.vIdiomAnswerTv.setText("");
            holder.vIdiomAnswerTv.setBackground(null);
        } else {
            holder.vIdiomAnswerTv.setText(idiomItem.getIdiom());
            holder.vIdiomAnswerTv.setBackground(holder.itemView.getContext().getDrawable(R.drawable.idiom_item_answer));
        }
        holder.vIdiomAnswerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The item is checked again when the tap happens, so a second tap on it is
                    // ignored. With no listener set, a tap does nothing and the item stays
                    // selectable.
                    if (idiomItem.isPending()) {
                        return;
                    }
                    idiomItem.setPending(true);
                    mListener.onIdiomClick(idiomItem);
                    // Rebinds every cell so that the item just chosen is drawn as blank.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIdiomItems.size();
    }

    public void setAnswerIdiom(List<IdiomItem> idiomItems) {
        mIdiomItems.clear();
        mIdiomItems.addAll(idiomItems);
        notifyDataSetChanged();
    }

    public void addOnIdiomAnswerListener(OnIdiomAnswerListener listener) {
        mListener = listener;
    }

    class IdiomAnswerHolder extends RecyclerView.ViewHolder {

        private TextView vIdiomAnswerTv;

        public IdiomAnswerHolder(View itemView) {
            super(itemView);
            vIdiomAnswerTv = itemView.findViewById(R.id.ssj_idiom_answer_tv);
            // The screen width, minus two fixed margins, is split into seven equal square cells.
            // For example, with widthPixels 1080 and dp2px returning 60, (1080 - 135 - 60) / 7 =
            // 885 / 7 = 126 px after integer division.
            int itemWidth = (itemView.getResources ().getDisplayMetrics ().widthPixels
                    - 135
                    - DeviceUtil.dp2px (itemView.getContext (),20)) / 7;
            vIdiomAnswerTv.getPaint().setFakeBoldText(true);
            vIdiomAnswerTv.setGravity(Gravity.CENTER);
            vIdiomAnswerTv.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
        }
    }

    public interface OnIdiomAnswerListener {
        void onIdiomClick(IdiomItem idiomItem);
    }
}
