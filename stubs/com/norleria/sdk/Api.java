// Stand-in for the P2P SDK's native bridge (com.norleria.sdk.Api, JNI into the P2P library), a
// network device no registry serves. A start hands back the source's own address as the play URL
// with the asked start position, a vod URL plays as given, the play position runs by the clock,
// and settings are kept; downloads are accepted and report no progress.
package com.norleria.sdk;

import android.os.SystemClock;

public final class Api {
    public interface CallbackListener {
        void onEvent(int event, String msg);

        void onProgress(String taskId, String url, long presentSize, long totalSize, int val, String speed);
    }

    private static CallbackListener listener;
    private static String playing;
    private static long seek;
    private static long startedAt;
    private static int silent;

    private Api() {
    }

    public static boolean isLibLoaded() { return true; }

    public static String getVersion() { return "stand-in"; }

    public static int initSdk(String appId, String appSecret, String channel, String packageName, String appKey) { return 0; }

    public static void setCallbackListener(CallbackListener l) { listener = l; }

    public static void setOsType(int type) { }

    public static void setOsVersion(String version) { }

    public static void setDeviceModel(String model) { }

    public static void setDeviceId(String id) { }

    public static void setCacheDir(String dir) { }

    public static void setMemoryStatus(long total, long used) { }

    public static void setDiskStatus(int total, int used) { }

    public static void setIsCelluar(int cellular) { }

    public static void setStreamPlaySpeed(double speed) { }

    public static void setVideoPlaySpeed(String url, float speed) { }

    public static void setP2pDisabled(int disabled) { }

    public static void setSilentMode(int mode) { silent = mode; }

    public static int isSilentMode() { return silent; }

    public static String startPlay(int playType, String fileId, String token, String url, String desc,
                                   int duration, long seekTime, int quality, double speed, String params) {
        playing = url;
        seek = seekTime;
        startedAt = SystemClock.uptimeMillis();
        if (listener != null) listener.onEvent(1, "start " + url);
        String playUrl = url.contains("://") ? url : "p2p://" + url;
        return "{\"url\":\"" + playUrl + "\",\"position\":" + seekTime + "}";
    }

    public static void stopPlay() { playing = null; }

    public static long getPosition() {
        return playing == null ? 0 : seek + (SystemClock.uptimeMillis() - startedAt) / 1000;
    }

    public static String getStat(String key) {
        return playing == null ? "" : "{\"p2p_download\":0,\"cdn_download\":0,\"cdn\":\"\"}";
    }

    public static String getVideoPlayUrl(String originalUrl, String header, String data, int type) { return originalUrl; }

    public static void preloadVideo(String url) { }

    public static void addDownload(String url, String dir, String taskId, int type, int param) { }

    public static void deleteDownload(String taskId) { }

    public static int getProgress(String taskId) { return 0; }

    public static void setDownloadStatus(String taskId, int status) { }

    public static void cleanCache() { }
}
