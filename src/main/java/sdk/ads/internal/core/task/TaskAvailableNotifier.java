/*
 * Runnable that offers the fetched task to the fetcher's listener. The boolean from
 * onTaskAvailable becomes the fetcher's proceedToNext. With no listener, the flag is left
 * unchanged.
 */
package sdk.ads.internal.core.task;

import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.task.RewardTask;

public class TaskAvailableNotifier implements Runnable {
    public final RewardTaskFetcher owner;
    public final RewardTask task;

    public TaskAvailableNotifier(RewardTaskFetcher owner, RewardTask task){
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        if (RewardTaskFetcher.getListenerCopy(owner) != null) {
            RewardTaskFetcher.setProceedToNext(owner,
                    ((CoralADListener) RewardTaskFetcher.getAvailableListener(owner)).onTaskAvailable(task));
        }
    }
}
