/*
 * Wraps one coin-SDK CoinTask with the account id, login key and RewardTaskFetcher of a reward
 * order, and reads its coins, order id, type and status from that task. submit passes the fetcher,
 * ad and listener to a TaskSubmitter started through ThreadUtil, guarded by the fetcher's taskFlag
 * so a fetcher starts at most one submission per flag setting.
 */
package com.tz.sdk.coral.task;

import android.content.Context;

import com.tmsdk.module.coin.CoinTask;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.utils.thread.ThreadUtil;

import sdk.ads.internal.core.task.RewardTaskFetcher;
import sdk.ads.internal.core.task.TaskSubmitter;

import java.util.ArrayList;

public final class RewardTask {
    
    public CoinTask coinTask;
    /**
     * Created empty by the constructor, so a RewardTask built here starts with a non-null list
     * that toString prints next to coinTask.
     */
    public ArrayList<CoinTask> extraCoinTasks;
    
    public String accountId;
    public String loginKey;
    public RewardTaskFetcher rewardWorker;
    
    public RewardTask(CoinTask task) {
        this.coinTask = task;
        this.extraCoinTasks = new ArrayList<>();
    }
    
    public static CoinTask coinTaskOf(RewardTask task) {
        return task.coinTask;
    }
    
    public static ArrayList<CoinTask> extraCoinTasksOf(RewardTask task) {
        return task.extraCoinTasks;
    }
    
    public String getAccountId() {
        return accountId;
    }
    
    public int getCoins() {
        return coinTask.coin_num;
    }
    
    public int getErrorCode() {
        return 0;
    }
    
    public String getOrderId() {
        return coinTask.order_id;
    }
    
    public int getTaskType() {
        return coinTask.task_type;
    }
    
    public String getLoginKey() {
        return loginKey;
    }
    
    public TaskStatus getTaskStatus() {
        try {
            // Maps task_status by enum position, which matches each constant's code: 3 gives DONE,
            // while 7 or -1 throws and falls back to UNKNOWN.
            return TaskStatus.values()[coinTask.task_status];
        } catch (ArrayIndexOutOfBoundsException e) {
            return TaskStatus.UNKNOWN;
        }
    }
    
    public void submit(final Context context, final CoralAD ad, final CoralADListener l) {
        if (rewardWorker != null) {
            synchronized (rewardWorker) {
                // Locking on the fetcher and setting taskFlag inside the lock lets only the first
                // caller start a TaskSubmitter for that fetcher; later calls, and any call while
                // rewardWorker is null, do nothing.
                if (!rewardWorker.taskFlag) {
                    rewardWorker.taskFlag = true;
                    // A null ad is replaced by an empty CoralAD so the submitter always receives
                    // an instance.
                    final CoralAD tAD = ad != null ? ad : new CoralAD();
                    ThreadUtil.doWork(new TaskSubmitter(rewardWorker, context, tAD, l));
                }
            }
        }
    }
    
    @Override
    public String toString() {
        return "RewardTask{" +
                "errorCode=" + getErrorCode() +
                ", accountId='" + accountId + '\'' +
                ", loginKey='" + loginKey + '\'' +
                ", coinTask=" + coinTask +
                ", extraCoinTasks=" + extraCoinTasks +
                '}';
    }
    
    public enum TaskStatus {
        UNKNOWN(0, "其他"),
        NEW(1, "待完成"),
        SUBMIT(2, "已完成待提交"),
        DONE(3, "已完成已提交"),
        EXPIRED(4, "已过期");
        
        TaskStatus(int code, String desc) {
        }
    }
    
}
