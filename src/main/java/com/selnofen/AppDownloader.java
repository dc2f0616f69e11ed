/*
 * Sets up a progress notification for downloading one app package and listens for broadcasts that
 * cancel it. The constructor settles the file name and prepares a notification builder at 0 of 100
 * progress. It takes a tag and id from this instance, then registers cancelReceiver for a
 * per-instance click action and a shared quit action. On either action the receiver cancels the
 * notification, reports a download_cancel analytics event with the file name, and unregisters
 * itself at most once. toastHandler turns message codes into toasts.
 */
package com.selnofen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 控制通知进度的加载过程
 */
public final class AppDownloader {
    String fileName;
    Context context;
    private String fileUrl;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    String notificationTag;
    int notificationId;
    boolean showing;
    boolean receiverUnregistered;
    public AppDownloader(Context context, String fileUrl, String fileName) {
        receiverUnregistered = false;
        Logger2.debug("AppDownloadNotification", "[AppDownloadNotification] fileUrl=>" + fileUrl + ", fileName=>" + fileName);

        // The application context is kept so the registered receiver and system services stay
        // bound to it rather than to the caller's context, which may be an activity.
        this.context = context.getApplicationContext();
        this.fileUrl = fileUrl;
        if (TextUtils.isEmpty(fileName)) {
            // With no name given, the name is guessed from the URL using the package-archive MIME
            // type, so URLUtil can add an .apk extension when the URL path lacks one.
            this.fileName = URLUtil.guessFileName(fileUrl, null, "application/vnd.android.package-archive");
        } else {
            this.fileName = fileName;
        }

        showing = true;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this.context);
        notificationBuilder.setTicker("开始下载了").setSmallIcon(android.R.drawable.btn_star).setWhen(System.currentTimeMillis())
                .setProgress(100, 0, false);
        // Tag and id both come from this object, so each downloader gets its own notification slot
        // and its own click action name; cancel must pass the same pair.
        notificationTag = this.toString();
        notificationId = this.hashCode();
        Logger2.debug("AppDownloadNotification", "[init] mNtag=>" + notificationTag + ", mNid=>" + notificationId);

        // 取消事件
        this.context.registerReceiver(cancelReceiver, new IntentFilter("starschinasdk.intent.action.cancel_on_click" + notificationId));
        // The same receiver is also registered for the shared quit action, so one quit broadcast
        // reaches every downloader whose receiver is still registered.
        this.context.registerReceiver(cancelReceiver, new IntentFilter("starschinasdk.intent.action.cancel_on_quit"));

        Intent intent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
        notificationBuilder.setContentIntent(pIntent);

    }

    long startTime = 0;
    long lastUpdateTime = 0;
    int progress = 0;
    BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Logger2.debug("AppDownloadNotification", "[onReceive] action=>" + action);
                // 如果点击时
                if (("starschinasdk.intent.action.cancel_on_click" + notificationId).equals(action)
                        || "starschinasdk.intent.action.cancel_on_quit".equals(action)) {
                    if (notificationManager != null && notificationBuilder != null) {
                        notificationManager.cancel(notificationTag, notificationId);
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", fileName);

                    Analytics.onEvent(context, "download_cancel", map);
                    // Both actions share this receiver, and Android rejects a second unregister
                    // with IllegalArgumentException, so receiverUnregistered makes the unregister
                    // run at most once. It also runs only while showing is true and on API 14 or
                    // higher.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !receiverUnregistered && showing) {
                        receiverUnregistered = true;
                        context.unregisterReceiver(cancelReceiver);
                    }
                }
            }
        }
    };

    private Handler toastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 100, 101 and 102 show finished, failed and started toasts that carry the file
            // name; other codes are ignored.
            switch (msg.what) {
            case 100:
                Toast.makeText(context, fileName + " 下载完成", Toast.LENGTH_SHORT).show();
                break;
            case 101:
                Toast.makeText(context, fileName + " 下载失败", Toast.LENGTH_SHORT).show();
                break;
            case 102:
                Toast.makeText(context, fileName + " 开始下载了", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

}
