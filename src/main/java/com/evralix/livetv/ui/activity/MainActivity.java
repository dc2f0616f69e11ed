/*
 * Launch splash screen: it goes fullscreen, reads an ad weight config, gets runtime permissions on
 * Android M and later, and then shows a splash ad from one of two SDKs before handing over to
 * HomeActivity. A 3-second handler fallback opens HomeActivity if no ad takes over; the callbacks
 * that show an ad cancel it, and the error, timeout, skip, time-over and dismiss callbacks open
 * HomeActivity directly. canJump is set when the user clicks a GDT ad or the activity stops, and
 * onResume then moves on, so coming back from another screen never lands on the splash again. The
 * back and home keys are swallowed while it shows.
 */
package com.evralix.livetv.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseActivity;
import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.net.resp.TTAdManagerHolder;
import com.evralix.livetv.ui.view.CountDownProgressBar;
import com.evralix.livetv.utils.StatusBarUtils;
import com.evralix.livetv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements SplashADListener {
    private static final int MSG_GO_MAIN = 1;
    /**
     * Milliseconds, used both as the handler fallback delay and as the fetch timeout passed to
     * both SDKs.
     */
    private static final int AD_TIME_OUT = 3000;

    private boolean mHasLoaded;
    private String mAdConfig;
    /**
     * Handler on the main thread's looper; it carries only the fallback runnable, which
     * onSplashAdLoad, onADPresent and onDestroy cancel with removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler();

    private boolean mMtaAdRateConfig;

    private TTAdNative mTTAdNative;
    private SplashAD splashAD;
    private ViewGroup vSplashContainerFl;
    private long fetchSplashADTime = 0;
    /**
     * Becomes true after an ad click or onStop. Once it is true, onResume goes to HomeActivity and
     * onADDismissed returns early, so the two paths do not both start it.
     */
    public boolean canJump = false;//跳过了
    public static void enter(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);


        // The default gives keys 1 and 2 equal weights of 5, so without a remote value each
        // platform gets about half the launches.
        mAdConfig = LiveTvApp.getMtaAdWeightConfig(
                "ADW_SPLASH", "[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]");
        //动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M, the ad and the fallback start only in onRequestPermissionsResult.
            // Older versions get their permissions at install time and start both at once.
            checkAndRequestPermission();
        } else {
            //跳转广告
            showSplashAd();
            //延时 3s 跳转主页面
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoHomeActivity();
                }
            }, AD_TIME_OUT);
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        vSplashContainerFl = findViewById(R.id.splash_container);

        ImageView mainPng=findViewById(R.id.main_png);
        CountDownProgressBar countDownProgressBar=findViewById(R.id.coun_pro);

        String mMtaConfigBase = "[{\"channel\":\"vivo\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"tencent\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"baidu\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"oppo\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"xiaomi\",\"version_audit\":[\"1.0.0\"]},{\"channel\":\"huawei\",\"version_audit\":[\"1.0.0\"]}]";
        // Reads the channel-version audit state, using the embedded channel list as the default
        // when no remote value exists.
        mMtaAdRateConfig = LiveTvApp.getMtaPageState("CHANNEL_VERSION_AUDIT", mMtaConfigBase);

    }
    //页面跳转
    private void gotoHomeActivity() {
        // finish() removes the splash from the back stack, so pressing back in HomeActivity does
        // not return here.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.push_enter, R.anim.push_exit);
        finish();
    }

    /**
     * 检测权限并且申请权限
     */
    private void checkAndRequestPermission() {
        // Collects only the permissions still missing, so the dialog asks for nothing that was
        // already granted.
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // When all four permissions are already granted, it opens HomeActivity at once and shows
        // no splash ad.
        if (permissions.size() == 0) {
            gotoHomeActivity();
            //跳转广告
            LiveTvApp.getAdvertisingCompany(mAdConfig);
        } else {
            //请求权限方法
            String[] temp = new String[permissions.size()];
            permissions.toArray(temp);
            // 1024 is the request code that onRequestPermissionsResult checks for.
            requestPermissions(temp, 1024);
        }
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty results array finds no denial and returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial, or a different request code, shows a toast and opens this app's system
        // settings page. Leaving for settings triggers onStop, which sets canJump, so when the
        // user comes back onResume goes straight to HomeActivity without an ad.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            showSplashAd();
            //延时 3s 跳转主页面
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoHomeActivity();
                }
            }, AD_TIME_OUT);
        } else {
            ToastUtil.showShortToast("请授予获取手机信息权限。");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * 在onResume中检查是否需要跳转，防止在后台时无法跳转的问题
     */
    @Override
    protected void onResume() {
        // This also runs on the first resume, when canJump is still false, so the normal launch is
        // not cut short.
        if (canJump) {
            next();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests a TTAdNative splash with a fixed code id and a 1080x1920 image size, waiting up to
     * AD_TIME_OUT for a result. An error or timeout opens HomeActivity, and a loaded ad replaces
     * the container's content.
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887286304")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // On failure it goes home at once instead of waiting for the fallback.
                mHasLoaded = true;
                gotoHomeActivity();
                Log.d("hq", "onError: "+code+"==="+message);
            }

            @Override
            @MainThread
            public void onTimeout() {
                mHasLoaded = true;
                gotoHomeActivity();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                mHasLoaded = true;
                // Cancels the fallback so the ad's own skip and time-over callbacks decide when to
                // leave.
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Clears the container first so that only this ad's view is shown in it.
                vSplashContainerFl.removeAllViews();
                //把SplashView 添加到ViewGroup中
                vSplashContainerFl.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        // Reports the impression to both analytics services under the same event
                        // name.
                        TCAgent.onEvent(MainActivity.this, "TT_SPLASH_PRESENT");
                        StatService.trackCustomEvent(MainActivity.this, "TT_SPLASH_PRESENT");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        // Both skip and time-over end the same way, by opening HomeActivity.
                        gotoHomeActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        gotoHomeActivity();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home key events so the splash cannot be left while it loads;
        // onBackPressed below is also empty.
        if (keyCode == KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Shows the splash ad of the platform drawn from the weight config: key 1 Toutiao, else GDT. */
    private void showSplashAd() {
        // A true result loads the TTAdNative splash, and a false result uses the SplashAD path
        // with this activity as listener.
        if (LiveTvApp.getAdvertisingCompany(mAdConfig)) {
            loadSplashAd();
        } else {
            fetchSplashAD(this, vSplashContainerFl, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this);
        }
    }

    /**
     * Creates a SplashAD with AD_TIME_OUT as its fetch timeout. fetchAndShowIn both loads the ad
     * and shows it in the container, and reports back through this activity's SplashADListener
     * methods.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String appId,
                               String posId, SplashADListener adListener) {
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, appId, posId, adListener, AD_TIME_OUT);
        splashAD.fetchAndShowIn(adContainer);
    }



    @Override
    public void onBackPressed() {
        //在首页加载的时候禁用物理返回按键
    }

    @Override
    public void onADDismissed() {
        // After a click or onStop, onResume handles the move, so going on here would start
        // HomeActivity a second time.
        if (canJump) {
            return;
        }
        //在您onADDismissed的回调中，直接跳父界面。初始化一个Intent,调用startActivity(intent)来启动你的父界面。
        mHasLoaded = true;
        gotoHomeActivity();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d("hq", "onNoAD: " + adError.getErrorMsg() + "===" + adError.getErrorCode());
        // Having no ad goes home at once instead of waiting out the fallback delay.
        mHasLoaded = true;
        gotoHomeActivity();
    }

    @Override
    public void onADPresent() {
        // An ad is now on screen, so the fallback is cancelled and leaving is left to
        // onADDismissed, or to onResume after a click.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHasLoaded = true;
    }

    @Override
    public void onADClicked() {
        // The click opens the ad's target and stops this activity; onResume later uses this flag
        // to go on to HomeActivity.
        canJump = true;
        mHasLoaded = true;
    }

    @Override
    public void onADTick(long l) {

    }

    /**
     * Checks the flag again, so it only moves on when canJump is set.
     */
    private void next() {
        if (canJump) {
            gotoHomeActivity();
        }
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADLoaded(long l) {

    }

    @Override
    protected void onStop() {
        // Any move to the background, such as an ad landing page or the settings screen, makes the
        // next onResume go to HomeActivity.
        canJump = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending fallback so it cannot start HomeActivity from a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
