/*
 * Hosts the player-page portrait banner in a FrameLayout and refreshes it on a timer. init or
 * onStart posts refreshAdRunnable. While the "player"/"banner" slot is enabled, that task resets
 * PortraitBannerStatus, rebuilds the ad events from the slot's units, asks ConcurrentAdRequestNew
 * for the first ad and then reschedules itself. Each unit becomes one or more AdEventNew objects,
 * chosen by provider and render type and ranked by a priority index. The events call back into
 * this view: onGetView swaps in the ad view and onShow makes the container visible.
 */
package com.seltara.ad.placement.portraitbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.seltara.ad.common.AdEventNew;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestConfig;
import com.seltara.ad.common.ConcurrentAdRequestNew;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.Utils;

import java.util.ArrayList;

/**
 * 播放页adView
 */
public class PortraitBannerAdView extends FrameLayout implements BasePortraitBannerAd.OnBannerAdListener {
    private static final String TAG = "AD_PPortraitBannerAdView";
    /**
     * Static, so a configured refresh_interval changes the interval for every instance; it starts
     * at 10 seconds.
     */
    private static long AD_SWITCH_INTERVAL = 10 * 1000; // 广告切换时间间隔
    private Context mContext;

    /**
     * mAdRequest is built from this same config, and fillPlayBannerAdEvents reads its per-priority
     * counts from it.
     */
    private AdRequestConfig mAdRequestConfig = new AdRequestConfig(3);
    private ConcurrentAdRequestNew mAdRequest = new ConcurrentAdRequestNew(mAdRequestConfig);

    /**
     * Filled by getBaiDuFeeds before any events are created, because
     * GDTPortraitBannerAdTypeExpress receives it at construction.
     */
    private AdParams baiDuBeanForGDT = null;

    private OnViewListener mOnViewListener;

    public PortraitBannerAdView(Context context) {
        super(context);
        mContext = context;
    }

    public PortraitBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PortraitBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void init() {
        Log.i(TAG, "init");
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Removing a pending run before posting keeps a single refresh loop when init is called
        // repeatedly or after onStart. The view starts GONE and becomes visible only through
        // onShow.
        removeCallbacks(refreshAdRunnable);
        post(refreshAdRunnable);
        setVisibility(GONE);
    }

