/*
 * Submits the owner's pendingTask and its extra coin tasks in one SubmitBatchTask call and reports
 * a Submit event. The result is posted to the given listener through the owner's onAsyncResult.
 * pendingTask must be non-null, because building the CoinTaskList and logging both dereference it.
 * The submit runs on whichever thread calls run.
 */
package sdk.ads.internal.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.ManagerCreator;
import com.tmsdk.module.coin.SubmitResultItem;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.task.TaskResult;
import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.ad.ADEvent;
import com.tz.sdk.core.report.ReporterEngine;
import com.tz.sdk.core.utils.DeviceUtil;
import com.tz.sdk.core.utils.LogUtil;

import java.util.ArrayList;

public class TaskSubmitter implements Runnable {
    public final RewardTaskFetcher owner;
    public final Context context;
    public final CoralAD ad;
    public final CoralADListener listener;

    public TaskSubmitter(RewardTaskFetcher owner, Context context, CoralAD ad, CoralADListener listener){
        this.owner = owner;
        this.context = context;
        this.ad = ad;
        this.listener = listener;
    }
    @Override
    public void run() {
        CoinRequestInfo requestInfo = new CoinRequestInfo();
        // A null or empty account id is replaced by the device id and written back to the owner,
        // so later submits reuse it.
        if (TextUtils.isEmpty(owner.accountId)) {
            owner.accountId = DeviceUtil.getDeviceId(context);
        }
        requestInfo.accountId = owner.accountId;
        requestInfo.loginKey = owner.loginKey;
        Coin coin = new Coin();
        final ArrayList<SubmitResultItem> successResult = new ArrayList<>();
        CoinTaskList tasks = new CoinTaskList(owner.pendingTask);
        LogUtil.debug("TZSDK_TaskRequest_submit",
                "submit task: "+owner.pendingTask.toString(), false);
        // Reported before the call, so it counts attempts, including ones that fail.
        ReporterEngine.get().onAdEvent(ADEvent.Submit, ad);
        // successResult is filled as an output argument, one item per accepted task.
        final int code = ManagerCreator.getManager(CoinManager.class).SubmitBatchTask(
                requestInfo, tasks, coin, successResult);
        // code is captured as final so the posted runnable can branch on it.
        owner.onAsyncResult(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    // A failed submit clears the owner's task flag before the listener hears of
                    // it.
                    RewardTaskFetcher.setTaskFlag(owner, false);
                    final ADError error = new TaskError(code);
                    LogUtil.error("TZSDK_TaskRequest_submit",
                            "submit task failed: " + error.toString(), false);
                    if (listener != null) {
                        listener.onTaskSubmitFailed(owner.pendingTask, error);
                    }
                } else {
                    ArrayList<TaskResult> results = new ArrayList<>();
                    // Each success item becomes a TaskResult tied to pendingTask. Zero items still
                    // report success with an empty list.
                    for (SubmitResultItem item : successResult) {
                        results.add(new TaskResult(owner.pendingTask, item));
                    }
                    LogUtil.debug("TZSDK_TaskRequest_submit",
                            "submit task success: "+ results.toString(), false);
                    ReporterEngine.get().onAdEvent(ADEvent.Submit_Success, ad);
                    if (listener != null) {
                        listener.onTaskSubmitSuccess(results);
                    }
                }
            }
        }, false);
    }
}
