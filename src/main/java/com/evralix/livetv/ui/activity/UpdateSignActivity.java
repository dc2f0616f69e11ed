/*
 * Shows the user's sign-in streak, lets them sign in for the day after a reward video, and fills a
 * bottom banner with one express ad. onCreate binds the views, asks the presenter for the current
 * sign state and picks one of two ad loaders by weight. The presenter's answers come back through
 * onQueryRankResult and onUpdateSignResult, which set the day count and the button's state. The
 * sign-in button loads a TT reward video, and either its completion or a load error asks the
 * presenter to record the sign-in. Whichever banner ad was loaded is held in a field so onDestroy
 * can release it.
 */
package com.evralix.livetv.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QuerySignDom;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.presenter.constraint.QueryRankConstraint;
import com.evralix.livetv.presenter.impl.QueryRankPresenterImp;
import com.evralix.livetv.utils.ClickUtil;
import com.evralix.livetv.utils.TDevice;

import java.util.List;

/**
 * Implements both the presenter's view callbacks and the GDT listener, so this activity itself
 * receives the banner callbacks when it passes `this` in loadGDTAd.
 */
public class UpdateSignActivity extends BaseMvpActivity<QueryRankConstraint.View, QueryRankConstraint.QueryRankPresenter> implements QueryRankConstraint.View, NativeExpressAD.NativeExpressADListener {
    /**
     * These views are assigned by UpdateSignActivity_ViewBinding when ButterKnife.bind runs, and
     * are null before that call.
     */
    TextView usDay;
    TextView usText;
    TextView rankText;
    Button usBtn;


    /**
     * Ad loader used for both the banner express ad and the reward video; it is created first in
     * onCreate so it exists before initData or any click uses it.
     */
    private TTAdNative mTTAdNative;
    private TTAdNative mTTAdNative1;
    private Context mContext;
    /**
     * Banner container; both ad paths clear it before adding their single ad view.
     */
    ConstraintLayout scratchResultBanner;
    private NativeExpressAD mNativeExpressGDTAD;
    /**
     * Held so onDestroy can destroy the loaded express ad; vNativeExpressGDTADView plays the same
     * role for the other SDK.
     */
    private TTNativeExpressAd mTTAd;
    private NativeExpressADView vNativeExpressGDTADView;
    /**
     * Set from the latest reward video load; each button press replaces it.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    @Override
    public QueryRankConstraint.QueryRankPresenter createPresenter() {
        return new QueryRankPresenterImp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        setContentView(R.layout.activity_update_sign);
        // Must run after setContentView so the binding finds the views, and before
        // getQueryRankData and initData, whose callbacks write to those views.
        ButterKnife.bind(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        getWindow().setStatusBarColor(getResources().getColor(R.color.sign_title));
        // Only the request is made here; the answer arrives in onQueryRankResult.
        mPresenter.getQueryRankData();
        initData();
        //签到
        TCAgent.onEvent(this, "UPDATE_SIGN");
        StatService.trackCustomEvent(this,"UPDATE_SIGN");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either ad field may be null, because only one ad path runs per screen and its load can
        // fail.
        if (vNativeExpressGDTADView != null) {
            vNativeExpressGDTADView.destroy();
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    private void initData() {
        mTTAdNative1 = TTAdManagerHolder.get().createAdNative(this);

        // Reads the banner weight config, falling back to the inline JSON of two keys with equal
        // weight 5; getAdvertisingCompany turns that into the choice between the two loaders
        // below.
        String dad = LiveTvApp.getMtaAdWeightConfig("ADW_BANNER_BOTTOM",
                "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
        if (LiveTvApp.getAdvertisingCompany(dad))
            loadTTExpressAd();
        else
            loadGDTAd();
    }

    private void loadGDTAd() {
        // Requests one ad of size 320 by 220; the result comes back to this activity's onADLoaded
        // or onNoAD.
        mNativeExpressGDTAD = new NativeExpressAD(this, new ADSize(320, 220), "1110652024", "5091922226351187", this);
        mNativeExpressGDTAD.loadAD(1);
    }

    private void loadTTExpressAd() {
        // Asks for one express ad 320 wide with height 0; the image size is given separately as
        // 600 by 300.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945400626")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320.0F, 0.0F)
                .setImageAcceptedSize(600, 300)
                .build();
        //请求广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            // A load error leaves the banner untouched.
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result shows nothing.
                if (ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // The listener is attached before render() because the ad view is added to the
                // banner only from onRenderSuccess.
                bindAdListener(mTTAd);
                mTTAd.render();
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
                // Counted only once the ad is actually shown, not when it loads.
                TCAgent.onEvent(UpdateSignActivity.this, "TT_info_flow_ad");
                StatService.trackCustomEvent(UpdateSignActivity.this, "TT_info_flow_ad");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //在渲染成功回调时展示广告，提升体验
                scratchResultBanner.removeAllViews();
                // Because removeAllViews runs first, the banner holds a single ad even if render
                // succeeds more than once.
                scratchResultBanner.addView(view);
                scratchResultBanner.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    public void onQueryRankResult(MyBaseDom<QuerySignDom> myBaseDom) {
        // Any other code leaves the layout's default text and button state in place.
        if (myBaseDom.getCode() == 200) {
            QuerySignDom data = myBaseDom.getData();
            int serialDay = data.getSerialDay();
            // When today is already signed, the button is made unclickable so a second sign-in
            // can't start; otherwise it is enabled with the sign-now label.
            if (data.isSignDay()) {
                rankText.setText("今天已签到");
                usBtn.setClickable(false);
                usBtn.setText("已签到");
            } else {
                rankText.setText("今天未签到");
                usBtn.setClickable(true);
                usBtn.setText("立刻签到");
            }
            // Concatenating with an empty string turns the int into text; setText(int) would treat
            // the number as a resource ID.
            usDay.setText(serialDay + "");
        }

    }

    /**
     * The binding class routes clicks on both the back view and the sign button here.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.black_us:
                finish();
                break;
            case R.id.us_btn:
                // The reward video loads only when ClickUtil.Utils.isFastClick() returns true,
                // which gates repeated taps.
                if (ClickUtil.Utils.isFastClick()) {
                    loadRewardVideo("945400611", 1);
                }
                break;
        }
    }

    @Override
    public void onUpdateSignResult(MyBaseDom<QuerySignDom> myBaseDom) {
        // A failed sign-in changes nothing, so the button stays clickable for another try.
        if (myBaseDom.getCode() == 200) {
            int serialDay = myBaseDom.getData().getSerialDay();
            usDay.setText(serialDay + "");
            rankText.setText("今天已签到");
            usBtn.setClickable(false);
            usBtn.setText("已签到");
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Any earlier GDT view is destroyed before it is replaced, so onDestroy only ever holds
        // the newest one.
        if (vNativeExpressGDTADView != null) {
            vNativeExpressGDTADView.destroy();
        }
        if (list != null && !list.isEmpty()) {
            vNativeExpressGDTADView = list.get(0);
            // This view is rendered and added at once, unlike the TT path, which waits for its
            // render callback.
            vNativeExpressGDTADView.render();
            if (scratchResultBanner.getChildCount() > 0) {
                scratchResultBanner.removeAllViews();
            }
            scratchResultBanner.setVisibility(View.VISIBLE);
            scratchResultBanner.addView(vNativeExpressGDTADView);
        }
    }

    /**
     * The remaining GDT callbacks are required by the listener interface and do nothing; a failed
     * load in onNoAD leaves the banner as it is.
     */
    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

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

