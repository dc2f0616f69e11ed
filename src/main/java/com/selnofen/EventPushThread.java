/*
 * Runs a single background thread that persists analytics events in an SQLite table and uploads
 * them while the device is online. Producers add events to eventQueue. The run loop inserts each
 * unsaved event, uploads it, and deletes its row only after the upload succeeds. When the queue
 * empties, the loop refills it from the table two rows at a time. The network flag is shared with
 * a connectivity receiver, which wakes the waiting thread on reconnect, and with the uploader,
 * which clears the flag on failure. Once the queue is empty and alive is false, the loop ends,
 * tears down its resources and exits the process.
 */
package com.selnofen;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class EventPushThread extends Thread implements EventUploader.UploadCallback {
    private Context appContext;
    private NetworkReceiver networkReceiver;
    private EventDatabase dbHelper;
    private EventUploader uploader;
    /**
     * Written by NetworkReceiver and onNetworkLost and read by the run loop to decide whether to
     * upload and whether to refill from the database.
     */
    public boolean networkConnected;
    /**
     * Set true by run and by every later getInstance call. With an empty queue, true means wait
     * and false means leave the loop and shut down.
     */
    boolean alive;
    LinkedBlockingQueue<AnalyticsEvent> eventQueue;
    /**
     * Process-wide singleton that getInstance creates and run clears during shutdown.
     */
    private static EventPushThread instance;

    private EventPushThread(Context context) {
        this.alive = false;
        this.eventQueue = new LinkedBlockingQueue<AnalyticsEvent>();
        this.appContext = context.getApplicationContext();
        this.dbHelper = new EventDatabase(context);
        this.dbHelper.open();
        this.uploader = new EventUploader();
        this.uploader.callback = this;
        // Reads connectivity once at construction, so the first loop pass knows whether to upload
        // before any connectivity broadcast arrives.
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.appContext.getSystemService("connectivity")).getActiveNetworkInfo();
        this.networkConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        // The byte argument only selects the package-visible constructor.
        this.networkReceiver = new NetworkReceiver((byte) 0);
        this.appContext.registerReceiver((BroadcastReceiver)this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
    
    /**
     * The first call builds the thread and starts it. Later calls only set alive back to true and
     * ignore the context argument.
     */
    public static EventPushThread getInstance(final Context context) {
        if (EventPushThread.instance == null) {
            (EventPushThread.instance = new EventPushThread(context)).start();
        }
        else {
            EventPushThread.instance.alive = true;
        }
        return EventPushThread.instance;
    }
    
    /**
     * Reads at most two rows ("limit 0,2": offset 0, count 2). Each row is marked stored so that
     * run does not insert it again. A null cursor yields an empty list.
     */
    private List<AnalyticsEvent> loadPendingEvents() {
        final EventDatabase dbHelper = this.dbHelper;
        final List<AnalyticsEvent> list = new ArrayList<AnalyticsEvent>();
        if (dbHelper.db == null || !dbHelper.db.isOpen()) {
            dbHelper.open();
        }
        final Cursor cursor = dbHelper.db.rawQuery("select * from analytics_push limit 0,2", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                analyticsEvent.eventInfo = cursor.getString(cursor.getColumnIndex("event_info"));
                analyticsEvent.stored = true;
                list.add(analyticsEvent);
            }
            cursor.close();
        }
        return list;
    }
    
    /**
     * Each pass handles at most one queued event and then decides whether to refill or wait. For
     * example, with five saved rows and a working network, rows come back two per refill and each
     * is deleted once its upload succeeds.
     */
    @Override
    public final void run() {
        super.run();
        this.alive = true;
        while (true) {
            if (!this.eventQueue.isEmpty()) {
                final AnalyticsEvent analyticsEvent = this.eventQueue.poll();
                // Persist new events so they survive until they are uploaded
                if (!analyticsEvent.stored) {
                    final EventDatabase dbHelper = this.dbHelper;
                    final ContentValues values = new ContentValues();
                    values.put("event_id", analyticsEvent.eventId);
                    values.put("event_info", analyticsEvent.eventInfo);
                    if (dbHelper.db == null || !dbHelper.db.isOpen()) {
                        dbHelper.open();
                    }
                    dbHelper.db.insert("analytics_push", null, values);
                }
                // Offline, or when upload returns false, the row stays in analytics_push, so the
                // event is retried on a later refill.
                if (this.networkConnected && this.uploader.upload(analyticsEvent)) {
                    final EventDatabase dbHelper = this.dbHelper;
                    if (dbHelper.db == null || !dbHelper.db.isOpen()) {
                        dbHelper.open();
                    }
                    dbHelper.db.delete("analytics_push", "event_id = ?", new String[] { analyticsEvent.eventId });
                }
            }
            // Refills only once the in-memory queue is drained and the network is up, so saved
            // rows never jump ahead of freshly queued events.
            if (this.eventQueue.isEmpty() && this.networkConnected) {
                final List<AnalyticsEvent> loadPendingEvents = this.loadPendingEvents();
                if (!loadPendingEvents.isEmpty()) {
                    final Iterator<AnalyticsEvent> iterator = loadPendingEvents.iterator();
                    while (iterator.hasNext()) {
                        final AnalyticsEvent e = iterator.next();
                        if (e != null) {
                            this.eventQueue.add(e);
                        }
                    }
                }
            }
            // An empty queue with alive true blocks on this object's monitor until NetworkReceiver
            // calls notifyAll on reconnect. An interrupt simply restarts the loop.
            if (this.eventQueue.isEmpty()) {
                if (this.alive) {
                    synchronized (this) {
                        try {
                            this.wait();
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                            continue;
                        }
                        continue;
                    }
                }
                // Reached only when the queue is empty and alive is false.
                break;
            }
        }
        // Shutdown unregisters the receiver, closes the database, clears the singleton, and then
        // System.exit(0) terminates the whole process.
        this.eventQueue = null;
        this.appContext.unregisterReceiver(this.networkReceiver);
        final EventDatabase dbHelper = this.dbHelper;
        dbHelper.db.close();
        dbHelper.db = null;
        this.dbHelper = null;
        EventPushThread.instance = null;
        System.exit(0);
    }
    
    /**
     * Called by EventUploader. Clearing the flag stops uploads and refills until NetworkReceiver
     * next reports a connection.
     */
    @Override
    public final void onNetworkLost() {
        this.networkConnected = false;
    }
    
    final class NetworkReceiver extends BroadcastReceiver
    {
        private NetworkReceiver() {
        }
        
        NetworkReceiver(final byte b) {
            this();
        }
        
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Every connectivity broadcast recomputes the flag. Only a connected state wakes the
            // thread, and it synchronizes on the same object that run waits on.
            EventPushThread.this.networkConnected = DeviceInfo.isNetworkConnected(context);
            if (EventPushThread.this.networkConnected && EventPushThread.instance != null) {
                synchronized (EventPushThread.instance) {
                    EventPushThread.instance.notifyAll();
                }
            }
        }
    }
}
