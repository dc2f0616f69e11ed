// Stand-in for the native P2P engine's JNI binding (com.norleria.sdk.Api, library "p2p"), a network
// device no registry serves. It initialises at once, hands back the stream's own p2p:// address (or
// the original URL for a VOD proxy) as play URL, reports the start event, keeps the play position (seconds) by
// the clock and its download tasks' progress as none. The position is that of the last start: P2PModule sends
// stop and start from separate pool threads, so a stop may run after the start that followed it.
package com.norleria.sdk;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

public final class Api {
    private static CallbackListener listener;
    private static String playing;
    private static long seek;
    private static long startedAt;
    private static int silent;

    public interface CallbackListener {
        void onEvent(int event, String msg);

        void onProgress(String taskId, String url, long present_size, long total_size, int val, String speed);
    }

    public static boolean isLibLoaded() { return true; }
    public static int initSdk(String appId, String appSecret, String channel, String packageName, String appKey) { return 0; }
    public static void setCallbackListener(CallbackListener l) { listener = l; }
    public static String getVersion() { return "stand-in"; }

    public static String startPlay(int playType, String fileId, String token, String url, String desc, int duration,
                                   long seekTime, int quality, double speed, String params) {
        JSONObject result = new JSONObject();
        try {
            if (url == null || url.isEmpty()) return result.put("code", 2).toString();
            playing = url.startsWith("p2p://") ? url : "p2p://" + url;
            seek = seekTime;
            startedAt = SystemClock.uptimeMillis();
            if (listener != null) listener.onEvent(1, "start " + url);
            return result.put("url", playing).put("position", seekTime).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static void stopPlay() { playing = null; }
    public static long getPosition() { return startedAt == 0 ? 0 : seek + (SystemClock.uptimeMillis() - startedAt) / 1000; }
    public static String getStat(String key) { return playing == null ? "" : "{\"p2p_download\":0,\"cdn_download\":0}"; }
    public static String getVideoPlayUrl(String originalUrl, String header, String data, int type) { return originalUrl; }
    public static void setSilentMode(int v) { silent = v; }
    public static int isSilentMode() { return silent; }
    public static int getProgress(String taskId) { return 0; }

    public static void setOsType(int type) {}
    public static void setOsVersion(String version) {}
    public static void setDeviceModel(String model) {}
    public static void setCacheDir(String dir) {}
    public static void setMemoryStatus(int total, int used) {}
    public static void setDiskStatus(int total, int used) {}
    public static void setDeviceId(String deviceId) {}
    public static void setIsCelluar(int cellular) {}
    public static void setStreamPlaySpeed(double speed) {}
    public static void setP2pDisabled(int disabled) {}
    public static void preloadVideo(String url) {}
    public static void setVideoPlaySpeed(String url, float speed) {}
    public static void addDownload(String url, String dir, String taskId, int type, int param) {}
    public static void deleteDownload(String taskId) {}
    public static void setDownloadStatus(String taskId, int status) {}
    public static void cleanCache() {}
}
