/*
 * A RelativeLayout turns a channel into an ordered list of stream URLs, picks one by urlIndex, and
 * either starts it through the p2p controller or posts the playable URL to the app's listener.
 * prepareToPlay builds channelInfo and either wraps a given URL or sends two HTTP requests; the
 * URL list comes back as event 1048577 on playerEventListener. playChannel then sets playState,
 * and p2p URLs return later as event 131073 before play runs. Every callback and posted event goes
 * through one EventHandler, so flags like urlsReady, preparing and isPrepared are shared across
 * these paths. Reports go to reportManager.
 */
package com.selnofen.media;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norleria.stream.sdk.StreamP2p;
import com.selnofen.abs.event.EventBusListener;
import com.selnofen.HttpClient;
import com.selnofen.Logger2;
import com.selnofen.DisplayUtils;
import com.selnofen.PlayerAdView;
import com.selnofen.PlayerOptions;
import com.selnofen.PlayerP2pController;
import com.selnofen.ReportData;
import com.selnofen.SdkConfig;
import com.selnofen.StreamInfo;
import com.selnofen.StreamInfo.StreamUrl;
import com.selnofen.StreamManager;
import com.selnofen.TimeUtils;
import com.selnofen.UmengAgent;
import com.selnofen.event.SimpleEvent;
import com.selnofen.sdk.player.NativeUtils;
import com.selnofen.types.DChannel;
import com.selnofen.types.SDKConf;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * thinko player.
 */

public class ThinkoPlayer extends RelativeLayout {
    private static final String TAG = "sdk_player";
    private static final String TAG_SDK = "sdk";
    private static final String TAG_M3U8 = "sdk_m";
    private static final String TAG_EVENT = "sdk-event";
    private static final String TAG_REPORT = "ReportData-sdk-eventid";
    /**
     * Read once when the class loads, so later changes to SdkConfig.debugEnabled have no effect on
     * the logging here.
     */
    private static final boolean DEBUG = SdkConfig.debugEnabled;

    /**
     * Message codes handled by EventHandler; seekBack sends MSG_REPLAY after a delay and
     * onPrepared sends MSG_START_PLAY.
     */
    private static final int MSG_START_PLAY = 0;
    private static final int MSG_STOP_PLAY = 1;
    private static final int MSG_REPLAY = 10;
    private static final int MSG_M3U8_READY = 20;

    // play states: plain http stream, p2p stream, real-time p2p stream, real-time http stream
    private static final int STATE_HTTP = 0;
    /**
     * getCurrentPosition returns a real position only in the two p2p states; the HTTP states
     * always report 0.
     */
    private static final int STATE_P2P = 2;
    private static final int STATE_P2P_REAL = 3;
    private static final int STATE_HTTP_REAL = 4;

    private Context context;
    private EventBusListener eventListener;
    private EventBusListener innerListener;
    private EventHandler handler;
    /**
     * Built by prepareToPlay: name holds the channel id as text, coverUrl the channel name,
     * imageUrl the URL being played, and actionUrl the last p2p URL, which getP2pUrl replays on
     * seeks.
     */
    private PlayerOptions channelInfo;
    private PlayerP2pController p2pEngine;

    /**
     * Last URL delivered by event 131073, kept even when it is routed to innerListener instead of
     * being played.
     */
    private String pendingUrl;
    private boolean paused = false;

    private String videoTag = "vv";

    private ReportData reportManager;

