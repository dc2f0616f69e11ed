/*
 * Shows a timeline of programme entries in a RecyclerView, using the same layout for every row.
 * getItemViewType marks the first and last rows so onBindViewHolder can hide the connector line at
 * each end. Each bound row compares its start and end times with the clock and is styled as live,
 * ended or upcoming. The constructor stores the list itself rather than a copy, so callers that
 * change it must notify the adapter. Row clicks go to the listener set through
 * setOnItemClickListener, if there is one.
 */
package com.evralix.livetv.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.VideoEpgListDom;
import com.evralix.livetv.utils.DateUtil;

import java.util.List;

public class VcountAdapter extends RecyclerView.Adapter<VcountAdapter.ViewHolder> {

    private Context context;
    private List<VideoEpgListDom.DataBean.EpgBean> videoList;
    /**
     * These are row positions, not layouts: onCreateViewHolder ignores them, and only
     * onBindViewHolder reads them to show or hide the connector lines.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_BOTTOM = 2;
    public VcountAdapter(FragmentActivity context, List<VideoEpgListDom.DataBean.EpgBean> list) {
        this.context = context;
        this.videoList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vcount_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Blocked entries show no time, title or status and take no clicks.
        if (!videoList.get(position).isBlocked()) {
            String start = videoList.get(position).getStart();
            String end = videoList.get(position).getEnd();
            // Characters 11 to 15 of each timestamp become the shown time, so a value shaped like
            // yyyy-MM-dd HH:mm:ss reads HH:mm - HH:mm. A string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            holder.videoTime.setText(start.substring(11, 16) + " - " + end.substring(11, 16));
            holder.videoTxt.setText(videoList.get(position).getTitle());
            // DateUtil.getTime must return a digit string on the same scale as
            // System.currentTimeMillis(), because the two are compared below. A non-numeric result
            // makes Long.parseLong throw NumberFormatException.
            long  startLong = Long.parseLong(DateUtil.getTime(start));
            long endLong = Long.parseLong(DateUtil.getTime(end));
            long currentTime = System.currentTimeMillis();
            // Each branch first sets the default dot background, and the live check below may then
            // replace it.
            if (getItemViewType(position) == TYPE_TOP) {
                holder.tvTopLine.setVisibility(View.INVISIBLE);
                holder.tvDot.setBackgroundResource(R.drawable.bg_vcount_item1);
            } else if (getItemViewType(position) == TYPE_NORMAL) {
                holder.tvTopLine.setVisibility(View.VISIBLE);
                holder.tvDot.setBackgroundResource(R.drawable.bg_vcount_item1);
            } else if (getItemViewType(position) == TYPE_BOTTOM) {
                holder.tvBottomLine.setVisibility(View.GONE);
                holder.tvDot.setBackgroundResource(R.drawable.bg_vcount_item1);
            }
            // Both bounds are inclusive, so a row counts as live at exactly its start or end
            // instant. If start lies after end and the clock falls between them, none of the three
            // branches runs. The status text, colours and button background then stay as they
            // were.
            if(currentTime <= endLong && currentTime >= startLong) {
                holder.tvDot.setBackgroundResource(R.drawable.bg_vcount_item);
                holder.videoTxt.setTextColor(context.getResources().getColor(R.color.video_text));
                holder.videoTime.setTextColor(context.getResources().getColor(R.color.video_text));
                holder.tvBottomBtn.setText("直播中");
                holder.tvBottomBtn.setTextColor(context.getResources().getColor(R.color.white));
                Drawable drawable = context.getDrawable(R.drawable.shape_rectange_22_3);
                holder.tvBottomBtn.setBackground(drawable);

            }else if(currentTime > endLong && currentTime > startLong){
                holder.tvBottomBtn.setText("结束");
                holder.tvBottomBtn.setTextColor(context.getResources().getColor(R.color.black));
                Drawable drawable = context.getDrawable(R.drawable.video_button);
                holder.tvBottomBtn.setBackground(drawable);

                holder.videoTxt.setTextColor(context.getResources().getColor(R.color.black));
                holder.videoTime.setTextColor(context.getResources().getColor(R.color.black));
            }else if(currentTime < endLong  && currentTime < startLong){
                holder.tvBottomBtn.setText("即将");
                holder.tvBottomBtn.setTextColor(context.getResources().getColor(R.color.colorTextmy2));
                Drawable drawable = context.getDrawable(R.drawable.video_button);
                holder.tvBottomBtn.setBackground(drawable);

                holder.videoTxt.setTextColor(context.getResources().getColor(R.color.colorTextmy2));
                holder.videoTime.setTextColor(context.getResources().getColor(R.color.colorTextmy2));
            }
            // The lambda captures the position from this bind, so a click reports that index.
            holder.itemView.setOnClickListener(view -> {
                if (mOnRecyclerItemClickListener != null) {
                    mOnRecyclerItemClickListener.onItemClick(position);
                }
            });
        } else {
            // Clearing the texts keeps a reused view from showing the previous entry, and removing
            // the listener makes the row unclickable.
            holder.videoTime.setText("");
            holder.videoTxt.setText("");
            holder.tvBottomBtn.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a one-item list gives TYPE_TOP and never TYPE_BOTTOM. In
        // a three-item list, positions 0, 1 and 2 give TYPE_TOP, TYPE_NORMAL and TYPE_BOTTOM.
        if (position == 0) {
            return TYPE_TOP;
        } else if (position == videoList.size() - 1) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView videoTime;
        TextView videoTxt;
        TextView tvTopLine;
        TextView tvDot;
        TextView tvBottomLine;
        TextView tvBottomBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            videoTime = itemView.findViewById(R.id.video_item_time);
            videoTxt = itemView.findViewById(R.id.video_item_txt);
            tvTopLine = itemView.findViewById(R.id.tvTopLine);
            tvDot = itemView.findViewById(R.id.tvDot);
            tvBottomLine = itemView.findViewById(R.id.tv_bottom_line);
            tvBottomBtn = itemView.findViewById(R.id.video_item_btn);

        }
    }

    /**
     * This stays null until setOnItemClickListener is called, and onBindViewHolder checks for null
     * before each call.
     */
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;
    @FunctionalInterface
    public interface OnRecyclerItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * The listener can be set before or after rows are bound, because each click reads the field
     * when it fires.
     */
    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mOnRecyclerItemClickListener = listener;
    }
}
