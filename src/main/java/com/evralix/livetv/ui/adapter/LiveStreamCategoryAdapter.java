/*
 * Binds live stream entries to a flat RecyclerView list of cards and forwards a tapped entry to a
 * LiveStreamListener. Each card shows the entry's title, its getCp text and its thumbnail. The
 * constructor copies the entries once, and nothing here changes them afterwards. Every bind resets
 * all views of the recycled holder from its own entry, so no card keeps text, image or td
 * visibility from a previous row.
 */
package com.evralix.livetv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.LiveStreamListResp;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.ui.view.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class LiveStreamCategoryAdapter extends RecyclerView.Adapter {
    private String TAG = LiveStreamCategoryAdapter.class.getSimpleName();

    private Context _context;
    private LiveStreamListener _listener;
    private List<LiveStreamListResp.LiveStream> liveStreamList = new ArrayList<>();
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;


    public interface LiveStreamListener {
        void onLiveStreamListener(LiveStreamListResp.LiveStream liveStream);
    }

    public LiveStreamCategoryAdapter(Context context, List<LiveStreamListResp.LiveStream> liveStreamList,
            LiveStreamListener listener) {
        this._context = context;
        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // are not seen. Null or empty input leaves the list empty.
        if (liveStreamList != null && liveStreamList.size() > 0) {
            this.liveStreamList.addAll(liveStreamList);
        }
        this._listener = listener;
        this.mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    /**
     * Replaces the listener given to the constructor. Click handlers read _listener only when
     * tapped, so a new listener also applies to rows that are already bound.
     */
    public void addLiveStreamListener(LiveStreamListener _listener) {
        this._listener = _listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View liveStreamItemWidget = LayoutInflater.from(this._context).inflate(R.layout.live_stream_item, parent, false);
        return new LiveStreamViewHolder(liveStreamItemWidget);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Built on every bind: thumbnails are centre-cropped and then passed through
        // GlideRoundTransform with argument 5.
        RequestOptions myOptions = new RequestOptions()
                .centerCrop()
                .transform(new GlideRoundTransform(5));
        LiveStreamViewHolder liveStreamViewHolder = (LiveStreamViewHolder) holder;
        LiveStreamListResp.LiveStream liveStream = liveStreamList.get(position);

        // Visibility is set on every bind because holders are recycled. Here the td container is
        // only shown or hidden, and a log line is written.
        liveStreamViewHolder.videoTd.setVisibility((liveStream.isShowTd() == true) ? View.VISIBLE : View.GONE);
        if(liveStream.isShowTd() == true) {
            Log.i(TAG, "Live Stream show ad");
        }

        // Blocked entries log and have their title, description and thumbnail cleared.
        if (!liveStream.isBlocked()) {
            Log.v(this.TAG, String.format("Ch %s is available", liveStreamList.get(position).getTitle()));
            liveStreamViewHolder.videoTxt.setText(liveStreamList.get(position).getTitle());
            liveStreamViewHolder.videoDec.setText(liveStreamList.get(position).getCp());
            // AUTOMATIC lets Glide choose the disk caching for the thumbnail URL, and the
            // placeholder shows until the load finishes.
            Glide.with(_context)
                    .load(liveStreamList.get(position).getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.placeholder)
                    .apply(myOptions)
                    .into(liveStreamViewHolder.videoImg);
        } else {
            Log.w(this.TAG, String.format("Ch %s is blocked!!!", liveStreamList.get(position).getTitle()));
            liveStreamViewHolder.videoTxt.setText("");
            liveStreamViewHolder.videoDec.setText("");
            // Clearing cancels any load still running for this recycled ImageView, so a previous
            // row's thumbnail cannot arrive late.
            Glide.with(_context).clear(liveStreamViewHolder.videoImg);
        }

        // Each bind installs a new handler that captures this position's entry, replacing the
        // handler left from the holder's previous row.
        holder.itemView.setOnClickListener(v -> {
            if (_listener != null) {
                _listener.onLiveStreamListener(liveStream);
            }
        });
    }

    @Override
    public int getItemCount() {
        return liveStreamList != null ? liveStreamList.size() : 0;
    }

    static class LiveStreamViewHolder extends RecyclerView.ViewHolder {

        ImageView videoImg;
        TextView videoTxt;
        TextView videoDec;
        RelativeLayout videoTd;

        public LiveStreamViewHolder(View itemView) {
            super(itemView);

            videoImg = itemView.findViewById(R.id.video_item_img);
            videoTxt = itemView.findViewById(R.id.video_item_txt);
            videoDec = itemView.findViewById(R.id.video_item_dec);
            videoTd = itemView.findViewById(R.id.video_item_td);
        }
    }
}