    private boolean preparing = false;
    private boolean isPrepared = false;
    private String playId;
    private String sessionId;
    /**
     * Filled from event 131075: errorCodes keeps each distinct code once, and ipCounts counts how
     * many errors each IP reported.
     */
    private ArrayList<Integer> errorCodes = new ArrayList<Integer>();
    private HashMap<String, Integer> ipCounts = new HashMap<String, Integer>();
    /**
     * -1 until the first layout pass matches a screen side, then 0 for portrait and 1 for
     * landscape; the != checks stop a branch from running again on every layout.
     */
    private int orientation = -1;
    /**
     * Start offset passed to the p2p controller by playChannel; switchVideoUrl sets it so a new
     * URL resumes where the old one was.
     */
    private int resumePosition = 0;
    private boolean seekPending = false;
    /**
     * The interstitial is added at most once per player, and only in landscape after preparation;
     * both the layout listener and MSG_START_PLAY clear this flag once it runs.
     */
    private boolean preinsertAdPending = true;
    /**
     * Set by event 21 when the ad view reports a float or banner ad, which holds back the
     * interstitial.
     */
    private boolean inlineAdShown = false;
    private int playState = STATE_P2P;
    private int urlIndex = 0;
    /**
     * Index order matches urlIndex and follows how event 1048577 fills the list.
     */
    private ArrayList<StreamUrl> videoUrls;
    /**
     * playChannel returns without doing anything until this is true; stop() clears it again.
     */
    private boolean urlsReady = false;
    private PlayerAdView adView;
    /**
     * When set, the next p2p URL from event 131073 goes to innerListener as event 10 instead of to
     * play.
     */
    private boolean restartPending = false;
    private boolean startProjectPending = false;
    private int retryCount;
    /**
     * One listener shared by the p2p controller, the stream manager and the ad view, so all of
     * their callbacks pass through this switch.
     */
    private EventBusListener playerEventListener = new EventBusListener() {
        @Override
        public final void onEvent(SimpleEvent event) {
            switch (event.mType) {
                // These error codes are reported with what "-1" and then forwarded unchanged to
                // the app's listener.
                case 401:
                case 405:
                case 500:
                case 4042:
                    reportError("-1", event.mType + "");
                    postEvent(event);
                    break;
                // The URL-list result: an Integer payload is a failure code, and any other
                // non-null payload is cast to a List of StreamInfo, so another type would throw
                // ClassCastException.
                case 1048577:
                    if (event.mObj instanceof Integer) {
                        reportError("-1", event.mObj + "");
                        String err = "";
                        // 4040 is posted with the "api failed" text and any other code with the
                        // "data is null" text; the code itself becomes the event type.
                        if ((Integer) event.mObj == 4040) {
                            err = "url is null, api failed";
                        } else {
                            err = "url is null, data is null";
                        }
                        postEvent(new SimpleEvent((Integer) event.mObj, err));
                    } else {
                        Log.e(TAG, "[getVideoUrlsSuccess]");
                        urlsReady = true;
                        if (event.mObj != null && ((List) event.mObj).size() > 0) {
                            videoUrls = new ArrayList<>();
                            // For each StreamInfo the list adds, in order, the new p2p URL, the
                            // real p2p URL, every entry of urls, then the real stream. For
                            // example, one StreamInfo with a p2p URL and two m3u8 URLs gives index
                            // 0 for p2p and 1 and 2 for the m3u8 URLs.
                            for (StreamInfo streamInfo : (List<StreamInfo>) event.mObj) {
                                if (!TextUtils.isEmpty(streamInfo.newP2pStream.url)) {
                                    Logger2.verbose(TAG_SDK, "parse new p2p url");
                                    videoUrls.add(streamInfo.newP2pStream);
                                }
                                if (!TextUtils.isEmpty(streamInfo.realP2pStream.url)) {
                                    Logger2.info(TAG_SDK, "parse real-p2p");
                                    videoUrls.add(streamInfo.realP2pStream);
                                }
                                if (streamInfo.urls != null && streamInfo.urls.size() > 0) {
                                    Logger2.verbose(TAG_SDK, "parse m3u8 url");
                                    for (StreamUrl su : streamInfo.urls) {
                                        videoUrls.add(su);
                                    }
                                }
                                if (!TextUtils.isEmpty(streamInfo.realStream.url)) {
                                    Logger2.info(TAG_SDK, "parse real");
                                    videoUrls.add(streamInfo.realStream);
                                }
                            }
                            // The position is read before stop() so the new p2p request resumes at
                            // the same point. stop() also clears urlsReady again, and
                            // restartPending sends the resulting URL to innerListener.
                            if (startProjectPending) {
                                startProjectPending = false;
                                Logger2.info(TAG_SDK, "[startProject]");
                                restartPending = true;
                                int pos = getCurrentPosition();
                                stop();
                                getP2pUrl(pos);
                            } else {
                                playChannel();
                            }
                        } else {
                            Log.e(TAG, "[getVideoUrlsSuccess] url is null");

                            // Reports code 4043 when the list is null or empty.
                            onUrlNull(1);
                        }
                    }
                    break;
                // Event 17 retries playChannel, which still needs urlsReady and channelInfo to be
                // set.
                case 17:
                    playChannel();
                    break;
                case 18:
                case 19:
                case 20:
                    break;
                case 21:
                    // Expects a non-null String payload; only "float" or "banner" mark an inline
                    // ad as shown.
                    String adType = (String) event.mObj;
                    if (adType.equals("float") || adType.equals("banner")) {
                        inlineAdShown = true;
                    }
                    break;
                case 131073:
                    pendingUrl = (String) event.mObj;
                    if (restartPending) {
                        restartPending = false;
                        if (innerListener != null) {
                            innerListener.onEvent(
                                    new SimpleEvent(10, pendingUrl));
                        }
                    } else {
                        play((String) event.mObj);
                    }
                    break;
                // Sends report message 2 with the p2p type from the payload and the startTime
                // recorded when the p2p URL was last requested.
                case 131074: {
                    Logger2.info(TAG_EVENT, "p2p_consume");
                    int p2pType = (Integer) event.mObj;
                    Logger2.info(TAG_REPORT, "p2p_consume");
                    Message message = Message.obtain();
                    message.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putInt("p2p_type", p2pType);
                    bundle.putString("startTime", startTime);
                    message.setData(bundle);
                    reportManager.sendReport(message);
                    break;
                }
                // Expects JSON with "code" and "ip". optInt and optString turn a missing field
                // into 0 or "", so such errors are counted under those values. For example, two
                // errors with code 7 from the same IP give errorCodes [7] and a count of 2 for
                // that IP. Malformed JSON is only printed.
                case 131075:
                    if (event.mObj != null && !TextUtils.isEmpty((String) event.mObj)) {
                        try {
                            JSONObject errorObj = new JSONObject((String) event.mObj);
                            int pe = errorObj.optInt("code");
                            String ip = errorObj.optString("ip");
                            if (!errorCodes.contains(pe)) {
                                errorCodes.add(pe);
                            }
                            if (!ipCounts.containsKey(ip)) {
                                ipCounts.put(ip, 1);
                            } else {
                                int num = (int) ipCounts.get(ip) + 1;
                                ipCounts.put(ip, num);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Sends stop report message 5 with cachingNum, the number of buffering starts
                // counted by onInfo, and the p2p controller's blockCount, or 0 after release.
                case 131076: {
                    int cachingNum_p2p = p2pEngine != null ? p2pEngine.blockCount : 0;
                    String p2pStat = (String) event.mObj;
                    Logger2.info(TAG_REPORT, "stopPlay");
                    Message message = Message.obtain();
                    message.what = 5;
                    Bundle bundle = new Bundle();
                    bundle.putInt("cachingNum", cachingNum);
                    bundle.putInt("p2pcaching_num", cachingNum_p2p);
                    bundle.putString("p2p_stat", p2pStat);
                    message.setData(bundle);
                    reportManager.sendReport(message);
                    break;
                }
                // Forwarded to the app as event 100 with the same payload.
                case 1048583:
                    postEvent(new SimpleEvent(100, event.mObj));
                    break;
                // prepareToPlay puts the channel name in coverUrl, so this payload is used only
                // when that name was empty.
                case 1048584:
                    if (TextUtils.isEmpty(channelInfo.coverUrl)) {
                        channelInfo.coverUrl = (String) event.mObj;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Timestamp of the last p2p playUrl request, sent with the consume report of event 131074.
     */
    private String startTime;
    private String adViewTag = "";
    private String seekViewTag = "";
    /**
     * Last seek time given to prepareToPlay or seekByEpg. switchVideoUrl uses it as a fallback
     * resume point, and play uses it to choose the seek-view report.
     */
    private int epgTime = 0;
    private int cachingNum = 0;
    /**
     * Lets release() skip a second stop() when stop() has already run.
     */
    private boolean stopped = false;

    public ThinkoPlayer(Context context) {
        this(context, null);
    }

    public ThinkoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Wires the layout listener, creates the p2p controller and points the shared stream manager's
     * listener and handler at this player. A later player replaces these links, and if the stream
     * manager is missing the NullPointerException is only printed; prepareToPlay sets the listener
     * again whenever it is still null.
     */
    public ThinkoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.handler = new EventHandler(this);

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // Finds the orientation by comparing the view width with the screen's short and long
        // sides. On a 1080x1920 screen, width 1080 means portrait and width 1920 means landscape,
        // while any other width changes nothing.
        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        int videoViewWidth = getWidth();
                        int videoViewHeight = getHeight();

                        DisplayMetrics dm = new DisplayMetrics();
                        ((WindowManager) ThinkoPlayer.this.context.getSystemService
                                (Context.WINDOW_SERVICE)).getDefaultDisplay()
                                .getMetrics(dm);
                        int screenWidth = dm.widthPixels;
                        int screenHeight = dm.heightPixels;
                        if (DEBUG) {
                            Logger2.verbose(TAG_SDK, "videoViewWidth:" + videoViewWidth
                                    + ", videoViewHeight:" + videoViewHeight);
                            Logger2.verbose(TAG_SDK, "screenWidth:" + screenWidth + ", " +
                                    "screenHeight:" + screenHeight);
                        }

                        if (videoViewWidth ==
                                (screenWidth < screenHeight ? screenWidth : screenHeight) &&
                                orientation != 0) {
                            // 竖屏
                            orientation = 0;
                            Logger2.verbose(TAG_SDK, "竖屏");
                            // Going to portrait removes any ad that is playing.
                            if (adView != null) {
                                adView.removePlayingAd();
                            }
                        } else if (videoViewWidth ==
                                (screenWidth > screenHeight ? screenWidth
                                        : screenHeight) &&
                                orientation != 1) {
                            // 横屏
                            orientation = 1;
                            Logger2.verbose(TAG_SDK, "横屏");
                            // Landscape acts only after onPrepared. It recreates the ad view if
                            // stop() removed it, then applies the same once-only interstitial rule
                            // as MSG_START_PLAY.
                            if (isPrepared) {
                                if (adView == null) {
                                    adView = new PlayerAdView(ThinkoPlayer.this.context);
                                    adView.eventListener = playerEventListener;
                                    RelativeLayout.LayoutParams lp = new
                                            RelativeLayout.LayoutParams(
                                            LayoutParams.MATCH_PARENT, LayoutParams
                                            .MATCH_PARENT);
                                    addView(adView, lp);
                                }
                                if (!inlineAdShown) {
                                    if (preinsertAdPending) {
                                        Logger2.verbose(TAG_SDK, "addPreinsertAd");
                                        adView.addInterstitialAd(channelInfo.name, 0);
                                        preinsertAdPending = false;
                                    }
                                    inlineAdShown = false;
                                }
                            }

                        }
                    }
                });
        // The controller shares this player's listener and handler, so its results reach the
        // switch above on the same thread.
        p2pEngine = new PlayerP2pController(this.context);
        p2pEngine.eventListener = playerEventListener;
        p2pEngine.handler = handler;
        reportManager = new ReportData(context);
        try {
            ThinkoEnvironment.getStreamManager().listener = playerEventListener;
            ThinkoEnvironment.getStreamManager().handler = handler;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // setTranslationZ exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setTranslationZ(0);
        }
    }

    /**
     * The position comes from the controller's static getPosition. It is 0 in HTTP states and
     * after release, when p2pEngine is null.
     */
    public int getCurrentPosition() {
        if (playState == STATE_P2P ||
                playState == STATE_P2P_REAL) {
            if (p2pEngine != null) {
                return PlayerP2pController.getPosition();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * epgTime is stored after the seek is queued, so later switchVideoUrl and play calls see it as
     * the current seek offset.
     */
    public void seekByEpg(int epgTime) {
        if (DEBUG) {
            Logger2.debug(TAG_SDK, "[seekByEpg] epgTime:" + epgTime);
        }
        seekBack(epgTime);
        this.epgTime = epgTime;
    }

    /**
     * A seek to 0 returns to the live point.
     */
    public void toLive() {
        seekBack(0);
    }

    /**
     * Before the URLs arrive, the time is only handed to the p2p controller. In HTTP states the
     * seek is refused with event 402. Otherwise seeks are debounced: removeMessages drops a
     * pending replay, so of two seeks to 30 and then 60 within one second, only 60 reaches
     * getP2pUrl.
     */
    private void seekBack(int second) {
        Log.e(TAG, "seekBack");
        if (DEBUG) {
            Logger2.debug(TAG, "[seekBack] second:" + second);
        }
        if (!urlsReady) {
            p2pEngine.setSeekTime(second);
            return;
        }
        if (playState == STATE_HTTP ||
                playState == STATE_HTTP_REAL) {
            postEvent(new SimpleEvent(402,
                    "The Video does not support revisiting"));
        } else {
            if (channelInfo != null) {
                seekPending = true;
                stopStatistic();
                Message message = Message.obtain();
                message.what = MSG_REPLAY;
                message.obj = second;
                handler.removeMessages(MSG_REPLAY);
                handler.sendMessageDelayed(message, 1000);
            }
        }
    }

    /**
     * Only sets the controller's mode; it dereferences p2pEngine, so it must not be called after
     * release.
     */
    public void setMediaType(int playerType) {
        p2pEngine.p2pMode = playerType;
    }

    public void setEventListener(EventBusListener eventListener) {
        this.eventListener = eventListener;
    }

    public int getVideoUrlCount() {
        if (videoUrls != null) {
            return videoUrls.size();
        } else {
            return 0;
        }
    }

    /**
     * There is no bounds check here; playChannel posts event -1 when index >= size. HTTP states
     * report position 0, so with epgTime 120 playback resumes at 120.
     */
    public void switchVideoUrl(int index) {
        Logger2.info(TAG_SDK, "switchVideoUrl:" + index);
        stopStatistic();
        urlIndex = index;
        resumePosition = getCurrentPosition();
        Logger2.info(TAG_SDK, "cur pos:" + resumePosition);
        if (resumePosition == 0 && epgTime > 0) {
            resumePosition = epgTime;
        }
        playChannel();
    }

    /**
     * Only changes the index; it takes effect on the next playChannel.
     */
    public void setUrlLevel(int urlNum) {
        urlIndex = urlNum;
    }

    public int getUrlLevel() {
        return urlIndex;
    }

    /**
     * The type is added to 4042: 1 gives 4043 for no URL list, 2 gives 4044 for an empty list in
     * playChannel, 3 gives 4045 for an empty chosen URL, and 4 gives 4046 for an empty
     * MSG_M3U8_READY URL.
     */
    private void onUrlNull(int type) {
        int code = 4042 + type;
        reportError("-1", code + "");
        postEvent(new SimpleEvent(code, "video url is null, " + type));
    }

    /**
     * The event is posted to the handler's looper whatever thread raised it, and eventListener is
     * read when the post runs, so a listener set or cleared before then is the one used.
     */
    private void postEvent(final SimpleEvent event) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (eventListener != null) {
                    eventListener.onEvent(event);
                }
            }
        });
    }

    /**
     * Throws IllegalArgumentException unless the channel has a positive id and the SDK was
     * initialized at startup. Results of the URL requests come back through the stream manager to
     * playerEventListener.
     */
    public void prepareToPlay(DChannel ch, int seektime) {
        if (ch == null) {
            throw new IllegalArgumentException("channel is null");
        }
        if (ch.id <= 0) {
            throw new IllegalArgumentException("channel.id is null");
        }

        if (ThinkoEnvironment.getInstance() == null) {
            throw new IllegalArgumentException("The SDK is not initialized");
        }
        if (!ThinkoEnvironment.isInitializedAtStartup()) {
            throw new IllegalArgumentException(
                    "SDK must be initialized at app startup!");
        }
        // Only a null listener is replaced, for example after another player's release cleared it.
        boolean isResetlistener = ThinkoEnvironment.getStreamManager().listener == null ? true : false;
        if (isResetlistener) {
            Log.i(TAG, "prepareToPlay setlistener");
            ThinkoEnvironment.getStreamManager().listener = playerEventListener;
            ThinkoEnvironment.getStreamManager().handler = handler;
        }
        Log.i(TAG, "prepareToPlay seektime:" + seektime);
        Log.e(TAG, "prepareToPlay channel:" + ch);
        // syncConfig runs before SDKConf.mUmengReport is read, and any exception from the agent
        // calls is ignored.
        ThinkoEnvironment.syncConfig();
        if (SDKConf.mUmengReport) {
            Logger2.info(TAG_SDK, "umeng report");
            try {
                UmengAgent.onStart(context);
                UmengAgent.onEvent(context, "play_sdk_xiaomi");
            } catch (Exception e) {
            }
        }

        // The seek time is handed over before any URL is known, so the first p2p request can use
        // it.
        if (p2pEngine != null) {
            p2pEngine.setSeekTime(seektime);
        }
        this.epgTime = seektime;
        // Keeps onInfo buffering counts and the landscape ad from acting until onPrepared runs
        // again.
        isPrepared = false;
        if (!preparing) {
            urlsReady = false;
            PlayerOptions option = new PlayerOptions();
            option.name = ch.id + "";
            option.description = ch.url_id == 0 ? "" : (ch.url_id + "");
            option.coverUrl = ch.name;
            option.type = ch.type;
            // A URL starting with "p2p" goes into linkUrl and any other non-empty URL into
            // imageUrl; an empty URL is fetched below.
            if (!TextUtils.isEmpty(ch.url)) {
                if (ch.url.startsWith("p2p")) {
                    option.linkUrl = ch.url;
                } else {
                    option.imageUrl = ch.url;
                }
            }

            channelInfo = option;
            // The client tag is the date string followed by the screen info.
            channelInfo.text = buildClientTag();
            reportManager.videoInfo = channelInfo;

            if (channelInfo != null) {
                Logger2.info(TAG_SDK, "[initAdView]");
                if (adView == null) {
                    adView = new PlayerAdView(context);
                    adView.eventListener = playerEventListener;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams
                            .MATCH_PARENT);
                    addView(adView, lp);
                }
            }
            // 地址为空，拉取地址
            if (TextUtils.isEmpty(ch.url)) {
                String id = option.name;
                Log.e(TAG, "getVideoUrls");
                try {
                    StreamManager streamManager = ThinkoEnvironment.getStreamManager();
                    Log.e(TAG_M3U8, "[getVideoUrl_2]");
                    Logger2.info(TAG_SDK, "[getVideoInfo]");
                    // The stream query and the play-URL query carry the same channel id, once as
                    // "id" and once as "stream_id".
                    HttpClient.get(SdkConfig.apiHost + "/cms/sdk/v1.0/stream?" + streamManager.streamQuery
                            + "&id=" + id, new StreamManager.StreamInfoCallback(streamManager));
                    HttpClient.get(SdkConfig.apiHost + "/cms/sdk/v1.0/stream/playurls?" + streamManager.playUrlsQuery
                            + "&stream_id=" + id, new StreamManager.PlayUrlsCallback(streamManager));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                // A given URL becomes the only entry, so only urlIndex 0 can play it.
                videoUrls = new ArrayList<>();
                StreamInfo info = new StreamInfo();
                info.newP2pStream = new StreamUrl();
                info.newP2pStream.url = ch.url;
                videoUrls.add(info.newP2pStream);
                urlsReady = true;
                playChannel();
            }
        } else {
            playChannel();
        }
    }

    /**
     * Replays the p2p URL that playChannel last stored in actionUrl, at the given offset; it does
     * nothing in HTTP states.
     */
    private void getP2pUrl(int seek) {
        Logger2.info(TAG_SDK, "[getP2pUrl] " + seek);
        if (p2pEngine != null && (playState == STATE_P2P || playState == STATE_P2P_REAL)) {
            p2pEngine.playUrl(channelInfo.actionUrl, "", seek);
            startTime = TimeUtils.getTimeString();
        }
    }

    private void showAdView() {
        adViewTag = "ad_view";
        reportPlayStart(adViewTag, 0);
    }

    private void showSeekView() {
        seekViewTag = "seek_view";
        reportPlayStart(seekViewTag, epgTime);
    }

    // start playing channel
    private void playChannel() {
        // Returns without doing anything until the SDK instance, the URL list and channelInfo
        // exist. While SDK init is incomplete it retries every second, with no limit on the number
        // of tries.
        Log.e(TAG, "[playChannel]");
        if (ThinkoEnvironment.getInstance() == null) {
            return;
        }
        if (!urlsReady || channelInfo == null) {
            return;
        }
        if (!ThinkoEnvironment.isInitComplete()) {
            Log.e(TAG, "Initialization of SDK is not complete");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playChannel();
                }
            }, 1000);
            return;
        }

