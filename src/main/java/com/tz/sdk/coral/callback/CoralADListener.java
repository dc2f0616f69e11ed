package com.tz.sdk.coral.callback;

import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.h5.DownloadProcess;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.coral.task.TaskResult;
import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.loader.IADLoaderListener;

import do_.do_.do_.do_.if_.download.CoralH5Listener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 广告监听
 */

public abstract class CoralADListener implements IADLoaderListener<CoralAD> {

    /** H5交互监听 */
    public CoralH5Listener h5Listener = null;

    /** 广告对应的任务 */
    public RewardTask rewardTask = null;

    /**
     * 广告加载成功
     *
     * @param coralADs 广告列表
     */
    @Override
    public void onAdLoaded(List<CoralAD> coralADs) {

    }

    /**
     * 广告加载失败
     *
     * @param adError 错误原因
     */
    @Override
    public void onAdFailed(ADError adError) {

    }

    /**
     * 广告曝光
     *
     * @param coralAD 广告对象
     * @return 默认false
     */
    @Override
    public boolean onAdShow(CoralAD coralAD) {
        return false;
    }

    /**
     * 广告点击
     *
     * @param coralAD 广告对象
     * @return 默认false
     */
    @Override
    public boolean onAdClicked(CoralAD coralAD) {
        return false;
    }

    /**
     * 广告开始下载
     *
     * @param coralAD 广告对象
     * @param url     下载地址
     * @return 默认false
     */
    @Override
    public boolean onAppDownloading(CoralAD coralAD, String url) {
        // DownloadProcess treats true as permission to submit the task. The default false keeps
        // this stage from submitting.
        return false;
    }

    /**
     * 广告下载成功
     *
     * @param coralAD      广告对象
     * @param url          下载地址
     * @param apkLocalPath APK本地地址
     * @return 默认false
     */
    @Override
    public boolean onAppDownloaded(CoralAD coralAD, String url, String apkLocalPath) {
        return false;
    }

    /**
     * 安装应用
     *
     * @param coralAD      广告对象
     * @param url          下载地址
     * @param apkLocalPath apk本地地址
     * @return 默认false
     */
    @Override
    public boolean onAppInstalled(CoralAD coralAD, String url, String apkLocalPath) {
        return false;
    }

    /**
     * 应用激活
     *
     * @param coralAD      广告对象
     * @param url          下载地址
     * @param apkLocalPath apk本地地址
     * @return 默认true
     */
    @Override
    public boolean onAppActivated(CoralAD coralAD, String url, String apkLocalPath) {
        // This return value becomes submitIfReady's flag in DownloadProcess. Defaulting to true
        // submits the task on activation, even when the listener does nothing.
        return true;
    }

    /**
     * 任务可用
     *
     * @param task 任务
     * @return 默认true
     */
    public boolean onTaskAvailable(RewardTask task) {
        return true;
    }

    /**
     * 任务不可用
     *
     * @param code  错误码
     * @param error 错误信息
     * @return 默认true
     */
    public boolean onTaskNotAvailable(int code, ADError error) {
        return true;
    }

    /**
     * 汇报任务成功
     *
     * @param results 任务结果列表
     */
    public void onTaskSubmitSuccess(List<TaskResult> results) {

    }

    /**
     * 汇报任务失败
     *
     * @param task  任务
     * @param error 错误信息
     */
    public void onTaskSubmitFailed(RewardTask task, ADError error) {

    }

    /**
     * 下载回调
     *
     * @param downloadProcess 下载过程
     * @return 默认true
     */
    public boolean download(DownloadProcess downloadProcess) {
        return true;
    }

    /**
     * 打开H5
     *
     * @param m   广告对象
     * @param url H5页面链接
     * @return 默认true
     */
    public boolean openH5(CoralAD m, String url) {
        return true;
    }

    /**
     * 设置H5交互监听
     *
     * @param h5Listener H5交互监听
     */
    public void setCoralH5Listener(CoralH5Listener h5Listener) {
        this.h5Listener = h5Listener;
    }

    /**
     * 将当前监听、广告对象及任务绑定到H5交互监听
     *
     * @param m 广告对象
     */
    public void bindToH5Listener(CoralAD m) {
        // Nothing happens without an H5 listener. rewardTask is copied at this moment, so call
        // bindTask first; a later bindTask does not reach h5Listener.
        if (h5Listener != null) {
            // The H5 listener holds this listener only weakly, so it does not keep it alive. The
            // ad and the task are held strongly.
            h5Listener.listenerRef = new WeakReference<>(this);
            h5Listener.coralAd = m;
            h5Listener.rewardTask = rewardTask;
        }
    }

    /**
     * 绑定任务
     *
     * @param rewardTask 任务
     */
    public void bindTask(RewardTask rewardTask) {
        // The task is only stored here. It reaches h5Listener only through a later
        // bindToH5Listener call.
        this.rewardTask = rewardTask;
    }
}
