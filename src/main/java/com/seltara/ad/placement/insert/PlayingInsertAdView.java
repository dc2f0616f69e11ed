/*
 * Hosts the interstitial shown during playback for the player/overlay slot. requestPreInsertAd
 * turns the server ad bean into a priority-ordered list of AdEventNew tasks, one or more per unit,
 * and hands it to a ConcurrentAdRequestNew. The view passes itself to each task both as the root
 * view to draw into and as its OnInsertAdListener. Task callbacks record the shown ad, start a
 * 30-second auto-hide and forward show and hide to an AdViewListener. mIsPreInsertAdEnable allows
 * one show until re-armed, disableInsertAd blocks all requests, and mIsRequesting is true while a
 * request runs.
 */
package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seltara.ad.common.AdEventNew;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestConfig;
import com.seltara.ad.common.AdViewListener;
import com.seltara.ad.common.ConcurrentAdRequestNew;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.OnLifecycleChange;
import com.seltara.ad.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 播放中插屏广告view
 */
public class PlayingInsertAdView extends RelativeLayout implements BaseInsertAd.OnInsertAdListener {

    public final static String TAG = "AD_CPlayingInsertAdView";

    /**
     * Last ad that reported itself through onGetInsertAd; closePreInsertAd closes it, and it is
     * never cleared.
     */
    private BaseInsertAd mBaseInsertAd;
    private AdRequestConfig mAdRequestConfig;
    private ConcurrentAdRequestNew mPreInsertAdRequest;
    /**
     * Cleared after each show attempt; setAdEnable or setPreInsertAdEnable re-arms it.
     */
    private boolean mIsPreInsertAdEnable = true; //插屏过滤规则，默认开启
    private int mOrientation = 1;
    /**
     * True from postHidePreInsertAd until onClose or closePreInsertAd.
     */
    private boolean mIsPlayingAdShow;
    private boolean mIsRequesting = false;
    /**
     * Only set by the (Context, int) constructor; with the other constructors it stays 0, so
     * addChildView gives the child a 0 x 0 size.
     */
    private int playerHeight;
    private boolean disableInsertAd = false;
    private Context mContext;
    private Activity mActivity;
    private AdViewListener mAdViewListener;//插屏广告状态回调;
    /**
     * Lifecycle observers of the current request batch only; cleared at the start of each request
     * and refilled by getAdEventNew.
     */
    private HashSet<OnLifecycleChange> observable = new HashSet<>();

    public boolean isRequestring() {
        return mIsRequesting;
    }

    public boolean isPlayingAdShow() {
        return mIsPlayingAdShow;
    }

    /**
     * Delegates first, so init runs before playerHeight is set; nothing in the constructors reads
     * it.
     */
    public PlayingInsertAdView(Context context, int playerHeight) {
        this(context, null);
        this.playerHeight = playerHeight;
    }

