/*
 * Runs a nine-tile lottery screen. A start event from the board spins it toward a random lucky
 * tile and asks the presenter for award data. When the spin ends, a type 17 prize opens a reward
 * dialog, the draw is recorded, and a rewarded video may play. The bottom express ad and the
 * rewarded video each choose one of two ad networks by weighted keys read from remote config. The
 * presenter's award callback fills mAmount, which the dialog later reads, and the shown draw count
 * comes from GameUtil.
 */
package com.evralix.livetv.ui.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.evralix.livetv.ui.view.lottery.LotteryEntity;
import com.evralix.livetv.ui.view.lottery.NineTabLotteryFrameLayout;
import com.evralix.livetv.ui.view.lottery.OnNineTabLotteryListener;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.GameUtil;
import com.evralix.livetv.utils.TDevice;
import com.evralix.livetv.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the View for the presenter built in createPresenter, which reports back through the
 * three on...Result methods.
 */
public class NineTabLotteryActivity
        extends BaseMvpActivity<AddBalanceTranConstraint.View, AddBalanceTranConstraint.AddBanlanceTranPresenter>
        implements AddBalanceTranConstraint.View {

    /**
     * Board indexes a draw may stop on; onLotteryStart picks one with equal chance, e.g.
     * nextInt(4) returning 2 selects tile 4.
     */
    private static final int[] mLuckyPositions = new int[]{0, 2, 4, 6};

    /**
     * Shared loader for both TT express and TT reward ads, created in initData, so it must exist
     * before either TT load runs.
     */
    private TTAdNative mTTAdNative;
    /**
     * Ad objects are kept as fields so their callbacks and onDestroy can reach them.
     */
    private RewardVideoAD mGDTRewardVideoAd;
    private TTRewardVideoAd mTTRewardVideoAd;
    private NativeExpressAD mGDTExpressAD;
    private NativeExpressADView mGDTExpressADView;
    private TTNativeExpressAd mTTExpressAd;

    private TextView vLotteryNumberTv;
    private NineTabLotteryFrameLayout vNineTabLotteryLayoutFl;
    /**
     * Data from the last successful award query.
     */
    private QueryAwardDom queryAwardDom;
    /**
     * Cached copy of GameUtil's count, refreshed by setCompletedCountToday; onLotteryStart treats
     * zero or less as no draws left, and onLotteryEnd plays a video when it is a multiple of 3.
     */
    private int mCompletedNineLotteryCountToday;
    /**
     * Prize amount handed to the reward dialog: the award's points when positive, otherwise its
     * cash amount.
     */
    private int mAmount;
    private ConstraintLayout bottomBanner;

    /**
     * Chosen network keys (1 loads TT, 2 loads GDT); a value stays unchanged when config parsing
     * throws, so a failure on the first load falls back to 1.
     */
    private int randomExpress = 1;
    private int randomRV = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nine_tab_lottery);
        // Clears fullscreen so the status bar is shown, then makes it transparent over the layout.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        ButterKnife.bind(this);
        // initView must run before initData, because setCompletedCountToday writes into
        // vLotteryNumberTv and the ad callbacks fill bottomBanner.
        initView();
        initData();
    }

    private void initData() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        setCompletedCountToday();
        loadBottomExpress();
    }

    private void initView() {
        vLotteryNumberTv = findViewById(R.id.lottery_number_tv);
        vNineTabLotteryLayoutFl = findViewById(R.id.ssj_nine_tab_lottery_view_layout);
        bottomBanner = findViewById(R.id.ssj_bottom_banner_ad_cl);
        // Stays hidden until an express ad is loaded or rendered, so no empty area shows when no
        // ad arrives.
        bottomBanner.setVisibility(View.GONE);
        vNineTabLotteryLayoutFl.addOnNineTabLotteryListener(
                new OnNineTabLotteryListener() {
                    @Override
                    public void onLotteryEnd(int position, LotteryEntity lotteryEntity) {

                        // A null entity ends the draw without counting it.
                        if (lotteryEntity == null) {
                            return;
                        }
                        // Type 17 prizes open the reward dialog with mAmount from the award query
                        // sent at start; other types only count the draw.
                        if (lotteryEntity.getLotteryType() == 17) {
                            BookkeepingRewardDialog dialog = new BookkeepingRewardDialog(NineTabLotteryActivity.this, 2,
                                    mAmount, mPresenter, "6007");
                            dialog.show();
                        }
                        // Records the draw, then re-reads the count so the label and the modulo
                        // check below use the stored value.
                        GameUtil.setCompletedNineLotteryCountToday();
                        setCompletedCountToday();
                        // Example: a re-read value of 6 or 3 loads a video and 5 does not; 0 also
                        // passes, so the last draw of the day plays one too.
                        if (mCompletedNineLotteryCountToday % 3 == 0) {
                            loadRewardVideo();
                        }
                    }

                    @Override
                    public void onLotteryStart() {
                        // Starts are ignored while the board is spinning, so one spin is never
                        // restarted or sent a second award query.
                        if (vNineTabLotteryLayoutFl.isLotteryRunning()) {
                            return;
                        }
                        if (mCompletedNineLotteryCountToday <= 0) {
                            ToastUtil.showShort(getApplicationContext(), "今日抽奖抽奖次数已用完,请明日再来！");
                            return;
                        }
                        // The award answer arrives asynchronously in onQueryAwardResult while the
                        // animation runs.
                        mPresenter.getQueryAwardData("6007", "");
                        // Seeded from the clock; each of the four lucky tiles is equally likely.
                        Random random = new Random(System.currentTimeMillis());
                        int index = random.nextInt(4);
                        int p = mLuckyPositions[index];
                        vNineTabLotteryLayoutFl.setLuckNum(p);
                        vNineTabLotteryLayoutFl.startAnim();
                        // The same event name is logged to both analytics services.
                        TCAgent.onEvent(NineTabLotteryActivity.this, "LOTTERY_MARQUEE_START");
                        StatService.trackCustomEvent(NineTabLotteryActivity.this, "LOTTERY_MARQUEE_START");

                    }
                });
    }

    private void setCompletedCountToday() {
        mCompletedNineLotteryCountToday = GameUtil.getCompletedNineLotteryCountToday();
        // The count is formatted into the label, and the part from index 2 up to three characters
        // before the end is drawn yellow at double size. Example: a 12-character text styles
        // indexes 2 through 8. Text under five characters would put the end before the start,
        // which setSpan rejects.
        String string = getString(R.string.ssj_completed_nine_lottery_count_today, mCompletedNineLotteryCountToday);
        SpannableString spannableString = new SpannableString(string);
        // 0xFFFFFF00 is opaque yellow in ARGB.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFFFF00);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2);
        spannableString.setSpan(colorSpan, 2, spannableString.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan, 2, spannableString.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        vLotteryNumberTv.setText(spannableString);
    }


    @Override
    public AddBalanceTranConstraint.AddBanlanceTranPresenter createPresenter() {
        return new AddBalanceTranPresenterImp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the two express ads are released here.
        if (mGDTExpressADView != null) {
            mGDTExpressADView.destroy();
        }
        if (mTTExpressAd != null) {
            mTTExpressAd.destroy();
        }
    }

    @Override
    public void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> dom) {
        // A failed balance transaction shows the server's message; a 200 result needs nothing
        // further here.
        if (dom.getCode() != 200) {
            Toast.makeText(this, dom.getContent(), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onQueryAwardResult(MyBaseDom<QueryAwardDom> dom) {
        // Only a 200 response changes state, so after a failure mAmount keeps its earlier value.
        if (dom.getCode() == 200) {
            queryAwardDom = dom.getData();
            // Example: pointSum 0 and cashAmount 5 give mAmount 5; pointSum 8 gives 8 whatever the
            // cash is.
            if (queryAwardDom.getPointSum() > 0) {
                mAmount = queryAwardDom.getPointSum();
            } else {
                mAmount = queryAwardDom.getCashAmount();
            }
        }
    }

    @Override
    public void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> dom) {

    }


    /**
     * Called through the view binding when the close view is clicked.
     */
    public void onViewClicked() {
        finish();
    }

    private void loadBottomExpress() {
        // While in audit, no ad is loaded and no ad event is logged.
        if(CommonUtil.MTAConfig.isInAudit()){
            return;
        }
        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_NINE");
        StatService.trackCustomEvent(NineTabLotteryActivity.this, "LOAD_BOTTOM_EXPRESS_NINE");

        try {
            // Remote config holds a JSON list of keys with weights; the default splits evenly
            // between key 1 and key 2.
            String config = StatConfig.getCustomProperty("ADW_BANNER_BOTTOM", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            Type collectionType = new TypeToken<ArrayList<MTAWeightBean>>() {
            }.getType();
            // Parsed into MTAWeightBean items and passed to getWeightedRandom; any exception is
            // printed and randomExpress keeps its previous value.
            ArrayList<MTAWeightBean> list = CommonUtil.gson.fromJson(config, collectionType);
            randomExpress = CommonUtil.MTAConfig.getWeightedRandom(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any key other than 1 or 2 loads nothing, and the banner stays hidden.
        if (randomExpress == 1) {
            loadTTExpressAd();
        } else if (randomExpress == 2) {
            loadGDTExpressAd();
        }
    }

    private void loadTTExpressAd() {
        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_NINE_TT");
        StatService.trackCustomEvent(NineTabLotteryActivity.this, "LOAD_BOTTOM_EXPRESS_NINE_TT");

        // Leaves 40 dp of margin, e.g. a 360 dp wide screen asks for a 320 dp view.
        float expressViewWidth = CommonUtil.Device.getWidthDp() - 40;
        float expressViewHeight = 0;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_EXPRESS_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, 300)
                .build();
        mTTAdNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // One ad was requested, so only the first is used; an empty list leaves the banner
                // hidden.
                if (ads.size() == 0) {
                    return;
                }
                mTTExpressAd = ads.get(0);
                // The listener is bound before render so the render callbacks below are received.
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
                TCAgent.onEvent(NineTabLotteryActivity.this, "BOTTOM_EXPRESS_NINE_TT_PRESENT");
                StatService.trackCustomEvent(NineTabLotteryActivity.this, "BOTTOM_EXPRESS_NINE_TT_PRESENT");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Replaces any earlier ad view, then shows the banner.
                bottomBanner.removeAllViews();
                bottomBanner.addView(view);
                bottomBanner.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadGDTExpressAd() {
        TCAgent.onEvent(this, "LOAD_BOTTOM_EXPRESS_NINE_GDT");
        StatService.trackCustomEvent(NineTabLotteryActivity.this, "LOAD_BOTTOM_EXPRESS_NINE_GDT");

        mGDTExpressAD = new NativeExpressAD(this, new ADSize(320, 220), "YOUR_GDT_EXPRESS_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The earlier view is destroyed on every load, before the empty check.
                if (mGDTExpressADView != null) {
                    mGDTExpressADView.destroy();
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                mGDTExpressADView = list.get(0);
                mGDTExpressADView.render();
                // Old children are cleared so only this ad sits in the banner.
                if (bottomBanner.getChildCount() > 0) {
                    bottomBanner.removeAllViews();
                }
                bottomBanner.setVisibility(View.VISIBLE);
                bottomBanner.addView(mGDTExpressADView);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                TCAgent.onEvent(NineTabLotteryActivity.this, "BOTTOM_EXPRESS_NINE_GDT_PRESENT");
                StatService.trackCustomEvent(NineTabLotteryActivity.this, "BOTTOM_EXPRESS_NINE_GDT_PRESENT");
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
        // Requests one ad; the result comes to onADLoaded above.
        mGDTExpressAD.loadAD(1);
    }

    private void loadRewardVideo() {
        if(CommonUtil.MTAConfig.isInAudit()){
            return;
        }
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO_NINE");
        StatService.trackCustomEvent(NineTabLotteryActivity.this, "LOAD_REWARD_VIDEO_NINE");

        try {
            // Same weighted choice as loadBottomExpress, read from the reward video config key.
            String config = StatConfig.getCustomProperty("ADW_REWARD_VIDEO", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            Type collectionType = new TypeToken<ArrayList<MTAWeightBean>>() {
            }.getType();
            ArrayList<MTAWeightBean> list = CommonUtil.gson.fromJson(config, collectionType);
            randomRV = CommonUtil.MTAConfig.getWeightedRandom(list);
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
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO_NINE_TT");
        StatService.trackCustomEvent(NineTabLotteryActivity.this, "LOAD_REWARD_VIDEO_NINE_TT");


        // The user ID is the device tag, and the video is asked for in vertical orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_REWARD_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("开启任务奖励") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(TDevice.getDeviceTag())
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The listener is set before showing so that onAdShow gets logged.
                mTTRewardVideoAd = ad;
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TCAgent.onEvent(NineTabLotteryActivity.this, "REWARD_VIDEO_NINE_TT_PRESENT");
                        StatService.trackCustomEvent(NineTabLotteryActivity.this, "REWARD_VIDEO_NINE_TT_PRESENT");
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
                // The video is shown as soon as it loads.
                mTTRewardVideoAd.showRewardVideoAd(NineTabLotteryActivity.this);
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    private void loadGDTRewardVideo() {
        TCAgent.onEvent(this, "LOAD_REWARD_VIDEO_NINE_GDT");
        StatService.trackCustomEvent(this, "LOAD_REWARD_VIDEO_NINE_GDT");

        mGDTRewardVideoAd = new RewardVideoAD(this, "YOUR_GDT_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                TCAgent.onEvent(NineTabLotteryActivity.this, "REWARD_VIDEO_NINE_GDT_PRESENT");
                StatService.trackCustomEvent(NineTabLotteryActivity.this, "REWARD_VIDEO_NINE_GDT_PRESENT");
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
        // Only starts the load; a showing is logged in onADShow.
        mGDTRewardVideoAd.loadAD();
    }
}
