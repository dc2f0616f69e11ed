/*
 * Shows LiveStreamListResp.LiveStream entries as cards with a title, provider text and an icon
 * loaded by Glide, and passes row clicks to an optional listener. Every row uses one layout, and
 * blocked streams are bound as blank, unclickable cards.
 */
package com.evralix.livetv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.LiveStreamListResp;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private Context context;
    private List<LiveStreamListResp.LiveStream> videoList;

    public VideoListAdapter(Context context, List<LiveStreamListResp.LiveStream> list) {
        this.context = context;
        this.videoList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Blocked streams show no text, only the placeholder icon, and have no click listener.
        if (!videoList.get(position).isBlocked()) {
            holder.videoTxt.setText(videoList.get(position).getTitle());
            holder.videoDec.setText(videoList.get(position).getCp());
            // Both the memory cache and the disk cache are skipped, so the icon is fetched again
            // on every bind, including when scrolling back to a row.
            Glide.with(context)
                    .load(videoList.get(position).getIcon())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.videoImg);

            // The position is captured at bind time, and a null listener makes the click do
            // nothing.
            holder.itemView.setOnClickListener(v -> {
                if (mOnRecyclerItemClickListener != null) {
                    mOnRecyclerItemClickListener.onItemClick(position);
                }
            });
        } else {
            // Resetting the texts and the listener keeps a reused card from showing or opening the
            // previous stream.
            holder.videoTxt.setText(null);
            holder.videoDec.setText(null);
            // Loading the placeholder through Glide also replaces any icon request still pending
            // on this view.
            Glide.with(context).load(R.drawable.placeholder).into(holder.videoImg);
            holder.itemView.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        return videoList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView videoImg;
        TextView videoTxt;
        TextView videoDec;

        public ViewHolder(View itemView) {
            super(itemView);
            // Find views.
            videoImg = itemView.findViewById(R.id.video_item_img);//绑定
            videoTxt = itemView.findViewById(R.id.video_item_txt);//绑定
            videoDec = itemView.findViewById(R.id.video_item_dec);//绑定
        }
    }


    /**
     * This stays null until setOnItemClickListener is called.
     */
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    @FunctionalInterface
    public interface OnRecyclerItemClickListener {
        public void onItemClick(int position);
    }


    /**
     * Each click reads the field when it fires, so a listener set after binding still receives
     * clicks.
     */
    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mOnRecyclerItemClickListener = listener;
    }
}
