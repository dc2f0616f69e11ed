/*
 * Adapts the coin SDK (TMSDKContext) and the ShanHuAD ad library to IADModule. init must run
 * first: it stores the context, starts TMSDKContext with a server address read from manifest
 * meta-data, polls for a GUID into the engine config and creates the CoralH5Listener that loadAd
 * hands to each listener. loadAd either chains a RewardTaskFetcher before an AdPullWorker or runs
 * the ad pull alone, and buildView wraps a caller's single view so the ad object can register it.
 */
package com.tz.sdk.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADCard;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADNative;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADScreen;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.AbsTMSConfig;
import com.tmsdk.module.coin.TMSDKContext;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.ad.ADSource;
import com.tz.sdk.core.ad.ADType;
import com.tz.sdk.core.engine.ADEngineConfig;
import com.tz.sdk.core.module.ADModuleError;
import com.tz.sdk.core.module.IADModule;
import com.tz.sdk.core.ui.ADContainer;
import com.tz.sdk.core.utils.LogUtil;
import com.tz.sdk.core.utils.thread.ScheduledRunnable;
import com.tz.sdk.core.utils.thread.ThreadUtil;

import ad.request.AdPullWorker;
import sdk.ads.internal.core.task.RewardTaskFetcher;
import sdk.ads.internal.core.task.TaskError;
import do_.do_.do_.do_.if_.download.CoralH5Listener;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import shanhuAD.b;

/**
 * Coral广告模块
 */

public final class Coral implements IADModule<CoralAD, CoralADListener> {
    
    /**
     * Default hosts used when the manifest has no usable CORAL_SERVER or CORAL_TEST_SERVER value,
     * or when the package lookup fails.
     */
    public final String mOnlineServer = "mazu.3g.qq.com";
    public final String mTestServer = "mazutest.3g.qq.com";
    /**
     * Set by init and read later by getServerAddress, buildView and onConfigChanged.
     */
    public Context mContext;
    /**
     * Created only after TMSDKContext.init succeeds; loadAd passes it to each listener, so it
     * stays null if init failed or was never called.
     */
    public CoralH5Listener mCoralH5Listener;
    
    @Override
    public void buildView(CoralAD ad, ADContainer container, CoralADListener listener) {
        ADError e = null;
        
        // Checks run in this order and only the first failing one is reported: missing ad data,
        // wrong extra or origin types, null container, then a container without exactly one child.
        if (ad == null || ad.getExtra() == null) {
            e = new ADError(ADError.Type.AD_DATA_NULL, ADSource.CORAL.getName());
        } else if (!((ad.getExtra() instanceof b)
                && ad.getOrigin() instanceof AdMetaInfo)) {
            e = new ADError(ADError.Type.AD_DATA_ERROR, ADSource.CORAL.getName());
        } else if (container == null) {
            e = new ADError(ADError.Type.AD_CONTAINER_NULL, ADSource.CORAL.getName());
        } else if (container.getChildCount() != 1) {
            e = new ADError(ADError.Type.AD_CONTAINER_WITH_ONE_CHILD, ADSource.CORAL.getName());
        }
        
        if (e != null) {
            LogUtil.error("TZSDK_Coral_buildView", e.toString(), false);
            if (listener != null) {
                listener.onAdFailed(e);
            }
            return;
        }
        
        final b itil = (b) ad.getExtra();
        final AdMetaInfo data = (AdMetaInfo) ad.getOrigin();
        
        View view = container.getChildAt(0);
        // The cast requires the child's layout params to be FrameLayout.LayoutParams; reusing them
        // gives the new NativeAdContainer the child's old size and position.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        container.removeView(view);
        
        NativeAdContainer umpAdContainer = new NativeAdContainer(mContext);
        container.addView(umpAdContainer, params);
        
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = new FrameLayout(mContext);
        umpAdContainer.addView(frameLayout, params);
        
        frameLayout.addView(view, params);
        
        // Only these four types register anything; an extra of another type leaves the views
        // wrapped but unregistered. The card and download types also receive the AdMetaInfo and
        // the outer container.
        if (itil instanceof ADCard) {
            ((ADCard) itil).registerViewForInteraction(data, umpAdContainer, frameLayout);
        } else if (itil instanceof ADDownLoad) {
            ((ADDownLoad) itil).registerViewForInteraction(data, umpAdContainer, frameLayout);
        } else if (itil instanceof ADNative) {
            ((ADNative) itil).registerViewForInteraction(frameLayout);
        } else if (itil instanceof ADScreen) {
            ((ADScreen) itil).registerViewForInteraction(frameLayout);
        }
        
    }
    
