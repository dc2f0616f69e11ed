/*
 * Runs the launch screen: on first run it shows a consent guide, then requests runtime
 * permissions, then shows one splash ad before opening HomeActivity. initAfterLayout chooses
 * between the guide and the ad. The guide reports back through onAgree or onDisagree, onAgree
 * leads to the permission request, and the request's result leads to loadAdSplash. loadAdSplash
 * picks one of two ad networks by a weighted random key read from remote config, and each callback
 * that ends an ad calls enterHome. mTTAdNative is created in initBeforeLayout, before any load can
 * use it.
 */
package com.evralix.livetv.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseNormalActivity;
import com.evralix.livetv.model.domain.MTAWeightBean;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.ui.fragment.SplashGuideFragment;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.StatusBarUtil;
import com.evralix.livetv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import jonathanfinerty.once.Once;

public class SplashActivity extends BaseNormalActivity implements SplashGuideFragment.AnpListener {

    /**
     * Five seconds: used both as the first network's load timeout and as the delay before opening
     * home in audit mode.
     */
    private static final int AD_TIME_OUT = 5000;

    ViewGroup mSplashContainer;
    AppCompatTextView splashSkip;

    /**
     * Main-thread handler that carries the delayed home entry; its pending callbacks are cleared
     * when an ad loads or is presented.
     */
    private Handler mHandler = new Handler();

    private TTAdNative mTTAdNative;
    /**
     * Set when either network reports a loaded ad.
     */
    private boolean mHasLoaded;

    private SplashAD gdtSplashAD;
    /**
     * Starts at 1, so if the weight config fails to parse, the first network is used.
     */
    private int randomSplashKey = 1;

    /**
     * Returns without starting anything when context is null.
     */
    public static void enter(final Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initBeforeLayout(Bundle savedInstanceState) {
        super.initBeforeLayout(savedInstanceState);
        // Created before the layout so the loader exists by the time initAfterLayout may call
        // loadAdSplash.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    @Override
    protected void initAfterLayout() {
        super.initAfterLayout();
        StatusBarUtil.setImmersiveStatusBar(this, true);
        //如果未许可
        if (!Once.beenDone(0, "tag_splash_guide")) {
            splashGuideFragment = new SplashGuideFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.splash_container, splashGuideFragment).commit();
        } else {
            //弹启动广告
            loadAdSplash();
        }
    }

    private SplashGuideFragment splashGuideFragment;

    @Override
    public void onAgree() {
        // hide leaves the fragment attached but invisible, and isAdded keeps this from running on
        // a fragment that was never attached.
        if (splashGuideFragment != null && splashGuideFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(splashGuideFragment).commit();
        }
        checkAndRequestPermission();
    }

    @Override
    public void onDisagree() {
        // Declining consent closes the launch screen without opening home.
        finish();
    }

    /**
     * Only permissions not yet granted are requested; when all four are held, the ad loads at
     * once. Request code 1024 must match the check in onRequestPermissionsResult.
     */
    private void checkAndRequestPermission() {
        final List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissions.size() == 0) {
            loadAdSplash();
        } else {
            String[] perArrays = new String[permissions.size()];
            permissions.toArray(perArrays);
            requestPermissions(perArrays, 1024);
        }
    }

