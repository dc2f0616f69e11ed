// Stand-in for the launch-time tracing of Umeng's APM (com.efs.sdk), a service no registry serves:
// each trace point is accepted with its time, logged under the tag "LaunchManager" and kept in memory.
package com.efs.sdk.launch;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class LaunchManager {
    private static final List<String> RECORDED = new ArrayList<>();

    private LaunchManager() {
    }

    private static synchronized void record(String what, boolean begin) {
        String line = what + (begin ? " begin " : " end ") + SystemClock.uptimeMillis();
        RECORDED.add(line);
        Log.i("LaunchManager", line);
    }

    public static void onTraceApp(Application application, String point, boolean begin) {
        record(point, begin);
    }

    public static void onTracePage(Activity activity, String point, boolean begin) {
        record(activity.getClass().getSimpleName() + " " + point, begin);
    }
}