    @Override
    public void onNoAD(AdError adError) {

    }

    /**
     * This is part of the presenter's view contract; the screen does not use the balance result.
     */
    @Override
    public void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> myBaseDom) {

    }

    private void loadRewardVideo(String code_id, int orientation) {
        // Builds a 1080 by 1920 slot with a reward of amount 1 under the given name, using the
        // device tag as the user ID and the caller's orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code_id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("开启任务奖励") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(TDevice.getDeviceTag())//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation)//期望视频的播放方向
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // If no video can be loaded, the sign-in is requested anyway, so a load failure
                // does not block signing in.
                mPresenter.getUpdateSignData();
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The video is shown straight from the load callback, without waiting for
                // onRewardVideoCached.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TCAgent.onEvent(UpdateSignActivity.this, "EVENT_AD_FULL_SHOW_CSJ");
                        StatService.trackCustomEvent(UpdateSignActivity.this, "EVENT_AD_FULL_SHOW_CSJ");
                        StatService.trackCustomEvent(UpdateSignActivity.this, "EVENT_AD_REWARD_SHOW");
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        // Completion is the second path that records the sign-in; the close, skip
                        // and playback-error callbacks here call nothing.
                        mPresenter.getUpdateSignData();
                        StatService.trackCustomEvent(UpdateSignActivity.this, "EVENT_AD_FULL_SHOW_CSJ_COMPLETE");
                        StatService.trackCustomEvent(UpdateSignActivity.this, "EVENT_AD_FULL_SHOW_CSJ");
                        StatService.trackCustomEvent(UpdateSignActivity.this, "EVENT_AD_REWARD_END");
                    }

                    @Override
                    public void onVideoError() {

                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // showRewardVideoAd needs the Activity, so the outer instance is passed rather
                // than the listener.
                mttRewardVideoAd.showRewardVideoAd(UpdateSignActivity.this);
            }
        });
    }


}
