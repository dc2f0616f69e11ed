// Stand-in for Umeng push's PushAgent, a service no registry serves: app starts are accepted,
// counted in memory and logged under the tag "PushAgent"; no message arrives from a server.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public final class PushAgent {
    private static PushAgent instance;
    private int appStarts;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public synchronized void onAppStart() {
        appStarts++;
        Log.i("PushAgent", "app start " + appStarts);
    }
}
