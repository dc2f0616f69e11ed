/*
 * Holds the ad configuration fetched for the content currently playing and answers ad lookups from
 * it, falling back to AdManager's global configuration. switchChildConfig clears old state,
 * records the new content id and type, starts a one-second timeout, sends the request and
 * schedules a refresh every two minutes. Responses are observed on the main thread and handler
 * work runs on the main looper, and each result is applied only if its content id still matches
 * the current one. Lookups match entries by page and type and are also checked by the IVA
 * reporting methods.
 */
package com.galmevel.module_base_component.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galmevel.common.util.AppUtils;
import com.galmevel.module_base_component.ad.IVA.IVAAdManager;
import com.galmevel.module_base_component.user.UserInstance;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.debug.AdDebugConstant;
import com.seltara.ad.debug.data.AdConfigInstance;
import com.seltara.ad.network.NetworkService;
import com.seltara.ad.network.ParamsBuilder;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.protocol.PlayAdConfigRequest;
import com.galmevel.module_base_component.data.net.bean.RspPlayAdConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * @Description: 子广告管理类，根据影片，栏目的不同从接口拿到对应的子广告配置
 */
public class ChildAdManager {
    private static ChildAdManager instance = null;
    /**
     * 1000 * 2 * 60 = 120000 ms, two minutes between refreshes.
     */
    public static final int REFRESH_INTERVAL_MS = 1000 * 2 * 60;
    public static final String TAG = "ChildAdManager";
    /**
     * Null after reset until a response brings a non-empty list; lookups iterate it inside try
     * blocks, so a null list falls through to the catch and then to the global fallback.
     */
    private List<AdBeanX.ConfigsBean> childAdConfigs;
    /**
     * Empty means no content is selected; it is also the id that stale responses are compared
     * against.
     */
    private String contentId = "";
    private int contentType = -1;
    private Handler handler = new Handler(Looper.getMainLooper());
    // 当前影片的子广告配置是否已经请求完毕
    private boolean requestDone = false;

    public static ChildAdManager getInstance() {
        if (instance == null) {
            instance = new ChildAdManager();
        }
        return instance;
    }

    public List<AdBeanX.ConfigsBean> getChildAdConfigs() {
        return childAdConfigs;
    }

    public void switchChildConfig(String contentId, int contentType, PublishSubject<Boolean> subject) {
        Log.i(TAG, "switchChildConfigData");
        // Switching to the current id, or to "0", skips the request and emits false. Because reset
        // leaves the id empty, a switch to "" also takes this path.
        if (TextUtils.equals(contentId, this.contentId) || TextUtils.equals(contentId, "0")) {
            if (subject != null) subject.onNext(false);
            return;
        }
        Log.i(TAG, "switchChildConfigData 1");
        // Clears the timeout and refresh runnables of any earlier switch, and the global child
        // config, before new values are stored.
        reset();
        this.contentId = contentId;
        this.contentType = contentType;
        ParamsBuilder builder = new ParamsBuilder();
        // Type 1 is sent as 2; any other type is sent unchanged, for example 3 as 3.
        builder.add("content_type", this.contentType == 1 ? 2 : this.contentType);
        builder.add("content_id", this.contentId);
        // After 1000 ms with no response the request counts as done, so callers polling
        // isRequestDone wait at most about a second.
        handler.postDelayed(timeoutRunnable, 1000);
        // The lambdas capture the contentId argument rather than the field, so a response that
        // arrives after a later switch can be told apart as stale.
        NetworkService.get().create(PlayAdConfigRequest.class)
                .getPlayAdConfig(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> onChildConfigLoaded(contentId, contentType, subject, config),
                        e -> onChildConfigFailed(contentId, subject, e));
        // The refresh is scheduled whatever the first request returns.
        scheduleRefresh();
    }