    @Override
    public ADModuleError init(Context context, final ADEngineConfig engineConfig) {
        // The context must be stored before TMSDKContext.init, because the anonymous config below
        // reads mContext when asked for the server address.
        mContext = context;
        TMSDKContext.setTMSDKLogEnable(engineConfig.isLogEnabled());
        if (TMSDKContext.init(mContext, new AbsTMSConfig() {
            @Override
            public String getServerAddress() {
                String address;
                String onlineServer;
                String testServer;
                try {
                    ApplicationInfo info = mContext.getPackageManager()
                            .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    onlineServer = info.metaData != null ? info.metaData.getString("CORAL_SERVER") : null;
                    testServer = info.metaData != null ? info.metaData.getString("CORAL_TEST_SERVER") : null;
                    if (engineConfig.isForTest()) {
                        // A blank value counts as missing: "  " trims to length 0 and the default
                        // test host is used, while " host " is used as "host".
                        address = testServer != null && testServer.trim().length() != 0 ? testServer.trim() :
                                mTestServer;
                    } else {
                        address = onlineServer != null && onlineServer.trim().length() != 0 ? onlineServer.trim() :
                                mOnlineServer;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    LogUtil.debug("TZSDK_Coral_getServerAddress", e.getLocalizedMessage(), true);
                    // If the package cannot be found, the default for the current test or online
                    // mode is used without reading meta-data.
                    address = engineConfig.isForTest() ? mTestServer : mOnlineServer;
                }
                LogUtil.debug("TZSDK_Coral_getServerAddress", "Sever = " + address, true);
                return address;
            }
        })) {
            TMSDKContext.setAutoConnectionSwitch(mContext, engineConfig.isAllowAutoNetworkSwitch());
            // 每5s获取一次guid, 直至获取成功.停止该任务
            ThreadUtil.doScheduledWork(new ScheduledRunnable() {
                @Override
                public void run() {
                    try {
                        // An empty GUID is turned into a NullPointerException so it takes the same
                        // catch path as a null one; the task keeps running and retries every 5 s
                        // after a first run 1 s after scheduling.
                        String guid = TMSDKContext.getGUID();
                        if (TextUtils.isEmpty(guid)) {
                            throw new NullPointerException();
                        }
                        engineConfig.setUuid(guid);
                        finish(false);
                        LogUtil.debug("TZSDK_Coral_init", "guid is :" + engineConfig.getUuid(), false);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        LogUtil.debug("TZSDK_Coral_init", "guid is null", true);
                    }
                }
            }, 1L, 5L, TimeUnit.SECONDS);
            mCoralH5Listener = new CoralH5Listener(mContext);
            // ShanHuAD is started with the coin SDK's application context and product id, so it
            // depends on TMSDKContext.init having succeeded.
            ShanHuAD.init(TMSDKContext.getApplicationContext(), mCoralH5Listener, TMSDKContext.getCoinProductId());
            return ADModuleError.MODULE_OK;
        } else {
            return ADModuleError.MODULE_INIT_FAILED.name("珊瑚");
        }
    }
    
    @Override
    public void loadAd(Context ctx, ADType sttpe, int adCount, int w, int h, boolean isNeedDownloadApp,
                       boolean isSupportDeeplink, HashMap<String, Object> options, CoralADListener loader) {
        if (loader != null) {
            // The listener receives the H5 listener before any validation, even when the request
            // then fails.
            loader.setCoralH5Listener(mCoralH5Listener);
        }
        if (isNeedDownloadApp) {
            // 检查Coral激励广告参数
            int taskType = -1;
            if (options == null) {
                ADError error = new TaskError(2001);
                LogUtil.error("TZSDK_Coral_loadAd", error.toString(), false);
                if (loader != null) {
                    loader.onAdFailed(error);
                }
                return;
            }
            Object obj = options.get("task_type");
            if (obj != null) {
                try {
                    // Parsing via String.valueOf accepts both an Integer 3 and the string "3"; a
                    // value such as "abc" is logged and leaves taskType at -1.
                    taskType = Integer.parseInt(String.valueOf(obj));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtil.debug("TZSDK_Coral_loadAd", e.getLocalizedMessage(), true);
                }
            }
            // Both a missing and an unparseable task_type end here with TaskError 3101, so -1 also
            // serves as the "not given" marker.
            if (taskType == -1) {
                ADError error = new TaskError(3101);
                LogUtil.error("TZSDK_Coral_loadAd", error.toString(), false);
                if (loader != null) {
                    loader.onAdFailed(error);
                }
                return;
            }
            Object accountId = options.get("account_id");
            Object loginKey = options.get("login_key");
            // 分2步： 1.task_type对应的reward任务信息拉取 2.广告拉取
            RewardTaskFetcher worker = new RewardTaskFetcher();
            worker.taskType = taskType;
            worker.accountId = (accountId == null ? "" : String.valueOf(accountId));
            worker.loginKey = (loginKey == null ? "" : String.valueOf(loginKey));
            AdPullWorker adWorker = new AdPullWorker(ctx);
            adWorker.adType = sttpe;
            adWorker.taskType = taskType;
            adWorker.adCount = adCount;
            adWorker.width = w;
            adWorker.height = h;
            // The fetcher runs first and the ad pull is attached with next, both reporting to the
            // same listener; the ad worker also carries taskType.
            ThreadUtil.doWork(worker.listen(loader)
                    .next(adWorker.with(options)
                            .listen(loader)));
        } else {
            // 只走广告流程
            AdPullWorker worker = new AdPullWorker(ctx);
            worker.adType = sttpe;
            worker.adCount = adCount;
            worker.width = w;
            worker.height = h;
            ThreadUtil.doWork(worker.with(options).listen(loader));
        }
    }
    
    @Override
    public void onConfigChanged(ADEngineConfig config) {
        // A null config is ignored; mContext comes from init, so a call before init passes a null
        // context to setAutoConnectionSwitch.
        if (config != null) {
            TMSDKContext.setTMSDKLogEnable(config.isLogEnabled());
            TMSDKContext.setAutoConnectionSwitch(mContext, config.isAllowAutoNetworkSwitch());
        }
    }
}
