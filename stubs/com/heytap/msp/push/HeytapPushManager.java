// Stand-in for OPPO's Heytap push (com.heytap.msp.push), a service no registry serves: the request
// to show notifications is accepted and logged; there is no OPPO push service to ask.
package com.heytap.msp.push;

import android.util.Log;

public final class HeytapPushManager {
    private HeytapPushManager() {
    }

    public static void requestNotificationPermission() {
        Log.i("HeytapPushManager", "notification permission request accepted");
    }
}