    private void onChildConfigLoaded(String contentId, int contentType, PublishSubject subject, RspPlayAdConfig config) throws Exception {
        Log.i(TAG, "获取到单个频道广告配置");
        // A response for content that is no longer current is dropped and emits false.
        if (!TextUtils.equals(contentId, this.contentId)) {
            if (subject != null) subject.onNext(false);
            return;
        }
        if (config != null && config.getData() != null) {
            // An empty or null list leaves childAdConfigs unchanged, so after reset lookups keep
            // falling back to the global config.
            if (!AppUtils.INSTANCE.isCollectionEmpty(config.getData().getAd_config())) {
                childAdConfigs = config.getData().getAd_config();
                AdManager.get().mChildAdConfigBean = childAdConfigs;
            }
        }
        if (config != null && config.getData() != null) {
            // The IVA switch depends only on the flag, not on whether any ad configs came back.
            if (config.getData().isIva_enabled()) {
                IVAAdManager.getInstance().switchData(contentId, contentType);
            }
        }
        handler.removeCallbacks(timeoutRunnable);
        if (!requestDone) {
            requestDone = true;
        }
        // Emits true for every response to the current content, even when config or its data is
        // null.
        if (subject != null) subject.onNext(true);
    }

    private void onChildConfigFailed(String contentId, PublishSubject subject, Throwable e) throws Exception {
        if (!TextUtils.equals(contentId, this.contentId)) {
            if (subject != null) subject.onNext(false);
            return;
        }
        // A failure still ends the wait and stops the timeout, but emits false.
        handler.removeCallbacks(timeoutRunnable);
        if (!requestDone) {
            requestDone = true;
        }
        if (subject != null) subject.onNext(false);
    }

    public void reset() {
        requestDone = false;
        contentId = "";
        contentType = -1;
        childAdConfigs = null;
        // Passing null removes every callback and message on this handler, both the refresh loop
        // and a pending timeout.
        handler.removeCallbacksAndMessages(null);
        AdManager.get().mChildAdConfigBean = null;
    }

