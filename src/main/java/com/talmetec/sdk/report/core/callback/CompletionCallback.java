package com.talmetec.sdk.report.core.callback;

/**
 * 完成回调接口
 * 定义操作完成时的回调方法
 * 
 */
public interface CompletionCallback {
    // 操作完成回调
    void onComplete();
}
