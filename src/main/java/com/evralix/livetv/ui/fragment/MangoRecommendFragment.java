/*
 * Fills the recommend page with a list of recommendation items from the presenter, a row of five
 * shortcut tiles and a banner ad. initData starts the recommendation request. Unless the app is in
 * audit mode, it also shows the mangoMore section and loads one express ad; in audit mode it hides
 * that section and loads no ad. The ad arrives asynchronously, so the ad callbacks check topBanner
 * for null, which tells them that unbind has already cleared the views. A loaded ad is kept in
 * mTTExpressAd until onDestroyView destroys it.
 */
package com.evralix.livetv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.event.GGKEvent;
import com.evralix.livetv.model.dom.TuiJianDom;
import com.evralix.livetv.model.dom.VideoItem;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.presenter.constraint.MangoCategoryConstraint;
import com.evralix.livetv.presenter.impl.MangoCategoryPresenterImp;
import com.evralix.livetv.ui.activity.CMGameActivity;
import com.evralix.livetv.ui.activity.IdiomActivity;
import com.evralix.livetv.ui.activity.NineTabLotteryActivity;
import com.evralix.livetv.ui.activity.RotateLotteryActivity;
import com.evralix.livetv.ui.adapter.TaskAdapter;
import com.evralix.livetv.utils.CommonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MangoRecommendFragment extends BaseMvpFragment<MangoCategoryConstraint.View, MangoCategoryConstraint.Presenter> implements MangoCategoryConstraint.View {

    @BindView(R.id.mango_top_banner)
    ViewGroup topBanner;
    @BindView(R.id.rv_mango_recommend)
    RecyclerView rvMangoRecommend;
    Unbinder unbinder;
    @BindView(R.id.mango_more_recommend)
    LinearLayout mangoMore;

    /**
     * Created in initData and used only to request the banner ad.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds the ad only while the view exists; it is null before a load finishes and after
     * onDestroyView.
     */
    private TTNativeExpressAd mTTExpressAd;
    private List<TuiJianDom.Data.Recommendation> recommendation;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mango_recommend;
    }

    @Override
    protected void initView(View v) {

    }

    @Override
    public MangoCategoryConstraint.Presenter createPresenter() {
        return new MangoCategoryPresenterImp();
    }

    @Override
    protected void initData() {
        mPresenter.getVideoTuiJianList();
        // Created before the audit check, so it exists even when no ad is requested.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        if (!CommonUtil.MTAConfig.isInAudit()) {
            mangoMore.setVisibility(View.VISIBLE);
            loadTTExpressAd();
        } else {
            mangoMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad is destroyed before unbinding, while the view it was added to still exists;
        // setting the field to null prevents a second destroy.
        if (mTTExpressAd != null) {
            mTTExpressAd.destroy();
            mTTExpressAd = null;
        }
        unbinder.unbind();
    }

    @Override
    public void onVideoTuiJianResult(TuiJianDom data) {
        // The list is kept as a field and handed straight to TaskAdapter, with no check for null
        // or empty.
        recommendation = data.getData().getRecommendation();
        rvMangoRecommend.setLayoutManager(new LinearLayoutManager(getContext()));
        TaskAdapter taskAdapter = new TaskAdapter(getActivity(), recommendation);
        rvMangoRecommend.setAdapter(taskAdapter);
    }

    @OnClick({R.id.task_game, R.id.task_ggk, R.id.task_dzp, R.id.task_jgg, R.id.task_cy})
    public void onViewClicked(View view) {
        // Each tile logs its own stat event before it acts. Four of them open an activity, while
        // task_ggk posts a GGKEvent on the default EventBus, so a subscriber elsewhere handles it.
        switch (view.getId()) {
            case R.id.task_game:
                CommonUtil.STAT.onEvent(getContext(), "MANGO_RECOMMEND_GAME");
                startActivity(new Intent(getActivity(), CMGameActivity.class));
                break;
            case R.id.task_ggk:
                CommonUtil.STAT.onEvent(getContext(), "MANGO_RECOMMEND_GGK");
                EventBus.getDefault().post(new GGKEvent());
                break;
            case R.id.task_dzp:
                CommonUtil.STAT.onEvent(getContext(), "MANGO_RECOMMEND_LOTTERY");
                startActivity(new Intent(getActivity(), RotateLotteryActivity.class));
                break;
            case R.id.task_jgg:
                CommonUtil.STAT.onEvent(getContext(), "MANGO_RECOMMEND_JGG");
                startActivity(new Intent(getActivity(), NineTabLotteryActivity.class));
                break;
            case R.id.task_cy:
                CommonUtil.STAT.onEvent(getContext(), "MANGO_RECOMMEND_CY");
                startActivity(new Intent(getActivity(), IdiomActivity.class));
                break;
        }
    }

    /**
     * 加载Banner广告
     */
    private void loadTTExpressAd() {
        // Logs the load attempt to both analytics services, then asks for a single ad that
        // supports deep links, with 320 and 0 passed as the express view size and 600 by 300 as
        // the image size.
        TCAgent.onEvent(getContext(), "LOAD_EXPRESS_MANGO_TT");
        StatService.trackCustomEvent(getContext(), "LOAD_EXPRESS_MANGO_TT");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945401110")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320.0F, 0.0F)
                .setImageAcceptedSize(600, 300)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // After unbind, topBanner is null, so a late error is ignored instead of touching
                // a dead view.
                if (topBanner == null) {
                    return;
                }
                topBanner.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the banner as it is.
                if (ads.size() == 0) {
                    return;
                }
                if (topBanner == null) {
                    // The view is gone, so the ad is destroyed at once instead of being stored
                    // where onDestroyView would never see it.
                    ads.get(0).destroy();
                    return;
                }
                // Only the first ad is used, which matches the count of one requested above.
                mTTExpressAd = ads.get(0);
                bindAdListener(mTTExpressAd);
                //调用render方法进行渲染
                mTTExpressAd.render();
            }
        });
    }

    /**
     * 绑定广告监听器
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        // Only two callbacks do work: a show logs the present event, and a successful render puts
        // the ad's view into topBanner.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                TCAgent.onEvent(getContext(), "EXPRESS_MANGO_TT_PRESENT");
                StatService.trackCustomEvent(getContext(), "EXPRESS_MANGO_TT_PRESENT");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (topBanner == null) {
                    return;
                }
                // Removing the existing children first keeps at most one ad view in the banner,
                // even if a render succeeds more than once.
                topBanner.removeAllViews();
                topBanner.addView(view);
            }
        });

    }

    @Override
    public void onVideoItemResult(VideoItem data) {

    }
}
