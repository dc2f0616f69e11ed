/*
 * Schedules IVA image ads against video playback time for one piece of content at a time.
 * switchData resets state and fetches the ad schedule for a new content id, and a main-thread
 * handler then polls every ten seconds for more entries, merging them by start time.
 * onPositionChanged is fed the play position; it finds the entry whose time window covers that
 * position and asks the AdContainer created by attachTo to load that ad once per start time,
 * hiding it otherwise. setPlaying and setFullscreen together decide whether the overlay may be
 * visible. attachTo must run before anything can be shown, and release drops the container and
 * listener.
 */
package com.galmevel.module_base_component.ad.IVA;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galmevel.common.util.AppUtils;
import com.galmevel.module_base_component.ad.ChildAdManager;
import com.galmevel.module_base_component.user.UserInstance;
import com.seltara.ad.network.NetworkService;
import com.seltara.ad.network.ParamsBuilder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class IVAAdManager {

    /** 位置：左 */
    public static final int GRAVITY_LEFT = 1;
    /** 位置：右 */
    public static final int GRAVITY_RIGHT = 2;
    /** 位置：上 */
    public static final int GRAVITY_TOP = 3;
    /** 位置：下 */
    public static final int GRAVITY_BOTTOM = 4;
    /** 位置：中 */
    public static final int GRAVITY_CENTER = 5;
    /** 位置：左下 */
    public static final int GRAVITY_BOTTOM_LEFT = 6;

    public static final int CONTENT_TYPE_LIVE = 2;
    public static final int CONTENT_TYPE_VOD = 1;
    public static final int CONTENT_TYPE_NONE = 0;
    /**
     * Style 1 makes AdContainer fade the ad in and out; any other style slides it according to
     * gravity.
     */
    public static final int STYLE_ALPHA = 1;
    private static final String TAG = "IVAAdManager";
    private static IVAAdManager instance;
    /**
     * Empty after reset; stale network responses are dropped by comparing the id captured at
     * request time with this field.
     */
    private String contentId = "";
    private int contentType = -1;
    /**
     * Ad schedule for the current content. requestAds replaces it and pollAds appends to it; both
     * change it from callbacks observed on the main thread.
     */
    private ArrayList<RspIVAAd.DataBean> ivaBeans = new ArrayList<>();
    /**
     * Last reported play position in whole seconds; onPositionChanged sets it and pollAds sends it
     * as start_time.
     */
    private long playPosition;
    private List<Integer> shownStartTimes = new ArrayList<>();//已经出现过的 开始时间 列表
    private AdContainer adContainer;
    private IVVAdListener adListener;
    /**
     * Starts true, so ads can show before setPlaying or setFullscreen is first called; after that
     * it equals playing and not fullscreen.
     */
    private boolean showEnabled = true;
    private static final long POLL_INTERVAL_MS = 10000;

    /**
     * Main-looper handler, so the show task and the polling task run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing = false;
    private boolean fullscreen = false;


    private Runnable showContainerTask = new Runnable() {
        @Override
        public void run() {
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Reposts itself after each poll, so polling goes on every ten seconds until reset removes it;
     * requestAds removes any pending copy first, so only one chain runs.
     */
    private Runnable pollTask = new Runnable() {

        @Override
        public void run() {
            pollAds();
            handler.postDelayed(pollTask, POLL_INTERVAL_MS);
        }
    };

    private IVAAdManager() {
    }

    /**
     * Created on the first call and shared by all later callers.
     */
    public static IVAAdManager getInstance() {
        if (instance == null) {
            instance = new IVAAdManager();
        }
        return instance;
    }

    public void attachTo(ViewGroup adContainerParent) {
        // 创建adContainer的容器
        adContainer = new AdContainer(adContainerParent.getContext());
        // The inner listener reads adListener when an event happens, so a listener set through
        // setIVVAdListener before or after attaching receives clicks.
        adContainer.setIVVAdListener(new IVVAdListener() {
            @Override
            public void onAdEvent(int type, String data) {
                if (adListener != null) {
                    adListener.onAdEvent(type, data);
                }
            }
        });
        RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.setLayoutParams(adContainerParams);
        // The alpha byte of this color is zero, so the overlay is fully transparent.
        adContainer.setBackgroundColor(Color.parseColor("#00cc00cc"));
        adContainerParent.addView(adContainer);
    }

    /**
     * 重置
     */
    public void reset() {
        // In-flight requests are not cancelled; once switchData stores a different id, their
        // responses fail the content-id check and are dropped.
        contentId = "";
        contentType = -1;
        ivaBeans.clear();
        shownStartTimes.clear();
        handler.removeCallbacks(pollTask);
    }

    /**
     * After release, loads and hides are skipped until attachTo creates a new container.
     */
    public void release() {
        reset();
        adListener = null;
        adContainer = null;

    }

    /**
     * 请求iva
     */
    public void requestAds() {
        ChildAdManager.getInstance().reportIvaExposure();
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        // VOD content is sent as the live type; other values, including -1 after reset, go through
        // unchanged.
        int type = contentType == CONTENT_TYPE_VOD ? CONTENT_TYPE_LIVE : contentType;
        paramsBuilder.add("content_type", type);
        paramsBuilder.add("content_id", contentId);
        paramsBuilder.add("poll", false);
        // Captured so the response can be matched against the content that is current when it
        // arrives.
        final String requestContentId = contentId;
        NetworkService.get().create(IVAAdRequest.class).getIvaConfig(paramsBuilder.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RspIVAAd>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RspIVAAd rspIVAAd) {
                        handleResponse(rspIVAAd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage(), e);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResponse(RspIVAAd result) {
                        if (!TextUtils.equals(requestContentId, contentId)) {
                            return;
                        }
                        Log.i(TAG, "requestData result:" + result.toString());
                        if (result != null) {
                            try {
                                // An empty or missing data list keeps the current schedule; a
                                // non-empty one replaces it, dropping null entries and reporting
                                // an impression for each entry kept.
                                if (!AppUtils.INSTANCE.isCollectionEmpty(result.getData())) {
                                    ivaBeans.clear();
                                    for (RspIVAAd.DataBean dataBean : result.getData()) {
                                        if (dataBean != null) {
                                            ivaBeans.add(dataBean);
                                            reportImpression(dataBean);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // Restarts the ten-second polling chain from this request, so the first poll comes ten
        // seconds after it.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, POLL_INTERVAL_MS);
    }

    public void switchData(String id, int type) {
        // 开关判断，是否需要重新请求广告数据
        if (ChildAdManager.getInstance().shouldShowAd("player", "iva")
                && !TextUtils.equals(contentId, id)) {
            reset();
            contentId = id;
            contentType = type;
            Log.d(TAG, "switchIVAData: " + id);
            requestAds();
        }
    }

    public void onPositionChanged(long position) {
        // Converts milliseconds to whole seconds, so 65,900 becomes 65.
        playPosition = position / 1000;
        if (AppUtils.INSTANCE.isCollectionEmpty(ivaBeans)) {
            Log.i(TAG, "no data");
            return;
        }
        if (!showEnabled) {
            hideAd();
            return;
        }
        Log.i(TAG, "mIVABeans size == " + ivaBeans.size());
        for (RspIVAAd.DataBean dataBean : ivaBeans) {
            Log.i(TAG, "onPositionChanged: dataBean == " + dataBean);
            if (AppUtils.INSTANCE.isNull(dataBean)) {
                Log.i(TAG, " data no data");
                continue;
            }
            int startTime = dataBean.getStart_time();
            int endTime = dataBean.getStart_time() + dataBean.getDuration();
            // An entry is active from its start up to, but not including, start plus duration;
            // start 60 with duration 15 covers seconds 60 to 74. The first active entry in list
            // order wins and the method returns without hiding, so the ad loaded for that window
            // stays up.
            if (startTime <= playPosition && endTime > playPosition) {
                Log.d(TAG, "showAd --------------------------------- ");
                startAdShow(startTime, dataBean.getIva_id());
                return;
            } else if (startTime > playPosition) {
                Log.i(TAG, "startTime > mPosition , startTime == " + startTime + ",mPosition == " + playPosition);
            } else if (endTime <= playPosition) {
                Log.i(TAG, "endTime <= mPosition , endTime == " + endTime + ",mPosition == " + playPosition);

            }
        }
        // No entry covers the position, so any ad on screen is hidden.
        hideAd();
    }

    private void hideAd() {
        Log.i(TAG, "hideAd ");
        if (adContainer != null) {
            adContainer.hideAd();
        }
    }

    /**
     * 进行广告展示
     */
    private void startAdShow(int startTime, int ivaId) {
        // Each start time loads at most once per content, since only reset clears this list, so
        // repeated position updates inside a window do nothing. VIP users return before the start
        // time is recorded.
        if (shownStartTimes.contains(startTime)) {
            return;
        }
        if (UserInstance.INSTANCE.isVip()) {
            return;
        }
        Log.i(TAG, "startAdShow ");
        shownStartTimes.add(startTime);
        if (adContainer != null) {
            adContainer.loadAd(ivaId);
        }
    }

    /**
     * 计划展示
     */
    private void scheduleShow() {
        // A zero delay still posts, so the container becomes visible on a later pass of the main
        // loop, and cancelShow can still remove the task if it has not run yet.
        handler.postDelayed(showContainerTask, 0);
    }

    /**
     * 取消展示
     */
    private void cancelShow() {
        // Removes a pending show and hides the whole overlay at once; the container's own
        // adShowing state is left as it is.
        handler.removeCallbacks(showContainerTask);

        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 轮询广告
     */
    private void pollAds() {
        ChildAdManager.getInstance().reportIvaExposure();
        ParamsBuilder paramsBuilder = new ParamsBuilder();

        int type = contentType == CONTENT_TYPE_VOD ? CONTENT_TYPE_LIVE : contentType;
        paramsBuilder.add("content_type", type);
        paramsBuilder.add("content_id", contentId);
        // Unlike requestAds, this marks the request as a poll and sends the current position in
        // seconds; pollTask reschedules the timer, not this method.
        paramsBuilder.add("poll", true);
        paramsBuilder.add("start_time", playPosition);
        final String requestContentId = contentId;
        NetworkService.get().create(IVAAdRequest.class).getIvaConfig(paramsBuilder.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RspIVAAd>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RspIVAAd rspIVAAd) {
                        handleResponse(rspIVAAd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResponse(RspIVAAd result) {
                        if (!TextUtils.equals(requestContentId, contentId)) {
                            return;
                        }
                        // New entries are appended only when no existing entry has the same start
                        // time, and an impression is reported for every returned entry, known ones
                        // included.
                        if (result != null && !AppUtils.INSTANCE.isCollectionEmpty(result.getData())) {
                            for (RspIVAAd.DataBean dataBean : result.getData()) {
                                if (!containsBean(dataBean)) {
                                    ivaBeans.add(dataBean);
                                    Log.d(TAG, "----- add new bean ------ ");
                                }
                                reportImpression(dataBean);
                            }
                        }
                    }
                });
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateVisibility();
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        updateVisibility();
    }

    /**
     * Runs after either flag changes; onPositionChanged also reads showEnabled and hides the ad
     * whenever it is false.
     */
    private void updateVisibility() {
        // 展示广告的条件 播放与非全屏状态
        showEnabled = playing && !fullscreen;
        if (showEnabled) {
            scheduleShow();
        } else {
            cancelShow();
        }
    }

    /**
     * Entries are matched on start time alone, so two ads with the same start count as one; a null
     * argument never matches.
     */
    public boolean containsBean(RspIVAAd.DataBean temp) {
        for (RspIVAAd.DataBean dataBean : ivaBeans) {
            if (temp != null && dataBean != null && temp.getStart_time() == dataBean.getStart_time()) {
                return true;
            }
        }
        return false;
    }

    public void setIVVAdListener(IVVAdListener mIVVAdListener) {
        this.adListener = mIVVAdListener;
    }

    public interface IVVAdListener {
        /**
         * @param type 广告的跳转类型 jump_type
         * @param data 广告的跳转链接
         */
        void onAdEvent(int type, String data);
    }

    /**
     * Event code 4 is sent for each entry received, apart from the show and click codes that
     * AdContainer uses.
     */
    private void reportImpression(RspIVAAd.DataBean dataBean) {
        if (dataBean != null) {
            ChildAdManager.getInstance().reportIvaEvent(dataBean.getIva_id(), 4);
        }
    }
}