    // 广告刷新任务
    private Runnable refreshAdRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "refreshAdRunnable");
            //广告位是否开启
            boolean isShow = AdManager.get().shouldShowAd("player", "banner");
            if (isShow) {

                AdBeanX.ConfigsBean.AdBean mPlayBannerAdBean = AdManager.get().getChildAdBean("player", "banner");
                // A null ad bean requests nothing, but the timer is still rescheduled below.
                if (mPlayBannerAdBean != null) {
                    // refresh_interval is in seconds, so 30 becomes 30000 ms; zero or less keeps
                    // the current interval.
                    if (mPlayBannerAdBean.getRefresh_interval() > 0) {
                        AD_SWITCH_INTERVAL = mPlayBannerAdBean.getRefresh_interval() * 1000;
                    }
                    // 重置状态
                    PortraitBannerStatus.getInstance().reset();

                    // The event list is rebuilt on every refresh, so configuration changes take
                    // effect each cycle.
                    mAdRequest.setAdEvents(fillPlayBannerAdEvents(mPlayBannerAdBean));
                    mAdRequest.requestFirstAd();
                }

            } else {
                setVisibility(GONE);
            }

            // Reschedules on every run, enabled or not, so a disabled slot is checked again after
            // each interval.
            postDelayed(refreshAdRunnable, AD_SWITCH_INTERVAL);
        }
    };

    /**
     * 获取广告
     *
     * @param adParams 广告参数
     * @param adType   广告平台 百度，广点通等
     * @return AdEventNew  都需要实现onShow()
     */
    private AdEventNew getAdEventNew(AdParams adParams, int adType) {
        // Returns null when no class matches; the caller treats that as a unit to skip.
        switch (adType) {
            case 1://百度广告

                AdEventNew baiduPortraitBannerAdTypeNative;
                // Unknown render types fall back to the native variant.
                if ("BaiduNative".equals(adParams.getmRenderType())) {
                    baiduPortraitBannerAdTypeNative = new BaiduPortraitBannerAdTypeNative(mContext, adParams, this);
                } else if ("AdView".equals(adParams.getmRenderType())) {
                    baiduPortraitBannerAdTypeNative = new BaiduPortraitBannerAdTypeBanner(mContext, adParams, this);
                } else {
                    baiduPortraitBannerAdTypeNative = new BaiduPortraitBannerAdTypeNative(mContext, adParams, this);
                }
                return baiduPortraitBannerAdTypeNative;

            case 2:

                // Only three render types produce an event; "NativeAD", "BannerView" and any other
                // value reach the null return.
                if ("NativeExpressAD".equals(adParams.getmRenderType())) {
                    GDTPortraitBannerAdTypeExpress gdtPortraitBannerAdTypeExpress = new GDTPortraitBannerAdTypeExpress(mContext, adParams, this, baiDuBeanForGDT);
                    return gdtPortraitBannerAdTypeExpress;
                } else if ("NativeAD".equals(adParams.getmRenderType())) {

                } else if ("NativeUnifiedAD".equals(adParams.getmRenderType())) {//Unified
                    GDTPortraitBannerAdTypeUnified gdtPortraitBannerAdTypeUnified = new GDTPortraitBannerAdTypeUnified(mContext, adParams, this);
                    return gdtPortraitBannerAdTypeUnified;
                } else if ("BannerView".equals(adParams.getmRenderType())) {

                } else if ("UnifiedBannerView".equals(adParams.getmRenderType())) {//广点通banner
                    GDTPortraitBannerAdTypeBannerUnified gdtPortraitBannerAdTypeBannerUnified = new GDTPortraitBannerAdTypeBannerUnified(mContext, adParams, this);
                    return gdtPortraitBannerAdTypeBannerUnified;
                }

                return null;
            case 4:
                // 定制平台
                PlatformPortraitBannerAd platformSplashAd = new PlatformPortraitBannerAd(mContext, adParams, this);
                return platformSplashAd;

            case 13:
                MiPortraitBannerAd miPlayBannerAd = new MiPortraitBannerAd(mContext, adParams, this);
                return miPlayBannerAd;
            case 6://头条

                // Placement type 3 selects the feed variant; any other value selects the express
                // variant.
                if (adParams.getPlacementType() == 3) {
                    TTPortraitBannerAdTypeFeed toutiaoPortraitBannerAdTypeFeed = new TTPortraitBannerAdTypeFeed(mContext, adParams, this);
                    return toutiaoPortraitBannerAdTypeFeed;
                } else {
                    TTPortraitBannerAdTypeExpress toutiaoPortraitBannerAdTypeBanner = new TTPortraitBannerAdTypeExpress(mContext, adParams, this);
                    return toutiaoPortraitBannerAdTypeBanner;
                }

            case 12:

                SnmiPortraitBannerAd snmiPortraitBannerAd = new SnmiPortraitBannerAd(mContext, adParams, this);
                return snmiPortraitBannerAd;
        }

        return null;
    }

    private void getBaiDuFeeds (AdBeanX.ConfigsBean.AdBean adBean){

        AdParams BaiDuAdParams = null;

        // Takes the first unit that is non-null, maps to provider 1 and has a placement type other
        // than 4. If none qualifies, the field is set to null, so no value from an earlier refresh
        // survives.
        for (AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean : adBean.getUnits()) {


            if (unitsBean == null) {//过滤空计划
                continue;
            }

            if (AdManager.get().getProvider(unitsBean.getProvider_id()) != 1) {
                continue;
            }

            if (unitsBean.getPlacement_type() == 4) {
                continue;
            }

            BaiDuAdParams = new AdParams()
                    .setUnitsBean(unitsBean)
                    .setPage("player")
                    .setType("banner")
                    .setAdId(adBean.getId());
            break;
        }

        baiDuBeanForGDT = BaiDuAdParams;
    }

    /**
     * 全部填充,互不牵扯
     */
    private boolean portraitBannerAdEvents(AdParams adParams, int adProviderID, ArrayList<AdEventNew> arrayList,
                                           int[] counts, int index) {
        // Adds nothing and returns false when getAdEventNew has no class for this unit, so the
        // caller does not use up a priority index.
        AdEventNew adEventNew = getAdEventNew(adParams, adProviderID);
        if (adEventNew == null) {
            return false;
        }
        adEventNew.setAdPriority(index);
        arrayList.add(adEventNew);
        // index is 1-based, so counts[index - 1] is this priority's total and the loop adds that
        // count minus one extra events. With counts {2, 1}, priority 1 gets two events and
        // priority 2 gets one. A null array, or a priority past its end, gets one.
        if (counts != null && index <= counts.length) {
            for (int i = 1; i < counts[index - 1]; i++) {
                AdEventNew adEventNewTmp = getAdEventNew(adParams, adProviderID);
                adEventNewTmp.setAdPriority(index);
                arrayList.add(adEventNewTmp);
            }
        }

        return true;
    }


    /**
     * 填充播放页banner
     */
    private ArrayList<AdEventNew> fillPlayBannerAdEvents(AdBeanX.ConfigsBean.AdBean adBeanX) {
        final ArrayList<AdEventNew> arrayList = new ArrayList<>();

        // Must run before the loop, because express events created in it read baiDuBeanForGDT.
        getBaiDuFeeds(adBeanX);

        AdParams adParams;
        // Advances only after a unit has added events, so skipped units leave no gap in the
        // priorities.
        int index = 1;
        int[] concurrentOneAd = mAdRequestConfig.getConcurrentOneAd();
        for (AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean : adBeanX.getUnits()) {
            if (unitsBean == null) {//过滤空计划
                continue;
            }
            adParams = new AdParams()
                    .setUnitsBean(unitsBean)
                    .setPage("player")
                    .setType("banner")
                    .setAdId(adBeanX.getId());

            // Type 2 units are custom ads, kept only when their content type is 1, and duplicated
            // by the same per-priority count rule as provider units.
            if (unitsBean.getType() == 2) {
                if (unitsBean.getCustomBean().getContent_type()
                        != 1) {
                    continue;
                }
                CustomPortraitBannerAd customPortraitBannerAd = new CustomPortraitBannerAd(unitsBean, mContext, adParams, this);
                customPortraitBannerAd.setAdPriority(index);
                arrayList.add(customPortraitBannerAd);
                if (concurrentOneAd != null && index <= concurrentOneAd.length) {
                    for (int i = 1; i < concurrentOneAd[index - 1]; i++) {
                        CustomPortraitBannerAd customPortraitBannerAdTemp
                                = new CustomPortraitBannerAd(unitsBean, mContext, adParams, this);
                        customPortraitBannerAdTemp.setAdPriority(index);
                        arrayList.add(customPortraitBannerAdTemp);
                    }
                }
            } else {
                Log.i(TAG, "fillSplashAdEvents provider_id:" + AdManager.get().getProvider(unitsBean.getProvider_id()));
                Log.i(TAG, "fillSplashAdEvents index:" + index);
                if (!portraitBannerAdEvents(adParams, AdManager.get().getProvider(unitsBean.getProvider_id()),
                        arrayList, concurrentOneAd, index)) {
                    continue;
                }
            }

            index = index + 1;
        }

        return arrayList;
    }


    @Override
    public void onShow() {
        if (mOnViewListener != null) {
            mOnViewListener.onVisible(true);//需要处理是否显示
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onGetView(View view) {
        // Only one ad view is hosted at a time; the previous one is removed first.
        removeAllViews();
        addView(view);
    }

    @Override
    public void setLayoutParamsHeight() {
        // Height is screen width divided by 6.4, truncated: a 1080 px wide screen gives 168.75, so
        // 168 px. This replaces the WRAP_CONTENT height set in init.
        double proportion = 6.4;//素材推荐比例是640x100
        int scrennWidth = Utils.getScrennWidth(mContext);
        Double banHeight_Double = scrennWidth / proportion;
        int banHeight = banHeight_Double.intValue();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, banHeight);
        setLayoutParams(layoutParams);
    }

    @Override
    public void removeAllChildViews() {
        removeAllViews();
    }

    /**
     * start  stop  destroy   资源释放
     */

    public void onStart() {
        Log.i(TAG, "start");
        // Runs the refresh at once instead of waiting out the interval.
        removeCallbacks(refreshAdRunnable);
        post(refreshAdRunnable);
    }

    public void onStop() {
        // Only pending refreshes are cancelled; the current ad view stays attached.
        removeCallbacks(refreshAdRunnable);
    }

    public void onDestroy() {
        removeCallbacks(refreshAdRunnable);
        // The refresh task is gone after this, so onDestroy has to be the last lifecycle call.
        refreshAdRunnable = null;
    }

    /**
     * @param visibleListener listener
     */
    public void setOnViewListener(OnViewListener visibleListener) {
        mOnViewListener = visibleListener;
    }


    public interface OnViewListener {
        void onVisible(boolean isVisible);
    }
}
