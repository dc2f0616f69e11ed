/*
 * Sends and receives an in-app signal that a download task was saved. The static sender broadcasts
 * an intent with the single action, and getIntentFilter supplies that action to the base class's
 * register. onReceive forwards only intents with that action to an empty hook, which subclasses
 * override to react.
 */
package com.evralix.livetv.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class DownloadTaskSaveReceiver extends TqbBroadcastReceiver {
    static final String ACTION_DOWNLOAD_TASK_SAVE = "ssj.action.downloadTaskSave";

    public static void sendDownloadTaskSaveBroadcast(Context context) {
        Intent intent = new Intent(ACTION_DOWNLOAD_TASK_SAVE);
        context.sendBroadcast(intent);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOAD_TASK_SAVE);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        // Intents without an action are ignored, so the equals check below never runs on null.
        if (action == null || TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(ACTION_DOWNLOAD_TASK_SAVE)) {
            onDownloadTaskSaveSuccess(context);
        }
    }

    /**
     * Does nothing here; a subclass overrides it, and it runs from onReceive for each matching
     * broadcast.
     */
    public void onDownloadTaskSaveSuccess(Context context) {}

}