    private void scheduleRefresh() {
        // Removing first keeps at most one refresh pending.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshChildConfig();
            // Reposts itself, so refreshes repeat every two minutes until reset removes them.
            handler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
        }
    };

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestDone = true;
        }
    };

    /**
     * Unlike the first load, a refresh replaces the configs even with an empty or null list; null
     * data throws inside the try and leaves the old configs in place. Errors are only printed, and
     * requestDone and the subject are not touched.
     */
    private void refreshChildConfig() {
        // Captured so the response can be checked against the content current when it arrives.
        final String requestContentId = contentId;
        ParamsBuilder builder = new ParamsBuilder();
        builder.add("content_type", contentType == 1 ? 2 : contentType);
        builder.add("content_id", contentId);
        NetworkService.get().create(PlayAdConfigRequest.class)
                .getPlayAdConfig(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RspPlayAdConfig>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RspPlayAdConfig rspPlayAdConfig) {
                        onConfigLoaded(rspPlayAdConfig);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onConfigLoaded(RspPlayAdConfig config) {
                        if (!TextUtils.equals(requestContentId, contentId)) {
                            return;
                        }
                        try {
                            childAdConfigs = config.getData().getAd_config();
                            AdManager.get().mChildAdConfigBean = childAdConfigs;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    public boolean isRequestDone() {
        return requestDone;
    }

    /**
     * The first entry matching page and type wins and its units are returned even if null or
     * empty. If nothing matches, the list is null, or an entry has no ad (thrown and caught), the
     * global AdManager units are returned.
     */
    public List<AdBeanX.ConfigsBean.AdBean.UnitsBean> getAdUnits2(String page, String type) {
        try {
            for (AdBeanX.ConfigsBean config : childAdConfigs) {
                if (config.getPage().equals(page) && config.getType().equals(type)) {
                    String configAdName = config.getAd().getName();
                    Log.i(TAG, "getAdUnits! configAdName = " + configAdName);
                    return config.getAd().getUnits();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "getAdUnits, e = " + e.getMessage());
        }
        return AdManager.get().getAdUnits(page, type);
    }

    /**
     * Returns the matching child ad or null; unlike the other lookups it never falls back to the
     * global config.
     */
    public AdBeanX.ConfigsBean.AdBean findChildAdBean(String page, String type) {
        try {
            for (AdBeanX.ConfigsBean config : childAdConfigs) {
                if (config.getPage().equals(page) && config.getType().equals(type)) {
                    return config.getAd();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "getAdUnits, e = " + e.getMessage());
        }
        return null;
    }

    /**
     * With ad debugging on, the debug config answers first. A matching entry whose ad is null or
     * has no units is skipped and the search goes on to later entries before falling back to the
     * global config.
     */
    public AdBeanX.ConfigsBean.AdBean getAdBean2(String page, String type) {
        if (AdDebugConstant.INSTANCE.isAdDebugOpen()) {
            return AdConfigInstance.INSTANCE.getAdBean(page, type);
        }
        try {
            for (AdBeanX.ConfigsBean config : childAdConfigs) {
                if (config.getPage().equals(page) && config.getType().equals(type)) {
                    if (config.getAd() != null && !AppUtils.INSTANCE.isCollectionEmpty(config.getAd().getUnits())) {
                        String configAdName = config.getAd().getName();
                        Log.i(TAG, "getAdUnits! configAdName = " + configAdName);
                        return config.getAd();
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "getAdUnits, e = " + e.getMessage());
        }
        return AdManager.get().getAdBean(page, type);
    }

    /**
     * Checks run in order: VIP users and a disabled channel switch both get false before debug
     * settings or units are consulted.
     */
    public boolean shouldShowAd(String page, String type) {
        if (UserInstance.INSTANCE.isVip()) {
            return false;
        }
        if (!AdEnvironment.getInstance().isChannelAdEnabled()) {
            return false;
        }
        if (AdDebugConstant.INSTANCE.isAdDebugOpen()) {
            return AdConfigInstance.INSTANCE.shouldShowAd(page, type);
        }
        List<AdBeanX.ConfigsBean.AdBean.UnitsBean> units = getAdUnits2(page, type);
        return !AppUtils.INSTANCE.isCollectionEmpty(units);
    }

    public AdBeanX.ConfigsBean.AdBean.UnitsBean.IvaBean getIvaBean(int ivaId) {
        // Goes through getAdUnits2, so the units may come from the global config when the child
        // config has no player/iva entry.
        List<AdBeanX.ConfigsBean.AdBean.UnitsBean> units = getAdUnits2("player", "iva");
        if (!AppUtils.INSTANCE.isCollectionEmpty(units)) {
            for (AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean : units) {
                if (unitsBean.getIva() != null && unitsBean.getIva().getId() == ivaId) {
                    return unitsBean.getIva();
                }
            }
        }
        return null;
    }

    public void reportIvaExposure() {
        // Uses only the child config; with no player/iva entry nothing is reported.
        AdBeanX.ConfigsBean.AdBean adBean = findChildAdBean("player", "iva");
        if (adBean == null) return;
        int adId = adBean.getId();
        if (adBean.getUnits() != null && adBean.getUnits().size() > 0) {
            int unitId = adBean.getUnits().get(0).getId();
            // Event 1 is reported against the first unit of the ad.
            AdManager.get().reportAdEventExplicit(1, adId, unitId);
        }
    }

    public void reportIvaEvent(int ivaId, int eventIn) {
        // Goes through getAdBean2, so the debug or global config can supply the ad.
        AdBeanX.ConfigsBean.AdBean adBean = getAdBean2("player", "iva");
        int adId = 0;
        int unitId = 0;
        if (adBean != null && !AppUtils.INSTANCE.isCollectionEmpty(adBean.getUnits())) {
            adId = adBean.getId();
            // The loop does not stop at a match, so if several units carry the same IVA id the
            // last one is used.
            for (AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean : adBean.getUnits()) {
                if (unitsBean.getIva() != null && unitsBean.getIva().getId() == ivaId) {
                    unitId = unitsBean.getId();
                }
            }
        }
        // Zero stands for not found, so an ad or unit whose id is 0 is never reported.
        if (adId == 0 || unitId == 0) return;
        AdManager.get().reportAdEventExplicit(eventIn, adId, unitId);
    }
}
