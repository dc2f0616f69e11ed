/*
 * Initialises TTAdSdk at most once per process and returns its ad manager. getInstance checks
 * sInit, then checks again under the class lock, so concurrent first callers run doInit only once.
 * sInit is set as soon as doInit returns, whatever the callback later reports. A failure is only
 * logged and is never retried, because nothing resets sInit.
 */
package com.seltara.ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    private static boolean sInit;

    /**
     * The context passed on the first call is the one used for initialisation; later contexts are
     * ignored.
     */
    public static TTAdManager getInstance(Context context) {
        if (!sInit) {
            synchronized (TTAdManagerHolder.class) {
                if (!sInit) {
                    doInit(context);
                    sInit = true;
                }
            }
        }
        return TTAdSdk.getAdManager();
    }

    private static void doInit(Context context) {
        Log.i("TTAdManagerHolder", "doInit");
        // Both callbacks only log: success has no further effect, and failure reports the error
        // code and message.
        TTAdSdk.init(context, buildConfig(),new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.i("TTAdManagerHolder", "TTAdSdk init success");
            }

            @Override
            public void fail(int i, String s) {
                Log.i("TTAdManagerHolder", "TTAdSdk init fail, i: " + i + ",s:" + s);
            }
        });
    }

    /**
     * The app id comes from BuildConfig.byteDanceAppId; video plays through TextureView,
     * notifications and lock-screen landing pages are allowed, debug is off and multi-process
     * support is disabled.
     */
    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(BuildConfig.byteDanceAppId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName("手机电视")
                .titleBarTheme(0)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false) //测试阶段打开，可以通过日志排查问题
                .directDownloadNetworkType() //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();
    }
}
