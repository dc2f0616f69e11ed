/*
 * Overlays the player with a banner slot and runs the banner timing cycle on the view's own
 * message queue. showAd posts a show runnable after one minute. In landscape, that runnable builds
 * one ad event per configured unit and starts a ConcurrentAdRequestNew. A success posts the hide
 * runnable after ten seconds; a failure, portrait mode or a close click posts it at once. The hide
 * runnable clears the container and schedules the next show ten minutes later. pause and start
 * keep the time still left before the next show, so a pause does not restart the countdown. Ad
 * views arrive through the OnBannerAdListener callbacks and go into a bottom container, which gets
 * a close button.
 */
package com.seltara.ad.placement.banner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltara.ad.R;
import com.seltara.ad.common.AdEventNew;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestConfig;
import com.seltara.ad.common.AdViewListener;
import com.seltara.ad.common.ConcurrentAdRequestNew;
import com.seltara.ad.protocol.AdBeanX.ConfigsBean.AdBean;
import com.seltara.ad.utils.Utils;

import java.util.ArrayList;

public class PlayingAdView extends RelativeLayout implements BaseBannerAd.OnBannerAdListener {

    public static final String TAG = "AD_BPlayingAdView";
    /**
     * Both this config and the request below are created with the instance, and the request is
     * given this config.
     */
    private AdRequestConfig mAdRequestConfig = new AdRequestConfig(0);
    private RelativeLayout mBottomAdContainer;
    private ConcurrentAdRequestNew mBannerAdRequest = new ConcurrentAdRequestNew(mAdRequestConfig);
    /**
     * Set when the first landscape request is built and never cleared; setOrientation uses it to
     * tell whether there may be a banner to take down.
     */
    private boolean mIsShowBottomAd = false;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Show delay of 60,000 ms for the first banner after showAd.
     */
    private static final int BANNER_AD_SHOWING_FIRST_DELAY = 1 * 60 * 1000;
    /**
     * 600,000 ms, or ten minutes, between the hide of one banner and the next show.
     */
    private static final int BANNER_AD_SHOWING_INTERVAL = 5 * 60 * 1000*2;
    /**
     * A banner that loaded is hidden after 10,000 ms.
     */
    private static final int BANNER_AD_SHOWING_DURATION = 10 * 1000;
    private Context mContext;
    private Activity mActivity;
    /**
     * Time left before the next show; -1 means the show runnable has already run and nothing is
     * pending.
     */
    private long mShowInterval = -1;
    private long mStartTime = 0;

    private Boolean misPause = false;
    private long mLastAdShowInterval = 0;

    private boolean mIsPlayingAdShow;
    private AdViewListener mAdViewListener;

    public boolean isPlayingAdShow() {
        return mIsPlayingAdShow;
    }

    public PlayingAdView(Context context) {
        this(context, null);
    }

