/*
 * Holds the ad configuration as a single shared instance, answers lookups against it, and reports
 * ad events. init() loads the last configuration saved by ShareUtils through Gson, fetches a fresh
 * one at once, and then refreshes it every AD_UPDATE_INTERVAL through a main-looper Handler. Each
 * successful refresh replaces mAdInfo and saves it again. Several query methods hand the question
 * to AdConfigInstance while the ad debug switch is on, and otherwise scan the configs or providers
 * lists of mAdInfo. The report methods drop the event types that init() put in mEventTypeFilter
 * and send the rest as ADRecord objects on the RxJava io scheduler.
 */
package com.seltara.ad.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galmevel.module_reportor.ReportorInjection;
import com.galmevel.module_reportor.domain.model.ADRecord;
import com.galmevel.module_reportor.domain.usecase.CreateADRecord;
import com.google.gson.Gson;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.AdRequestProxy;
import com.seltara.ad.debug.AdDebugConstant;
import com.seltara.ad.debug.data.AdConfigInstance;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.protocol.RspAdUpdate;
import com.seltara.ad.utils.ShareUtils;
import com.seltara.ad.utils.Utils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static final String TAG = "AdManager";

    // 广告配置的刷新间隔时间（毫秒）
    public final static int  AD_UPDATE_INTERVAL = 15 * 60 *1000;
    public static final int CUSTOM_TYPE_PIC = 1;
    public static final int CUSTOM_TYPE_VOD = 2;
    public static final int UNITY_TYPE_CUSTOM = 2;
    /**
     * Bound to the main looper, so the refresh runnable runs on the UI thread whichever thread
     * created the singleton.
     */
    private Handler mHandler;
    /**
     * Requests the config and then reposts itself, which forms the repeating refresh loop.
     */
    private Runnable mUpdateAdRunnable;

    public static final class PlacementType {
        public static final int DEFAULT = 0;  //安装位未定义 自定义
        public static final int Boot = 1;      //开机广告
        public static final int Overlay = 2;   //开屏广告
        public static final int Feed = 3;      //信息流
        public static final int Banner = 4;    //Banner广告
    }

    /**
     * Numeric provider codes as they appear in ProvidersBean.getProvider(). getProviderName maps
     * ten of them to names, and any other code becomes unknown.
     */
    public static final class Provider {
        public static final int CUSTOM = 0;
        public static final int BAIDU = 1;
        public static final int GDT = 2;
        public static final int XUN_FEI = 3;
        public static final int SSP = 4;
        public static final int TUI_A = 5;
        public static final int TT = 6;
        public static final int HDT = 7;
        public static final int MOMO = 8;
        public static final int AIPU = 9;
        public static final int DANG_BEI = 10;
        public static final int SNMI = 12;
        public static final int MI = 13;
        public static final int INMOBI = 14;
        public static final int Kuaishou = 17;
        public static final int XIAOMAN = 18;
    }

    /**
     * Ad type strings, matched exactly against ConfigsBean.getType() together with a Page value.
     */
    public static final class Type {
        public static final String OVERLAYBANNER = "overlaybanner";
        public static final String VIP_BANNER = "vipbanner";
        public static final String BANNER = "banner";
        public static final String INSTALL = "install";
        public static final String BOTTOM_BANNER = "bottom_banner";
        public static final String EPG_BANNER = "epg_banner";
        public static final String HITE_BANNER = "hide_banner";
        //专门给播放器添加的广告
        public static final String LOADING = "loading";
        public static final String PLAY_OVER = "playover";
        public static final String REBOOTLOADING = "rebootloading";
        //专门给stream页面添加的广告
        public static final String IVA = "iva";
        public static final String STREAM_BANNER = "stream_banner";
        public static final String EXIT = "exit";
        public static final String OVERLAY = "overlay";
        public static final String RECOMMEND = "recommend";
        public static final String RIGHT_BANNER = "right_banner";
        public static final String FEED = "feed";
    }

    /**
     * Page strings, matched exactly against ConfigsBean.getPage(). getIvaBean uses the literal
     * stream and iva pair, which equals STREAM with Type.IVA.
     */
    public static final class Page {
        public static final String APP = "app";
        public static final String PLAYER = "player";
        public static final String STREAM = "stream";
        public static final String CUCKOO = "hmgame";
        public static final String HOME = "home";
        public static final String OTHER = "page";
    }

    /**
     * Event codes written into ADRecord.type. init() puts TimeoutSuccess, TimeoutFail, RequestNext
     * and TimeoutAll into the filter, so those four are dropped by the report methods.
     */
    public static final class StatType {
        public static final int Unknown = 0;
        public static final int Request = 1;
        public static final int Impression = 2;
        public static final int Click = 3;
        public static final int RequestSuccess = 4;
        public static final int RequestFail = 5;
        public static final int Timeout = 6;
        public static final int TimeoutSuccess = 7;
        public static final int TimeoutFail = 8;
        public static final int RequestNext = 9;
        public static final int TimeoutAll = 10;
        public static final int ValidSuccess = 11;
        public static final int ValidFail = 12;
    }
    /**
     * Created lazily by get() on its first call.
     */
    private static AdManager mInstance;
    /**
     * The current configuration. It stays null when nothing parseable was saved, and it remains
     * null until the first successful refresh; the lookups then return -1, null or an empty list.
     */
    private AdBeanX mAdInfo;
    /**
     * Public list that getChildAdBean searches before the main configs.
     */
    public List<AdBeanX.ConfigsBean> mChildAdConfigBean;
    /**
     * StatType codes that the report methods drop without a trace. The list is filled by init().
     */
    private List<Integer> mEventTypeFilter = new ArrayList<>();

    /**
     * Returns the shared instance, creating it on first use. Every static-looking helper in this
     * class goes through this one object.
     */
    public static AdManager get(){
        if (mInstance == null){
            mInstance = new AdManager();
        }
        return mInstance;
    }

    private AdManager(){
        mHandler = new Handler(Looper.getMainLooper());
        mUpdateAdRunnable = new Runnable() {
            @Override
            public void run() {
                updateAdInfo();
                // Posting this again after each run keeps the refresh going until removeCallbacks
                // cancels it.
                mHandler.postDelayed(this, AD_UPDATE_INTERVAL);
            }
        };
    }

    /**
     * Seeds mAdInfo from storage, installs the event filter and starts the refresh loop. Lookups
     * made before this call see a null config. Calling it a second time appends the four codes
     * again, which does not change what is filtered.
     */
    public void init() {
        mAdInfo = getAdInfo();
        mEventTypeFilter.add(StatType.TimeoutSuccess);
        mEventTypeFilter.add(StatType.TimeoutFail);
        mEventTypeFilter.add(StatType.RequestNext);
        mEventTypeFilter.add(StatType.TimeoutAll);
        startUpdateAdInfo();
    }

    private void startUpdateAdInfo() {
        // Cancelling any pending run first means repeated starts still leave a single loop queued.
        mHandler.removeCallbacks(mUpdateAdRunnable);
        // Fetches at once instead of waiting for the first interval.
        updateAdInfo();
        mHandler.postDelayed(mUpdateAdRunnable, AD_UPDATE_INTERVAL);
    }

    /**
     * On success the response data replaces the current config via setAdInfo. On failure the old
     * config stays in use and only a warning is logged.
     */
    private void updateAdInfo() {
        AdRequestProxy.Companion.getInstance().requestAdConfig(new AdRequestProxy.RequestObserver() {
            @Override
            public void onSuccess(RspAdUpdate rsp) {

                // An exception thrown before setAdInfo, for example from null response data,
                // leaves the previous config in place.
                try {
                    // This log reads the first provider, so it is written only when the provider
                    // list has entries.
                    if (!Utils.isCollectionEmpty(rsp.getData().getProviders())) {
                        Log.e(TAG, "onNext: " + rsp.getData().getProviders().get(0).getApp_id());
                    }
                    setAdInfo(rsp.getData());
                } catch (Exception e) {
                    Log.w(TAG, "updateAdInfo onNext_error: " + e.getMessage());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                Log.w(TAG, "updateAdInfo onError: " + e.getMessage());
            }
        });
    }

    /**
     * Replaces the config in memory and saves it for the next init(). When debug mode is on,
     * AdConfigInstance keeps whatever it already held.
     */
    public void setAdInfo(AdBeanX adInfo){
        mAdInfo = adInfo;
        if (!AdDebugConstant.INSTANCE.isAdDebugOpen()){
            AdConfigInstance.INSTANCE.setAdBean(mAdInfo);
        }
        ShareUtils.saveAdInfoBean(AdEnvironment.getInstance().getContext(), adInfo);
    }

    /**
     * Parses the saved JSON with Gson. A parse error is logged and yields null, and so does a
     * missing saved value.
     */
    public AdBeanX getAdInfo(){
        AdBeanX adBean = null;
        String adInfoBean = ShareUtils.getAdInfoBean(AdEnvironment.getInstance().getContext());
        try
        {
            adBean = new Gson().fromJson(adInfoBean, AdBeanX.class);
        } catch (Exception e)
        {
            AdLog.w(TAG, "getAdInfo Exception : " + e.getMessage());
        }
        return adBean;
    }

    /**
     * ignoreAdEnabled skips only the global ad switch; the channel switch still applies. After
     * both checks, the debug config decides if it is on, otherwise the answer is whether
     * getAdUnits returns a non-empty list.
     */
    public boolean shouldShowAd(String page, String type, boolean ignoreAdEnabled){
        if (!ignoreAdEnabled && !(AdEnvironment.getInstance().isAdEnabled())){
            return false;
        }
        if (!AdEnvironment.getInstance().isChannelAdEnabled()){
            return false;
        }

        if (AdDebugConstant.INSTANCE.isAdDebugOpen()){
        	return AdConfigInstance.INSTANCE.shouldShowAd(page, type);
        }
        List<AdBeanX.ConfigsBean.AdBean.UnitsBean> units = getAdUnits(page, type);
        return !Utils.isCollectionEmpty(units);
    }

    /**
     * Behaves exactly like the three-argument form called with ignoreAdEnabled set to false.
     */
    public boolean shouldShowAd(String page, String type){
        if (!AdEnvironment.getInstance().isAdEnabled()){
            return false;
        }
        if (!AdEnvironment.getInstance().isChannelAdEnabled()){
            return false;
        }

        if (AdDebugConstant.INSTANCE.isAdDebugOpen()){
        	return AdConfigInstance.INSTANCE.shouldShowAd(page, type);
        }
        List<AdBeanX.ConfigsBean.AdBean.UnitsBean> units = getAdUnits(page, type);
        return !Utils.isCollectionEmpty(units);
    }

    /**
     * Scans the units of the stream/iva config for the first one whose IvaBean id equals adFlag.
     * Example: units with iva ids 3 and 7 and adFlag 7 return the second unit's iva. It returns
     * null when there is no config, no match, or the units carry no iva.
     */
    public AdBeanX.ConfigsBean.AdBean.UnitsBean.IvaBean getIvaBean(int adFlag){
        List<AdBeanX.ConfigsBean.AdBean.UnitsBean> adUnits = getAdUnits("stream", "iva");
        if (!Utils.isCollectionEmpty(adUnits)){
            for (AdBeanX.ConfigsBean.AdBean.UnitsBean unit : adUnits){
                AdBeanX.ConfigsBean.AdBean.UnitsBean.IvaBean iva = unit.getIva();
                if (iva != null && iva.getId() == adFlag){
                    return iva;
                }
            }
        }
        return null;
    }

    /**
     * Maps a server provider id to its provider code by a linear scan, and getProviderId does the
     * reverse. Example: providers [{id 21, provider 4}] gives getProvider(21) = 4 and
     * getProviderId(4) = 21. Both return -1 when there is no config, the list is empty or nothing
     * matches.
     */
    public int getProvider(int providerId) {
        if (mAdInfo != null && !Utils.isCollectionEmpty(mAdInfo.getProviders())){
            List<AdBeanX.ProvidersBean> providers = mAdInfo.getProviders();
            for (AdBeanX.ProvidersBean provider : providers){
                if (provider.getId() == providerId){
                    return provider.getProvider();
                }
            }
        }
        return -1;
    }

    /**
     * 获取服务端返回的ProviderId
     */
    public int getProviderId(int provider) {
        if (mAdInfo != null && !Utils.isCollectionEmpty(mAdInfo.getProviders())){
            List<AdBeanX.ProvidersBean> providers = mAdInfo.getProviders();
            for (AdBeanX.ProvidersBean provider_id : providers){
                // If several entries share a provider code, the first one in server order wins.
                if (provider == provider_id.getProvider()){
                    return provider_id.getId();
                }
            }
        }
        return -1;
    }

    /**
     * Returns the ad id of the first config whose page and type both match. A null mAdInfo,
     * configs list, config page or ad throws inside the try, which is logged and ends as -1, the
     * same result as no match.
     */
    public int getAdId(String page, String type){
        try {
            List<AdBeanX.ConfigsBean> configs = mAdInfo.getConfigs();
            for (AdBeanX.ConfigsBean  config : configs){
                String p0 = config.getPage();
                String t0 = config.getType();
                if (p0.equals(page) && t0.equals(type)){
                    return config.getAd().getId();
                }
            }
        } catch (Exception e){
            AdLog.w(TAG, "getAdId failed！ page="+page+",type="+type+"\nerror_message = " + e.getMessage());
        }
        return -1;
    }

    /**
     * 根据广告id获取广告单元
     */
    public List<AdBeanX.ConfigsBean.AdBean.UnitsBean> getAdUnits(int adId){

        // In debug mode only the debug store answers and mAdInfo is not read.
        if (AdDebugConstant.INSTANCE.isAdDebugOpen()){
            return AdConfigInstance.INSTANCE.getAdUnits(adId);
        }

        try {
            // Returns the units of the first config whose ad id matches, even when that list is
            // empty. It returns null when nothing matches or any exception occurs, such as mAdInfo
            // being null.
            List<AdBeanX.ConfigsBean> configs = mAdInfo.getConfigs();
            for (AdBeanX.ConfigsBean  config : configs){
                if (adId == config.getAd().getId()){
                    AdLog.i(TAG, "getAdUnits! configAdName = " + config.getAd().getName());
                    return config.getAd().getUnits();
                }
            }
        } catch (Exception e){
            AdLog.w(TAG, "getAdUnits failed！ adId="+adId+"\nerror_message = " + e.getMessage());
        }
        return null;
    }


    /**
     * The first page/type match wins and its units are returned as they are, possibly empty or
     * null. shouldShowAd treats empty and null alike.
     */
    public List<AdBeanX.ConfigsBean.AdBean.UnitsBean> getAdUnits(String page, String type){
        if (AdDebugConstant.INSTANCE.isAdDebugOpen()){
        	return AdConfigInstance.INSTANCE.getAdUnits(page, type);
        }
        try {
            List<AdBeanX.ConfigsBean> configs = mAdInfo.getConfigs();
            for (AdBeanX.ConfigsBean  config : configs){
                if (config.getPage().equals(page) && config.getType().equals(type)){
                   	AdLog.i(TAG, "getAdUnits! configAdName = " + config.getAd().getName());
                    return config.getAd().getUnits();
                }
            }
        } catch (Exception e){
            AdLog.w(TAG, "getAdUnits failed！ page="+page+",type="+type+"\nerror_message = " + e.getMessage());
        }
        return null;
    }


    /**
     * Searches mChildAdConfigBean first and accepts only a config with a non-null ad that has at
     * least one unit. If none matches, or the loop throws, it falls back to getAdBean on the main
     * config.
     */
    public AdBeanX.ConfigsBean.AdBean getChildAdBean(String page, String type){
        if (AdDebugConstant.INSTANCE.isAdDebugOpen()){
        	return AdConfigInstance.INSTANCE.getAdBean(page, type);
        }
        try {
            for (AdBeanX.ConfigsBean  config : mChildAdConfigBean){
                if (config.getPage().equals(page) && config.getType().equals(type) && null!=config.getAd() && !Utils.isCollectionEmpty(config.getAd().getUnits())){
                	AdLog.i(TAG, "getAdUnits! configAdName = " + config.getAd().getName());
                    return config.getAd();
                }
            }
        } catch (Exception e){
            AdLog.w(TAG, "getChildAdBean failed！ page="+page+",type="+type+"\nerror_message = " + e.getMessage());
        }
        return getAdBean(page, type);
    }
    /**
     * Unlike getAdUnits, this skips configs whose ad is null or has no units, so a later config
     * with the same page and type can win. Example: [home/banner with 0 units, home/banner with 2
     * units] makes getAdUnits return the empty list, while this returns the second ad.
     */
    public AdBeanX.ConfigsBean.AdBean getAdBean(String page, String type){
        if (AdDebugConstant.INSTANCE.isAdDebugOpen()){
        	return AdConfigInstance.INSTANCE.getAdBean(page, type);
        }
        try {
            List<AdBeanX.ConfigsBean> configs = mAdInfo.getConfigs();
            for (AdBeanX.ConfigsBean  config : configs){
                if (config.getPage().equals(page) && config.getType().equals(type) && null!=config.getAd() && !Utils.isCollectionEmpty(config.getAd().getUnits())){
                	AdLog.i(TAG, "getAdUnits! configAdName = " + config.getAd().getName());
                    return config.getAd();
                }
            }
        } catch (Exception e){
            AdLog.w(TAG, "getAdBean faile! \n page="+page+"and type="+type+",\n error_message = " + e.getMessage());
        }
        return null;
    }

    /**
     * Collects every matching ad that has units, in config order. It never returns null, and if an
     * exception occurs it keeps whatever was gathered before it.
     */
    public List<AdBeanX.ConfigsBean.AdBean> getAdBeanList(String page, String type){
        List<AdBeanX.ConfigsBean.AdBean> adBeans = new ArrayList<>();
        try {
            List<AdBeanX.ConfigsBean> configs = mAdInfo.getConfigs();
            for (AdBeanX.ConfigsBean  config : configs){
                if (config.getPage().equals(page) && config.getType().equals(type) && null != config.getAd() && !Utils.isCollectionEmpty(config.getAd().getUnits())){
                    adBeans.add( config.getAd());
                }
            }
        } catch (Exception e){
            AdLog.w(TAG, "BootSuspensionAdManager getAdUnits error, message = " + e.getMessage());
        }
        return adBeans;
    }

    /**
     * Matches on ad id only and returns the whole config rather than its ad. An exception partway
     * through, for instance from a config without an ad, ends the scan with null.
     */
    public AdBeanX.ConfigsBean getConfigBean(int adId){
        try {
            List<AdBeanX.ConfigsBean> configs = mAdInfo.getConfigs();
            for (AdBeanX.ConfigsBean  config : configs){
                if (config.getAd().getId() == adId){
                    return config;
                }
            }
        } catch (Exception e){
            AdLog.w(TAG, "getConfigBean, ad_id=" + adId + " and error_msg = " + e.getMessage());

        }
        return null;
    }

    /**
     * For the entry whose id matches, it returns the app key when that id is the one mapped to the
     * SSP code, and the app id otherwise. Example: {id 5, provider 4} makes getAdKey(5) return
     * app_key.
     */
    public String getAdKey(int providerId){
        if (mAdInfo == null){
            return null;
        }
        List<AdBeanX.ProvidersBean> providers = mAdInfo.getProviders();
        if (Utils.isCollectionEmpty(providers)){
            return null;
        }
        for (AdBeanX.ProvidersBean provider : providers){
            if (providerId == provider.getId()){
                return providerId == getProviderId(Provider.SSP) ? provider.getApp_key() : provider.getApp_id();
            }
        }
        return null;
    }

    /**
     * Matches on the server provider id, as getAppKey does. getAppKeyByProvider matches on the
     * provider code instead.
     */
    public String getAppId(int providerId) {
        if (mAdInfo == null) {
            return null;
        }
        List<AdBeanX.ProvidersBean> providers = mAdInfo.getProviders();
        if (Utils.isCollectionEmpty(providers)) {
            return null;
        }
        for (AdBeanX.ProvidersBean provider : providers) {
            if (providerId == provider.getId()) {
                return provider.getApp_id();
            }
        }
        return null;
    }

    public String getAppKey(int providerId) {
        if (mAdInfo == null) {
            return null;
        }
        List<AdBeanX.ProvidersBean> providers = mAdInfo.getProviders();
        if (Utils.isCollectionEmpty(providers)) {
            return null;
        }
        for (AdBeanX.ProvidersBean provider : providers) {
            if (providerId == provider.getId()) {
                return provider.getApp_key();
            }
        }
        return null;
    }

    public String getAppKeyByProvider(int provider_key){
        if (mAdInfo == null){
            return null;
        }
        List<AdBeanX.ProvidersBean> providers = mAdInfo.getProviders();
        if (Utils.isCollectionEmpty(providers)){
            return null;
        }
        for (AdBeanX.ProvidersBean provider : providers){
            if (provider_key == provider.getProvider()){
               return provider.getApp_key();
            }
        }
        return null;
    }


    /**
     * Joins the page, type and provider name with underscores. Example: home, banner and provider
     * 4 give home_banner_ssp, and an unlisted code gives home_banner_unknown.
     */
    public String getAdIdentity(String page, String type, int provider){
        return page + "_" + type + "_" + getProviderName(provider);
    }

    /**
     * Drops filtered types, then refuses a zero ad or unit id and logs it as an error. Any other
     * event is sent with a respond time of 0.
     */
    public void reportAdEventExplicit(int stateType, int adId, int unitId){
        if(mEventTypeFilter.contains(stateType)){
            return;
        }
        if (adId == 0 || unitId == 0){
            AdLog.e("reportAdEventExplicit", "eventType=" + stateType + ",adId=" + adId + ",unitId="+unitId);
            return;
        }
        reportAdRecord(adId, unitId, stateType, 0);
    }

    /**
     * Unlike reportAdEventExplicit, zero ids are not rejected here. startTime is stored as the
     * record's respond_time.
     */
    public void reportAdEventExplicitTime(int stateType, int adId, int unitId, long startTime){
        if(mEventTypeFilter.contains(stateType)){
            return;
        }
        reportAdRecord(adId, unitId, stateType, startTime);
    }

    /**
     * Reads the ad and unit ids from the params. A null params sends nothing, and the same pattern
     * is used by the other AdParams-based report methods below.
     */
    public void reportAdEventClick(AdParams adParams){
        if (adParams == null) return;
        int adId = adParams.getAdId();
        int unitId = adParams.getUnitId();
        get().reportAdEventExplicit(StatType.Click, adId, unitId);
    }

    public void reportAdEventImpression(AdParams adParams){
        if (adParams == null) return;
        int adId = adParams.getAdId();
        int unitId = adParams.getUnitId();
        get().reportAdEventExplicit(StatType.Impression, adId, unitId);
    }

    public void reportAdEventRequest(AdParams adParams){
        if (adParams == null) return;
        int adId = adParams.getAdId();
        int unitId = adParams.getUnitId();
        get().reportAdEventExplicit(StatType.Request, adId, unitId);
    }

    public void reportAdEventRequestSuccess(AdParams adParams, long time){
        if (adParams == null) return;
        int adId = adParams.getAdId();
        int unitId = adParams.getUnitId();
        get().reportAdEventExplicitTime(StatType.RequestSuccess, adId, unitId, time);
    }
    /**
     * Id-based variant that goes straight to the timed report with no range check.
     */
    public void reportAdEventRequestSuccess(int adId, int unitId, long time){
        get().reportAdEventExplicitTime(StatType.RequestSuccess, adId, unitId, time);
    }

    public void reportAdEventRequestFail(AdParams adParams, long time){
        if (adParams == null) return;
        int adId = adParams.getAdId();
        int unitId = adParams.getUnitId();
        get().reportAdEventExplicitTime(StatType.RequestFail, adId, unitId, time);
    }

    /**
     * Negative ids stop here, but zero passes because reportAdEventExplicitTime does not check for
     * it.
     */
    public void reportAdEventRequestFail(int adId, int unitId ,long time){
        if (adId < 0 || unitId < 0) return;
        get().reportAdEventExplicitTime(StatType.RequestFail, adId, unitId, time);
    }

    /**
     * request_time is the current Unix time in seconds, and respond_time is time narrowed to int,
     * so values above 2147483647 wrap. The CreateADRecord call runs on the io scheduler. Success
     * is ignored and errors only print a stack trace, so callers never learn the outcome.
     */
    private void reportAdRecord(int adId, int unitId, int eventType, long time){
        CreateADRecord.RequestValues requestValues = new CreateADRecord.RequestValues();
        ADRecord record = new ADRecord();
        record.setAd_id(adId);
        record.setUnit_id(unitId);
        record.setType(eventType);
        record.setRequest_time(System.currentTimeMillis()/1000);
        record.setRespond_time((int)time);
        requestValues.setRecord(record);
        ReportorInjection.getInstance().getCreateADRecord().executeWith(requestValues)
                .subscribeOn(Schedulers.io())
                .subscribe(responseValues -> {
                }, Throwable::printStackTrace);
    }

    private String getProviderName(int provider){
        switch (provider){
            case AdManager.Provider.CUSTOM:
                return "custom";
            case AdManager.Provider.BAIDU:
                return "baidu";
            case AdManager.Provider.GDT:
                return "gdt";
            case AdManager.Provider.SSP:
                return "ssp";
            case AdManager.Provider.TT:
                return "toutiao";
            case AdManager.Provider.MI:
                return "mi";
            case AdManager.Provider.INMOBI:
                return "inmobi";
            case AdManager.Provider.TUI_A:
                return "tuia";
            case AdManager.Provider.SNMI:
                return "snmi";
            case AdManager.Provider.XUN_FEI:
                return "xunfei";
        }
        return "unknown";
    }
}
