/*
 * Tracks one app download started from an ad and reports each stage: download start, download
 * finished, install and activation. Each report method sends a download statistic through
 * DownloadReportProxy and an internal event through ReporterEngine. It then asks the listener's
 * callback for that stage whether to go on. A true answer, or a true state argument, lets
 * submitIfReady hand the reward task to RewardTask.submit, and the submitted flag allows this at
 * most once per process, whichever stage comes first.
 */
package com.tz.sdk.coral.callback.h5;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.core.ad.ADEvent;
import com.tz.sdk.core.report.ReporterEngine;
import com.tz.sdk.core.utils.LogUtil;

import do_.do_.do_.do_.if_.download.DownloadReportProxy;

/**
 * 下载过程描述
 * <p>
 * 广告对象、广告元信息、显示广告对象、任务及监听均可为null。
 * </p>
 */

public final class DownloadProcess {

    /** 上下文 */
    public Context context = null;

    /** 广告对象 */
    public CoralAD coralAd = null;

    /** 广告元信息 */
    public AdMetaInfo metaInfo = null;

    /** 显示广告对象 */
    public AdDisplayModel displayModel = null;

    /** 任务对象 */
    public RewardTask rewardTask = null;

    /** 下载ID */
    public long downloadId;

    /** 安装回调 */
    public BroadcastReceiver receiver = null;

    /** 监听 */
    public CoralADListener adListener = null;

    /** 下载结果 */
    public String localFilePath = null;

    /** 是否已经提交过任务 */
    public boolean submitted = false;

    /**
     * Every argument may be null; the getters below fall back between coralAd, displayModel and
     * metaInfo.
     */
    public DownloadProcess(Context context, CoralAD coralAd, AdMetaInfo metaInfo, AdDisplayModel displayModel, RewardTask task, CoralADListener listener) {
        this.context = context;
        this.coralAd = coralAd;
        this.metaInfo = metaInfo;
        this.displayModel = displayModel;
        this.rewardTask = task;
        this.adListener = listener;
    }

    /**
     * 提交任务，仅提交一次
     */
    public final void submitIfReady(boolean callbackReturn) {
        // submitted is set before the task check, so a process whose rewardTask is null logs once
        // and never tries again, while a false callbackReturn leaves later stages free to submit.
        if (callbackReturn && !submitted) {
            submitted = true;
            if (rewardTask != null) {
                rewardTask.submit(context, coralAd, adListener);
            } else {
                LogUtil.error("TZSDK_DownloadProcess_submit", "RewardTask is null", false);
            }
        }
    }

    /**
     * 设置任务ID
     *
     * @param id 下载ID
     */
    public void setId(long id) {
        this.downloadId = id;
    }

    /**
     * 获取任务ID
     *
     * @return 下载ID
     */
    public long getId() {
        return downloadId;
    }

    /**
     * 获取App的安装包名
     *
     * @return App的安装包名
     */
    public String getPackageName() {
        // Lookup order is coralAd, then displayModel, then metaInfo; the first non-null source
        // answers even if its package name is null.
        if (coralAd != null) {
            return coralAd.getPackageName();
        } else if (displayModel != null) {
            return displayModel.packageName;
        } else if (metaInfo != null) {
            return metaInfo.getPackageName();
        } else {
            return null;
        }
    }

    /**
     * 获取任务对象
     *
     * @return 任务对象
     */
    public RewardTask getRewardTask() {
        return rewardTask;
    }

    /**
     * 获取下载地址
     *
     * @return 下载地址
     */
    public String getDownloadUrl() {
        // Same precedence as getPackageName; with coralAd present, the downloadUrl chosen in
        // CoralAD.initValue is returned.
        if (coralAd != null) {
            return coralAd.getDownloadUrl();
        } else if (displayModel != null) {
            return displayModel.appDownloadUrl;
        } else if (metaInfo != null) {
            return metaInfo.getDownLoadUrl();
        } else {
            return null;
        }
    }

    /**
     * 获取开发者监听
     *
     * @return 开发者监听
     */
    public CoralADListener getAdListener() {
        return adListener;
    }

    /**
     * 获取CoralAD对象
     *
     * @return CoralAD
     */
    public CoralAD getCoralAd() {
        return coralAd;
    }

    /**
     * 设置App下载监听
     *
     * @param adListener 开发者监听
     */
    public void setAdListener(CoralADListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 下载App
     *
     * @param state 为true时不回调监听，直接提交任务
     */
    public void reportDownloadStart(boolean state) {
        // 点量统计
        DownloadReportProxy.reportStartDownload(displayModel);
        // 内部事件
        ReporterEngine.get().onAdEvent(ADEvent.Download_Start, coralAd);
        // 对外的下载回调，无监听时不提交任务
        if (!state && adListener == null) {
            // With state false and no listener there is no one to ask, so the task stays
            // unsubmitted at this stage.
            return;
        }
        // The short-circuit skips the listener when state is true, so a null listener is never
        // called here; for example, state true gives returnControl true and submits.
        boolean returnControl = state || adListener.onAppDownloading(coralAd, getDownloadUrl());
        submitIfReady(returnControl);
    }

    /**
     * 下载App完成
     *
     * @param filePath App安装包本地路径
     * @param state    为true时不回调监听，直接提交任务
     */
    public void reportDownloadSuccess(String filePath, boolean state) {
        // Stored before the callbacks so the later install and activation reports can pass the
        // same path.
        localFilePath = filePath;
        // 点量统计
        DownloadReportProxy.reportDownloaded(metaInfo, displayModel, filePath);
        // 内部事件
        ReporterEngine.get().onAdEvent(ADEvent.Download_Success, coralAd);
        // 对外的下载回调，无监听时不提交任务
        if (!state && adListener == null) {
            return;
        }
        boolean returnControl = state || adListener.onAppDownloaded(coralAd, getDownloadUrl(), filePath);
        submitIfReady(returnControl);
    }

    /**
     * 安装App
     *
     * @param state 为true时不回调监听，直接提交任务
     */
    public void reportInstallSuccess(boolean state) {
        // 点量统计
        DownloadReportProxy.reportInstalled(metaInfo, displayModel);
        // 内部事件
        ReporterEngine.get().onAdEvent(ADEvent.Install_Success, coralAd);
        // 对外的安装回调，无监听时不提交任务
        if (!state && adListener == null) {
            return;
        }
        // localFilePath is null here unless reportDownloadSuccess ran first.
        boolean returnControl = state || adListener.onAppInstalled(coralAd, getDownloadUrl(), localFilePath);
        submitIfReady(returnControl);
    }

    /**
     * 激活App
     */
    public void reportAppActivated() {
        // 点量统计
        DownloadReportProxy.reportActivated(metaInfo, displayModel);
        // 内部事件
        ReporterEngine.get().onAdEvent(ADEvent.Activated, coralAd);
        // 对外的激活回调
        boolean returnControl = adListener == null ? true : adListener.onAppActivated(coralAd, getDownloadUrl(), localFilePath);
        // Unlike the other stages, a missing listener counts as consent, so activation submits the
        // task even with no listener.
        submitIfReady(returnControl);
    }

    @Override
    public String toString() {
        // submitted is included to show whether the task has already been handed off.
        return "DownloadProcess{" +
                "id=" + downloadId +
                ", coralAd=" + coralAd +
                ", rewardTask=" + rewardTask +
                ", localFilePath='" + localFilePath + '\'' +
                ", submitted=" + submitted +
                '}';
    }
}
