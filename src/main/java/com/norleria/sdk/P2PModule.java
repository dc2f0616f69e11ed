/*
 * Wraps the native playback and download engine in Api behind a process-wide singleton. init loads
 * the native library and reports device, memory, disk and cache-directory details to Api. It then
 * runs Api.initSdk on ThreadPoolUtil and posts the outcome to the main thread. The flags
 * initialized, initializing and initStarted gate the other calls: most return a default or do
 * nothing until initialized is true, and a few need only initStarted. Blocking calls run on the
 * pool, and results that have a listener are posted back to the main looper. After init registers
 * this object with Api.setCallbackListener, onEvent and onProgress forward to the listeners set
 * here.
 */
package com.norleria.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PModule implements Api.CallbackListener {

    public static int STATUS_IDLE = 1;
    public static int STATUS_BUFFERING = 2;
    public static int STATUS_PLAYING = 3;
    public static int STATUS_PAUSED = 4;
    public static int STATUS_STOPPED = 5;

    // 以下为 error 值的定义
    public static int ERROR_INIT = 1;        // 表示p2p没有初始化
    public static int ERROR_PARAM = 2;       // 表示参数错误
    public static int ERROR_P2P_ID = 3;      // 表示p2p id错误
    public static int ERROR_NETWORK = 4;     // 表示网络错误
    public static int ERROR_OTHER = 5;       // 表示其他错误

    /**
     * 表示线程池任务数量已达到上限，无法再执行新的任务。
     */
    public static int ERROR_THREAD_POOL_FULL = 11;

    // 实例
    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the instance is
         * created lazily and only once.
         */
        private static P2PModule instance = new P2PModule();
    }

    public static P2PModule getInstance() {
        return InstanceHolder.instance;
    }

    private static final String TAG = "P2PModule";

    /**
     * initialized becomes true only after Api.initSdk returns 0. initializing blocks a second init
     * while one is running. initStarted turns true as soon as the pool task begins, before initSdk
     * finishes, and is never reset to false.
     */
    private boolean initialized = false;
    private boolean initializing = false;
    private boolean initStarted = false;
    /**
     * Stored before the native init runs; SoFile reads it through getAppId to build its upgrade
     * request.
     */
    private String appId = "";

    /*
     * 通知事件监听器
     */
    public interface OnEventListener {
        /**
         * event
         *
         * @param event event id
         * @param msg   消息
         */
        void onEvent(int event, String msg);
    }

    /**
     * Receives the events forwarded by onEvent; when it is null, events are only logged.
     */
    private OnEventListener eventListener;

    /*
     * 设置事件通知监听器
     * @param listener  监听器
     */
    public void setEventListener(OnEventListener listener) {
        eventListener = listener;
    }

    /*
     * 通知进度监听器
     */
    public interface OnProgressListener {
        /**
         * 进度信息
         *
         * @param taskId taskId
         * @param url   点播URL
         * @param present_size    当前大小
         * @param total_size 文件大小
         *
         * @param val  进度
         * @param speed  速度
         */
        void onProgress(String taskId, String url, long present_size, long total_size, int val, String speed);
    }

    /**
     * Receives the progress forwarded by onProgress; when it is null, progress reports are
     * dropped.
     */
    private OnProgressListener progressListener;

    /*
     * 设置进度通知监听器
     * @param listener  监听器
     */
    public void setProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    /**
     * 初始化sdk，在使用p2p加速功能之前，先调用该函数初始化
     *
     * @param appId        appid
     * @param appKey       appkey
     * @param appSecret    appsecret
     * @param channel      distribution channel
     * @param cacheDir     cache路径绝对路径，传null则使用默认路径，即 filesDir/streamp2p
     * @param context      app context
     * @param listener     初始化完成后的回调函数
     */
    public void init(String appId, String appKey, String appSecret, String channel, String cacheDir, final Context context, OnInitSdkListener listener) {

        // 如果已经初始化了，直接返回成功回调
        if (initialized) {
            // Already initialized: the listener gets true at once on the caller's thread, not
            // through the main looper as with the asynchronous result.
            if (listener != null)
                listener.onResult(true);
            return;
        }

        // cacheDir may be null, but every other argument is required; a null one fails at once
        // without changing any state.
        if ((appId == null || appKey == null || appSecret == null || channel == null || context == null)) {
            if (listener != null)
                listener.onResult(false);
            return;
        }

        // 如果正在初始化则直接返回失败，让用户等待上次初始化结果
        if (initializing) {
            // A second call while the first is still running is refused, not queued; only the
            // first caller's listener sees the real outcome.
            if (listener != null)
                listener.onResult(false);
            return;
        }
        initializing = true;

        // 保存appId
        this.appId = appId;

        try {
            // The native library must be loaded before any Api call. If loading or the device
            // setters throw, both flags are reset so that init can be tried again.
            SoFile.loadP2pLibrary(context);
            Api.setOsType(1);
            Api.setOsVersion(com.norleria.sdk.PhoneUtil.getOsVersion());
            Api.setDeviceModel(com.norleria.sdk.PhoneUtil.getDeviceModel());
        } catch (Exception e) {
            e.printStackTrace();
            initializing = false;
            initialized = false;
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }

        boolean userCacheDir = false;
        // A caller-supplied directory is used only if it already exists and is a directory;
        // otherwise the default below applies without any notice.
        if (cacheDir != null && !cacheDir.equals("")) {
            // 如果传了缓存路径，就使用传过来的路径
            File userDirFile = new File(cacheDir);
            if ( userDirFile.exists() && userDirFile.isDirectory()) {
                userCacheDir = true;
                Api.setCacheDir(cacheDir);
            }
        }

        if (!userCacheDir) {
            // 如果没有传缓存路径，就使用缺省路径
            File filesDir = context.getFilesDir();

            // If filesDir does not exist, no cache directory is passed to Api at all.
            if (filesDir.exists()) {
                // The default is filesDir/streamp2p. Only the run that creates it deletes a
                // leftover filesDir/p2p tree, so later runs skip that cleanup.
                File streamCacheDir = new File(filesDir.getPath() + "/streamp2p");
                if (!streamCacheDir.exists()) {
                    streamCacheDir.mkdirs();
                    // 删除 p2p 目录
                    File oldCacheDir = new File(filesDir.getPath() + "/p2p");
                    if ( oldCacheDir.exists()) {
                        deleteRecursive(oldCacheDir);
                    }
                }

                cacheDir = streamCacheDir.getPath();
                Api.setCacheDir(cacheDir);
            }
        }

        // Memory is reported as total and used megabytes, with used being total minus available;
        // 4096 total and 1024 available gives (4096, 3072).
        Api.setMemoryStatus(com.norleria.sdk.PhoneUtil.getTotalMemoryMb(context),
                com.norleria.sdk.PhoneUtil.getTotalMemoryMb(context)-com.norleria.sdk.PhoneUtil.getAvailableMemoryMb(context));
        // Disk figures come from external storage in megabytes and are narrowed to int; below API
        // 18 both helpers return 0, so (0, 0) is sent.
        Api.setDiskStatus((int)com.norleria.sdk.PhoneUtil.getTotalStorageMb(),
                (int)(com.norleria.sdk.PhoneUtil.getTotalStorageMb() - com.norleria.sdk.PhoneUtil.getAvailableStorageMb()));

        // The native init runs on the pool, so init returns before its result is known.
        if (!ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Set before initSdk so that methods gated on initStarted, such as
                // getVideoPlayUrl, reach Api while init is still running.
                initStarted = true;
                // 初始化期间临时提高线程优先级
                int oldPriority = Thread.currentThread().getPriority();
                // Pool threads are created at NORM_PRIORITY; the boost is undone after initSdk so
                // the reused pool thread does not keep it.
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY+1);
                final int initResult = Api.initSdk(appId, appSecret, channel, context.getPackageName(), appKey);
                Thread.currentThread().setPriority(oldPriority);

                // Any nonzero initSdk result counts as failure and leaves init free to be called
                // again.
                if (initResult == 0) {
                    initialized = true;
                    android.util.Log.i(TAG, "p2p init success");
                } else {
                    initialized = false;
                    android.util.Log.i(TAG, "p2p init fail");
                }
                initializing = false;

                // On this path the listener is always called on the main looper, whatever thread
                // called init.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (initResult == 0) {
                            listener.onResult(true);
                        } else {
                            listener.onResult(false);
                        }
                    }
                });
            }
        })) {
            // The pool already has its maximum number of active threads: initializing is cleared
            // and the listener gets false on the caller's thread.
            initializing = false;
            if ( listener != null) {
                listener.onResult(false);
            }
            return;
        }

        // Only a call that reaches this point registers for callbacks; each early return above
        // skips it.
        Api.setCallbackListener(this);
    }

    /**
     * Same as the full init with cacheDir null, which selects the default filesDir/streamp2p.
     */
    public void init(String appId, String appKey, String appSecret, String channel, Context context, OnInitSdkListener listener) {
        init(appId, appKey, appSecret, channel, null, context, listener);
    }

    private static void deleteRecursive(File file) {
        // Children are deleted before their parent because File.delete removes only empty
        // directories; listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }


    /**
     * 设置deviceId
     * @param deviceId  设备ID
     */
    public void setDeviceId(final String deviceId) {
        // Needs only initStarted, so it works while initSdk is still running but is ignored before
        // the init task has begun.
        if (!initStarted) {
            return;
        }
        Api.setDeviceId(deviceId);
    }

    /**
     * 获得appId
     */
    public String getAppId() {
        return this.appId;
    }

    /**
     * 设置是否开启移动流量
     *
     * @param mobile true-开启移动流量，false-关闭移动流量
     */
    public void setMobileNetwork(boolean mobile) {
        // Gated on the library being loaded rather than on init; Throwable is caught so that a
        // native link error is only logged.
        if (!Api.isLibLoaded()) {
            return;
        }
        if (mobile) {
            android.util.Log.w("P2PModule", "set mobile true");
        } else {
            android.util.Log.w("P2PModule", "set mobile false");
        }
        try {
            Api.setIsCelluar(mobile ? 1 : 0);
        } catch (Throwable e) {
            android.util.Log.e("P2PModule", "error");
        }
    }


    /**
     * 获取p2p版本号
     *
     * @return 版本字符串
     */
    public String getVersion() {
        // Returns an empty string both before init succeeds and when Api returns null or empty
        // text.
        if (!initialized) {
            return "";
        }
        String version = Api.getVersion();
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return version;
    }

    /**
     * 设置流播放速度
     * @param speed  当前播放速度
     */
    public void setStreamPlaySpeed(double speed) {
        if (!initialized) {
            return;
        }
        Api.setStreamPlaySpeed(speed);
    }


    /**
     * 获取当前的播放位置
     * @return 播放位置
     */
    public long getPosition() {

        // Returns 0 before init, which callers cannot tell apart from a real position of 0.
        if (!initialized) {
            return 0;
        }
        return Api.getPosition();
    }

    /**
     * 停止播放，没有回调。
     */
    public void stopPlay() {
        if (!initialized) {
            return;
        }
        // Runs on the pool; when the pool is busy the stop is skipped and only logged, and no
        // callback reports it.
        if (!ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Api.stopPlay();
            }
        })) {
            android.util.Log.e(TAG, "thread pool is full, failed to stopPlay");
        }
    }


    /**
     * 获取统计信息。
     */
    public interface OnGetStatListener {
        /**
         * 返回统计信息
         * @param stat 统计信息
         */
        void onStat(String stat);
    }

    /**
     * 获取统计信息
     * @param listener  监听器
     */
    public void getStat(final OnGetStatListener listener) {
        // Before init the listener is never called.
        if (!initialized) {
            return;
        }
        if (!ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                final String stat = Api.getStat("");

                // Api.getStat still runs when listener is null; its result is dropped.
                if (listener == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStat(stat);
                    }
                });
            }
        })) {
            android.util.Log.e(TAG, "thread pool is full, failed to getStat");
        }
    }


    public interface OnStartPlayListener {

        /**
         * startPlay返回的结果
         *
         * @param result 点播URL
         * @param position 位置
         * @param errno   错误码
         * @param errmsg  错误信息
         */
        void onResult(String result, long position, int errno, String errmsg);
    }

    /**
     * 启动播放
     *
     * @param playType 播放类型
     * @param fileId   文件ID
     * @param token    token
     * @param url      url
     * @param desc     描述
     * @param duration duration
     * @param seek     开始播放的时间点
     * @param quality  quality
     * @param speed    播放速度
     * @param params   参数
     * @param listener 启动播放的异步回调
     */
    public void startPlay(final int playType, final String fileId, final String token, final String url,
                          final String desc,
                          final int duration, final long seek, final int quality, final double speed, final String params,
                          final OnStartPlayListener listener) {

        // A null listener makes the call do nothing, even after init; before init a non-null
        // listener gets ERROR_INIT at once on the caller's thread.
        if (listener == null || !initialized) {
            if (listener != null) {
                listener.onResult("", 0, P2PModule.ERROR_INIT, "init error");
            }
            return;
        }

        if (!ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {

                // Api.startPlay blocks on a pool thread; its JSON text is parsed on the main
                // thread before the listener sees it.
                final String result = Api.startPlay(playType, fileId, token, url, desc, duration, seek, quality, speed, params);


                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        long position = 0;
                        String newUrl = "";
                        int errno = 0;
                        String errmsg = "";
                        // If the text cannot be parsed or a field is missing, the defaults above
                        // remain, and fields read before the failure keep their values.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The branch tests the raw text for the substring url, not the parsed
                            // keys. For example, {"url":"u","position":12} gives ("u", 12, 0, "")
                            // and {"code":4} gives ("", 0, 4, "network error").
                            if (result.contains("url")) {
                                newUrl = jsonObject.getString("url");
                                position = jsonObject.getLong("position");
                            } else {
                                errno = jsonObject.getInt("code");
                            }
                        } catch (JSONException e) {
                            // 解析失败时保留默认值
                        }

                        // A code outside 1 to 5 is still passed through as errno, but errmsg stays
                        // empty.
                        if (errno == P2PModule.ERROR_INIT) {
                            errmsg = "init error";
                        } else if (errno == P2PModule.ERROR_PARAM) {
                            errmsg = "param error";
                        } else if (errno == P2PModule.ERROR_P2P_ID) {
                            errmsg = "p2p id error";
                        } else if (errno == P2PModule.ERROR_NETWORK) {
                            errmsg = "network error";
                        } else if (errno == P2PModule.ERROR_OTHER) {
                            errmsg = "other error";
                        }

                        listener.onResult(newUrl, position, errno, errmsg);
                    }
                });
            }
        })) {
            android.util.Log.e(TAG, "thread pool is full, failed to startPlay");
            // Pool full: reported at once on the caller's thread with ERROR_THREAD_POOL_FULL.
            listener.onResult("", 0, P2PModule.ERROR_THREAD_POOL_FULL, "thread pool full");
        }
    }


    /**
     * 启动播放
     *
     * @param seek     开始播放的时间点
     * @param url      点播URL
     */
    public void startPlay(int playType, String url, final long seek, final String params, final OnStartPlayListener listener) {
        // Fills the other startPlay arguments with empty strings, zero duration and quality, and
        // speed 1.
        startPlay(playType, "", "", url, "",
                0, seek, 0, 1, params, listener);
    }


    /**
     * 设置静音模式
     * @param v     true: 开启静音模式, false: 关闭静音模式。
     */
    public void setSilentMode(boolean v) {
        if (!initialized) {
            return;
        }

        if (v) {
            Api.setSilentMode(1);
        } else {
            Api.setSilentMode(0);
        }
    }
    public boolean isSilentMode() {
        if (!initialized) {
            return false;
        }

        // Any nonzero value from Api counts as silent mode.
        if (Api.isSilentMode() != 0) {
            return true;
        }
        return false;
    }

    /**
     * 设置是否禁止p2p功能
     * @param v     true: 禁止p2p功能
     */
    public void setP2pDisabled(boolean v) {
        if (!initialized) {
            return;
        }
        if (v) {
            Api.setP2pDisabled(1);
        } else {
            Api.setP2pDisabled(0);
        }
    }

    /**
     * 获得点播时的播放链接，未初始化时返回 header
     *
     * @param originalUrl   原始的 url
     * @param header        header
     * @param type          类型
     */
    public String getVideoPlayUrl(String originalUrl, String header, int type) {
        // Needs only initStarted, so the call can reach Api while initSdk is still running.
        if (!initStarted) {
            return header;
        }

        // The three-argument form passes an empty data string.
        return Api.getVideoPlayUrl(originalUrl, header, "", type);
    }

    public String getVideoPlayUrl(String originalUrl, String header, String data, int type) {
        if (!initStarted) {
            return header;
        }

        return Api.getVideoPlayUrl(originalUrl, header, data, type);
    }

    /**
     * 预加载点播视频
     *
     * @param url   点播URL
     */
    public void preloadVideo(String url) {
        if (!initialized) {
            return;
        }

        Api.preloadVideo(url);
    }

    /**
     * 设置点播的播放速度
     *
     * @param url   点播URL
     * @param speed 播放速度
     */
    public void setVideoPlaySpeed(String url, float speed) {
        if (!initStarted) {
            return;
        }
        Api.setVideoPlaySpeed(url, speed);
    }

    /**
     * 添加点播任务
     *
     * @param url    点播URL
     * @param dir    下载目录
     * @param taskId 任务ID
     *
     * @param param  参数
     * @param type   类型
     */
    public void addDownload(final String url, final String dir, final String taskId, final int type, final int param) {
        if (!initialized) {
            return;
        }
        // The boolean from execute is ignored, so a busy pool drops the request with no log or
        // callback; deleteDownload, setDownloadStatus and cleanCache submit their work the same
        // way.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Api.addDownload(url, dir, taskId, type, param);
            }
        });
    }


    /**
     * 删除点播任务
     *
     * @param taskId 任务ID
     */
    public void deleteDownload(final String taskId) {
        if (!initialized) {
            return;
        }
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Api.deleteDownload(taskId);
            }
        });
    }

    /**
     * 获取点播进度信息
     * @param taskId 任务ID
     */
    public int getProgress(String taskId) {

        if (!initialized) {
            return 0;
        }
        // Synchronous, unlike the other download calls; returns 0 before init.
        return Api.getProgress(taskId);
    }

    /**
     * 设置任务状态
     * @param taskId 任务ID
     * @param status 状态
     */
    public void setDownloadStatus(final String taskId, final int status) {
        if (!initialized) {
            return;
        }

        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Api.setDownloadStatus(taskId, status);
            }
        });
    }

    /*
     * 清空缓存
     */
    public void cleanCache() {
        if (!initialized) {
            return;
        }

        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Api.cleanCache();
            }
        });
    }

    // 回调事件
    @Override
    public void onEvent(int event, String msg) {
        // Every event is logged, even when no listener is set.
        android.util.Log.i(TAG, "reportEvent event = " + event + " msg = " + msg);

        if ( eventListener != null) {
            eventListener.onEvent(event,msg);
        }
    }

    // 进度回调
    @Override
    public void onProgress(String taskId, String url, long present_size, long total_size, int val, String speed) {
        // Unlike onEvent, progress is not logged, and it is dropped when no listener is set.
        if ( progressListener != null) {
            progressListener.onProgress(taskId, url, present_size, total_size, val, speed);
        }
    }

    // ---------------------------------------------------以下是回调类定义---------------------------------------------------------------------

    /**
     * 初始化sdk完成回调
     */
    public interface OnInitSdkListener {
        /**
         * 初始化sdk完成回调
         *
         * @param success 成功为true，失败为false
         */
        void onResult(boolean success);
    }

}
