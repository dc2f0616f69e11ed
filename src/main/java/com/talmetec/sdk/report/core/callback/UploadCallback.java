package com.talmetec.sdk.report.core.callback;

/**
 * 上传回调接口
 * 定义上传操作的成功和失败回调方法
 * 
 */
public interface UploadCallback {
    // 上传成功回调
    void onSuccess();
    
    // 上传失败回调
    // 参数: device - 上传失败的数据(字节数组)
    void onFailure(byte[] device);
}
