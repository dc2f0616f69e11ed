/*
 * Supplies one section of a sectioned RecyclerView of live streams: an optional title header plus
 * one card per entry, with taps forwarded to a LiveStreamSectionListener. Entries with isShowTd
 * get a native express ad from the TTAdNative made in the constructor, loaded asynchronously into
 * the row's videoTd container. The container's tag holds the row's ad state: first a request
 * token, then the loaded ad. Every asynchronous callback compares the tag before touching the
 * view, so a result meant for a row that has since been rebound is dropped or destroyed.
 */
package com.evralix.livetv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.LiveStreamListResp;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.ui.view.GlideRoundTransform;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;
import java.util.List;

public class LiveStreamSection extends Section {
    private static final String TAG = LiveStreamSection.class.getSimpleName();
    private String _title;
    /**
     * Starts as an empty list of its own. The first constructor copies into it, while the second
     * replaces it with the caller's list itself, so changes to that list are seen on the next
     * bind.
     */
    private List<LiveStreamListResp.LiveStream> liveStreamList = new ArrayList<>();
    private LiveStreamSectionListener _listener;
    private TTAdNative mTTAdNative;
    /**
     * Holds the last ad loaded by any row in this section; each row's own ad lives in that row's
     * videoTd tag.
     */
    private TTNativeExpressAd mTTAd;
    private Context context;

    public LiveStreamSection(Context context, String title, List<LiveStreamListResp.LiveStream> streams, LiveStreamSectionListener listener) {
        // Both header and item layouts are given, so the library requests a header holder, which
        // is bound with _title.
        super(SectionParameters.builder().headerResourceId(R.layout.live_stream_header).itemResourceId(R.layout.live_stream_item).build());
        this.context = context;
        this._title = title;
        this._listener = listener;
        // A null stream list leaves the section with no items.
        if (streams != null) {
            this.liveStreamList.addAll(streams);
        }

        this.mTTAdNative = TTAdManagerHolder.get().createAdNative(this.context);
    }

    public LiveStreamSection(Context context, List<LiveStreamListResp.LiveStream> liveStreamList) {
        // Only an item layout is given, and no title or listener is set, so taps on these rows do
        // nothing.
        super(SectionParameters.builder().itemResourceId(R.layout.live_stream_item).build());
        this.context = context;
        this.liveStreamList = liveStreamList;

        this.mTTAdNative = TTAdManagerHolder.get().createAdNative(this.context);
    }

    @Override
    public int getContentItemsTotal() {

        // A null list from the second constructor counts as zero items.
        return liveStreamList == null ? 0 : liveStreamList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {

        return new LiveStreamViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        RequestOptions myOptions = new RequestOptions()
                .centerCrop()
                .transform(new GlideRoundTransform(5));
        final LiveStreamViewHolder itemHolder = (LiveStreamViewHolder) holder;
        LiveStreamListResp.LiveStream liveStream = liveStreamList.get(position);

        itemHolder.videoTd.setVisibility((liveStream.isShowTd() == true) ? View.VISIBLE : View.GONE);
        // Clears out the holder's previous content first. A recycled holder may carry an ad from
        // its last row: that ad is destroyed, its views are removed and the tag is reset before
        // any new load starts. A token left in the tag is simply dropped, which makes its pending
        // load discard its result.
        Object oldAd = itemHolder.videoTd.getTag();
        if (oldAd instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) oldAd).destroy();
        }
        itemHolder.videoTd.removeAllViews();
        itemHolder.videoTd.setTag(null);
        if (liveStream.isShowTd() == true) {
            loadTTExpressAd(itemHolder.videoTd);
        }

        if (!liveStream.isBlocked()) {
            Log.v(TAG, String.format("Ch %s is available", liveStreamList.get(position).getTitle()));
            itemHolder.videoTxt.setText(liveStreamList.get(position).getTitle());
            itemHolder.videoDec.setText(liveStreamList.get(position).getCp());
            Glide.with(context).load(liveStreamList.get(position).getThumb())
                    .placeholder(R.drawable.placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(myOptions)
                    .into(itemHolder.videoImg);
        } else {
            Log.w(TAG, String.format("Ch %s is blocked!!!", liveStreamList.get(position).getTitle()));
            itemHolder.videoTxt.setText("");
            itemHolder.videoDec.setText("");
            Glide.with(context).clear(itemHolder.videoImg);
            // After clearing, the placeholder is set directly so blocked rows show it instead of
            // an empty image.
            itemHolder.videoImg.setImageResource(R.drawable.placeholder);
        }

        // The handler is replaced on each bind and captures this position's entry; _listener is
        // read only when tapped.
        holder.itemView.setOnClickListener(v -> {
            if (_listener != null) {
                _listener.onLiveStreamClicked(liveStream);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new LiveStreamHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        LiveStreamHeaderViewHolder headerHolder = (LiveStreamHeaderViewHolder) holder;
        headerHolder.header.setText(_title);
    }

    public interface LiveStreamSectionListener {

        void onLiveStreamClicked(LiveStreamListResp.LiveStream liveStream);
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

    static class LiveStreamHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView header;

        public LiveStreamHeaderViewHolder(View headerView) {
            super(headerView);

            header = headerView.findViewById(R.id.live_stream_header);
        }
    }

    private void loadTTExpressAd(RelativeLayout videoTd) {
        // A new object identifies this request; only its identity matters, compared against the
        // tag below.
        final Object request = new Object();
        videoTd.setTag(request);
//创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(160 , 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, 300)
                .build();
//请求模板广告，加载成功后渲染
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                videoTd.setVisibility(View.GONE);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the container empty while it stays visible.
                if (ads.size() == 0){
                    return;
                }
                // The holder was rebound or reset after this request began, so the ad is destroyed
                // at once instead of being shown.
                if (videoTd.getTag() != request) {
                    ads.get(0).destroy();
                    return;
                }
                mTTAd = ads.get(0);
                // Swapping the token for the ad lets the next bind destroy this ad and lets
                // onRenderSuccess confirm the ad still owns the row.
                videoTd.setTag(mTTAd);
                bindAdListener(mTTAd, videoTd);
                // The rendered view arrives through onRenderSuccess, not from this call.
                mTTAd.render();
            }
        });
    }
    private void bindAdListener(TTNativeExpressAd ad, RelativeLayout videoTd) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Ignores a render for an ad that a rebind has destroyed or replaced in the
                // meantime.
                if (videoTd.getTag() != ad) {
                    return;
                }
                // Earlier children are removed so that the container holds only this ad's view.
                videoTd.removeAllViews();
                videoTd.addView(view);
                videoTd.setVisibility(View.VISIBLE);
            }
        });
    }
}
