/*
 * Shows a paged two-column grid of videos for one task type, with pull-to-refresh, load-more and
 * an optional express ad at the top. ButterKnife binds the views in onCreateView. initData then
 * reads "taskType", starts the ad load outside audit mode, registers the refresh and load-more
 * listeners and triggers the first refresh. Refresh resets to page 1 and empties the accumulated
 * list. Load-more asks for the next page until the page count from the last response is passed.
 * Each page result is appended and the grid is rebuilt over everything so far. onDestroyView
 * unbinds the views and destroys any loaded ad.
 */
package com.evralix.livetv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.model.dom.TuiJianDom;
import com.evralix.livetv.model.dom.VideoItem;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.presenter.constraint.MangoCategoryConstraint;
import com.evralix.livetv.presenter.impl.MangoCategoryPresenterImp;
import com.evralix.livetv.ui.activity.MangoVideoDetailActivity;
import com.evralix.livetv.ui.adapter.MangoCategoryAdapter;
import com.evralix.livetv.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MangoCategoryFragment extends BaseMvpFragment<MangoCategoryConstraint.View, MangoCategoryConstraint.Presenter> implements MangoCategoryConstraint.View {

    RecyclerView rvMangoCategory;
    private List<VideoItem.Data.Video> video;
    ViewGroup topBanner;
    SmartRefreshLayout refreshLayout;

    /**
     * All pages fetched since the last refresh. It backs both the adapter and the click handler's
     * position lookups.
     */
    private List<VideoItem.Data.Video> videoAllList = new ArrayList<>();
    /**
     * One-based page number of the last page requested.
     */
    private int mPage = 1;
    private int mType;
    //刷新总页数
    private int refreshCount;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound
     * views.
     */
    Unbinder unbinder;

    /**
     * 广告持有对象
     */
    private TTNativeExpressAd mTTExpressAd;
    private TTAdNative mTTAdNative;


    @Override
    public MangoCategoryConstraint.Presenter createPresenter() {
        return new MangoCategoryPresenterImp();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mango_category;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        // Read with a default of 0 when the "taskType" argument is absent.
        mType =  getArguments().getInt("taskType",0);
        //穿山甲广告接口初始
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());

        //非审核状态下加载穿山甲信息流模板广告
        if (!CommonUtil.MTAConfig.isInAudit()) {
            loadTTExpressAd();
        }

        // The lambda parameter named refreshLayout is the layout that fired the event, and it
        // shadows the field of the same name.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            videoAllList.clear();
            // Tells any attached adapter that its data changed once the list is emptied.
            if (rvMangoCategory.getAdapter() != null) rvMangoCategory.getAdapter().notifyDataSetChanged();
            ((MangoCategoryConstraint.Presenter)mPresenter).getVideoItemList(mType,mPage);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mPage += 1;
            // Example: with refreshCount 3 and mPage at 3, the next pull makes mPage 4, which is
            // past the last page, so the spinner is stopped without a request.
            if (mPage > refreshCount) {
                refreshLayout.finishLoadMore();
            } else {
                ((MangoCategoryConstraint.Presenter) mPresenter).getVideoItemList(mType, mPage);
            }
        });
        // Triggers the refresh listener above, which requests page 1.
        refreshLayout.autoRefresh();

    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    public void onVideoItemResult(VideoItem videoItem) {
        // Both indicators are finished because the result does not say whether a refresh or a
        // load-more asked for it.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshCount = videoItem.getData().getPage().getPageCount();
        video = videoItem.getData().getVideo();
        // After a refresh the list was emptied first, so page 1 starts it afresh; later pages
        // append to it.
        videoAllList.addAll(video);
        // The layout manager and adapter are rebuilt on every page over the full accumulated list.
        // On load-more the previous scroll position is carried over to the new layout manager.
        Parcelable scrollState = rvMangoCategory.getLayoutManager() == null ? null : rvMangoCategory.getLayoutManager().onSaveInstanceState();
        rvMangoCategory.setLayoutManager(new GridLayoutManager(getActivity(),2));
        MangoCategoryAdapter adapter = new MangoCategoryAdapter(getActivity(),videoAllList);
        rvMangoCategory.setAdapter(adapter);
        // Page 1 shows from the top; only later pages carry the saved position over to the new
        // layout manager.
        if (mPage > 1 && scrollState != null) {
            rvMangoCategory.getLayoutManager().onRestoreInstanceState(scrollState);
        }
        // The click position indexes videoAllList, which matches the adapter because the adapter
        // was built over that same list.
        adapter.addTagItemClickListener(position -> {
            int videoId = videoAllList.get(position).getId();
            String videoName = videoAllList.get(position).getName();
            Bundle bundle = new Bundle();
            bundle.putInt("videoId", videoId);
            bundle.putString("video_name", videoName);
            Intent intent = new Intent(context, MangoVideoDetailActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

    }

    @Override
    public void onVideoTuiJianResult(TuiJianDom tuiJianDom) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views become null after unbind, so the ad callbacks' topBanner null checks make a
        // late ad a no-op.
        unbinder.unbind();
        if (mTTExpressAd != null) {
            mTTExpressAd.destroy();
            mTTExpressAd = null;
        }


    }
    /**
     * 穿山甲，加载信息流广告，模板类型广告
     */
    private void loadTTExpressAd() {
        TCAgent.onEvent(getContext(),"LOAD_EXPRESS_MANGO_TT");
        StatService.trackCustomEvent(getContext(),"LOAD_EXPRESS_MANGO_TT");
        // Requests a single template ad for the top container.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_EXPRESS_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320.0f, 0)
                .setImageAcceptedSize(600, 300)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // On load failure the ad container is hidden so it takes no space.
                if (topBanner != null) {
                    topBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Nothing is shown when no ad came back or the view was already unbound.
                if (ads.size() == 0 || topBanner == null) {
                    return;
                }
                mTTExpressAd = ads.get(0);
                // The listener is bound before render so the render result reaches
                // onRenderSuccess.
                bindAdListener(mTTExpressAd);
                mTTExpressAd.render();
            }
        });
    }

    /**
     * 穿山甲，信息流广告，逻辑处理，模板广告监听器
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                // Each ad impression is counted in two analytics services under the same event
                // name.
                TCAgent.onEvent(getContext(),"EXPRESS_MANGO_TT_PRESENT");
                StatService.trackCustomEvent(getContext(),"EXPRESS_MANGO_TT_PRESENT");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (topBanner == null) {
                    return;
                }
                // Any earlier content is removed so the container holds just the rendered ad view.
                topBanner.removeAllViews();
                topBanner.addView(view);
            }
        });
    }
}
