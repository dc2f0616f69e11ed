// Stand-in for Umeng analytics' MobclickAgent, a service no registry serves: events and page and
// session calls are accepted, logged under the tag "MobclickAgent" and kept in memory; none is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    private static final List<String> RECORDED = new ArrayList<>();

    private MobclickAgent() {
    }

    private static synchronized void record(String what) {
        RECORDED.add(what);
        Log.i("MobclickAgent", what);
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("event " + eventId + " " + map);
    }

    public static void onPageStart(String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd " + page);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }
}
