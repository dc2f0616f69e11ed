/*
 * Sends report data to the server set in Analytics, either over a raw socket to port 6508 or by
 * HTTP POST, and drains a cache directory of report files. The lazily created singleton reads the
 * server URL once, derives the socket host and starts a thread pool. sendViaSocket and
 * uploadDirectory run their work on that pool, while the static postBytes blocks its calling
 * thread; PostTask and the bulk path both use it that way. Both transports parse the reply with
 * ResponseParser, count only result 1 as success and report through an UploadCallback.
 * uploadDirectory deletes files that were sent and passes failed ones to
 * CacheWriter.handleUploadFailure.
 */
package com.talmetec.sdk.report.core.net;

import android.text.TextUtils;

import com.talmetec.sdk.report.core.Analytics;
import com.talmetec.sdk.report.core.callback.CompletionCallback;
import com.talmetec.sdk.report.core.callback.UploadCallback;
import com.talmetec.sdk.report.client.util.CacheWriter;
import com.talmetec.sdk.report.client.util.Logger2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * 报告上传类
 * 负责处理磁盘上的报告文件上传
 * 支持单个文件和批量上传，提供HTTP和Socket两种传输方式
 * 使用单例模式确保全局唯一性
 */
public class ReportUploader {
    /**
     * host is the host name after "://" in the server URL, without port or path, and is used as the socket host.
     */
    private String host;

    // 线程池 第一个参数为启动线程数，第二个为最大线程数，第三个为线程超时回收时间，第四个为时间单位
    public ThreadPoolExecutor executor;

    /**
     * Marked volatile so the double-checked locking in getInstance never sees a partly built
     * instance.
     */
    private static volatile ReportUploader instance;

    /**
     * Server URL as read at construction; PostTask appends "/c/v2/" to it and the bulk path
     * appends "/bulk/v2/".
     */
    String baseUrl;

    /**
     * 获取单例实例
     * 使用双重检查锁定确保线程安全
     */
    public static ReportUploader getInstance() {
        if (instance == null) {
            synchronized (ReportUploader.class) {
                if (instance == null) {
                    instance = new ReportUploader();
                }
            }
        }
        return instance;
    }
    /**
     * Serializes uploadDirectory passes: each task holds it for its whole loop, so two directory
     * uploads on this instance never interleave.
     */
    private final Object lock = new Object();


    /**
     * 构造函数
     * 初始化服务器地址和线程池
     */
    private ReportUploader() {
        baseUrl = Analytics.getServerUrl();

        // With no URL set, the constructor stops here and leaves host and executor null, so
        // sendViaSocket and uploadDirectory need a configured URL before the first getInstance
        // call.
        if (TextUtils.isEmpty(baseUrl)) {
            Logger2.error("请设置服务器地址");
            return;
        }
        host = Analytics.getServerUrl().split("://")[1].split("[:/?#]")[0];
        // The queue is unbounded, so the pool never grows past its 2 core threads; extra tasks
        // wait in the queue.
        executor = new ThreadPoolExecutor(
                2, // corePoolSize：核心线程数
                6, // maximumPoolSize：最大线程数
                60, // keepAliveTime：非核心线程空闲时的存活时长，这里设置为60
                TimeUnit.SECONDS, // 时间单位设置为秒
                new LinkedBlockingQueue<Runnable>()); // 任务队列
    }

