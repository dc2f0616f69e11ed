/*
 * Shows the episodes of one video in a pull-to-refresh list and opens an episode's web page when
 * it is tapped. The video id and name come from the intent extras. A refresh or load-more gesture
 * asks the presenter for a page, and onVideoListResult appends that page to allVideoList, which
 * the inner adapter reads directly. The page count in each result limits later load-more requests.
 * When the accumulated list holds exactly one episode, the screen switches to a single column with
 * the other poster view and fetches one express ad for the bottom banner, choosing one of two ad
 * SDKs by a weighted pick from remote config; otherwise the banner is hidden.
 */
package com.evralix.livetv.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.VideoItemList;
import com.evralix.livetv.model.domain.MTAWeightBean;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.presenter.constraint.VideoInfoConstraint;
import com.evralix.livetv.presenter.impl.VideoInfoPresenterImp;
import com.evralix.livetv.ui.view.GlideRoundTransform;
import com.evralix.livetv.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MangoVideoDetailActivity extends BaseMvpActivity<VideoInfoConstraint.View, VideoInfoConstraint.Presenter> implements VideoInfoConstraint.View {

    @BindView(R.id.status_bar_about)
    LinearLayout statusBarAbout;
    @BindView(R.id.rv_episodes)
    RecyclerView rvEpisodes;
    @BindView(R.id.info_title)
    TextView infoTitle;
    @BindView(R.id.info_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.video_info_banner)
    ViewGroup bottomBanner;

    /**
     * Inner adapter that reads this activity's allVideoList rather than a copy, so every change to
     * that list must be followed by a notify call.
     */
    private VideoEpisodeAdapter videoEpisodeAdapter;
    private NativeExpressAD mGDTExpressAD;
    private NativeExpressADView mGDTExpressADView;

    private RewardVideoAD mGDTRewardVideoAd;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mTTRewardVideoAd;
    private TTNativeExpressAd mTTExpressAd;

    /**
     * Selects the ad SDK for the bottom banner: 1 loads TT and 2 loads GDT. It keeps its previous
     * value, which starts at 1, if the config pick throws.
     */
    private int randomExpress = 1;
    private int randomRV = 1;

    /**
     * Page count reported by the latest result. It is 0 until the first response arrives, so a
     * load-more gesture before then requests nothing.
     */
    private int refreshCount;
    /**
     * Page last requested, starting at 1.
     */
    private int mPage = 1;
    /**
     * Episodes accumulated from every page loaded since the last refresh.
     */
    private List<VideoItemList.DataBean.VideoBean> allVideoList = new ArrayList<>();
    /**
     * Time the last request was sent, used only to log how long it took.
     */
    private long timestamp = 0;

    private static final String TAG = MangoVideoDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtil.STAT.onEvent(MangoVideoDetailActivity.this, "MANGO_VIDEO_DETAIL");
        // The ad loader is created here, before any result callback can request an ad.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        videoEpisodeAdapter = new VideoEpisodeAdapter(this);

        setContentView(R.layout.activity_video_info);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout, and before initData, which uses them.
        ButterKnife.bind(this);
        initData();

    }

    private void initData() {

        Bundle bundle = getIntent().getExtras();
        // Without extras, no layout manager, adapter, listeners or first request are set up, and
        // the list stays empty.
        if(bundle != null) {
            int videoId = bundle.getInt("videoId");
            String videoName = bundle.getString("video_name");
            infoTitle.setText(videoName);

            // Two columns by default; onVideoListResult switches to one column when there is only
            // a single episode.
            rvEpisodes.setLayoutManager(new GridLayoutManager(this, 2));
            rvEpisodes.setAdapter(videoEpisodeAdapter);
            refreshLayout.setOnRefreshListener(refreshLayout -> {
                // A refresh restarts at page 1 and clears the accumulated list, so new pages are
                // not appended to stale ones. Notifying right away stops the adapter from binding
                // positions that no longer exist.
                mPage = 1;
                allVideoList.clear();
                videoEpisodeAdapter.notifyDataSetChanged();
                //请求网络数据
                timestamp = System.currentTimeMillis();
                mPresenter.getVideoList(videoId, mPage);
            });
            refreshLayout.setOnLoadMoreListener(refreshLayout -> {
                mPage++;
                // Example: with a page count of 3, the gesture after page 3 raises mPage to 4,
                // which is more than 3, so the indicator stops and no request is sent.
                if (mPage > refreshCount) {
                    //没有更多了
                    refreshLayout.finishLoadMore();
                } else {
                    //请求网络数据
                    timestamp = System.currentTimeMillis();
                    mPresenter.getVideoList(videoId, mPage);
                }
            });
            //刚进入时，先请求接口数据
            refreshLayout.autoRefresh();

        }

    }

    @Override
    public VideoInfoConstraint.Presenter createPresenter() {
        return new VideoInfoPresenterImp();
    }

    @Override
    public void onVideoListResult(VideoItemList videoItemList) {

        Log.i(TAG, String.format("request ends with duration:%d", System.currentTimeMillis() - timestamp));

        // Both indicators are stopped because this callback does not know which gesture sent the
        // request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        // The page count is read again from every response, so the latest value limits the next
        // load-more check.
        refreshCount = videoItemList.getData().getPage().getPageCount();
        // Pages are appended, never replaced; only a refresh clears the list.
        allVideoList.addAll(videoItemList.getData().getVideo());

        // A single episode is shown full width using the other poster view, with the bottom
        // banner ad under it. With more than one, the banner is hidden.
        if(allVideoList.size() == 1) {
            rvEpisodes.setLayoutManager(new LinearLayoutManager(MangoVideoDetailActivity.this));
            // The bottom ad is requested on every response that leaves exactly one episode.
            loadBottomExpress();
        } else {
            bottomBanner.setVisibility(View.GONE);
        }

        // Notifying after the layout choice rebinds every row, so each row uses the poster view
        // that matches the current list size.
        videoEpisodeAdapter.notifyDataSetChanged();

    }


    /**
     * Row holder for one episode. The generated binding class fills its fields when
     * ButterKnife.bind runs in the constructor.
     */
    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.task_item_img)
        ImageView poster;
        @BindView(R.id.task_dy_img)
        ImageView posterDy;
        @BindView(R.id.task_item_title)
        TextView title;
        @BindView(R.id.task_item_desc)
        TextView desc;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Non-static inner adapter, so it can read the activity's allVideoList and start screens from
     * the activity.
     */
    public class VideoEpisodeAdapter extends RecyclerView.Adapter<EpisodeViewHolder> {

        private Context context;

        public VideoEpisodeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without attaching it to the parent, because the RecyclerView
            // attaches rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item_layout, parent, false);
            return new EpisodeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EpisodeViewHolder holder, int i) {
            // The episode is held in a final local so the click listener below opens the episode
            // bound at this moment.
            final VideoItemList.DataBean.VideoBean episode = allVideoList.get(i);
            holder.title.setText(episode.getTitle());

            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.centerCrop();

            // Rounded corners, with 5 as the radius argument, are applied after the center crop.
            requestOptions = requestOptions.transform(new GlideRoundTransform(5));

            // The choice uses the list size at bind time: exactly one episode uses posterDy, and
            // more use poster. The other view is hidden, so a recycled row never shows both.
            if(allVideoList.size() == 1) {
                holder.posterDy.setVisibility(View.VISIBLE);
                holder.poster.setVisibility(View.GONE);
                // The placeholder shows while the image loads and stays if loading fails;
                // dontAnimate turns off the transition animation.
                Glide.with(context)
                        .load(episode.getImg_x())
                        .apply(requestOptions)
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .dontAnimate()
                        .into(holder.posterDy);
                holder.poster.setVisibility(View.GONE);
            } else {
                holder.poster.setVisibility(View.VISIBLE);
                holder.posterDy.setVisibility(View.GONE);
                Glide.with(context)
                        .load(episode.getImg_x())
                        .apply(requestOptions)
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .dontAnimate()
                        .into(holder.poster);
            }

            // A new listener is set on every bind, replacing the one left from the row's previous
            // episode. It records an event and opens the in-app browser with the episode's H5
            // address.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.STAT.onEvent(MangoVideoDetailActivity.this, "MANGO_VIDEO_DETAIL_GOTO_H5");

                    InAppBrowserActivity.enter(MangoVideoDetailActivity.this, "mango", episode.getH5burl());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the accumulated episodes, so the list grows as pages are appended.
            return allVideoList != null ? allVideoList.size() : 0;
        }
    }

    @OnClick(R.id.info_black)
    public void onViewClicked() {
        finish();
    }

    private void loadBottomExpress() {
        // During an audit, no ad is requested and no load event is recorded.
        if(CommonUtil.MTAConfig.isInAudit()) {
            return;
        }

        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_MANGO_DETAIL");
        StatService.trackCustomEvent(this, "LOAD_BOTTOM_EXPRESS_MANGO_DETAIL");

        try {
            // The remote property holds a JSON array of key/weight pairs. When it is absent, the
            // default gives keys 1 and 2 the same weight of 5.
            String ads = StatConfig.getCustomProperty("ADW_BANNER_BOTTOM", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            Type listType = new TypeToken<ArrayList<MTAWeightBean>>() {}.getType();
            ArrayList<MTAWeightBean> adList = CommonUtil.gson.fromJson(ads, listType);

            // A parse or pick failure is caught here, and randomExpress keeps its previous value.
            randomExpress = CommonUtil.MTAConfig.getWeightedRandom(adList);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // A pick other than 1 or 2 loads no ad.
        if(randomExpress == 1) {
            loadTTExpressAd();
        } else if (randomExpress == 2) {
            loadGDTExpressAd();
        }
    }

    private void loadTTExpressAd() {
        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_MANGO_DETAIL_TT");
        StatService.trackCustomEvent(this, "LOAD_BOTTOM_EXPRESS_MANGO_DETAIL_TT");

        float padding = 40.0f;
        // Example: on a screen 360 dp wide, the ad width is 360 − 40 = 320 dp.
        float adWidth = CommonUtil.Device.getWidthDp() - padding;

        // One ad is requested at the computed width, with 0 given as the height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_EXPRESS_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, 0)
                .setImageAcceptedSize(600, 300)
                .build();

        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // An empty result leaves the banner as it is.
                if (ads.size() == 0) {
                    return;
                }
                mTTExpressAd = ads.get(0);

                // The listener is attached before render() so the render callbacks that place the
                // view are received.
                bindAdListener(mTTExpressAd);
                mTTExpressAd.render();
            }


        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                TCAgent.onEvent(MangoVideoDetailActivity.this, "BOTTOM_EXPRESS_MANGO_DETAIL_TT_PRESENT");
                StatService.trackCustomEvent(MangoVideoDetailActivity.this, "BOTTOM_EXPRESS_MANGO_DETAIL_TT_PRESENT");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // On success, the rendered view replaces whatever the banner held and the banner
                // is shown. A render failure changes nothing.
                bottomBanner.removeAllViews();
                bottomBanner.addView(view);

                bottomBanner.setVisibility(View.VISIBLE);

            }
        });
    }

    private void loadGDTExpressAd() {
        TCAgent.onEvent(MangoVideoDetailActivity.this, "LOAD_BOTTOM_EXPRESS_MANGO_DETAIL_GDT");
        StatService.trackCustomEvent(this, "LOAD_BOTTOM_EXPRESS_MANGO_DETAIL_GDT");

        // The ad is sized 320 by 220 and requested under the configured position id.
        mGDTExpressAD = new NativeExpressAD(this, new ADSize(320,220), "YOUR_GDT_EXPRESS_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The previous GDT view is destroyed before the new batch is checked, even if the
                // new batch is empty.
                if (mGDTExpressADView != null) {
                    mGDTExpressADView.destroy();
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                mGDTExpressADView = list.get(0);
                mGDTExpressADView.render();

                // Old banner content is cleared so only the new ad remains. The view is added
                // right after render() is called, without waiting for onRenderSuccess.
                if(bottomBanner.getChildCount() > 0) {
                    bottomBanner.removeAllViews();
                }

                bottomBanner.setVisibility(View.VISIBLE);
                bottomBanner.addView(mGDTExpressADView);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                TCAgent.onEvent(MangoVideoDetailActivity.this, "BOTTOM_EXPRESS_MANGO_DETAIL_GDT_PRESENT");
                StatService.trackCustomEvent(MangoVideoDetailActivity.this, "BOTTOM_EXPRESS_MANGO_DETAIL_GDT_PRESENT");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }
        });

        // Requests a single ad; the result arrives in onADLoaded or onNoAD.
        mGDTExpressAD.loadAD(1);
    }
}
