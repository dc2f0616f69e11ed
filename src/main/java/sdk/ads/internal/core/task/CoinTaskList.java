/*
 * Builds the batch list submitted for a reward task: the task's own coin task first, then its
 * extra coin tasks in order.
 */
package sdk.ads.internal.core.task;

import com.tmsdk.module.coin.CoinTask;
import com.tz.sdk.coral.task.RewardTask;

import java.util.ArrayList;

public class CoinTaskList extends ArrayList<CoinTask> {
    public final RewardTask task;
    public CoinTaskList(RewardTask task){
        this.task = task;
        add(RewardTask.coinTaskOf(task));
        addAll(RewardTask.extraCoinTasksOf(task));
    }
}
