package com.selnofen.sdk.base.media;

/**
 * 视频播放监听事件
 */
public interface ThinkoPlayerListener {
    /**
     * 视频播放准备
     */
    void onPrepared();

    void onBufferingUpdate(int percent);

    /**
     * 视频播放完成回调
     */
    void onCompletion();

    /**
     * 视频播放回调错误发生
     *
     * @param what  错误信息
     * @param extra 额外信息
     */
    boolean onError(int what, int extra);

    boolean onInfo(int what, int extra);

    void onProgress(int progress);
}