    /**
     * 通过Socket发送数据
     * 读取一个字节的长度前缀及其后的响应内容并解析
     *
     * @param encryptedData 加密后的数据
     * @param callback 上传结果回调
     */
    public final void sendViaSocket(final byte[] encryptedData, final UploadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                boolean success = false;
                Socket socket = null;
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    // Opens a new connection for each send; the 60 second timeout bounds each
                    // blocking read below, not the connect.
                    socket = new Socket(host, 6508);
                    socket.setSoTimeout(60000);
                    outputStream = socket.getOutputStream();
                    outputStream.write(encryptedData);
                    outputStream.flush();
                    inputStream = socket.getInputStream();

                    byte[] lengthBuffer = new byte[1];

                    // The reply is one length byte followed by that many UTF-8 bytes. A stream
                    // that ends at once leaves the byte at 0, which gives an empty reply that
                    // parses to null and counts as failure.
                    inputStream.read(lengthBuffer);
                    // Masking turns the signed byte into 0..255, so byte -56 becomes 200 and
                    // replies of up to 255 bytes fit.
                    int responseLength = lengthBuffer[0] & 0xFF;
                    byte[] responseBuffer = new byte[responseLength];
                    // readFully blocks until every reply byte arrives, or throws if the stream
                    // ends early or the read times out.
                    new DataInputStream(inputStream).readFully(responseBuffer);
                    String result = new String(responseBuffer, Charset.forName("UTF-8"));
                    Logger2.debug("result： ".concat(result));
                    ResponseParser response =ResponseParser.parse(result);
                    if (response != null && response.result == 1) {
                        success = true;
                    }

                } catch (Exception e) {
                    Logger2.logException(e);
                } finally {
                    // Close errors are only logged and do not change the success already decided
                    // above.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }

                // The callback runs on the pool thread; on failure it gets the same array that was
                // sent.
                if (callback != null ) {
                    if (success) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(encryptedData);
                    }
                }
            }
        });
    }

    /**
     * 通过HTTP POST发送二进制数据
     * 静态方法，用于直接发送数据到指定URL
     *
     * @param urlPath 目标URL
     * @param data 要发送的数据
     * @param callback 上传结果回调
     * @return 发送是否成功
     */
    static boolean postBytes(final String urlPath, final byte[] data, final UploadCallback callback){
        boolean success = false;
        // Null data returns false at once, without calling the callback.
        if (data == null ) {
            return success;
        }
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(urlPath);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Connect and read are each capped at 60 seconds; a timeout throws, is logged, and
            // leaves success false.
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setRequestMethod("POST");
            //可写可读
            httpURLConnection.setDoOutput(true);
            //建立连接
            httpURLConnection.connect();
            OutputStream out = httpURLConnection.getOutputStream();
            out.write(data);
            out.flush();
            out.close();
            // Reads at most five lines, because the counter is checked after each line is appended
            // and the fifth line triggers the break; a 3-line reply is read whole.
            int maxLineCount =4;
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String line = "";
            String result = "";
            int lineCount = 0;
            while ((line = reader.readLine()) != null) {
                result += line;
                // Lines are joined again with \r\n because ResponseParser splits on exactly that;
                // [common], result=1 and time=5 become "[common]\r\nresult=1\r\ntime=5\r\n".
                result += "\r\n";
                lineCount++;
                if (lineCount > maxLineCount) {
                    break;
                }
            }
            reader.close();
            // 断开连接
            httpURLConnection.disconnect();
            // A null parse or any result other than 1 is failure. Error HTTP statuses make
            // getInputStream throw, which also ends in failure.
            ResponseParser response =ResponseParser.parse(result);
            if (response != null && response.result == 1) {
                success = true;
                Logger2.debug("result： ".concat(result));
            } else {
                Logger2.warn("result： ".concat( result));
            }
        } catch (Exception e) {
            Logger2.logException(e);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        // Unlike sendViaSocket, the callback runs on the calling thread before this method
        // returns.
        if (callback != null ) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure(data);
            }
        }
        return success;
    }

    /**
     * 批量上传目录文件
     * 加密目录中的文件逐个通过Socket上传，其他文件合并后gzip压缩批量上传
     *
     * @param dir 要上传的目录
     * @param callback 完成回调
     */
    public final void uploadDirectory(final File dir, final CompletionCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The lock is held across the whole loop, including the sleeps and the blocking
                // bulk POST, so another uploadDirectory task waits on a pool thread until this one
                // ends.
                synchronized (lock){
                    while (true) {
                    Logger2.debug("batch report");
                    // Each pass lists the directory again, so files deleted in the previous pass
                    // drop out and files left on disk are listed again.
                    final File[] files = dir.listFiles();
                    if (files == null
                            || files.length == 0) {
                        Logger2.debug("data empty");
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return;
                    }
                    
                    int totalFileCount = files.length;
                    int processedFileCount = 0;
                    // The path alone picks the mode: a path containing "encrypt" sends each file
                    // by socket, and any other path packs files into one bulk POST.
                    boolean isEncryptReport = dir.getAbsolutePath().contains("encrypt");
                    int maxExpireDays = Analytics.getMaxExpireDays();
                    int maxFileCount = Analytics.getMaxFileCount();
                    // Plain files are packed into one 64 KiB buffer per pass; a larger file is sent alone.
                    int maxBatchSize = 64 * 1024;
                    
                    // 批量上传相关变量
                    final ArrayList<File> batchFiles = new ArrayList<>();
                    byte[] data;
                    ByteBuffer dataByteBuffer = ByteBuffer.allocate(maxBatchSize);
                    int remainingCapacity = maxBatchSize;
                    int dataLength = 0;
                    // 遍历目录中的所有文件进行上传
                    for (final File ich : files) {
                        processedFileCount++;
                        // remainingCapacity drops only for packed plain files, so in encrypt mode
                        // every listed file is visited in one pass.
                        if (remainingCapacity <= 0) {
                            Logger2.debug("数据已经达到32K，不再追加");
                            break;
                        }
                        if (!ich.isFile()) {
                            Logger2.debug("!ich.isFile()");
                            continue;
                        }
                        // 检查文件是否过期，删除过期文件
                        if (CacheWriter.isExpired(ich, maxExpireDays, maxFileCount, totalFileCount)) {
                            boolean b = ich.delete();
                            Logger2.debug(" 文件已过期: " + ich.getName() + "   ,delete :" + b);
                            continue;
                        }
                        
                        try {
                            data = CacheWriter.readBytes(ich);
                        } catch (IOException e) {
                            Logger2.logException(e);
                            data = null;
                        }
                        // Empty or unreadable files are skipped and left on disk.
                        if (data == null || data.length == 0) {
                            Logger2.debug(ich.getName() + "文件数据为空");
                        } else {
                            // 加密报告单独上传，其他报告批量上传
                            if (isEncryptReport){
                                // Socket sends are queued on the pool and finish later; their
                                // callbacks delete the file on success or hand it to CacheWriter
                                // on failure.
                                sendViaSocket(data, new UploadCallback() {
                                    @Override
                                    public final void onSuccess() {
                                        boolean b = ich.delete();
                                        Logger2.debug("上报缓存加密数据："+ich.getName()+"成功，删除："+b);
                                    }
    
                                    @Override
                                    public final void onFailure(byte[] data) {
                                        CacheWriter.handleUploadFailure(ich);
                                        Logger2.debug("上报缓存加密数据："+ich.getName()+"失败");
                                    }
                                });
                                // Waits one second between queued socket sends.
                                sleep(1000);
                            } else {
                                    // 检查批量大小限制
                                    if (data.length > remainingCapacity && dataLength == 0) {
                                        dataByteBuffer = ByteBuffer.allocate(data.length);
                                        remainingCapacity = data.length;
                                    }
                                    // A file that no longer fits ends the pass unsent, though it
                                    // is already counted in processedFileCount; it stays on disk
                                    // for a later listing.
                                    if (data.length > remainingCapacity) {
                                        Logger2.debug("数据已经达到32K，不再追加");
                                        break;
                                    }
                                    remainingCapacity -= data.length;
                                    dataByteBuffer.put(data);
                                    dataLength += data.length;
                                    batchFiles.add(ich);
                            }
                        }
                    }
                    
                    // Rewinding sets the position back to 0 so the get below copies the dataLength
                    // packed bytes from the start; files of 10 and 20 KiB give 30720 bytes.
                    dataByteBuffer.rewind();
                    // Encrypt mode ends after a single pass: it waits two seconds, then calls
                    // onComplete without waiting for the socket callbacks.
                    if (isEncryptReport) {
                        sleep(2000);
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return;
                    }
                    if (dataLength == 0) {
                        Logger2.debug("批量上报数据为空，无需上报");
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return;
                    }
                    byte[] byteData = new byte[dataLength];
                    dataByteBuffer.get(byteData);
                    // 使用gzip压缩数据
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    GZIPOutputStream gzipOutputStream = null;
                    try {
                        gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                        gzipOutputStream.write(byteData);
                        // Closing the gzip stream writes its trailer, so toByteArray must come
                        // after it.
                        gzipOutputStream.close();
                        byte[] dataf = byteArrayOutputStream.toByteArray();
                        boolean batchUploaded = false;
                        if (dataf == null) {
                            Logger2.debug("获取数据为null");
                        } else {
                            Logger2.debug("批量上报数据条数：" + batchFiles.size() + "  原始数据大小：" + byteData.length + "  压缩后数据大小："+ dataf.length);
                            final String urlPath1 = baseUrl + "/bulk/v2/";
                            // The bulk POST runs synchronously on this pool thread with no
                            // callback, and its boolean result decides between deleting the files
                            // and failure handling.
                            batchUploaded = postBytes(urlPath1, dataf, null);
                        }
    
                        if (batchUploaded) {
                            Logger2.debug("批量上报成功");
                            for (File file : batchFiles) {
                                boolean delete = file.delete();
                                if (!delete){
                                    Logger2.debug("删除数据失败"+file.getName());
                                }
                            }
                        } else {
                            Logger2.debug("批量上报失败");
                            for (File file : batchFiles) {
                                CacheWriter.handleUploadFailure(file);
                            }
                        }
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        Logger2.logException(e);
                    }
                    sleep(1000);
                    
                    // Another pass runs only when a break left files unvisited; with 10 files and
                    // a break at the 4th, 6 remain, so the directory is listed again.
                    if (totalFileCount - processedFileCount > 0) {
                        Logger2.debug("Recursive");
                        continue;
                    }
                    
                    if (callback != null) {
                        callback.onComplete();
                    }
                    return;
                }
                }
            }
        });
    }
/**
 * 延时函数
 * 线程休眠指定毫秒数
 *
 * @param millis 延时时间(毫秒)
 */
    private static void sleep(long millis){
        // An interruption is logged and swallowed, so the caller carries on as if the full delay
        // had passed.
        try {
        Thread.sleep(millis);
        } catch (InterruptedException e) {
        Logger2.logException(e);
        }
    }
}
