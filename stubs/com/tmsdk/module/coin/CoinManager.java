// Stand-in for Tencent's TMSDK coin-task module (com.tmsdk.module.coin), a reward service no registry serves:
// the coin-task service. It is not here, so it issues no task: a fetch answers each asked type with
// no tasks (code 0), and a submit of a task it never issued fails with NO_SUCH_TASK.
package com.tmsdk.module.coin;

import java.util.ArrayList;
import java.util.List;

public class CoinManager {
    public static final int NO_SUCH_TASK = -1;

    public int GetTasks(CoinRequestInfo info, ArrayList<Integer> types, Coin coin, ArrayList<CoinTaskType> result) {
        for (Integer type : types) {
            CoinTaskType t = new CoinTaskType();
            t.task_type = type;
            result.add(t);
        }
        return 0;
    }

    public int SubmitBatchTask(CoinRequestInfo info, List<CoinTask> tasks, Coin coin, ArrayList<SubmitResultItem> result) {
        return NO_SUCH_TASK;
    }
}