    public PlayingInsertAdView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayingInsertAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The request uses config 6, whose per-priority concurrency counts decide how many copies
        // of each task are built.
        mAdRequestConfig = new AdRequestConfig(6);
        mPreInsertAdRequest = new ConcurrentAdRequestNew(mAdRequestConfig);
        mContext = context;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mActivity = (Activity) mContext;
        init();
    }

    private void init() {
        // Resets configs 7 and 6 every time a view is built.
        AdRequestConfig.resetAdConfig(7);
        AdRequestConfig.resetAdConfig(6);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 关闭播放中插屏广告
     */
    public void closePreInsertAd() {
        // mBaseInsertAd is kept after closing, so a second call closes the same ad again.
        if (null != mBaseInsertAd) {
            mBaseInsertAd.closeInsertAd();
        }
        this.mIsPlayingAdShow = false;
    }

    /**
     * 请求播放中插屏广告
     */
    private void requestPreInsertAd() {
        if (disableInsertAd) {
            return;
        }
        AdBeanX.ConfigsBean.AdBean adBean = AdManager.get().getChildAdBean("player", "overlay");
        // Without a configured ad bean nothing is requested and mIsRequesting is not set.
        if(adBean == null) return ;
        // Cleared before the tasks are built, because getAdEventNew adds new observers while
        // filling.
        observable.clear();
        mPreInsertAdRequest.setAdEvents(fillPreInsertAdEvents(adBean));
        mIsRequesting = true;
        // The listener is set before requestFirstAd, so no result is missed.
        mPreInsertAdRequest.setOnListener(new ConcurrentAdRequestNew.OnListener() {
            @Override
            public void onSucceed(int index) {
                AdLog.d(TAG, "requestPreInsertAd onSucceed");

                postHidePreInsertAd();
                mIsRequesting = false;
            }

            @Override
            public void onFailed() {
                AdLog.d(TAG, "requestPreInsertAd onFailed");
                closePreInsertAd();
                mIsRequesting = false;
            }
        });
        // Any previously shown ad is closed and the shared status reset before the new request
        // starts.
        closePreInsertAd();
        InsertAdStatus.getInstance().reset();
        mPreInsertAdRequest.requestFirstAd();
    }

    //根据广告平台和 renderType 获取广告实例
    private AdEventNew getAdEventNew(AdParams adParams, int provider) {
        AdEventNew adEventNew = null;
        switch (provider) {
            case 2:
                if ("InterstitialAD".equals(adParams.getmRenderType())) {
                    //暂无
                    return null;
                } else if ("NativeExpressAD".equals(adParams.getmRenderType())) {
                    adEventNew = new GDTInsertAdTypeNativeExpress(mActivity, adParams, this, this);
                    return adEventNew;
                } else if ("NativeAD".equals(adParams.getmRenderType())) {
                    return adEventNew;
                } else if ("NativeUnifiedAD".equals(adParams.getmRenderType())) {
                    adEventNew = new GDTInsertAdTypeNativeUnified(mActivity, adParams, this, this);
                    // Only this kind is registered for lifecycle events, so onResume reaches these
                    // tasks alone.
                    observable.add((GDTInsertAdTypeNativeUnified) adEventNew);
                    return adEventNew;
                } else {
                    return adEventNew;
                }
            case 1:
                if ("InterstitialAd".equals(adParams.getmRenderType())) {
                    adEventNew = new BaiduInsertAdTypeInterstitial(mActivity, adParams, this, this);
                } else if ("BaiduNative".equals(adParams.getmRenderType())) {
                    adEventNew = new BaiduInsertAdTypeNative(mActivity, adParams, this, this);
                } else {
                    adEventNew = new BaiduInsertAdTypeInterstitial(mActivity, adParams, this, this);
                }
                return adEventNew;
            case 4:
                adEventNew = new PlatformInsertAd(mActivity, adParams, this, this);
                return adEventNew;
            case 6:
                if ("NativeAd_I".equals(adParams.getmRenderType())) {
                    adEventNew = new TTInsertAdTypeNativeI(mActivity, adParams, this, this);
                } else if ("FeedAd".equals(adParams.getmRenderType())) {
                    adEventNew = new TTInsertAdTypeFeed(mActivity, adParams, this, this);
                } else {
                    adEventNew = new TTInsertAdTypeFeed(mActivity, adParams, this, this);
                }
                return adEventNew;
            case 12:
                adEventNew = new SnmiInsertAd(mActivity, adParams, this, this);
                return adEventNew;
            case 13:
                // 小米广告仅在MIUI中创建
                if (Utils.isMIUI()) {
                    // When the Utils check fails this is skipped, null is returned and the unit is
                    // dropped.
                    adEventNew = new MiInsertAd(mActivity, adParams, this, this);
                }
                return adEventNew;
        }
        return adEventNew;
    }

    /**
     * Adds one task plus count-1 more copies with the same priority, where count is
     * concurrentCount[index-1]. For concurrentCount {3,1} and index 1 it adds three tasks of
     * priority 1; an index past the array's end adds just one. Returns false when no task can be
     * built.
     */
    private boolean insertAdEvents(AdParams adParams, int provider, ArrayList<AdEventNew> adEvents, int[] concurrentCount, int index) {
        AdEventNew event = getAdEventNew(adParams, provider);
        if (event == null) {
            return false;
        } else {
            event.setAdPriority(index);
            adEvents.add(event);
            // index starts at 1, so index <= length keeps index-1 inside the array.
            if (concurrentCount != null && index <= concurrentCount.length) {
                int count = concurrentCount[index - 1];
                // 新建事件添加到集合中
                for (int i = 1; i < count; i++) {
                    AdEventNew adEvent = getAdEventNew(adParams, provider);
                    adEvent.setAdPriority(index);
                    adEvents.add(adEvent);
                }
            }
            return true;
        }
    }

    /**
     * 根据服务端下发的 Bean 组装不同的广告任务 Event
     */
    private ArrayList<AdEventNew> fillPreInsertAdEvents(AdBeanX.ConfigsBean.AdBean adBean) {
        List<AdBeanX.ConfigsBean.AdBean.UnitsBean> units = adBean.getUnits();
        ArrayList<AdEventNew> preInsertAdEvents = new ArrayList<>();
        int[] concurrentCount = mAdRequestConfig.getConcurrentOneAd();
        int index = 1;
        //根据unit中 provider_id创建任务
        for (AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean : units) {
            if(unitsBean == null)continue;

            AdParams adParams = new AdParams().setUnitsBean(unitsBean).setAdId(adBean.getId()).setPage("player").setType("overlay");
            int provider = 0;
            // Type 2 units are custom ads; only content_type 1 is used, and others are skipped
            // without using up an index.
            if(unitsBean.getType() == 2){
                // 自定义类型
                if(unitsBean.getCustomBean().getContent_type() != 1) continue;
                // 创建自定义广告
                AdEventNew adEvent = new CustomInsertAd(unitsBean, mActivity, adParams, this, this);
                adEvent.setAdPriority(index);
                preInsertAdEvents.add(adEvent);
                // Same copy rule as insertAdEvents: concurrentCount[index-1] tasks in total.
                if (concurrentCount != null && index <= concurrentCount.length) {
                    int count = concurrentCount[index - 1];
                    // 新建事件添加到集合中
                    for (int i = 1; i < count; i++) {
                        AdEventNew mAdArrayEvent = new CustomInsertAd(unitsBean, mActivity, adParams, this, this);
                        mAdArrayEvent.setAdPriority(index);
                        preInsertAdEvents.add(mAdArrayEvent);
                    }
                }
            }else{
                // Maps the unit's provider_id to the numeric provider that getAdEventNew switches
                // on.
                provider = AdManager.get().getProvider(unitsBean.getProvider_id());
                AdLog.i(TAG, "fillSplashAdEvents provider_id:" + provider);
                AdLog.i(TAG, "fillSplashAdEvents index:" + index);
                // continue skips the index increment below, so the next unit reuses this priority.
                if (!insertAdEvents(adParams, provider, preInsertAdEvents, concurrentCount, index))
                    continue;
            }
            index ++;

        }
        return preInsertAdEvents;
    }

    /**
     * 重置播放中插屏广告请求状态
     */
    public void setAdEnable() {
        mIsPreInsertAdEnable = true;
    }

    /**
     * 判断是否展示
     */
    public void showPreInsertAd() {
        // Runs at most once until re-armed; the flag is cleared even when requestPreInsertAd
        // returns early.
        if (mIsPreInsertAdEnable && AdManager.get().shouldShowAd("player", "overlay")) {
            requestPreInsertAd();
            // 1次播放期间只展示1次
            mIsPreInsertAdEnable = false;
        }
    }
    public void showPreInsertAdForce() {
        // Ignores mIsPreInsertAdEnable but still needs shouldShowAd and is still blocked by
        // disableInsertAd inside requestPreInsertAd.
        if ( AdManager.get().shouldShowAd("player", "overlay")) {
            requestPreInsertAd();
            // 1次播放期间只展示1次
            mIsPreInsertAdEnable = false;
        }
    }
    public void showAd() {
        showPreInsertAd();
    }

    /**
     * 禁用播放中插屏广告
     */
    public void diasbleInsertAd() {
        // Closes the ad only on the first call; later calls do nothing until enableInsertAd.
        if (!disableInsertAd) {
            closePreInsertAd();
            disableInsertAd = true;
        }
    }

    public void enableInsertAd() {
        // Only lifts the block; it neither requests an ad nor re-arms mIsPreInsertAdEnable.
        disableInsertAd = false;
    }

    /**
     * 广告定时隐藏逻辑
     */
    Runnable mRunnableHidePreInsert = new Runnable() {
        @Override
        public void run() {
            closePreInsertAd();
        }
    };

    private void postHidePreInsertAd() {
        // Both the request's onSucceed and the ad's onShow lead here; removing first keeps a
        // single pending hide and restarts its 30-second window.
        removeCallbacks(mRunnableHidePreInsert);
        postDelayed(mRunnableHidePreInsert, 30 * 1000);
        mIsPlayingAdShow = true;
        if (null != mAdViewListener) {
            //插屏show回调
            mAdViewListener.onShow();
        }
    }

    /**
     * 延迟展示广告
     */
    Runnable mRunnableShowPreInsertPortrait = new Runnable() {
        @Override
        public void run() {
            AdLog.i(TAG, "mRunnableShowPreInsertPortrait run");
            showPreInsertAd();
        }
    };

    public void showPreInsertAdDelay(long delay) {
        // A new delay replaces any pending delayed show instead of adding a second one.
        removeCallbacks(mRunnableShowPreInsertPortrait);
        postDelayed(mRunnableShowPreInsertPortrait, delay);
    }

    /**
     * 释放所有HANDLER TASKS
     */
    public void release() {
        // Drops the pending hide and show only; a visible ad stays until it is closed.
        removeCallbacks(mRunnableHidePreInsert);
        removeCallbacks(mRunnableShowPreInsertPortrait);
    }

    public void setPreInsertAdEnable(boolean isEnable) {
        mIsPreInsertAdEnable = isEnable;
    }

    public void onResume() {
        // 通知生命周期观察者
        for (OnLifecycleChange o : observable) {
            if (o != null) {
                o.onResume();
            }
        }
    }

    /**
     * 插屏广告回调接口
     */
    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        postHidePreInsertAd();
    }

    @Override
    public void onClose() {
        // Clears the shown flag set by postHidePreInsertAd; the pending 30-second hide is not
        // cancelled here.
        mIsPlayingAdShow = false;
        if (null != mAdViewListener) {
            mAdViewListener.onHide();
        }

    }

    @Override
    public void onGetInsertAd(BaseInsertAd baseInsertAd) {
        mBaseInsertAd = baseInsertAd;
    }

    public void setAdViewListener(AdViewListener adViewListener) {
        this.mAdViewListener = adViewListener;
    }


    /**
     * 按播放器高度计算广告尺寸并添加到容器
     *
     * @param view
     * @param lp
     * @param isLandScape
     */
    public void addChildView(View view, LayoutParams lp, boolean isLandScape) {
        // Landscape: width = round(playerHeight*0.8)*6/5 and height = width*9/16, so playerHeight
        // 500 gives 400, then 480 x 270; integer division truncates.
        if (isLandScape) {
            int width = Math.round(playerHeight * 0.8f);
            width = width * 6 / 5;
            int height = width * 9 / 16;
            lp.width = width;
            lp.height = height;
        } else {
            // Portrait: height = round(playerHeight*0.8) and width = height*6/5, so playerHeight
            // 500 gives 480 x 400.
            int height = Math.round(playerHeight * 0.8f);
            int width = height * 6 / 5;
            lp.width = width;
            lp.height = height;
        }
        addView(view, lp);
    }
}
