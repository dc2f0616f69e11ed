package com.selnofen;

import android.content.Context;

import java.util.HashMap;

/**
 * The SDK's event statistics; its stats server is not part of the app, so each event goes to the
 * SDK's log. A timed event is reported when it ends, with its length in seconds.
 */
final class Analytics {
    private static final HashMap<String, HashMap<String, String>> timedParams = new HashMap<>();
    private static final HashMap<String, Long> timedStarts = new HashMap<>();

    static void onEvent(Context context, String eventId, HashMap<String, String> params) {
        reportEvent(context, eventId, params);
    }

    static void reportEvent(Context context, String eventId, HashMap<String, String> params) {
        Logger2.debug("Analytics", eventId + " " + params);
    }

    static synchronized void beginTimedEvent(Context context, String eventId, HashMap<String, String> params, String label) {
        timedParams.put(eventId + label, new HashMap<>(params));
        timedStarts.put(eventId + label, System.currentTimeMillis());
    }

    static synchronized void updateTimedEvent(Context context, String eventId, HashMap<String, String> params, String label) {
        HashMap<String, String> current = timedParams.get(eventId + label);
        if (current != null) current.putAll(params);
    }

    static synchronized void endTimedEvent(Context context, String eventId, String label) {
        HashMap<String, String> params = timedParams.remove(eventId + label);
        Long start = timedStarts.remove(eventId + label);
        if (params == null) return;
        params.put("duration", String.valueOf((System.currentTimeMillis() - start) / 1000));
        reportEvent(context, eventId, params);
    }
}
