package com.selnofen;

import android.content.Context;

import java.util.HashMap;

/**
 * The SDK's event statistics; its stats server is not part of the app, so each event goes to the
 * SDK's log.
 */
final class Analytics {
    static void onEvent(Context context, String eventId, HashMap<String, String> params) {
        Logger2.debug("Analytics", eventId + " " + params);
    }
}
