/*
 * Fetches coin tasks of one taskType from CoinManager. It picks the first NEW task as pendingTask,
 * attaches the SUBMIT tasks as extras, and notifies the listener through onSyncResult. The boolean
 * the listener returns becomes proceedToNext. doNext checks that flag before binding pendingTask
 * into a following AdPullWorker and running it. accountId, loginKey and taskType must be set
 * before run. TaskSubmitter later reads these same fields and pendingTask.
 */
package sdk.ads.internal.core.task;

import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.loader.IADLoaderListener;
import com.tz.sdk.core.utils.LogUtil;

import ad.request.AdPullWorker;

import java.util.ArrayList;
import java.util.List;

public final class RewardTaskFetcher extends BaseWorker<RewardTaskFetcher, CoralADListener> {

    public int taskType;
    public CoinManager coinManager;

    /**
     * Starts true. When there is no listener, neither notification changes it, so doNext continues
     * the chain.
     */
    public boolean proceedToNext = true;

    /**
     * TaskSubmitter sets this false when a submit fails.
     */
    public boolean taskFlag = false;

    public String accountId;
    public String loginKey;

    public RewardTask pendingTask;

    public RewardTaskFetcher() {
        // getManager may yield null, which run reports as -555 before doing anything else.
        coinManager = ManagerCreator
                .getManager(CoinManager.class);
    }

    @Override
    public void run() {
        if (coinManager == null) {
            reportFailure(-555);
            return;
        }
        CoinRequestInfo requestInfo = new CoinRequestInfo();

        requestInfo.accountId = accountId;
        requestInfo.loginKey = loginKey;

        ArrayList<CoinTaskType> taskTypes = new ArrayList<>();
        Coin coinObj = new Coin();
        // A one-element list holding taskType, built with an instance initializer on an anonymous
        // subclass.
        final ArrayList<Integer> taskTypeArr = new ArrayList<Integer>() {
            {
                add(taskType);
            }
        };

        // The login key is masked as *** in the log, and a null key is logged as null.
        LogUtil.debug("TZSDK_TaskRequest_GetTasks",
                String.format("pull tasks: %s, accountId = %s, loginKey = %s",
                        taskTypeArr.toString(), accountId, loginKey != null ? "***" : null), false);
        // GetTasks fills coinObj and taskTypes as output arguments. Any nonzero code is reported
        // unchanged.
        int code = coinManager.GetTasks(requestInfo, taskTypeArr, coinObj, taskTypes);

        if (code != 0) {
            reportFailure(code);
            return;
        }

        boolean noNewTask = true;
        /**
         * 过滤 NEW 和 SUBMIT 状态的任务
         */
        List<CoinTask> submitTaskList = new ArrayList<>();

        // Only the first CoinTaskType is inspected. An empty result falls through to failure 3102.
        if (taskTypes.size()!=0 && taskTypes.get(0) != null && taskTypes.get(0).coinTasks != null && taskTypes.get(0).coinTasks.size() > 0) {
            for (CoinTask task : taskTypes.get(0).coinTasks) {
                RewardTask towerTask = new RewardTask(task);
                // Example: statuses [SUBMIT, NEW, NEW, SUBMIT] make the second entry pendingTask,
                // ignore the third, and add the first and fourth as extras. Tasks with any other
                // status are skipped.
                if (towerTask.getTaskStatus() == RewardTask.TaskStatus.NEW) {
                    //处理第一个new状态的任务
                    if (noNewTask) {
                        noNewTask = false;
                        pendingTask = towerTask;
                        // Links the task back to this fetcher.
                        pendingTask.rewardWorker = this;
                    }
                } else if(towerTask.getTaskStatus() == RewardTask.TaskStatus.SUBMIT){
                    submitTaskList.add(task);
                }
            }
        }

        if (noNewTask) {
            reportFailure(3102);
            return;
        }

        pendingTask.accountId = accountId;
        pendingTask.loginKey = loginKey;

        if(submitTaskList.size()>0){
            pendingTask.extraCoinTasks.addAll(submitTaskList);
        }

        LogUtil.debug("TZSDK_TaskRequest_onGetTaskSuccess", pendingTask.toString(), false);
        // Success is delivered as a TaskAvailableNotifier, whose listener result sets
        // proceedToNext.
        onSyncResult(new TaskAvailableNotifier(this,pendingTask),true);
    }

    public static int taskTypeOf(RewardTaskFetcher fetcher) {
        return fetcher.taskType;
    }

    public static boolean setProceedToNext(RewardTaskFetcher fetcher, boolean proceedToNext) {
        fetcher.proceedToNext = proceedToNext;
        return proceedToNext;
    }

    /**
     * This accessor and the three below it all return the same mIADLoaderListener field.
     */
    public static IADLoaderListener getAvailableListener(RewardTaskFetcher fetcher) {
        return fetcher.mIADLoaderListener;
    }

    public static IADLoaderListener getListenerCopy(RewardTaskFetcher fetcher) {
        return fetcher.mIADLoaderListener;
    }

    public static boolean setTaskFlag(RewardTaskFetcher fetcher, boolean taskFlag) {
        fetcher.taskFlag = taskFlag;
        return taskFlag;
    }

    public static IADLoaderListener getListenerOrNull(RewardTaskFetcher fetcher) {
        return fetcher.mIADLoaderListener;
    }

    public static IADLoaderListener getUnavailableListener(RewardTaskFetcher fetcher) {
        return fetcher.mIADLoaderListener;
    }

    /**
     * Wraps the code in a TaskError, logs it with taskType, and posts onTaskNotAvailable. The
     * listener's return value then decides proceedToNext.
     */
    public final void reportFailure(final int failReason) {
        final TaskError taskError = new TaskError(failReason);
        LogUtil.error("TZSDK_TaskRequest_onGetTaskFailed",
                String.format("TaskType = %d, %s",taskType,taskError), false);
        onSyncResult(new Runnable() {
            @Override
            public void run() {
                // With no listener, proceedToNext keeps its previous value.
                if (getListenerOrNull(RewardTaskFetcher.this) != null) {
                    setProceedToNext(RewardTaskFetcher.this,
                            ((CoralADListener) getUnavailableListener(RewardTaskFetcher.this))
                                    .onTaskNotAvailable(taskType, taskError));
                }
            }
        }, true);
    }

    @Override
    public void doNext() {
        // A false flag stops the chain here. A next worker that is not an AdPullWorker runs
        // without receiving the task.
        if(proceedToNext){
            if(mNextWorker!=null){
                if(mNextWorker instanceof AdPullWorker){
                    ((AdPullWorker) mNextWorker).bindTask2(pendingTask);
                }
                mNextWorker.run();
            }
        }
    }
}
