// Stand-in for Tencent MTA analytics' StatService, a service no registry serves: custom events are
// accepted, logged under the tag "StatService" and kept in memory; none is sent.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StatService {
    private static final List<String> RECORDED = new ArrayList<>();

    private StatService() {
    }

    public static synchronized void trackCustomEvent(Context context, String eventId, String... args) {
        String what = "event " + eventId + (args.length == 0 ? "" : " " + Arrays.toString(args));
        RECORDED.add(what);
        Log.i("StatService", what);
    }
}
