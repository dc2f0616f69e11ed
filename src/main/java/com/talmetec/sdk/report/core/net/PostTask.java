package com.talmetec.sdk.report.core.net;

import com.talmetec.sdk.report.core.callback.UploadCallback;

/**
 * HTTP POST任务类
 * 实现Runnable接口，用于在后台线程中执行HTTP POST上传任务
 */
public final class PostTask implements Runnable {
    // 报告上传器实例，提供基础地址
    final ReportUploader uploader;
    // 上传的数据字节数组
    final byte[] data;
    // 上传完成回调
    final UploadCallback callback;


    /**
     * 构造函数
     * 
     * @param uploader 报告上传器实例
     * @param data 要上传的数据字节数组
     * @param callback 上传完成回调(可选)
     */
    public PostTask(ReportUploader uploader, byte[] data, UploadCallback callback) {
        this.uploader = uploader;
        this.data = data;
        this.callback = callback;
    }
    
    /**
     * 执行HTTP POST上传任务
     * 
     * <p>使用ReportUploader的静态方法postBytes来执行实际的HTTP POST请求，
     * 并将结果通过回调接口返回。</p>
     */
    @Override
    public final void run() {
        // This posts to baseUrl plus "/c/v2/" on whatever thread runs the task. The boolean result
        // is dropped, so the outcome arrives only through the callback. Null data returns without
        // calling it.
        ReportUploader.postBytes(uploader.baseUrl + "/c/v2/", data, callback);
    }
}