    /**
     * Returns false at the first -1, the platform's denied value; an empty array counts as all
     * granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == -1) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad loads whatever the outcome; a wrong code or any denial only adds a toast. For
        // example, results {0, -1} make hasAllPermissionsGranted return false, so the toast shows
        // and the ad still loads.
        if (requestCode != 1024 || !hasAllPermissionsGranted(grantResults)) {
            ToastUtil.showShortToast("某些功能可能无法使用");
        }
        loadAdSplash();
    }

    @Override
    public void onBackPressed() {
        //不允许退出
    }

    /**
     * Opens home only after AD_TIME_OUT; the runnable is posted on mHandler, so
     * removeCallbacksAndMessages(null) cancels it.
     */
    private void startEnterHome() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                SplashActivity.this.startActivity(intent);
                finish();
            }
        }, AD_TIME_OUT);
    }

    /**
     * Opens home at once and is used by every ad exit path; finish takes the splash off the back
     * stack.
     */
    private void enterHome() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        SplashActivity.this.startActivity(intent);
        finish();
    }

    /**
     * 加载开屏广告
     */
    private void loadAdSplash() {
        // In audit mode no ad is requested, and home opens after the five-second delay.
        if (CommonUtil.MTAConfig.isInAudit()) {
            //延时进入界面
            startEnterHome();
            return;
        }
        TCAgent.onEvent(this, "LOAD_SPLASH");
        StatService.trackCustomEvent(this, "LOAD_SPLASH");
        try {
            // The config is a JSON list of key and weight pairs; the default gives keys 1 and 2 a
            // weight of 5 each, an even split. A parse or selection failure is caught, and
            // randomSplashKey keeps its previous value.
            String splashWeightConfig = StatConfig.getCustomProperty("ADW_SPLASH", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
            randomSplashKey = CommonUtil.MTAConfig.getWeightedRandom(CommonUtil.gson.fromJson(splashWeightConfig, new TypeToken<ArrayList<MTAWeightBean>>() {
            }.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Key 1 selects the first loader and key 2 the second.
        if (randomSplashKey == 1) {
            loadTTSplash();
        } else if (randomSplashKey == 2) {
            loadGDTSplash();
        }
    }

    private void loadTTSplash() {
        TCAgent.onEvent(this, "LOAD_TT_SPLASH");
        StatService.trackCustomEvent(this, "LOAD_TT_SPLASH");
        // Requests a splash ad sized 1080 by 1920, with deep links allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors and timeouts both go straight home, so a failed ad does not keep the
                // user on the splash.
                Log.e(TAG, String.format("TT-onError-%d-%s", code, message));
                enterHome();
            }

            @Override
            public void onTimeout() {
                enterHome();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                mHasLoaded = true;
                // Any pending mHandler callback is cleared once the ad has arrived.
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The container is emptied first so the ad view is its only child.
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.addView(view);
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View adView, int interactionType) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View adView, int interactionType) {
                        TCAgent.onEvent(SplashActivity.this, "TT_SPLASH_PRESENT");
                        StatService.trackCustomEvent(SplashActivity.this, "TT_SPLASH_PRESENT");
                        // splashSkip is hidden while this network's ad shows; skipping and
                        // time-over both lead to enterHome.
                        splashSkip.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdSkip() {
                        enterHome();
                    }

                    @Override
                    public void onAdTimeOver() {
                        enterHome();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    private void loadGDTSplash() {
        TCAgent.onEvent(this, "LOAD_GDT_SPLASH");
        StatService.trackCustomEvent(this, "LOAD_GDT_SPLASH");
        // splashSkip is handed to this network as its skip view, and onADTick fills it in below.
        gdtSplashAD = new SplashAD(this, splashSkip, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID",
                new SplashADListener() {
                    @Override
                    public void onADLoaded(long expireTimestamp) {
                        mHasLoaded = true;
                    }

                    @Override
                    public void onADDismissed() {
                        enterHome();
                    }

                    @Override
                    public void onNoAD(AdError e) {
                        Log.e(TAG, String.format("GDT-onNoAD-%d-%s", e.getErrorCode(), e.getErrorMsg()));
                        //进入首页
                        enterHome();
                    }

                    @Override
                    public void onADPresent() {
                        TCAgent.onEvent(SplashActivity.this, "GDT_SPLASH_PRESENT");
                        StatService.trackCustomEvent(SplashActivity.this, "GDT_SPLASH_PRESENT");
                        // Once the ad is on screen, any pending delayed entry is cancelled.
                        mHandler.removeCallbacksAndMessages(null);
                    }

                    @Override
                    public void onADTick(long millisUntilFinished) {
                        // Remaining time is rounded to whole seconds: 4600 ms gives 4.6, which
                        // rounds to 5, and the result is formatted into the splash_skip string.
                        splashSkip.setText(String.format(getString(R.string.splash_skip), Math.round(millisUntilFinished / 1000f)));
                        splashSkip.setBackgroundResource(R.drawable.splash_skip_bg);
                        splashSkip.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onADExposure() {
                    }

                    @Override
                    public void onADClicked() {
                    }
                }, 0);
        // Fetching and showing happen in one call into mSplashContainer; dismissal and no-fill
        // both end in enterHome.
        gdtSplashAD.fetchAndShowIn(mSplashContainer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

}