        if (videoUrls == null || videoUrls.size() == 0) {
            Log.e(TAG, "[playChannel] url is null");
            onUrlNull(2);
            return;
        }

        String url = "";
        Log.e(TAG_SDK, "playChannel index:" + urlIndex);
        if (urlIndex >= videoUrls.size()) {
            postEvent(new SimpleEvent(-1, "Index out of bounds"));
            return;
        }

        StreamUrl currentUrl = videoUrls.get(urlIndex);
        // A missing controller, as after release, is treated like an empty URL and reports 4045.
        if (currentUrl != null && !TextUtils.isEmpty(currentUrl.url) && p2pEngine != null) {
            url = currentUrl.url;
            channelInfo.imageUrl = url;
        } else {
            Logger2.verbose(TAG_SDK, "[playChannel] url is null");
            onUrlNull(3);
            return;
        }

        reportManager.videoInfo = channelInfo;
        if (currentUrl.url.startsWith("p2p://")) {
            // P2P直播
            playState = currentUrl.real ? STATE_P2P_REAL : STATE_P2P;
            channelInfo.actionUrl = url;
            p2pEngine.playUrl(url, "", resumePosition);
            startTime = TimeUtils.getTimeString();
        } else {
            // A URL containing "real", such as ".../real/live.m3u8", selects STATE_HTTP_REAL;
            // other http URLs select STATE_HTTP.
            if (currentUrl.url.startsWith("http") || currentUrl.url.startsWith("https")) {
                // 原始直播

                if (currentUrl.url.contains("real")) {
                    playState = STATE_HTTP_REAL;
                } else {
                    playState = STATE_HTTP;
                }
            } else {
                // decode the url natively
                playState = currentUrl.real ? STATE_HTTP_REAL : STATE_HTTP;
                // Any other scheme is passed through NativeUtils.a before play, and its state
                // comes from the real flag.
                url = NativeUtils.getInstance().a(currentUrl.url);
                Logger2.info(TAG_SDK, "realUrl:" + url);
            }
            play(url);
        }
    }

    // 播放视频
    private void play(String path) {
        // The event is posted only when the path is non-empty and the p2p controller has started;
        // otherwise only playId is refreshed. The report is the ad view while preparing, the seek
        // view when epgTime > 0, and a plain start otherwise.
        Log.e(TAG, "[play]");
        if (DEBUG) {
            Logger2.info(TAG, "[play] url:" + path);
        }
        stopped = false;
        Log.e(TAG, "[play] p2p start:" + p2pEngine.p2pStarted);
        if (!TextUtils.isEmpty(path) && p2pEngine.p2pStarted) {
            if (DEBUG) {
                Logger2.info(TAG, "play url:" + path);
            }
            if (preparing) {
                showAdView();
            } else if (epgTime > 0) {
                showSeekView();
            } else {
                reportPlayStart("", 0);
            }
            Log.e(TAG, "[play] type:" + playState);
            SimpleEvent simpleEvent = new SimpleEvent(urlIndex, path);

            // A bitrate of 1500 tags the event "vip" and 800 tags it "free"; the event type is
            // urlIndex and its payload is the URL.
            simpleEvent.mTag = videoUrls.get(urlIndex).bitrate > 1000 ? "vip" : "free";

            postEvent(simpleEvent);
        }
        // This timestamp is what reportConsume sends when onPrepared or onError follows.
        playId = TimeUtils.getTimeString();
    }

    // stop, destroy the channel
    public void stop() {
        // Tears down the ad view and clears the play flags, but does not stop p2p playback;
        // release does that. videoUrls and urlIndex are kept, yet playChannel stays blocked until
        // urlsReady is set again by new URLs or prepareToPlay.
        Log.e(TAG, "stop");
        stopStatistic();
        if (adView != null) {
            adView.removePlayingAd();
            adView.release();
            if (adView.getParent() != null) {
                ((ViewGroup) (adView.getParent())).removeView(adView);
            }
            adView = null;
        }
        ThinkoEnvironment.syncConfig();
        if (SDKConf.mUmengReport) {
            try {
                UmengAgent.onStop(context);
            } catch (Exception e) {
            }
        }
        this.preparing = false;
        this.isPrepared = false;

        stopped = true;
        sessionId = "";
        urlsReady = false;
    }

    /**
     * stop() must run before p2pEngine is nulled, because stopStatistic dereferences it. Clearing
     * the handler drops any pending replay or init retry. Methods that use p2pEngine directly,
     * like seekBack and setMediaType, must not be called afterwards.
     */
    public void release() {
        Log.e(TAG, "release");
        if (!stopped) {
            stop();
        }
        if (p2pEngine != null) {
            Logger2.verbose(PlayerP2pController.TAG, "stop");
            Logger2.verbose(PlayerP2pController.TAG, "stop new");
            StreamP2p.get().stopPlay();
            p2pEngine.p2pStarted = false;
        }
        handler.removeCallbacksAndMessages(null);
        if (reportManager.thread != null) {
            reportManager.thread.quit();
        }
        reportManager.thread = null;
        reportManager.handler = null;

        if (p2pEngine != null) {
            p2pEngine.eventListener = null;
        }
        p2pEngine = null;

        try {
            ThinkoEnvironment.getStreamManager().listener = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the stream prepared, ends the seek, reports success with the current playId and queues
     * MSG_START_PLAY for the interstitial check.
     */
    public void onPrepared() {
        Logger2.info(TAG, "onPrepared");
        isPrepared = true;
        seekPending = false;
        reportConsume("1");
        handler.sendEmptyMessage(MSG_START_PLAY);
    }

    /**
     * Reports the error, then a failed consume with "0".
     */
    public void onError(int what, int extra) {
        reportError(String.valueOf(what), String.valueOf(extra));
        reportConsume("0");
        Log.e(TAG, "onError [what:" + what + ", extra:" + extra + "]");
    }

    public void onInfo(int what, int extra) {
        switch (what) {
            // buffering started
            case 701:
                if (isPrepared) {
                    cachingNum++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the looper of the thread that builds the player, and holds the player only weakly,
     * so queued messages do not keep the view alive; once the view is collected, messages are
     * ignored.
     */
    static final class EventHandler extends Handler {
        private final WeakReference<ThinkoPlayer> playerRef;

        EventHandler(ThinkoPlayer ijkMediaPlayer) {
            playerRef = new WeakReference<>(ijkMediaPlayer);
        }

        @Override
        public final void handleMessage(Message msg) {
            ThinkoPlayer player = playerRef.get();
            if (player == null) {
                return;
            }

            switch (msg.what) {
                case MSG_START_PLAY:
                    // Same rule as the layout listener: the interstitial shows once, only in
                    // landscape and only while no inline ad was shown.
                    player.retryCount = 0;
                    if (!player.preparing) {
                        if (player.adView != null && player.orientation == 1) {
                            if (!player.inlineAdShown) {
                                if (player.preinsertAdPending) {
                                    player.adView.addInterstitialAd(player.channelInfo.name, 0);
                                    player.preinsertAdPending = false;
                                }
                            }
                            player.inlineAdShown = false;
                        }
                    }
                    break;
                case MSG_STOP_PLAY:
                    if (player.preparing) {
                        if (DEBUG) {
                            Logger2.debug(TAG, "prepareToPlay ch");
                        }
                        player.stopStatistic();
                        player.preparing = false;
                    }
                    break;
                // The client tag is rebuilt only while the interstitial is still pending. The
                // payload is the Integer second passed to seekBack.
                case MSG_REPLAY:
                    if (player.preinsertAdPending) {
                        player.channelInfo.text = buildClientTag();
                        player.reportManager.videoInfo = player.channelInfo;
                    }
                    player.getP2pUrl((Integer) msg.obj);
                    break;
                // An empty URL reports 4046; a non-empty one is played as plain p2p.
                case MSG_M3U8_READY:
                    String url = (String) msg.obj;
                    if (!TextUtils.isEmpty(url)) {
                        player.playState = STATE_P2P;
                        player.play(url);
                    } else {
                        player.onUrlNull(4);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The date and the screen info are joined with no separator.
     */
    private static String buildClientTag() {
        StringBuffer tag = new StringBuffer();
        tag.append(TimeUtils.getDateString()).append(DisplayUtils.getScreenInfo());
        return tag.toString();
    }

    /**
     * Each start report carries the tag of the URL at urlIndex.
     */
    private void reportPlayStart(String tag, int position) {
        Log.i(TAG, "playstart view");
        reportManager.reportStartPlay(tag, position, getCurrentVideoTag());
    }

    /**
     * Runs before every seek, URL switch and stop, so the statistics belong to the URL being left;
     * it dereferences p2pEngine.
     */
    private void stopStatistic() {
        Log.i(TAG, "stop_statistic");
        p2pEngine.fetchStatistics();
    }

    private void reportConsume(String success) {
        Logger2.info(TAG_EVENT, "play consume");
        reportManager.reportPrepared(success, playId, getCurrentVideoTag());
    }

    private void reportError(String what, String extra) {
        Log.i(TAG_EVENT, "play error[what:" + what + ",extra:" + extra + "]");
        reportManager.reportError(what, extra);
    }

    /**
     * Returns "" when there is no URL list or urlIndex is past its end, so reports never index out
     * of range.
     */
    private String getCurrentVideoTag() {
        if (videoUrls != null && videoUrls.size() > 0 && urlIndex < videoUrls.size()) {
            return videoUrls.get(urlIndex).tag;
        }
        return "";
    }
}