    public PlayingAdView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayingAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The cast means the context passed in must be an Activity, or construction throws
        // ClassCastException.
        mActivity = (Activity)context;
        init();
    }

    private void init() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        mBottomAdContainer = new RelativeLayout(mContext);
        // A starting 320x50 dp slot at the bottom, with 5 dp on the left and 45 dp at the bottom.
        // It stays invisible until showBannerView; addAdViewToBottomContainer later replaces these
        // layout params.
        LayoutParams adContainerParams = new LayoutParams(Utils.dip2px(mContext, 320), Utils.dip2px(mContext, 50));
        adContainerParams.addRule(ALIGN_PARENT_BOTTOM);
        adContainerParams.setMargins(Utils.dip2px(mContext, 5), 0, 0, Utils.dip2px(mContext, 45));
        mBottomAdContainer.setPadding(0, 0, 0, Utils.dip2px(mContext, 45));
        mBottomAdContainer.setVisibility(View.INVISIBLE);
        addView(mBottomAdContainer, adContainerParams);
    }

    public interface PlayingAdViewListenner{
        void onShow();
        void onHide();
    }

    public  void showAd(){
        showLandscapeBannerAd();
    }

    private void showLandscapeBannerAd(){
        // Any pending show is removed first, so calling showAd again restarts the one-minute
        // countdown rather than adding a second one.
        removeCallbacks(mRunnableShowBannerAd);
        mShowInterval = BANNER_AD_SHOWING_FIRST_DELAY;
        mLastAdShowInterval = BANNER_AD_SHOWING_FIRST_DELAY;
        postDelayed(mRunnableShowBannerAd, BANNER_AD_SHOWING_FIRST_DELAY);
        mStartTime = System.currentTimeMillis();
    }

    public void pause() {
        misPause = true;
        hideLandscapeBannerAd();
        removeCallbacks(mRunnableShowBannerAd);
        removeCallbacks(mRunnableHideBannerAd);
        // -1 means the show already fired, so nothing remains. Otherwise the time already waited
        // is subtracted; for example, pausing 20,000 ms into the 60,000 ms first delay leaves
        // 40,000 ms. A negative result is clamped to 0.
        if(mShowInterval == -1) {
            mShowInterval = 0;
        }else {
            mShowInterval = mShowInterval - (System.currentTimeMillis() - mStartTime);
            if(mShowInterval < 0) {
                mShowInterval = 0;
            }
        }
        Log.i("AD_BPlayingAdView", "pause mShowInterval: " + mShowInterval);
    }

    public void start() {
        misPause = false;
        // With no time left, the full last interval is used, which is 60,000 or 600,000 ms
        // depending on which runnable scheduled last.
        if(mShowInterval <= 0) {
            mShowInterval = mLastAdShowInterval;
        }
        removeCallbacks(mRunnableShowBannerAd);
        postDelayed(mRunnableShowBannerAd, mShowInterval);
        Log.i("AD_BPlayingAdView", "start mShowInterval: " + mShowInterval);
        // The start time is reset so the next pause subtracts only the time waited since this
        // resume.
        mStartTime = System.currentTimeMillis();
    }

    public void postHideBannerRunnable(int delayMillis) {
        removeCallbacks(mRunnableHideBannerAd);
        postDelayed(mRunnableHideBannerAd, delayMillis);
    }

    Runnable mRunnableHideBannerAd = new Runnable() {
        // This runs for both a normal hide and a close, and it always schedules the next show ten
        // minutes out; so every banner, shown or failed, starts a new cycle.
        @Override
        public void run() {
            hideLandscapeBannerAd();
            removeCallbacks(mRunnableShowBannerAd);
            mShowInterval = BANNER_AD_SHOWING_INTERVAL;
            mLastAdShowInterval = BANNER_AD_SHOWING_INTERVAL;
            postDelayed(mRunnableShowBannerAd, BANNER_AD_SHOWING_INTERVAL);
            mStartTime = System.currentTimeMillis();
        }
    };

    private void initLandscapeBannerAd(){
            mIsShowBottomAd = true;
            // With no config for this page and type, nothing is requested and the cycle stops
            // until showAd or start posts the show runnable again.
            AdBean adBean = AdManager.get().getChildAdBean("player", "overlaybanner");
            if(adBean == null){
                return;
            }
            mBannerAdRequest.setAdEvents(fillLandscapeBannerAdEvents(adBean));
            mBannerAdRequest.setOnListener(new ConcurrentAdRequestNew.OnListener() {
                @Override
                public void onSucceed(int index) {
                    Log.d(TAG, "requestBannerAd onSucceed");
                    // A load that finishes while paused is taken down at once and does not post
                    // the hide runnable; the next show is then scheduled by start.
                    if(misPause) {
                        hideLandscapeBannerAd();
                        return;
                    }
                    postHideBannerRunnable(BANNER_AD_SHOWING_DURATION);
                }

                @Override
                public void onFailed() {
                    Log.d(TAG, "requestBannerAd onFailed");
                    // A failed request hides at once, which schedules the next attempt ten minutes
                    // later.
                    postHideBannerRunnable(0);
                }
            });
            mBannerAdRequest.requestFirstAd();
    }

    private AdEventNew getAdEventNew(AdParams adParams, int providerId){
        // Picks the event class by provider id and then by render type. A return of null means
        // this unit gets no event.
        if(providerId == 1) {
            if ("AdView".equals(adParams.getmRenderType())) {
                return new BaiduBannerAdTypeBanner(adParams, mActivity,mBottomAdContainer, this);

            }else if("BaiduNative".equals(adParams.getmRenderType())) {
                return new BaiduBannerAdTypeNative(adParams, mActivity,mBottomAdContainer, this);
            }else {
                return new BaiduBannerAdTypeBanner(adParams, mActivity,mBottomAdContainer, this);
            }
        }else if(providerId == 2) {
            if ("BannerView".equals(adParams.getmRenderType())) {
                return null;
            }else if("UnifiedBannerView".equals(adParams.getmRenderType())) {
                return new GDTBannerAdTypeBannerUnified(adParams, mActivity, mBottomAdContainer,this);
            }else if ("NativeExpressAD".equals(adParams.getmRenderType())) {
                return new GDTBannerAdTypeExpress(adParams, this);
            } else {
                return new GDTBannerAdTypeBannerUnified(adParams, mActivity, mBottomAdContainer, this);
            }

        }else if(providerId == 6) {
            if ("FeedAd".equals(adParams.getmRenderType())) {
                return new TTNativeBannerAdTypeFeed(adParams, mActivity, this);
            }else if("NativeAd_B".equals(adParams.getmRenderType())) {
                return new TTNativeBannerAdTypeNative(adParams, mActivity, this);
            }else {
                return null;
            }

        }else if(providerId == 4) {
            return new PlatformBannerAd(adParams, mActivity, mBottomAdContainer, this);

        }else if(providerId == 13) {
            if (Utils.isMIUI()) {
                return new MIBannerAd(adParams,mActivity,mBottomAdContainer, this);
            }
            return null;
        }else if(providerId == 12) {
            return new SNMIBannerAd(adParams, mActivity, mBottomAdContainer, this);
        }
        return null;
    }

    /**
     * Adds one event for the unit, then as many extra copies as the concurrency entry for its
     * position asks for, all with the same priority. For example, with concurrentOneAd = {3, 1},
     * index 1 adds 3 events and index 2 adds 1. An index past the array adds only one. Returns
     * false when the provider gives no event, so the caller skips the unit.
     */
    private boolean bannerAdEvents(AdParams adParams, int providerId, ArrayList<AdEventNew> adEvents, int[] concurrentOneAd, int index){
        AdEventNew adEventNew1 = getAdEventNew(adParams, providerId);
        if(adEventNew1 == null) {
            return false;
        }
        adEventNew1.setAdPriority(index);
        adEvents.add(adEventNew1);
        if(concurrentOneAd != null && index <= concurrentOneAd.length) {
            // index starts at 1, so the entry for position index is at index - 1.
            for(int i = 1; i < concurrentOneAd[index - 1]; i++) {
                AdEventNew adEventNew2 = getAdEventNew(adParams, providerId);
                adEventNew2.setAdPriority(index);
                adEvents.add(adEventNew2);
            }
        }
        return true;
    }

    private ArrayList<AdEventNew> fillLandscapeBannerAdEvents(AdBean adBean) {

        ArrayList<AdEventNew> adEvents = new ArrayList<>();
        // i用来区分是第几个广告位
        int i = 1;
        int[] concurrentOneAd = mAdRequestConfig.getConcurrentOneAd();
        // i grows only for units that added at least one event; null units, custom units whose
        // content type is not 1, and providers with no event are skipped. The priorities therefore
        // stay consecutive; for example, if the second unit is skipped, the third unit gets
        // priority 2.
        for(AdBean.UnitsBean unitBean: adBean.getUnits()) {
            if(unitBean == null) {
                continue;
            }
            AdParams adParams = new AdParams().setUnitsBean(unitBean).setPage("player")
                    .setType("overlaybanner").setAdId(adBean.getId());
            if (unitBean.getType() == 2) {
                // Type 2 units are built from their custom bean without a provider lookup, using
                // the same concurrency copying as bannerAdEvents.
                if(unitBean.getCustomBean().getContent_type() ==  1){
                    AdEventNew adEventNew1 = new CustomBannerAd(unitBean, adParams, mActivity, mBottomAdContainer, this);
                    adEventNew1.setAdPriority(i);
                    adEvents.add(adEventNew1);
                    if(concurrentOneAd != null && i <= concurrentOneAd.length) {
                        for(int j = 1; j < concurrentOneAd[i - 1]; j++) {
                            AdEventNew adEventNew2 = new CustomBannerAd(unitBean, adParams, mActivity, mBottomAdContainer, this);
                            adEventNew2.setAdPriority(i);
                            adEvents.add(adEventNew2);
                        }
                    }
                }else {
                 continue;
                 }
            }else {
                Log.i(TAG, "fillBannerAdEvents provider_id:" + AdManager.get().getProvider(unitBean.getProvider_id()));
                Log.i(TAG, "fillBannerAdEvents index:" + i);
                if(!bannerAdEvents(adParams, AdManager.get().getProvider(unitBean.getProvider_id()), adEvents, concurrentOneAd, i)){
                    continue;
                }
            }
            i++;
        }
         return  adEvents;
    }


    private void addAdViewToBottomContainer(final View adView) {
        Log.i(TAG, "addAdViewToBottomContainer");
        // Only one ad view and close button exist at a time, because the old content is cleared
        // first.
        mBottomAdContainer.removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The container is as wide as the shorter window side, so it matches the banner width that
        // PlatformBannerAd sets with MATCH_PARENT.
        params.width = Utils.getWinWidth(mContext) > Utils.getWinHeight(mContext) ? Utils.getWinHeight(mContext) : Utils.getWinWidth(mContext);;
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(Utils.dip2px(mContext, 5), 0, 0, Utils.dip2px(mContext, 5));
        mBottomAdContainer.setLayoutParams(params);
        mBottomAdContainer.addView(adView);

        // Add the close button
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float width = adView.getWidth();
                float height = adView.getHeight();
                // Until the view has been measured, its size is 0 and the button can't be placed,
                // so the listener waits for a later layout pass.
                if (width == 0 || height == 0) {
                    return;
                }
                // Removing the listener first means only one close button is added, even though
                // layout passes repeat.
                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ImageView closeButton = new ImageView(mContext);
                closeButton.setImageResource(R.drawable.ad_close);
                closeButton.setOnClickListener(v -> closeBannerAd());
                LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                closeParams.addRule(ALIGN_PARENT_TOP);
                closeParams.addRule(ALIGN_PARENT_RIGHT);
                // The ad view sits at the container's top-left, so a right margin equal to the
                // unused width puts the button on the ad's top-right corner; for example, with a
                // 1080 px container and a 960 px ad the margin is 120 px.
                closeParams.rightMargin = (int) (mBottomAdContainer.getWidth() - width + 0.5f);
                mBottomAdContainer.addView(closeButton, closeParams);
            }
        });
    }

    private void addAdViewToBottomContainer(final View adView, final ImageView closeButton) {
        Log.i(TAG, "addAdViewToBottomContainer");
        mBottomAdContainer.removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = Utils.getWinWidth(mContext) > Utils.getWinHeight(mContext) ? Utils.getWinHeight(mContext) : Utils.getWinWidth(mContext);;
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(Utils.dip2px(mContext, 5), 0, 0, Utils.dip2px(mContext, 5));
        mBottomAdContainer.setLayoutParams(params);
        mBottomAdContainer.addView(adView);
        // The provider supplies its own close view here, so only its click handler is set and
        // nothing is added to the container.
        closeButton.setOnClickListener(v -> closeBannerAd());
    }

    private void closeBannerAd() {
        // Removes the pending timed hide and runs the hide at once, which also schedules the next
        // show.
        removeCallbacks(mRunnableHideBannerAd);
        post(mRunnableHideBannerAd);
    }

    private void hideLandscapeBannerAd(){
        //如果已经被清理了，就不用隐藏了
        if(mBottomAdContainer == null) {
            return;
        }
        mBottomAdContainer.removeAllViews();
        hideBannerView();
    }

    Runnable mRunnableShowBannerAd = () -> {
        // The pending time is marked as used, so a pause after this point leaves 0 and start falls
        // back to the last interval.
        mShowInterval = -1;
        //已经被暂停了就不用再显示了
        if(misPause) {
            return;
        }
        if(!AdManager.get().shouldShowAd("player", "overlaybanner")) {
            return;
        }

        // In portrait nothing is requested; posting the hide right away just pushes the next try
        // ten minutes out.
        if(mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            postHideBannerRunnable(0);
        }else {
            initLandscapeBannerAd();
        }
    };

    public void release() {
        // Only the two runnables are removed; the ad request and any view in the container stay as
        // they are.
        removeCallbacks(mRunnableShowBannerAd);
        removeCallbacks(mRunnableHideBannerAd);
    }

    public void setOrientation(int orientation){
        mOrientation = orientation;
        // Switching to portrait after a landscape request hides the banner at once and schedules
        // the next show.
        if(mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mIsShowBottomAd){
            removeCallbacks(mRunnableHideBannerAd);
            post(mRunnableHideBannerAd);
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    private void hideBannerView() {
        if(mBottomAdContainer != null) {
            mBottomAdContainer.setVisibility(View.GONE);
            mIsPlayingAdShow = false;
            if(mAdViewListener != null) {
                mAdViewListener.onHide();
            }
        }
    }

    private void showBannerView() {
        Log.i(TAG, "showBannerView");
        if(mBottomAdContainer != null) {
            mBottomAdContainer.setVisibility(View.VISIBLE);
            mIsPlayingAdShow = true;
            if(mAdViewListener != null) {
                mAdViewListener.onShow();
            }
        }
    }

    public void setAdViewListener(AdViewListener listener) {
        mAdViewListener = listener;
    }

    @Override
    public void onShow() {
        Log.i(TAG, "onShow");
        // A view delivered while paused is kept invisible; the container is shown only while
        // playing.
        if(misPause) {
            return;
        }
        showBannerView();
    }

    @Override
    public void onClose() {
        closeBannerAd();
    }

    @Override
    public void onGetView(View view) {
       Log.i(TAG, "onGetView");
        addAdViewToBottomContainer(view);
    }

    @Override
    public void onGetView(View view, ImageView imageView) {
        Log.i(TAG, "onGetView with close btn");
        addAdViewToBottomContainer(view, imageView);
    }
}
