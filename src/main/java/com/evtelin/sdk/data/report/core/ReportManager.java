/*
 * Turns CacheRecord objects into serialized report payloads and sends each one to immediate
 * upload, an on-disk cache or a batch directory, depending on ReportPolicy and the network state.
 * report() only enqueues the record. The AsyncQueue worker loads the point table from datStream
 * once context is set, then switches on the record's sequence to pick a serializer and the urgent,
 * batch or encrypted path. Sends that fail or can't happen offline are written by CacheWriter into
 * the urgent, encrypt or batch directory. reportCacheData, which autoReportTask runs, uploads
 * those directories in turn.
 */
package com.evtelin.sdk.data.report.core;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.evtelin.stats.sdk.core.Analytics;
import com.talmetec.sdk.report.core.model.CacheRecord;
import com.talmetec.sdk.report.core.model.ReportPolicy;
import com.talmetec.sdk.report.core.model.ReportRecord;
import com.talmetec.sdk.report.core.crypto.CryptoHelper;
import com.talmetec.sdk.report.core.crypto.CryptoState;
import com.talmetec.sdk.report.core.crypto.EncryptedPayload;
import com.talmetec.sdk.report.core.callback.CompletionCallback;
import com.talmetec.sdk.report.core.callback.UploadCallback;
import com.talmetec.sdk.report.core.net.ReportUploader;
import com.talmetec.sdk.report.core.net.ReportUploader$2;
import com.evtelin.stats.sdk.core.util.PointTableMap;
import com.talmetec.sdk.report.client.util.CacheWriter;
import com.talmetec.sdk.report.client.util.Logger2;
import com.talmetec.sdk.report.client.util.NetworkUtils;
import com.talmetec.sdk.report.client.util.PrefsUtils;
import com.talmetec.sdk.report.client.util.SessionUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class ReportManager {

    // 初始默认为服务进程
    public boolean cacheEnabled = true;
    // 默认不统计进程唯一存活时间 uptime
    public boolean includeUptime = false;
    // 正在执行服务存活检测上报及上次的聚合缓存上报
    private boolean reportingInProgress = false;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ReportManager instance;
    public volatile Context context;
    /**
     * Generated once per instance and put as sessionid into every record the worker consumes.
     */
    public String sessionId = SessionUtils.generateSessionId();
    /**
     * Stays false until the point table loads; a record consumed while context is still null
     * leaves it false, so the next record retries the load.
     */
    private boolean datLoaded = false;
    /**
     * Null until the load succeeds; while it is null, sequence 2 and 3 records skip their extra
     * table report.
     */
    private PointTableMap<String, ReportRecord> pendingStore;
    private final AsyncQueue<CacheRecord> reportQueue;
    public ReportPolicy policy = ReportPolicy.OPEN;
    private long lastActiveCheckMillis; // 上次服务存活检测时间记录
    /**
     * Start time of the last cache-upload run; reportCacheData starts the upload chain at most
     * once per 10 minutes after it.
     */
    private long lastCacheCheckMillis;
    public Handler handler;
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored before the equals checks below; only the
            // connectivity and locale-changed actions do anything.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 网络状态变化时，拉起自动上报任务
                if (handler != null && !reportingInProgress) {
                    // 拉起自动上报任务
                    handler.postDelayed(autoReportTask, 20 * 1000); // 延迟20s执行自动缓存上报
                }
            } else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Logger2.log("本地环境发生变化");
                // Rebuilds the shared common fields so that later payloads reflect the new locale.
                PayloadBuilder.getInstance().loadCommonFields();

            }

        }
    };
    /**
     * Point names reported alongside events 84 and 83 for sequence 2 and 3 records; if a name is
     * empty or null, that extra report is skipped.
     */
    public String primaryTable;
    public String secondaryTable;
    /**
     * The point table load reads it once, then closes it and sets it to null, so it must be
     * assigned before the first record is consumed to be used at all.
     */
    public InputStream datStream;
    /**
     * Starts at 0, so the first batch write in OPEN mode with cacheEnabled always triggers a
     * flush.
     */
    private long windowStartMillis;
    /**
     * Counts batch writes since the last flush, including the write that triggered that flush.
     */
    private int uploadCount;

    private Runnable autoReportTask = new Runnable() {

        @Override
        public void run() {
            if (!reportingInProgress) {
                // 触发缓存数据检测及上报
                long curTime = System.currentTimeMillis();
                Logger2 .log("自动线程缓存上报检查:" + curTime);
                // Set before the call and cleared only in onComplete, so neither the receiver nor
                // this task starts a second run while the first is still pending.
                reportingInProgress = true;
                reportCacheData(new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        Logger2.log("完成自动上报");
                        reportingInProgress = false;
                    }
                });
                Logger2.log("自动线程缓存上报检查所用时间:" + (System.currentTimeMillis() - curTime));
            }
        }

    };
    long createdMillis = System.currentTimeMillis();
    long initMillis = System.currentTimeMillis();

    /**
     * Builds the consumer that runs on the queue's worker thread for every record, so all
     * serialization and sending below happens off the caller's thread.
     */
    private ReportManager() {

        AsyncQueue.QueueConfig<CacheRecord> config = new AsyncQueue.QueueConfig<CacheRecord>();
        config.listener = new AsyncQueue.ItemConsumer<CacheRecord>() {

            @Override
            public void accept(CacheRecord cacheRecord) {

                if (cacheRecord == null) {

                    return;
                }
                if (!datLoaded) {
                    if (context == null) {
                        // Trace: timeout counts 20, 19, …, 0 and the loop breaks when it reads 0,
                        // so it sleeps up to 21 times, about 4.2 s; an interrupt sets timeout to
                        // 0, which breaks the loop after that pass.
                        int timeout = 20; // 最多等待20次，每次200ms
                        while (context == null) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                Logger2.logException(e);
                                timeout = 0;
                            }
                            if (timeout-- <= 0) {
                                break;
                            }
                        }
                    }

                    // If context is still null, the load is skipped but the record is processed
                    // anyway, with pendingStore null.
                    if (context != null) {
                        // 加载.dat
                        PointTableLoader loader = new PointTableLoader(context, datStream);
                        pendingStore = loader.points;
                        Logger2.log("加载.dat文件");
                        if (datStream != null) {
                            try {
                                datStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            datStream = null;
                        }
                        // 初始化payload
                        PayloadBuilder builder = PayloadBuilder.getInstance();
                        // The builder shares the loaded table, which serializePoint below depends
                        // on.
                        builder.pointTable = pendingStore;
                        builder.loadCommonFields();

                        datLoaded = true;
                    } else {
                        Logger2.error("KInfocClient loadDat error, context is null");
                    }
                }

                Logger2.log("消费了：" + cacheRecord.name);
                String pointName = cacheRecord.name;
                // A record's own ContentValues is modified in place; a record with null values
                // gets a fresh empty set.
                ContentValues kvPairs = cacheRecord.values != null ? cacheRecord.values
                        : new ContentValues();

                kvPairs.put("sessionid", sessionId);

                // The value is in whole seconds since the epoch.
                if (includeUptime) {
                    kvPairs.put("uptime2", System.currentTimeMillis() / 1000);
                }

                PayloadBuilder builder = PayloadBuilder.getInstance();

                // sequence picks the path: 1, 6 and 7 are written to the batch cache; 2, 3, 4 and
                // 8 go out at once; 5 is encrypted and sent over a socket; 0 only logs; any other
                // value does nothing.
                switch (cacheRecord.sequence) {

                    case 1:
                        ReportManager.this.reportBatch(pointName,
                                builder.serializePoint(pointName, kvPairs));
                        break;
                    case 2:
                        // Sequence 2 and 3 records carry uptime2 even when includeUptime is off.
                        if (!includeUptime) {
                            kvPairs.put("uptime2", System.currentTimeMillis() / 1000);
                        }
                        if (!TextUtils.isEmpty(primaryTable) && pendingStore != null) { // 上报后台常驻进程运行期间
                            reportUrgent(primaryTable,
                                    PayloadBuilder.getInstance().serializePoint(primaryTable, kvPairs)); // 依赖loadDat
                        }
                        // extra is added only after the table payload has been serialized, so only
                        // the event payload contains it.
                        kvPairs.put("extra", "0");
                        reportUrgent("84",
                                PayloadBuilder.getInstance().serializeEvent(84, kvPairs));
                        break;

                    case 3:
                        if (!includeUptime) {
                            kvPairs.put("uptime2", System.currentTimeMillis() / 1000);
                        }
                        // The record is dropped here with no report, even though uptime2 has
                        // already been added.
                        if (!Analytics.isEnabled()) {
                            Logger2.log("分析功能被关闭，不自动上报服务活跃");
                            return;
                        }
                        if (!TextUtils.isEmpty(secondaryTable) && pendingStore != null) { // 上报后台常驻进程运行期间
                            reportUrgent(secondaryTable,
                                    PayloadBuilder.getInstance().serializePoint(secondaryTable, kvPairs)); // 依赖loadDat
                        }

                        kvPairs.put("extra", "0");
                        reportUrgent("83",
                                PayloadBuilder.getInstance().serializeEvent(83, kvPairs));

                        break;

                    case 5: // 加密数据上报
                        byte[] reportData = builder.serializePoint(pointName, kvPairs);
                        byte[] encryptedData = null;

                        // Checked here as well because this path doesn't go through reportUrgent
                        // or reportBatch, which have their own CLOSED checks.
                        if (ReportManager.this.policy == ReportPolicy.CLOSED) {
                            Logger2.log("上报被关闭");
                            return;
                        }
                        try {

                            CryptoState crypto = CryptoState.Holder.getInstance();
                            if (crypto.initError != null) {
                                // An error kept from crypto setup is rethrown so the catch below
                                // logs it, and no payload is sent or cached.
                                throw crypto.initError;
                            }
                            // Supplies the AES key used below and its wrapped form, which is
                            // copied into the frame ahead of the IV.
                            EncryptedPayload related = crypto.helper.encryptPayload();

                            SecretKey aesKey = related.key;
                            byte[] rsaEncryptedAesKey = related.wrappedKey;

                            Cipher aesCipher = Cipher.getInstance("AES/GCM/NoPadding");
                            byte[] encryptedPayload;
                            byte[] iv;

                            // On API levels above KITKAT_WATCH, a 12-byte IV is drawn from
                            // crypto.random and passed with a 128-bit tag length; on older levels
                            // the cipher chooses the IV and getIV reads it back. Either way, byte
                            // 4 takes its length from the array.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                                iv = new byte[12]; // 12字节IV
                                crypto.random.nextBytes(iv); // 随机生成IV
                                GCMParameterSpec gcmSpec = new GCMParameterSpec(
                                        128, iv); // 使用12字节IV初始化GCMParameterSpec
                                aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, gcmSpec);
                                encryptedPayload = aesCipher.doFinal(reportData); // 自动追加tag
                            } else {
                                aesCipher.init(Cipher.ENCRYPT_MODE, aesKey);
                                encryptedPayload = aesCipher.doFinal(reportData); // 自动追加tag
                                iv = aesCipher.getIV();

                            }
                            // encryptedKey长度字段用两个byte存，最多65535长度

                            int totalDataLen = rsaEncryptedAesKey.length + iv.length
                                    + encryptedPayload.length;
                            // Lengths in bytes 2-3 and 6-7 are stored low byte first. Example: a
                            // 256-byte wrapped key, a 12-byte IV and a 116-byte ciphertext give
                            // totalDataLen 384, so byte 2 is 0x00, byte 3 is 0x01, byte 4 is 12,
                            // byte 6 is 0x80, byte 7 is 0x01, and the array is 392 bytes. Only the
                            // low 16 bits of each length are kept.
                            byte[] encryptedReportBytes = new byte[8 + totalDataLen]; // 头部8字节：协议版本号+加密套件+2字节加密密钥段长度+1字节IV长度+1字节固定16+2字节总长度

                            encryptedReportBytes[0] = 1;
                            CryptoHelper.ensureInitialized();
                            encryptedReportBytes[1] = 1;
                            encryptedReportBytes[2] = (byte) (rsaEncryptedAesKey.length & 0xFF);
                            encryptedReportBytes[3] = (byte) ((rsaEncryptedAesKey.length >> 8)
                                    & 0xFF);
                            encryptedReportBytes[4] = (byte) (iv.length & 0xFF); // IV长度字段
                            encryptedReportBytes[5] = 0x10; // 就是个16
                            encryptedReportBytes[6] = (byte) (totalDataLen & 0xFF);
                            encryptedReportBytes[7] = (byte) ((totalDataLen >> 8) & 0xFF);

                            // After the 8-byte header the body holds the wrapped key, then the IV,
                            // then the ciphertext with its tag; each offset adds up the lengths
                            // before it.
                            System.arraycopy(rsaEncryptedAesKey, 0, encryptedReportBytes, 8,
                                    rsaEncryptedAesKey.length);
                            System.arraycopy(iv, 0, encryptedReportBytes,
                                    8 + rsaEncryptedAesKey.length, iv.length);
                            System.arraycopy(encryptedPayload, 0, encryptedReportBytes,
                                    8 + rsaEncryptedAesKey.length + iv.length,
                                    encryptedPayload.length);

                            encryptedData = encryptedReportBytes;

                        } catch (Exception e) {
                            Logger2.error("reportEncryptData:加密数据失败，tableName："
                                    + pointName + "errorMsg:" + e.getMessage());
                            Logger2.logException(e);
                        }

                        if (encryptedData != null) {
                            // 执行安全上报

                            if (!NetworkUtils.isNetworkConnected(ReportManager.this.context)
                                    || ReportManager.this.policy == ReportPolicy.SAVE_ONLY) {

                                CacheWriter.write(ReportManager.this.context, "encrypt",
                                        pointName, encryptedData);

                            } else {

                                ReportUploader.getInstance().sendViaSocket(encryptedData,
                                        new UploadCallback() {
                                            @Override
                                            public void onSuccess() {
                                                Logger2.log("上报加密数据成功：" + pointName);
                                            }

                                            @Override
                                            public void onFailure(byte[] data) {
                                                // Caches the data handed back by the uploader under
                                                // the same point name.
                                                CacheWriter.write(ReportManager.this.context,
                                                        "encrypt", pointName, data);
                                                Logger2.log("上报加密数据失败：" + pointName);
                                            }
                                        });
                            }
                        }
                        break;
                    case 6:
                        ReportManager.this.reportBatch(pointName,
                                builder.serializeEvent(85, kvPairs));

                        break;
                    case 7:
                        ReportManager.this.reportBatch(pointName,
                                builder.serializeEvent(86, kvPairs));
                        break;
                    case 8:
                        ReportManager.this.reportUrgent(pointName,
                                builder.serializeEvent(87, kvPairs));
                        break;
                    case 4: // 实时上报
                        ReportManager.this.reportUrgent(pointName,
                                builder.serializePoint(pointName, kvPairs));
                        break;

                    // Only 0 is logged as wrong; any other sequence with no case leaves the switch
                    // without a report.
                    case 0:
                        Logger2.warn("数据类型错误");
                }

            }

        };

        reportQueue = new AsyncQueue<CacheRecord>(config, (byte) 0); // 使用上面的配置构造一个队列
    }

    // 使用双重检查锁定实现单例模式
    public static ReportManager getInstance() {
        // 第一次检查
        if (instance == null) {
            // 只有在instance为null时才进入同步块
            synchronized (ReportManager.class) {
                // 第二次检查
                if (instance == null) {
                    // The first call creates the instance and with it the AsyncQueue; later calls
                    // return that same instance without locking.
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; the queue ignores a null record, and the work happens later on the worker,
     * in enqueue order.
     */
    public final void report(CacheRecord obj) {

        reportQueue.enqueue(obj);
    }



    /**
     * 上报到实时日志
     *
     */
    private void reportUrgent(String pointName, byte[] rawData) {
        // Checks run in order: CLOSED drops the payload, a null payload is logged and dropped,
        // being offline or in SAVE_ONLY caches it to urgent, and otherwise it is sent.
        if (this.policy == ReportPolicy.CLOSED) {
            Logger2.log("上报被关闭");
            return;
        }
        if (rawData == null) {
            Logger2.warn(pointName + " 埋点序列化为空，请检查传入数据和kfmt.dat中埋点对应字段是否一致");
            return; // 不添加异常抛出，使用方无需关心上报内部处理
        }

        if (!NetworkUtils.isNetworkConnected(context) || policy == ReportPolicy.SAVE_ONLY) {

            CacheWriter.write(context, "urgent", pointName, rawData); // 写入到urgent目录下

        } else {

            ReportUploader reportUploader = ReportUploader.getInstance();
            UploadCallback additionalCallback = null; // 附加的上报回调

            // On failure the returned bytes go to the urgent directory, which reportCacheData
            // uploads on a later run.
            UploadCallback networkCallback = new UploadCallback() {
                @Override
                public void onSuccess() {
                    Logger2.log("上报数据成功：" + pointName);
                    if (additionalCallback != null) {
                        additionalCallback.onSuccess();
                    }
                }

                @Override
                public void onFailure(byte[] data) {
                    Logger2.log("上报失败：" + pointName);

                    if (additionalCallback != null) {
                        additionalCallback.onFailure(data);

                    }

                    CacheWriter.write(context, "urgent", pointName, data); // 写入到urgent目录下
                }
            };

            // These finals capture the uploader, payload and callback for the ReportUploader$2
            // task that goes to the uploader's executor, so this method returns without waiting
            // for the send.
            final ReportUploader uploader = reportUploader;
            final byte[] finalRawData = rawData;
            final UploadCallback finalCallback = networkCallback;

            // 使用线程池提交上报任务
            reportUploader.executor.execute(new ReportUploader$2(uploader, finalRawData, finalCallback));
        }
    }

    /**
     * Unless the policy is CLOSED, every payload is first written to the batch directory; the
     * count and the time window only decide when that directory is uploaded, and only in OPEN mode
     * with cacheEnabled.
     */
    private void reportBatch(String pointName, byte[] rawData) {
        if (this.policy == ReportPolicy.CLOSED) {
            Logger2.log("上报被关闭");
            return;
        }

        // Whatever the name suggests, this is true only when the policy is OPEN.
        boolean isLimited = this.policy == ReportPolicy.OPEN;
        CacheWriter.write(context, "batch", pointName, rawData);

        if (isLimited && cacheEnabled) {
            long initTime = System.currentTimeMillis();
            // 累计50条或距上次超过10分钟时触发一次批量上报
            if (this.uploadCount >= 50 || (initTime - this.windowStartMillis) > 600000) {
                flushBatch(null);
                this.uploadCount = 0;
                this.windowStartMillis = initTime;
            }
            this.uploadCount++;
        }

    }

    /**
     * Uploads the whole batch directory when the network is available; otherwise it calls a
     * non-null listener at once, so a caller's chain still finishes.
     */
    private void flushBatch(CompletionCallback flushResultListener) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            ReportUploader.getInstance().uploadDirectory(CacheWriter.getCacheDir(context, "batch"),
                    flushResultListener);
        } else {
            if (flushResultListener != null) {
                flushResultListener.onComplete();
            }
        }
    }

    /**
     * 服务进程使用，上报缓存数据
     *
     */
    public final void reportCacheData(CompletionCallback completionCallback) {
        // completionCallback must not be null, since each early exit calls it directly.
        if (this.context == null) {
            Logger2.warn("reportCacheData error , context is null ");
            completionCallback.onComplete();
            return;
        }
        if (cacheEnabled && this.policy != ReportPolicy.CLOSED) { // 该if内逻辑仅需要服务进程使用
            long startTime = System.currentTimeMillis();
            // activeReport
            if ((startTime - this.lastActiveCheckMillis) > (6 * 60 * 60 * 1000)) { // 距上次检测超过6小时
                long activeReportTimeInInt = PrefsUtils.getLong("sactive_report_time");
                // This return also skips the cache upload below and leaves lastActiveCheckMillis
                // unchanged, so every later call repeats the check until a time has been stored.
                if (activeReportTimeInInt == -1) { // 没有活跃上报时间记录，跳过本次检测
                    completionCallback.onComplete();
                    return;
                }

                if ((startTime - activeReportTimeInInt) > (6 * 60 * 60 * 1000)) {
                    PrefsUtils.putLong2("sactive_report_time", startTime);
                    CacheRecord record = new CacheRecord();
                    record.sequence = 3;
                    // The record goes through the queue like any caller's record and is handled by
                    // case 3 on the worker, where it is still dropped if analytics is disabled.
                    report(record); // 上报服务状态
                    Logger2.log("产生服务活跃数据");
                }
                this.lastActiveCheckMillis = startTime; // 标记本次时间
            }

            // 以下缓存上报属于占用流量功能，只有设置为open模式才进行
            if (this.policy == ReportPolicy.OPEN
                    && (startTime - this.lastCacheCheckMillis) > (10 * 60 * 1000) // 10分钟检测一次
                    && NetworkUtils.isNetworkConnected(this.context)) {
                // The urgent, encrypt and batch directories are uploaded one after another, each
                // started from the previous upload's onComplete, and flushBatch passes
                // completionCallback on.
                Logger2.log("符合缓存上报条件");
                this.lastCacheCheckMillis = startTime;

                final ReportUploader uploader = ReportUploader.getInstance();
                uploader.uploadDirectory(CacheWriter.getCacheDir(context, "urgent"),
                        new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                uploader.uploadDirectory(
                                        CacheWriter.getCacheDir(ReportManager.this.context,
                                                "encrypt"),
                                        new CompletionCallback() {
                                            public void onComplete() {
                                                flushBatch(completionCallback);
                                            }
                                        });

                            }

                        });
            } else {
                Logger2.log("不符合缓存上报条件，网络状态不用或者距离上次检查不到10分钟");
                // Every branch that doesn't reach the upload chain calls onComplete itself, so
                // autoReportTask can clear reportingInProgress.
                completionCallback.onComplete(); // 不符合缓存上传条件的也要回调
            }
        } else {
            Logger2.log("不符合缓存上报条件，不是服务进程，或者上报开关被关闭");
            completionCallback.onComplete();
        }

    }


    /**
     * Its onComplete does nothing, so it can fill a CompletionCallback parameter when no follow-up
     * is wanted.
     */
    static class NoOpCompletionCallback implements CompletionCallback {
        final ReportManager reportManager;

        NoOpCompletionCallback(ReportManager reportManager) {
            this.reportManager = reportManager;
        }

        public void onComplete() {

        }
    }
}
