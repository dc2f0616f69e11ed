/*
 * Shows a rotating image banner above a grid of live streams grouped into one section per
 * category. initData fills the banner image list and requests the stream list. initView hands that
 * list to the banner and builds a two-column grid in which section headers span the full row.
 * onLiveStreamList groups the streams by category and rebuilds the sectioned adapter. Banner taps
 * are routed by position to the lottery, the game or the scratch-card tab. Stream taps open
 * VideoActivity with the stream's details.
 */
package com.evralix.livetv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.evralix.livetv.R;
import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.model.dom.LiveStreamListResp;
import com.evralix.livetv.presenter.constraint.LiveStreamListConstraint;
import com.evralix.livetv.presenter.impl.LiveStreamListPresenterImp;
import com.evralix.livetv.ui.activity.CMGameActivity;
import com.evralix.livetv.ui.activity.HomeActivity;
import com.evralix.livetv.ui.activity.RotateLotteryActivity;
import com.evralix.livetv.ui.activity.VideoActivity;
import com.evralix.livetv.ui.adapter.LiveStreamSection;
import com.evralix.livetv.utils.AppUtil;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.DeviceUtil;
import com.evralix.livetv.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRecommendFragment extends BaseMvpFragment<LiveStreamListConstraint.View, LiveStreamListConstraint.VideoListPresenter>
        implements LiveStreamListConstraint.View, LiveStreamSection.LiveStreamSectionListener {

    private RecyclerView rvLiveRecommend;
    /**
     * Category name to the streams in that category; rebuilt from scratch on every response.
     */
    private Map<String,List<LiveStreamListResp.LiveStream>> streamMap = new HashMap<>();
    /**
     * Replaced on every response. The span lookup reads this field each time it is asked, so it
     * always follows the current adapter.
     */
    private SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter();

    private GridLayoutManager gridLayoutManager;
    private Banner topBanner;

    private String mType;

    /**
     * Raw list of drawable resource ids. The same object is passed to the banner in initView, and
     * its order decides which click branch each slide triggers.
     */
    private List bannerImages = new ArrayList<Integer>();

    @Override
    public LiveStreamListConstraint.VideoListPresenter createPresenter() {
        return new LiveStreamListPresenterImp();
    }

    @Override
    protected void initData() {
        // Clearing first keeps a repeated initData from stacking duplicate images.
        bannerImages.clear();
        bannerImages.add(R.drawable.banner_lottery);
        // In audit mode only the lottery image is present, so the banner can only report position
        // 0. Outside audit there are three images: 0 lottery, 1 game, 2 scratch card.
        if(!CommonUtil.MTAConfig.isInAudit()){
            // 顺序与点击事件中的位置一致：1 游戏，2 刮刮卡
            bannerImages.add(R.drawable.banner_game);
            bannerImages.add(R.drawable.banner_ggk);
        }

        mPresenter.getLiveStreamList("1",
                DeviceUtil.getSystemVersion(),
                AppUtil.getPackge(LiveTvApp.getInstance()),
                "3.0",
                "W29ZG08rQMJd");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, String.format("onResume %s ",mType));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_live_recommend;
    }

    @Override
    protected void initView(View view) {
        mType =  getArguments().getString("type");
        topBanner = view.findViewById(R.id.live_top_banner);
        //设置图片加载器
        topBanner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        topBanner.setImages(bannerImages);
        // Slides advance every 3000 ms.
        topBanner.setDelayTime(3000);
        topBanner.start();
        //设置点击事件
        topBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position is the index into bannerImages, so the branches must stay in step with
                // the add order in initData.
                if(position == 0){
                    CommonUtil.STAT.onEvent(getContext(),"LIVE_RECOMMEND_LOTTERY");
                    Intent intent = new Intent(getContext(), RotateLotteryActivity.class);
                    startActivity(intent);
                }else if(position == 1){
                    CommonUtil.STAT.onEvent(getContext(),"LIVE_RECOMMEND_GAME");
                    Intent intent = new Intent(getContext(), CMGameActivity.class);
                    startActivity(intent);
                }else if(position == 2){
                    CommonUtil.STAT.onEvent(getContext(),"LIVE_RECOMMEND_GGK");
                    // 切换到刮刮卡
                    ((HomeActivity)getActivity()).switchToGGK();
                }
            }
        });
        rvLiveRecommend  = view.findViewById(R.id.rv_live_recommend);
        gridLayoutManager = new GridLayoutManager(context,2);
        // Headers take both spans and fill a row on their own; items take one span, so each row
        // holds two items. For example, a header at 0 and items at 1 and 2 give one full-width row
        // followed by a row of two.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (sectionedRecyclerViewAdapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) {
                    return 2;
                }
                return 1;
            }
        });
        rvLiveRecommend.setLayoutManager(gridLayoutManager);


    }

    @Override
    public void onLiveStreamList(LiveStreamListResp liveStreamListResp) {
        // The fragment is marked as loaded as soon as a response is handled.
        mIsLoaded = true;
        List<LiveStreamListResp.LiveStream> data = liveStreamListResp.getData();
        streamMap.clear();
        // A fresh adapter is used instead of removing old sections, so no sections from a previous
        // response survive.
        sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter();
        for (int i = 0; i < data.size();i ++) {
            String videoCategory = data.get(i).getCategory();
            // For categories A, B, A the map ends as A -> [first, third] and B -> [second],
            // keeping the server order within each category.
            if (streamMap.get(videoCategory) == null) {
                List<LiveStreamListResp.LiveStream> liveStreamList = new ArrayList<>();
                liveStreamList.add(data.get(i));
                streamMap.put(videoCategory, liveStreamList);
            }else {
                streamMap.get(videoCategory).add(data.get(i));
            }
        }
        // HashMap iteration order is unspecified, so the sections need not appear in the order
        // categories first came in the response.
        for (String key : streamMap.keySet()) {
            LiveStreamSection liveStreamSection = new LiveStreamSection(getContext(),key,streamMap.get(key),this);
            // A section is added for each category; streamMap and the adapter are reset above.
            sectionedRecyclerViewAdapter.addSection(liveStreamSection);
        }
        // The adapter is attached only after every section has been added.
        rvLiveRecommend.setAdapter(sectionedRecyclerViewAdapter);
    }

    /**
     *  LiveStreamSection回调，当Item被点击时
     **/
    @Override
    public void onLiveStreamClicked(LiveStreamListResp.LiveStream liveStream) {

        //统计
        CommonUtil.STAT.onEvent(getContext(),"LIVE_CLICK_CHANNEL");
        int videoId = liveStream.getId();
        String cp = liveStream.getCp();
        String icon = liveStream.getIcon();
        String videoName = liveStream.getTitle();

        // Same extra keys as LiveCategoryFragment, so VideoActivity receives an identical bundle
        // from either screen.
        Bundle bundle = new Bundle();
        bundle.putInt("VIDEO_ID", videoId);
        bundle.putString("VIDEO_NAME", videoName);
        bundle.putString("VIDEO_CP", cp);
        bundle.putString("ICON", icon);
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }
}
