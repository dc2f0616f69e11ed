/*
 * Shows a centred reward dialog that announces an amount, either cash stored in hundredths and
 * shown with two decimals, or a gold count shown as is. onCreate binds the views and sizes the
 * window. For gold outside audit mode it reveals a pulsing double button. In every case it loads
 * one bottom banner from a network picked by weighted random, then runs a countdown that swaps the
 * progress row for the claim button. onAction reports the claim to the presenter, notifies the
 * listener and dismisses. The double path also registers for AdCompleteEvent and starts a reward
 * video, and onDetachedFromWindow destroys any loaded banner ads.
 */
package com.evralix.livetv.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.event.AdCompleteEvent;
import com.evralix.livetv.model.domain.MTAWeightBean;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.presenter.constraint.AddBalanceTranConstraint;
import com.evralix.livetv.ui.view.CountDownProgressBar;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.TDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookkeepingRewardDialog extends AppCompatDialog {
    /**
     * Type codes passed to the constructor. TYPE_CASH makes _amount read as hundredths of a yuan.
     * onAction credits any other type except 9 as gold.
     */
    public static final int TYPE_CASH = 1;
    public static final int TYPE_GOLD = 2;
    /**
     * View fields are filled by BookkeepingRewardDialog_ViewBinding, so they stay null until
     * ButterKnife.bind runs in onCreate.
     */
    TextView scratchBonus;

    TextView scratchDouble;

    TextView scratchDoubleMark;

    TextView scratchOkay;

    ViewGroup scratchResultBanner;

    RelativeLayout proRlv;

    CountDownProgressBar counPro;

    TextView dialogMoney;


    private Activity ownerActivity;
    /**
     * The double button later overwrites this with 9, which stops a plain claim from crediting
     * gold a second time.
     */
    private int _type = TYPE_GOLD;
    /**
     * In hundredths for TYPE_CASH and whole coins otherwise. doubleTaskBonus doubles it once its
     * count-up animation ends.
     */
    private int _amount = 0;
    /**
     * Only cancelled, by the countdown callback set up in onCreate.
     */
    private Timer mTimer = new Timer();
    private OnBookkeepingRewardListener mListener;
    private String taskCode;
    private AddBalanceTranConstraint.AddBanlanceTranPresenter mPresenter;
    /**
     * Only stores its arguments; views and ads are not touched until onCreate. mPresenter may be
     * null, in which case a claim only notifies the listener and dismisses.
     */
    public BookkeepingRewardDialog(Activity activity, int type, int amount,AddBalanceTranConstraint.AddBanlanceTranPresenter mPresenter, String taskCode) {
        super(activity, R.style.DialogTheme);
        ownerActivity = activity;
        _type = type;
        _amount = amount;
        this.mPresenter = mPresenter;
        this.taskCode = taskCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because loadTTExpressAd, reached through loadBottomExpress below, and
        // loadTTRewardVideo both call it.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        setContentView(R.layout.layout_bookkeeping_reward_dialog);
        // The back key and outside touches cannot close the dialog, so it ends only through
        // onAction.
        setCancelable(false);
        // Must follow setContentView, because the binding looks the views up in the content just
        // set.
        ButterKnife.bind(this);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // Ninety percent of the screen width, for example 1080 px gives 972 px.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);


        if (_type == TYPE_CASH) {
            // Converts hundredths to a two-decimal string, for example 150 becomes "1.50".
            scratchBonus.setText(String.format("%.2f", (float) _amount / 100));
            dialogMoney.setText("元");
        } else {
            scratchBonus.setText(String.valueOf(_amount));
            dialogMoney.setText("金币");
            // Only the gold type can offer the double option.
            loadDoubleAd();
        }

        loadBottomExpress();

        // When the 2000-long countdown ends, the claim button replaces the progress row, so the
        // user cannot claim before it finishes.
        counPro.setDuration(2000, () -> {
            scratchOkay.setVisibility(View.VISIBLE);
            proRlv.setVisibility(View.GONE);
            mTimer.cancel();
        });
    }

    /**
     * Delivered on the main thread because doubleTaskBonus changes views. It only fires while
     * registered, which happens only on the double path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCompleted(AdCompleteEvent event) {
        doubleTaskBonus();
    }

    @Override
    protected void onStop() {
        // Guarded because registration happens only after the double button is pressed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Click handler for both buttons, wired by the binding class. The plain claim passes gold in
     * the first amount argument and cash in the second.
     */
    public void onAction(View view) {
        if (view.getId() == R.id.scratch_result_okay) {// 直接领取
            if (_type == TYPE_CASH) {
                if(mPresenter != null){
                    // Cash goes in the second argument with zero gold, for example 150 hundredths
                    // is passed as (0,150,...).
                    mPresenter.getAddBanlanceTranData(0,_amount,taskCode,"");
                }
            } else if (_type != 9) {// 9 表示已按双倍领取
                if(mPresenter != null){
                    mPresenter.getAddBanlanceTranData(_amount,0,taskCode,"");
                }
            }
            if (mListener != null) {
                mListener.onComplete();
            }
            this.dismiss();
        } else if (view.getId() == R.id.scratch_result_double) {// 双倍领取
            // Set before anything else so the dialog now counts as claimed at double.
            this._type = 9;
            // Registers before the video starts so that AdCompleteEvent reaches onAdCompleted.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            // start ad
            loadTTRewardVideo();
            // 奖励按照双倍发放
            if(mPresenter != null){
                // Reports twice the stored gold at once, for example 50 is sent as 100.
                mPresenter.getAddBanlanceTranData(_amount*2,0,taskCode,"");
            }
            if (mListener != null) {
                mListener.onComplete();
            }
            // The dialog closes right after the video load starts, which is why the video is shown
            // on ownerActivity.
            this.dismiss();
        }
    }

    /**
     * 拉取底部模版广告
     */
    private void loadBottomExpress() {
        // In audit mode no banner loads and no analytics events are sent.
        if (CommonUtil.MTAConfig.isInAudit()) return;
        TCAgent.onEvent(getContext(), "LOAD_BOTTOM_EXPRESS_POPUP");
        StatService.trackCustomEvent(getContext(), "LOAD_BOTTOM_EXPRESS_POPUP");
        try {
            // The rule is a JSON list of key and weight pairs. Key 1 selects the TTAdNative banner
            // and key 2 the NativeExpressAD banner, and the default weights them evenly.
            String rule = StatConfig.getCustomProperty("ADW_BANNER_BOTTOM", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            ArrayList<MTAWeightBean> list = CommonUtil.gson.fromJson(rule, new TypeToken<ArrayList<MTAWeightBean>>() {
            }.getType());
            // If parsing or the pick throws, randomExpress keeps its current value, which starts
            // at 1 and so leads to the TTAdNative banner.
            randomExpress = CommonUtil.MTAConfig.getWeightedRandom(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (randomExpress == 1) {// 穿山甲广告
            loadTTExpressAd();
        } else if (randomExpress == 2) {
            loadGDTExpressAd();
        }
    }

    private void loadTTExpressAd() {
        TCAgent.onEvent(getContext(), "LOAD_BOTTOM_EXPRESS_POPUP_TT");
        StatService.trackCustomEvent(getContext(), "LOAD_BOTTOM_EXPRESS_POPUP_TT");
        // Banner width in dp is 90% of the screen minus 20, for example 360 dp gives 304.
        float expressWidth = (float) (CommonUtil.Device.getWidthDp() * 0.9) - 20;
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_TT_EXPRESS_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, 0)
                .setImageAcceptedSize(600, 300)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the banner area hidden; only the first ad is used.
                if (ads.size() == 0) {
                    return;
                }
                mTTExpressAd = ads.get(0);
                // The listener must be attached before render, because the view is inserted only
                // in onRenderSuccess.
                bindAdListener(mTTExpressAd);
                mTTExpressAd.render();
            }
        });
    }

    /**
     * Hooks display into the TT express ad: a successful render puts the view into the banner
     * container, and a show logs an analytics event.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {
                TCAgent.onEvent(getContext(), "BOTTOM_EXPRESS_POPUP_TT_PRESENT");
                StatService.trackCustomEvent(getContext(), "BOTTOM_EXPRESS_POPUP_TT_PRESENT");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first keeps a single banner child even if this runs more than once.
                scratchResultBanner.removeAllViews();
                scratchResultBanner.addView(view);
                scratchResultBanner.setVisibility(View.VISIBLE);
            }
        });
    }

    /***
     * 广点通底部模版广告
     */
    private NativeExpressAD mGDTExpressAD;
    /**
     * Kept in a field so that a later load, or onDetachedFromWindow, can destroy it.
     */
    private NativeExpressADView mGDTExpressADView;
    private void loadGDTExpressAd() {
        // Here the width margin is 10 dp instead of 20, for example 360 dp gives 314.
        float expressWidth = (float) (CommonUtil.Device.getWidthDp() * 0.9) - 10;
        TCAgent.onEvent(getContext(), "LOAD_BOTTOM_EXPRESS_POPUP_GDT");
        StatService.trackCustomEvent(getContext(), "LOAD_BOTTOM_EXPRESS_POPUP_GDT");
        mGDTExpressAD = new NativeExpressAD(getContext(), new ADSize((int) expressWidth, 0), "YOUR_GDT_EXPRESS_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {

                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {

                        // Destroys the previous view before replacing it, even when the new list
                        // is empty.
                        if (mGDTExpressADView != null) {
                            mGDTExpressADView.destroy();
                        }

                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        mGDTExpressADView = list.get(0);
                        mGDTExpressADView.render();
                        if (scratchResultBanner.getChildCount() > 0) {
                            scratchResultBanner.removeAllViews();
                        }
                        scratchResultBanner.setVisibility(View.VISIBLE);
                        // The view is added right after render is called, without waiting for
                        // onRenderSuccess.
                        scratchResultBanner.addView(mGDTExpressADView);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        TCAgent.onEvent(getContext(), "BOTTOM_EXPRESS_POPUP_GDT_PRESENT");
                        StatService.trackCustomEvent(getContext(), "BOTTOM_EXPRESS_POPUP_GDT_PRESENT");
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

        // Requests one ad; results arrive in onADLoaded.
        mGDTExpressAD.loadAD(1);
    }

    /**
     * 拉取激励视频广告
     */

    private TTAdNative mTTAdNative;
    private RewardVideoAD mGDTRewardVideoAd;
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Kept so onDetachedFromWindow can destroy it.
     */
    private TTNativeExpressAd mTTExpressAd;
    /**
     * Starts at 1 and is overwritten by the weighted pick in loadBottomExpress.
     */
    private int randomExpress = 1;
    private int randomRV = 1;

    /**
     * Loads a TT reward video and shows it as soon as it loads. Apart from onAdShow logging an
     * event, its callbacks do nothing and post no event.
     */
    private void loadTTRewardVideo() {
        TCAgent.onEvent(getContext(), "LOAD_REWARD_VIDEO_POPUP_TT");
        StatService.trackCustomEvent(getContext(), "LOAD_REWARD_VIDEO_POPUP_TT");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_REWARD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("开启任务奖励") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(TDevice.getDeviceTag()) // 用户ID
                .setMediaExtra("media_extra") // 附加参数
                .setOrientation(TTAdConstant.VERTICAL) // 竖屏
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mTTRewardVideoAd = ad;
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        TCAgent.onEvent(getContext(), "REWARD_VIDEO_POPUP_TT_PRESENT");
                        StatService.trackCustomEvent(getContext(), "REWARD_VIDEO_POPUP_TT_PRESENT");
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
                // Shown on ownerActivity because the dialog has normally been dismissed by the
                // time loading finishes.
                mTTRewardVideoAd.showRewardVideoAd(ownerActivity);
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * Reveals the double button and its mark, and repeats the tada animation on the mark
     * indefinitely.
     */
    private void showDoubleBonus() {
        scratchDouble.setVisibility(View.VISIBLE);
        scratchDoubleMark.setVisibility(View.VISIBLE);
        ObjectAnimator promptShake = CommonUtil.tada(scratchDoubleMark, 1f);
        promptShake.setRepeatCount(ObjectAnimator.INFINITE);
        promptShake.start();

    }

    /**
     * Loads no ad itself; outside audit mode it only reveals the double controls.
     */
    private void loadDoubleAd() {
        if (CommonUtil.MTAConfig.isInAudit()) return;
        showDoubleBonus();
    }

    /**
     * Hides the double controls, counts the shown number from _amount up to twice _amount over
     * 1000 ms, then plays a scale effect and doubles _amount.
     */
    private void doubleTaskBonus() {
        scratchDoubleMark.setVisibility(View.GONE);
        scratchDouble.setVisibility(View.GONE);

        final int start = _amount;
        final int end = start * 2;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes plain integers, so a cash amount would show as hundredths here and lose
                // the two-decimal format.
                scratchBonus.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                ScaleAnimation sa = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.scratch_obj_win_scale);
                scratchBonus.startAnimation(sa);
                // Doubled only after the animation ends, so the stored value matches the final
                // text, for example 50 becomes 100.
                _amount += _amount;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Releases both banner ads when the window goes away; either may still be null if none loaded.
     */
    @Override
    public void onDetachedFromWindow() {
        if (mGDTExpressADView != null) {
            mGDTExpressADView.destroy();
        }
        if (mTTExpressAd != null) {
            mTTExpressAd.destroy();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void addOnBookkeepingRewardListener(OnBookkeepingRewardListener listener) {
        mListener = listener;
    }

    public interface OnBookkeepingRewardListener {
        void onComplete();
    }
}
