/*
 * Starts and supervises playback through the StreamP2p singleton. playUrl resets the counters, and
 * startP2pPlay strips the p2p scheme, starts the stream with the current mode and seek position,
 * and listens both for the resolved local play URL and for later engine events. Outcomes become
 * SimpleEvents posted through handler to eventListener; the caller must set both, or the events
 * are dropped. A failed URL resolution and an engine failure event share one retry counter and
 * restart the stream up to three times before an error event is sent. A position given to
 * setSeekTime overrides the next start once.
 */
package com.selnofen;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.norleria.stream.sdk.StreamP2p;
import com.selnofen.abs.event.EventBusListener;
import com.selnofen.event.SimpleEvent;
import com.selnofen.sdk.player.ThinkoEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2P控制类
 */
public class PlayerP2pController {
    /**
     * TAG
     */
    public static final String TAG = PlayerP2pController.class.getSimpleName() + "_sdk";
    /**
     * 卡顿次数
     */
    public int blockCount;
    /**
     * 应用上下文
     */
    private Context appContext;
    /**
     * 本地回调
     */
    public EventBusListener eventListener;
    /**
     * 事件分发用Handler
     */
    public Handler handler;

    /**
     * p2p模式
     */
    public int p2pMode = 0;
    /**
     * 判断是否启动了p2p
     */
    public boolean p2pStarted = false;
    /**
     * 当前重试次数
     */
    private int retryCount = 0;
    /**
     * seek时间
     */
    private long seekTime;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public PlayerP2pController(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * seek使用
     *
     * @param seek 时间
     */
    public final void setSeekTime(long seek) {
        Logger2.info(TAG, "set seek time:" + seek);
        // Consumed and cleared by the next startP2pPlay when positive.
        seekTime = seek;
    }

    /**
     * 判断串是否有效 切割点在 p2p://这六个字符串处开始使用他
     *
     * @param text 要判断的字符串
     * @return 是否有效
     */
    private static boolean isP2pUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            if (text.startsWith("p2p://") || text.startsWith("P2P://")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 播放方法
     *
     * @param p2pUrl  p2p url
     * @param ss_id   多媒体ss_id
     * @param seekPos seek时间
     */
    public final void playUrl(final String p2pUrl, final String ss_id, final int seekPos) {
        Logger2.info(TAG, "url:" + p2pUrl + ", time:" + seekPos);
        // Resets the stall count and the shared retry counter for each new URL; a type 1 start
        // event also resets the retry counter.
        blockCount = 0;
        retryCount = 0;
        // The int seek position is widened to long for the engine call.
        startP2pPlay(p2pUrl, ss_id, seekPos);
    }

    /**
     * 获取当前播放位置
     *
     * @return 播放位置
     */
    public static int getPosition2() {
        // The engine position is narrowed to int, so a value beyond the int range wraps.
        return (int) StreamP2p.get().getPosition();
    }

    /**
     * 获取统计 上报使用
     */
    public final void fetchStatistics() {
        // 获取p2p的统计数据
        StreamP2p.get().getStat(new StreamP2p.OnGetStatListener() {
            @Override
            public void onGetStat(String statString) {
                Logger2.debug(TAG, "new p2pStatistics:" + statString);
                // A null or empty statistics string produces no report.
                if (!TextUtils.isEmpty(statString)) {
                    // 成json 上报
                    JSONObject result = new JSONObject();
                    try {
                        // If parsing throws, nothing has been put yet, so "{}" is still dispatched
                        // below.
                        JSONObject statObject = new JSONObject(statString);
                        // optLong yields 0 and optString yields an empty string when a key is
                        // absent, so missing fields are reported as zero or empty.
                        long p2p_bytes = statObject.optLong("p2p_download");
                        long cdn_bytes = statObject.optLong("cdn_download");
                        String serverAddr = statObject.optString("cdn");

                        // The type is always reported as 2; the JSON text is sent as event 131076.
                        result.put("p2p_type", 2);
                        result.put("p2p_bytes", p2p_bytes);
                        result.put("cdn_bytes", cdn_bytes);
                        result.put("cdn", serverAddr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger2.debug(TAG, result.toString());
                    // 本地上报
                    dispatchEvent(new SimpleEvent(131076, result.toString()));
                }
            }
        });
    }

    /**
     * 启动p2p播放
     *
     * @param p2pUrl  p2p url
     * @param ss_id   多媒体ss_id
     * @param seekPos seek时间
     */
    private void startP2pPlay(final String p2pUrl, final String ss_id, final long seekPos) {
        Log.i(TAG, "new p2p version:" + StreamP2p.get().getVersion());
        // 判断url
        if (isP2pUrl(p2pUrl)) {
            // seek时间
            long seek = seekPos;
            // 优先使用设置的seek时间 使用后清零
            if (seekTime > 0) {
                // The stored seek time wins once and is cleared, so retries use seekPos instead:
                // after setSeekTime(120) and playUrl(url, id, 30), the first start seeks to 120
                // and any retry seeks to 30.
                seek = seekTime;
                seekTime = 0;
            }
            // p2p_id 去掉头部
            String p2p_id = p2pUrl.substring(6);
            Log.i(TAG, "p2p_id:" + p2p_id);
            // 获取播放地址回调
            StreamP2p.OnStartPlayListener listener = new StreamP2p.OnStartPlayListener() {
                @Override
                public void onGetUrl(String playUrl, long totalTime) {
                    Log.i(TAG, "get p2p url listener");
                    Logger2.debug(TAG, "createNewp2pModule playUrl:" + playUrl);
                    // If the SDK context is gone, event 401 is sent and no retry is made.
                    if (ThinkoEnvironment.getContext() == null) {
                        dispatchEvent(new SimpleEvent(401, "sdk is not init"));
                        return;
                    }

                    if (TextUtils.isEmpty(playUrl)) {
                        // 失败回调
                        Logger2.info(TAG, "getP2pUrlFaildAndRepeat");
                        // The counter is shared with engine failure events: failures 1 to 3
                        // restart, and the fourth sends 405, so there are at most four starts
                        // unless a type 1 event resets the count.
                        retryCount++;
                        if (retryCount <= 3) // 最多重试3次
                        {
                            // The running session is stopped before the recursive start, which
                            // also registers a fresh event listener.
                            StreamP2p.get().stopPlay();
                            startP2pPlay(p2pUrl, ss_id, seekPos);
                        } else {
                            dispatchEvent(new SimpleEvent(405, "p2p url is null"));
                        }
                    } else {
                        // 成功回调进入播放逻辑
                        Log.i(TAG, "to play");
                        // Event 131073 carries the resolved local URL for the player to open.
                        dispatchEvent(new SimpleEvent(131073, playUrl));
                    }
                }
            };
            Logger2.info(TAG, "seek time:" + seek);

            // The mode is read from p2pMode at each start, including retries.
            StreamP2p.get().startPlay(p2pMode, p2p_id, seek, "", listener);
            // Set as soon as the start is requested, before any URL is resolved, and not cleared
            // in this class.
            p2pStarted = true;

            // p2p事件状态监听处理逻辑
            StreamP2p.get().setOnEventListener(new StreamP2p.OnEventListener() {
                @Override
                public void onEvent(int type, String desc) {
                    // Engine events that arrive after the SDK context is gone are ignored
                    // entirely.
                    if (ThinkoEnvironment.getContext() == null) {
                        return;
                    }
                    switch (type) {
                        case 1: {
                            // 启动 上报使用
                            Logger2.info(TAG, "new p2p play start:" + desc);
                            // A successful start gives later failures a fresh budget of three
                            // retries; event 131074 carries the value 2.
                            retryCount = 0;
                            dispatchEvent(new SimpleEvent(131074, Integer.valueOf(2)));
                            break;
                        }
                        case 3: {
                            // 失败 逻辑同失败回调处理
                            Logger2.info(TAG, "new p2p play failed:" + desc);
                            Logger2.info(TAG, "getP2pUrlFaildAndRepeat");
                            retryCount++;
                            // Same budget as the URL failure path, but the final error is event
                            // 500 with the engine's description.
                            if (retryCount <= 3) {
                                StreamP2p.get().stopPlay();
                                startP2pPlay(p2pUrl, ss_id, seekPos);
                            } else {
                                dispatchEvent(new SimpleEvent(500, desc));
                            }
                            break;
                        }
                        case 2: {
                            // 卡顿
                            Logger2.info(TAG, "new p2p play block");
                            // blockCount counts stalls since the last playUrl; 701 and 702 mark
                            // stall and resume.
                            blockCount++;
                            dispatchEvent(new SimpleEvent(701, desc));
                            break;
                        }
                        case 4: {
                            // 继续
                            Logger2.info(TAG, "new p2p play resume:" + desc);
                            dispatchEvent(new SimpleEvent(702, desc));
                            break;
                        }
                        case 5: {
                            // piece
                            Log.e("sdk-p2p", "piece_failed:" + desc);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        } else {
            // 错误的url
            dispatchEvent(new SimpleEvent(4042, "url is null"));
        }
    }

    /**
     * 通过handler分发事件到本地回调
     *
     * @param event event
     */
    private void dispatchEvent(final SimpleEvent event) {
        // With no handler the event is dropped; the listener is checked when the runnable runs, so
        // a listener set after posting still receives it.
        if (null != handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onEvent(event);
                    }
                }
            });
        }
    }
}
