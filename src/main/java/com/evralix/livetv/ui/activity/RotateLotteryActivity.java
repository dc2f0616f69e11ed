/*
 * Drives a prize-wheel screen: each spin lands on one of three fixed wheel slots chosen at random,
 * and when it stops a type-17 prize opens a reward dialog for the current mAmount. The daily count
 * read from GameUtil gates spins, feeds the progress bar as 100 minus the count, and sets which of
 * four bonus tiers can be claimed. mAmount is set only by onQueryAwardResult, from award queries
 * sent at spin start and on each tier click. Bottom banners and reward videos each come from one
 * of two ad networks, picked by weights in a remote property, and a reward video is loaded after
 * each spin whose refreshed count is a multiple of three.
 */
package com.evralix.livetv.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseMvpActivity;
import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryAwardDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;
import com.evralix.livetv.model.domain.MTAWeightBean;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.presenter.constraint.AddBalanceTranConstraint;
import com.evralix.livetv.presenter.impl.AddBalanceTranPresenterImp;
import com.evralix.livetv.ui.dialog.BookkeepingRewardDialog;
import com.evralix.livetv.ui.view.lottery.LotteryCompleteProgressView;
import com.evralix.livetv.ui.view.lottery.LotteryEntity;
import com.evralix.livetv.ui.view.lottery.OnNineTabLotteryListener;
import com.evralix.livetv.ui.view.lottery.RotateLotteryLayout;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.GameUtil;
import com.evralix.livetv.utils.TDevice;
import com.evralix.livetv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RotateLotteryActivity extends BaseMvpActivity<AddBalanceTranConstraint.View, AddBalanceTranConstraint.AddBanlanceTranPresenter> implements View.OnClickListener, OnNineTabLotteryListener, LotteryCompleteProgressView.OnLotteryCompleteProgressListener, AddBalanceTranConstraint.View {

    /**
     * Network key for the bottom banner: 1 loads the TT banner, 2 the GDT banner. It keeps its
     * previous value, starting at 1, when reading the remote weights throws.
     */
    private int randomExpress = 1;
    /**
     * Network key for the reward video, with the same 1/2 meaning and fallback as randomExpress.
     */
    private int randomRV = 1;

    /**
     * 广点通
     */
    private NativeExpressAD mGDTExpressAD;
    /**
     * Current GDT banner view. It is destroyed before a newer one replaces it and again in
     * onDestroy.
     */
    private NativeExpressADView mGDTExpressADView;
    private RewardVideoAD mGDTRewardVideoAd;

    /**
     * 穿山甲
     */
    private TTAdNative mTTAdNative;
    /**
     * Current TT banner ad. It is destroyed when a new load replaces it and in onDestroy.
     */
    private TTNativeExpressAd mTTExpressAd;
    private TTRewardVideoAd mTTRewardVideoAd;

    /**
     * Wheel slots a spin may land on. Random index 0..2 picks among them, so index 1 stops the
     * wheel on slot 3.
     */
    private static final int[] mLuckyPositions = {1, 3, 5};
    private TextView vOverLotteryCount;
    private TextView vOpenAutoRotate;
    private LotteryCompleteProgressView vLotteryCompleteProgressView;
    private RotateLotteryLayout vRotateLotteryRl;
    /**
     * Refreshed from GameUtil by setOverLotteryCountToday. Spins are allowed only while it is
     * above 0, and 100 minus it is both the progress value and the value checked against the
     * bonus-tier thresholds.
     */
    private int mCompletedRotateLotteryCountToday;
    private QueryAwardDom queryAwardDom;
    /**
     * Reward amount taken from the last successful award query: pointSum if it is positive,
     * otherwise cashAmount. It stays 0 until a result with code 200 arrives.
     */
    private int mAmount;
    /**
     * Holds whichever network's banner rendered last, shown by replacing all of its children.
     */
    private ConstraintLayout bottomBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_lottery);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        ButterKnife.bind(this);
        // initView must run before initData, because setOverLotteryCountToday and
        // setOpenAutoRotate write into views that are looked up in initView.
        initView();
        initData();
    }

    private void initData() {
        // Created here in onCreate so it exists before onResume triggers the first TT banner load.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        setOverLotteryCountToday();
        setOpenAutoRotate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A banner is requested on every resume. Each load callback releases the banner it
        // replaces.
        loadBottomExpress();
    }

    private void initView() {
        vOverLotteryCount = (TextView) findViewById(R.id.ssj_over_lottery_count);
        vOpenAutoRotate = (TextView) findViewById(R.id.ssj_open_auto_rotate);
        vOpenAutoRotate.setOnClickListener(this);
        vRotateLotteryRl = (RotateLotteryLayout) findViewById(R.id.ssj_rotate_lottery_layout_rl);
        vRotateLotteryRl.addOnNineTabLotteryListener(this);
        vLotteryCompleteProgressView = (LotteryCompleteProgressView) findViewById(R.id.ssj_lottery_progress_view);
        vLotteryCompleteProgressView.addOnLotteryCompleteProgressListener(this);
        bottomBanner = (ConstraintLayout) findViewById(R.id.ssj_bottom_banner_ad_cl);
    }

    private void setLotteryRewardProgress() {
        //以100减去今日转盘计数作为进度
        int leftRotateLotteryCountToday = 0;
        // Not clamped: a count of 120 would pass -20 to the view, and a count of 40 passes 60.
        leftRotateLotteryCountToday = 100 - mCompletedRotateLotteryCountToday;
        //设置转盘进度条
        vLotteryCompleteProgressView.setProgress(leftRotateLotteryCountToday);
    }

    @Override
    public void onLotteryEnd(int position, LotteryEntity entity) {
        // Results that arrive while the activity is finishing are dropped, so no dialog opens on a
        // closing window and the count is not advanced.
        if (entity != null && !isFinishing()) {
            //弹动画领取奖励
            if (entity.getLotteryType() == 17) {
                // The dialog gets mode 2, the amount from the latest award query, the presenter
                // and the code "6003" that the award queries also use.
                BookkeepingRewardDialog dialog = new BookkeepingRewardDialog(this, 2, mAmount, mPresenter, "6003");
                dialog.addOnBookkeepingRewardListener(new BookkeepingRewardDialog.OnBookkeepingRewardListener() {
                    @Override
                    public void onComplete() {
                        // With auto-rotate on, setPoiinterperformClick is called on the wheel 1000
                        // ms after the dialog completes, so the next spin needs no tap.
                        if (GameUtil.isRotateLotteryAutoOpen()) {
                            vRotateLotteryRl.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    vRotateLotteryRl.setPoiinterperformClick();
                                }
                            }, 1000);
                        }
                    }
                });
                dialog.show();
            }
            // The stored count is updated first and then read back into the field and label, so
            // the progress bar and the modulo check below both see the new value.
            GameUtil.setCompletedRotateLotteryCountToday();
            setOverLotteryCountToday();
            setLotteryRewardProgress();
            // A refreshed count of 99 gives 99 % 3 == 0 and loads a reward video, while 98 does
            // not.
            if (mCompletedRotateLotteryCountToday % 3 == 0) {
                loadRewardVideo();
            }
        }

    }

    @Override
    public void onLotteryStart() {
        // Taps made while the wheel is still turning are ignored, so a second spin cannot start
        // over the first.
        if (vRotateLotteryRl.isLotteryRunning()) {
            return;
        }
        // A count of zero or below ends spinning for the day.
        if (mCompletedRotateLotteryCountToday <= 0) {
            ToastUtil.showShort(getApplicationContext(), "今日抽奖抽奖次数已用完,请明日再来！");
            return;
        }
        // The award amount is requested when the spin starts, so that mAmount can be updated by
        // the time onLotteryEnd opens the dialog.
        mPresenter.getQueryAwardData("6003", "");

        // The generator is seeded with the current time, and nextInt(3) returns 0, 1 or 2 as an
        // index into mLuckyPositions.
        Random random = new Random(System.currentTimeMillis());
        int luckyPosition = random.nextInt(3);
        vRotateLotteryRl.startRotate(mLuckyPositions[luckyPosition]);
        TCAgent.onEvent(this, "LOTTERY_WHEEL_START");
        StatService.trackCustomEvent(this, "LOTTERY_WHEEL_START");
    }

    /**
     * 设置轮播抽一抽是否自动开启
     */
    private void setOpenAutoRotate() {
        int resourceId;
        // The switch icon mirrors the auto-rotate flag stored in GameUtil and is redrawn after
        // every toggle.
        if (GameUtil.isRotateLotteryAutoOpen()) {
            resourceId = R.drawable.lotter_switch_button_open;
        } else {
            resourceId = R.drawable.lotter_switch_button_close;
        }
        Drawable drawable = getDrawable(resourceId);
        vOpenAutoRotate.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * 设置轮播抽奖今日完成总次数
     */
    private void setOverLotteryCountToday() {
        // 获取今日转盘计数
        mCompletedRotateLotteryCountToday = GameUtil.getCompletedRotateLotteryCountToday();
        // The label is formatted from the value just read, so it always matches the field.
        String overLotteryTitle = getString(R.string.ssj_completed_Rotate_lottery_count_today, mCompletedRotateLotteryCountToday);
        vOverLotteryCount.setText(overLotteryTitle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ssj_open_auto_rotate:
                // The stored flag is flipped and then the icon is redrawn from it.
                if (GameUtil.isRotateLotteryAutoOpen()) {
                    GameUtil.setRotateLotteryAutoOpen(false);
                } else {
                    GameUtil.setRotateLotteryAutoOpen(true);
                }
                setOpenAutoRotate();
                break;
        }
    }

    @Override
    public void onRewardClick(int position) {
        // A fresh award query is sent on each click, but the amount used below is whatever mAmount
        // already holds.
        mPresenter.getQueryAwardData("6003", "");
        int amount = 0;
        int leftRotateLotteryCountToday = 100 - mCompletedRotateLotteryCountToday;
        if (position == 0) {
            if (!GameUtil.isRotateLotteryRewardCount5()) {
                if (leftRotateLotteryCountToday >= 5) {
                    amount = mAmount;
                    if (amount > 0) {
                        // The tier is marked claimed only when the amount is positive, so a click
                        // made while mAmount is still 0 leaves the tier claimable.
                        GameUtil.setRotateLotteryRewardCount5(true);
                    }
                } else {
                    ToastUtil.showShort(getApplicationContext(), "未完成抽奖奖励次数");
                }
            } else {
                ToastUtil.showShort(getApplicationContext(), "已领取");
            }
            //领取统计
            TCAgent.onEvent(this, "LOTTERY_WHEEL_BONUS_1");
            StatService.trackCustomEvent(this, "LOTTERY_WHEEL_BONUS_1");
        } else if (position == 1) {
            if (!GameUtil.isRotateLotteryRewardCount30()) {
                if (leftRotateLotteryCountToday >= 30) {
                    amount = mAmount;
                    if (amount > 0) {
                        GameUtil.setRotateLotteryRewardCount30(true);
                    }
                } else {
                    ToastUtil.showShort(getApplicationContext(), "未完成抽奖奖励次数");
                }
            } else {
                ToastUtil.showShort(getApplicationContext(), "已领取");
            }
            //领取统计
            TCAgent.onEvent(this, "LOTTERY_WHEEL_BONUS_2");
            StatService.trackCustomEvent(this, "LOTTERY_WHEEL_BONUS_2");
        } else if (position == 2) {
            if (!GameUtil.isRotateLotteryRewardCount60()) {
                if (leftRotateLotteryCountToday >= 60) {
                    amount = mAmount;
                    if (amount > 0) {
                        GameUtil.setRotateLotteryRewardCount60(true);
                    }
                } else {
                    ToastUtil.showShort(getApplicationContext(), "未完成抽奖奖励次数");
                }
            } else {
                ToastUtil.showShort(getApplicationContext(), "已领取");
            }
            //领取统计
            TCAgent.onEvent(this, "LOTTERY_WHEEL_BONUS_3");
            StatService.trackCustomEvent(this, "LOTTERY_WHEEL_BONUS_3");
        } else if (position == 3) {
            if (!GameUtil.isRotateLotteryRewardCount100()) {
                if (leftRotateLotteryCountToday >= 100) {
                    amount = mAmount;
                    if (amount > 0) {
                        GameUtil.setRotateLotteryRewardCount100(true);
                    }
                } else {
                    ToastUtil.showShort(getApplicationContext(), "未完成抽奖奖励次数");
                }
            } else {
                ToastUtil.showShort(getApplicationContext(), "已领取");
            }
            //领取统计
            TCAgent.onEvent(this, "LOTTERY_WHEEL_BONUS_4");
            StatService.trackCustomEvent(this, "LOTTERY_WHEEL_BONUS_4");
        }
        // No dialog opens when the tier is locked, already claimed, mAmount is 0, or the position
        // is outside 0..3.
        if (amount <= 0) {
            return;
        }
        BookkeepingRewardDialog dialog = new BookkeepingRewardDialog(this, 2, amount, mPresenter, "6003");
        dialog.show();
    }

    // 进度条尺寸变化后刷新进度
    @Override
    public void onSizeChanged() {
        setLotteryRewardProgress();
    }

    @Override
    public AddBalanceTranConstraint.AddBanlanceTranPresenter createPresenter() {
        return new AddBalanceTranPresenterImp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both banner kinds are released here. Each field holds only the most recent banner of its
        // network.
        if (mGDTExpressADView != null) {
            mGDTExpressADView.destroy();
        }
        if (mTTExpressAd != null) {
            mTTExpressAd.destroy();
        }
    }

    @Override
    public void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> t) {

    }

    @Override
    public void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> dom) {
        // Failures show the server's content text as a toast, while success stays silent.
        if (dom.getCode() != 200) {
            Toast.makeText(this, dom.getContent(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onQueryAwardResult(MyBaseDom<QueryAwardDom> dom) {
        // Only code 200 updates mAmount. For example, pointSum 0 with cashAmount 50 sets mAmount
        // to 50, and pointSum 30 sets it to 30.
        if (dom.getCode() == 200) {
            queryAwardDom = dom.getData();
            if (queryAwardDom.getPointSum() > 0) {
                mAmount = queryAwardDom.getPointSum();
            } else {
                mAmount = queryAwardDom.getCashAmount();
            }
        }
    }

    /**
     * Attached to the black_rl view by RotateLotteryActivity_ViewBinding, and closes the screen.
     */
    public void onViewClicked() {
        finish();
    }

    private void loadBottomExpress() {
        // No banner is requested while CommonUtil.MTAConfig.isInAudit() is true.
        if (CommonUtil.MTAConfig.isInAudit()) {
            return;
        }
        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_ROTATE");
        StatService.trackCustomEvent(this, "LOAD_BOTTOM_EXPRESS_ROTATE");
        try {
            // The remote property holds a JSON list of keys with weights. The default gives keys 1
            // and 2 equal weight 5, and any exception here keeps the previous randomExpress.
            String str = StatConfig.getCustomProperty("ADW_BANNER_BOTTOM", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            ArrayList<MTAWeightBean> mtaWeightBeanss = CommonUtil.gson.fromJson(str, new TypeToken<ArrayList<MTAWeightBean>>() {
            }.getType());
            this.randomExpress = CommonUtil.MTAConfig.getWeightedRandom(mtaWeightBeanss);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any key other than 1 or 2 loads no banner at all.
        if (randomExpress == 1) {
            loadTTExpressAd();
        } else if (randomExpress == 2) {
            loadGDTExpressAd();
        }
    }

    private void loadTTExpressAd() {
        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_ROTATE_TT");
        StatService.trackCustomEvent(this, "LOAD_BOTTOM_EXPRESS_ROTATE_TT");
        // Width is the screen width in dp minus 40, with 0 passed as the height.
        float expressViewWidth = CommonUtil.Device.getWidthDp() - 40;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_EXPRESS_CODE_ID")  //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(expressViewWidth, 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, 300)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the current banner in place.
                if (ads.size() == 0) {
                    return;
                }
                // The old TT ad is destroyed before the field is overwritten, since the field is
                // the only reference kept to it.
                if (mTTExpressAd != null) {
                    mTTExpressAd.destroy();
                }
                mTTExpressAd = ads.get(0);
                bindAdListener(mTTExpressAd);
                // The view is added to bottomBanner only in onRenderSuccess, so an ad that fails
                // to render is never shown.
                mTTExpressAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd mTTBottomAd) {
        mTTBottomAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {
                TCAgent.onEvent(RotateLotteryActivity.this, "BOTTOM_EXPRESS_ROTATE_TT_PRESENT");
                StatService.trackCustomEvent(RotateLotteryActivity.this, "BOTTOM_EXPRESS_ROTATE_TT_PRESENT");

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Any earlier banner, from either network, is removed before the new view is
                // added.
                bottomBanner.removeAllViews();
                bottomBanner.addView(view);
                bottomBanner.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadGDTExpressAd() {
        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_ROTATE_GDT");
        StatService.trackCustomEvent(this, "LOAD_BOTTOM_EXPRESS_ROTATE_GDT");
        mGDTExpressAD = new NativeExpressAD(this, new ADSize(320, 220), "YOUR_GDT_EXPRESS_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {
                // The previous GDT view is destroyed on every load callback, before the result is
                // checked.
                if (mGDTExpressADView != null) {
                    mGDTExpressADView.destroy();
                }
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                mGDTExpressADView = ads.get(0);
                // Unlike the TT path, the view is added right after render is called, without
                // waiting for a render callback.
                mGDTExpressADView.render();
                if (bottomBanner.getChildCount() > 0) {
                    bottomBanner.removeAllViews();
                }
                bottomBanner.setVisibility(View.VISIBLE);
                bottomBanner.addView(mGDTExpressADView);
            }

            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                TCAgent.onEvent(RotateLotteryActivity.this, "BOTTOM_EXPRESS_ROTATE_GDT_PRESENT");
                StatService.trackCustomEvent(RotateLotteryActivity.this, "BOTTOM_EXPRESS_ROTATE_GDT_PRESENT");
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
        // One ad is requested, and the listener above uses only the first one returned.
        mGDTExpressAD.loadAD(1);
    }

    private void loadRewardVideo() {
        // Reward videos are also skipped while in audit mode.
        if (CommonUtil.MTAConfig.isInAudit()) {
            return;
        }
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO_ROTATE");
        StatService.trackCustomEvent(this, "LOAD_REWARD_VIDEO_ROTATE");
        try {
            // The same weighted pick is made as for banners, but from the ADW_REWARD_VIDEO
            // property.
            String str = StatConfig.getCustomProperty("ADW_REWARD_VIDEO", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            ArrayList<MTAWeightBean> mtaWeightBeanss = CommonUtil.gson.fromJson(str, new TypeToken<ArrayList<MTAWeightBean>>() {
            }.getType());
            this.randomRV = CommonUtil.MTAConfig.getWeightedRandom(mtaWeightBeanss);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (randomRV == 1) {
            loadTTRewardVideo();
        } else if (randomRV == 2) {
            loadGDTRewardVideo();
        }
    }

    private void loadTTRewardVideo() {
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO_ROTATE_TT");
        StatService.trackCustomEvent(this, "LOAD_REWARD_VIDEO_ROTATE_TT");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_REWARD_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("开启任务奖励") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(TDevice.getDeviceTag())
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The listener is attached before the show call, so the onAdShow analytics event
                // is not missed.
                mTTRewardVideoAd = ttRewardVideoAd;
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TCAgent.onEvent(RotateLotteryActivity.this, "REWARD_VIDEO_ROTATE_TT_PRESENT");
                        StatService.trackCustomEvent(RotateLotteryActivity.this, "REWARD_VIDEO_ROTATE_TT_PRESENT");
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // The video is shown as soon as it loads, without waiting for onRewardVideoCached.
                mTTRewardVideoAd.showRewardVideoAd(RotateLotteryActivity.this);
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    private void loadGDTRewardVideo() {
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO_ROTATE_GDT");
        StatService.trackCustomEvent(this, "LOAD_REWARD_VIDEO_ROTATE_GDT");
        mGDTRewardVideoAd = new RewardVideoAD(this, "YOUR_GDT_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                TCAgent.onEvent(RotateLotteryActivity.this, "REWARD_VIDEO_ROTATE_GDT_PRESENT");
                StatService.trackCustomEvent(RotateLotteryActivity.this, "REWARD_VIDEO_ROTATE_GDT_PRESENT");
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {

            }

            @Override
            public void onError(AdError adError) {

            }
        });
        // This starts the load. Among the callbacks above, only onADShow does anything, logging
        // the show event.
        mGDTRewardVideoAd.loadAD();
    }
}
