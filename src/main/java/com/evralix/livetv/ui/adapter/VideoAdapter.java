/*
 * Binds a mixed list in which each entity's own getItemType picks the row. Type 0 entries must be
 * BaseTitleDom and show a section header. Type 1 entries must be LiveStreamListResp.LiveStream and
 * show a stream card with a thumbnail, provider text and an optional native express ad slot.
 * loadTTExpressAd and bindAdListener tag the ad container, so ads that arrive after the row has
 * been rebound are destroyed instead of shown. The last bound stream holder and the last loaded ad
 * are kept in fields that all rows share.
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
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.BaseTitleDom;
import com.evralix.livetv.model.dom.LiveStreamListResp;
import com.evralix.livetv.model.dom.ProviderMultiEntity;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.ui.view.GlideRoundTransform;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = VideoAdapter.class.getSimpleName();

    private Context context;
    private List<ProviderMultiEntity> videoList;
    /**
     * This is created once per adapter and reused for every ad request.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds only the most recent ad loaded by any row; each container keeps its own ad in its
     * tags.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Each stream-row bind overwrites this, so it always refers to the holder bound last.
     */
    ViewHolder holder;

    public VideoAdapter(Context context, List<ProviderMultiEntity> list) {
        this.context = context;
        this.videoList = list;
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    @Override
    public int getItemViewType(int position) {
        return videoList.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        RecyclerView.ViewHolder holder = null;
        // Only types 0 and 1 produce a holder; any other value leaves it null.
        if (itemType == 0) {
            // Inflate XML.
            View titleView = LayoutInflater.from(context).inflate(R.layout.tab_video_item_title, parent, false);
            // Build a TitleHolder.
            holder = new TitleHolder(titleView);
        } else if (itemType == 1) {
            // Inflate XML.
            View itemView = LayoutInflater.from(context).inflate(R.layout.live_stream_item, parent, false);
            // Build a ViewHolder.
            holder = new ViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;

            // Bind Data.
            BaseTitleDom titleDom = (BaseTitleDom) videoList.get(position);
            titleHolder.titleView.setText(titleDom.title);
        }

        if (holder instanceof ViewHolder) { // 加载具体的直播数据。
            RequestOptions options=new RequestOptions()   //Glide加载图片
                    .centerCrop()   //等比例剪切
                    .transform(new GlideRoundTransform(5)); //矩形弧度。

            this.holder = (ViewHolder) holder;
            LiveStreamListResp.LiveStream data = (LiveStreamListResp.LiveStream) videoList.get(position);
            // Visibility is reset on each bind because holders are reused between rows that do and
            // don't want an ad.
            this.holder.videoTd.setVisibility(data.isShowTd() ? View.VISIBLE : View.GONE);
            if (data.isShowTd()) {
                loadTTExpressAd(this.holder.videoTd);
            } else {
                // Clearing the tag makes any request still in flight for this container stale, so
                // its callback destroys the ads instead of inserting them.
                this.holder.videoTd.setTag(null);
            }

            // Blocked streams get blank text and the placeholder image, but still get the ad slot
            // above and the click listener below.
            if (!data.isBlocked()) {
                Log.v(TAG, String.format("The ch %s is available!", data.getTitle()));
                this.holder.videoTxt.setText(data.getTitle());
                this.holder.videoDec.setText(data.getCp());
                Glide.with(context)
                        .load(data.getThumb())
                        .apply(options)
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(this.holder.videoImg);
            } else {
                Log.w(TAG, String.format("The ch %s is blocked!!!", data.getTitle()));
                this.holder.videoTxt.setText("");
                this.holder.videoDec.setText("");
                // clear cancels any Glide load still pending on this ImageView, so a late
                // thumbnail from the previous stream cannot replace the placeholder.
                Glide.with(context).clear(this.holder.videoImg);
                this.holder.videoImg.setImageResource(R.drawable.placeholder);
            }

            // The lambda captures this bind's position. The listener is called without a null
            // check, so setOnItemClickListener must run before a stream card is clicked.
            this.holder.itemView.setOnClickListener(v -> {
                mOnRecyclerItemClickListener.onItemClick(position);
            });

        }

        if (holder instanceof TdViewHolder) {
            Log.d("VideoActivity", "onBindViewHolder: guanggaowei");
        }
    }


    @Override
    public int getItemCount() {
        return videoList.size();
    }


    //title
    public class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            // Find views.
            titleView = itemView.findViewById(R.id.task_section_header);
        }
    }

    //video
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView videoImg;
        TextView videoTxt;
        TextView videoDec;
        RelativeLayout videoTd;

        public ViewHolder(View itemView) {
            super(itemView);
            // Find views.
            videoImg = itemView.findViewById(R.id.video_item_img);//绑定
            videoTxt = itemView.findViewById(R.id.video_item_txt);//绑定
            videoDec = itemView.findViewById(R.id.video_item_dec);//绑定
            videoTd = itemView.findViewById(R.id.video_item_td);//绑定广告位
        }
    }

    //广告
    public class TdViewHolder extends RecyclerView.ViewHolder {

        TextView videoTxt;

        public TdViewHolder(View itemView) {
            super(itemView);
            // Find views.
            videoTxt = itemView.findViewById(R.id.video_item_td_txt);//绑定
        }
    }


    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    @FunctionalInterface
    public interface OnRecyclerItemClickListener {
        public void onItemClick(int position);
    }


    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mOnRecyclerItemClickListener = listener;
    }

    private void loadTTExpressAd(RelativeLayout videoTd) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(160, 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, 300)
                .build();
        // A fresh object for each request acts as a token. The container's tag names the request
        // it is still waiting for, so a newer bind or a cleared tag marks this one stale.
        final Object request = new Object();
        videoTd.setTag(request);
        //请求广告，结果在回调中返回
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // 加载失败，隐藏此广告位
                videoTd.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the token in the tag and puts no new ad in the container.
                if (ads.size() == 0) {
                    return;
                }
                // A different tag means the holder was rebound or its slot turned off after this
                // request. Every returned ad is destroyed, so none is shown in or held by the
                // wrong row.
                if (videoTd.getTag() != request) {
                    for (TTNativeExpressAd stale : ads) {
                        stale.destroy();
                    }
                    return;
                }
                mTTAd = ads.get(0);
                // Replacing the token with the ad itself lets onRenderSuccess check that this row
                // still expects this ad.
                videoTd.setTag(mTTAd);
                // The listener is attached before render() so that the render callback reaches it.
                bindAdListener(mTTAd, videoTd);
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
                //返回view的宽高 单位 dp
                if (videoTd.getTag() != ad) {
                    ad.destroy();
                    return;
                }
                // The second tag key remembers the ad currently on display. It is destroyed when a
                // different ad takes its place, so the container holds at most one shown ad.
                Object shown = videoTd.getTag(R.id.video_item_td);
                if (shown instanceof TTNativeExpressAd && shown != ad) {
                    ((TTNativeExpressAd) shown).destroy();
                }
                videoTd.setTag(R.id.video_item_td, ad);
                // Old ad views are removed first so that ads never stack in the slot.
                videoTd.removeAllViews();
                videoTd.addView(view);
                // Visibility is set again because an error from an earlier request on this
                // container may have hidden it.
                videoTd.setVisibility(View.VISIBLE);
            }
        });
    }

}
