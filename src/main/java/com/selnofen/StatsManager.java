/*
 * Builds and queues analytics events. A singleton collects device and session parameters once,
 * merges a snapshot of them into every reported event, serializes the map to JSON and hands the
 * result to EventManager. Construction installs a new default uncaught-exception handler and keeps
 * a doid counter and a first-run date in shared preferences. It also arms an AlarmManager
 * broadcast whose receiver sends a keep-alive event and re-arms the alarm for one day later.
 * release undoes the receiver, the alarm and the sender link, and clears the singleton so the next
 * getInstance builds a new one.
 */
package com.selnofen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.selnofen.types.SDKConf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public final class StatsManager
{
    Context context;
    EventManager eventSender;
    private KeepAliveReceiver keepAliveReceiver;
    /**
     * Refers to the same queue object as EventManager.queue.
     */
    LinkedBlockingQueue<Map<String, String>> eventQueue;
    /**
     * Parameters merged into every event built by reportEvent.
     */
    ParamStore commonParams;
    /**
     * Session start time, used as startdt and as the base for the duration in reportExit.
     */
    String startTime;
    private PendingIntent keepAliveIntent;
    private AlarmManager alarmManager;
    private CrashCollector crashHandler;
    private static StatsManager instance;
    /**
     * Guards singleton creation and the read-modify-write counter updates.
     */
    private static Object lock;
    /**
     * True once the keep-alive receiver is registered, so release unregisters it only then.
     */
    private boolean started;
    static {
        StatsManager.lock = new Object();
    }
    
    private StatsManager(final Context context) {
        this.started = false;
        if (context == null) {
            throw new IllegalStateException("Context can't be null !");
        }
        final long currentTimeMillis = System.currentTimeMillis();
        this.startTime = TimeUtils.formatTime(currentTimeMillis);
        this.context = context.getApplicationContext();
        // The current default handler is passed to UncaughtHandler, which becomes the new
        // process-wide default.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        this.crashHandler = new CrashCollector();
        this.eventSender = EventManager.getInstance(context);
        this.eventQueue = this.eventSender.queue;
        this.commonParams = new ParamStore((byte)0);
        this.commonParams.put("Login_ID", TimeUtils.getLoginTime() + ImeiEncoder.encode());
        this.commonParams.put("play_id", "0");
        // doid resumes from the value that incrementDoid last committed, or "0" on first use.
        this.commonParams.put("doid", context.getSharedPreferences("shared_preferences_data_statistics", 0).getString("doid", "0"));
        this.commonParams.put("marketid", DeviceInfo.getMarketId(context));
        this.commonParams.put("app_v", SDKConf.mSdkSVer);
        this.commonParams.put("userid", DeviceInfo.getUserId(context));
        this.commonParams.put("android_id", DeviceInfo.getAndroidId(context));
        this.commonParams.put("operation_system", "Android");
        this.commonParams.put("os_version", DeviceInfo.getOsVersion());
        this.commonParams.put("Manufacturer", DeviceInfo.getManufacturer());
        this.commonParams.put("device_type", DeviceInfo.getDeviceType());
        this.commonParams.put("resolution", DeviceInfo.getResolution(context));
        this.commonParams.put("mac", DeviceInfo.getMac(context));
        this.commonParams.put("imei", DeviceInfo.getImei(context));
        this.commonParams.put("referer", "none");
        final ParamStore commonParams = this.commonParams;
        final SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preferences_data_statistics", 0);
        // ftime is the first-run date and is written once, then reused on later launches. If
        // TimeUtils.currentDate returns empty, "none" is sent and nothing is stored, so the next
        // launch tries again.
        String string = sharedPreferences.getString("ftime", (String)null);
        if (string == null) {
            final String currentDate = TimeUtils.currentDate();
            if (TextUtils.isEmpty((CharSequence)currentDate)) {
                string = "none";
            }
            else {
                final SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("ftime", currentDate);
                edit.commit();
                string = currentDate;
            }
        }
        commonParams.put("ftime", string);
        this.commonParams.put("appkey", DeviceInfo.getAppKey(context));
        this.keepAliveReceiver = new KeepAliveReceiver((byte)0);
        // The receiver is registered before the alarm is armed, so the first broadcast has a
        // listener.
        this.context.registerReceiver(this.keepAliveReceiver, new IntentFilter("galmevel.intent.action.REPORT_KEEP_ALIVE"));
        this.started = true;
        // FLAG_UPDATE_CURRENT returns the same PendingIntent for this action, so re-arming
        // replaces the pending alarm rather than adding another one.
        this.keepAliveIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("galmevel.intent.action.REPORT_KEEP_ALIVE"), PendingIntent.FLAG_UPDATE_CURRENT);
        this.alarmManager = (AlarmManager)this.context.getSystemService("alarm");
        // Type 0 is RTC_WAKEUP. From API 19 set may be delivered late, so setExact is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.alarmManager.setExact(0, currentTimeMillis + 86400000L, this.keepAliveIntent);
        }
        else {
            this.alarmManager.set(0, currentTimeMillis + 86400000L, this.keepAliveIntent);
        }
    }
    
    /**
     * The context is checked and used only on the call that creates the instance. Later calls
     * ignore it.
     */
    static StatsManager getInstance(final Context context) {
        synchronized (StatsManager.lock) {
            if (StatsManager.instance == null) {
                if (context == null) {
                    throw new IllegalStateException("Context can't be null !");
                }
                StatsManager.instance = new StatsManager(context.getApplicationContext());
            }
            return StatsManager.instance;
        }
    }
    
    /**
     * Parses and increments under the lock, for example "0" becomes "1". The value is not
     * persisted.
     */
    final void incrementPlayId() {
        synchronized (StatsManager.lock) {
            this.commonParams.put("play_id", String.valueOf(Integer.parseInt(this.commonParams.get("play_id")) + 1));
        }
    }
    
    /**
     * Increments and commits the result, so a stored "5" becomes "6" and the next launch starts
     * from "6".
     */
    final void incrementDoid() {
        synchronized (StatsManager.lock) {
            this.commonParams.put("doid", String.valueOf(Integer.parseInt(this.commonParams.get("doid")) + 1));
            final SharedPreferences.Editor edit = this.context.getSharedPreferences("shared_preferences_data_statistics", 0).edit();
            edit.putString("doid", this.commonParams.get("doid"));
            edit.commit();
        }
    }
    
    final void setReferer(final String s) {
        this.commonParams.put("referer", s);
    }
    
    /**
     * Reads through the singleton, so an instance must already exist.
     */
    static String getReferer() {
        return StatsManager.instance.commonParams.get("referer");
    }
    
    /**
     * Both counters are bumped before the event is built, so the exit event carries the new
     * values. length is the time from startTime to now as computed by TimeUtils.elapsed.
     */
    final void reportExit() {
        this.incrementPlayId();
        this.incrementDoid();
        final String currentDate = TimeUtils.currentDate();
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("startdt", this.startTime);
        hashMap.put("stopdt", currentDate);
        hashMap.put("length", TimeUtils.elapsed(this.startTime, currentDate));
        this.reportEvent("exit", hashMap);
    }
    
    /**
     * Writes into the caller's map itself. A startdt supplied by the caller is kept; otherwise the
     * current date is used. commonParams is merged last, so its keys overwrite any same-named
     * caller entries. The millisecond timestamp becomes eventId, which EventPushThread uses as the
     * row key when deleting. stored=false is the flag EventPushThread checks before inserting a
     * row.
     */
    final void reportEvent(final String s, Map<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<String, String>();
        }
        String currentDate;
        if (hashMap.containsKey("startdt")) {
            currentDate = hashMap.get("startdt");
        }
        else {
            currentDate = TimeUtils.currentDate();
        }
        hashMap.put("startdt", currentDate);
        hashMap.put("action_type", s);
        hashMap.put("network", DeviceInfo.getNetwork(this.context));
        hashMap.put("access_point", DeviceInfo.getAccessPoint(this.context));
        hashMap.put("l", DeviceInfo.getLocale());
        hashMap.putAll(this.commonParams.copy());
        final AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.eventId = String.valueOf(System.currentTimeMillis());
        analyticsEvent.eventInfo = DeviceInfo.toJson(hashMap);
        analyticsEvent.stored = false;
        analyticsEvent.extra = null;
        if (this.eventSender != null) {
            this.eventSender.enqueue(analyticsEvent);
        }
    }
    
    /**
     * Bumps both counters, then returns a map for reportEvent. Its attribute is the JSON of an
     * empty map, because encodeParams(null) adds nothing.
     */
    final Map<String, String> buildKeepAliveEvent(final String s) {
        this.incrementPlayId();
        this.incrementDoid();
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("startdt", s);
        hashMap.put("eventid", "pushengine_keepalive");
        hashMap.put("attribute", this.encodeParams((Map<String, String>)null));
        return hashMap;
    }
    
    /**
     * android_id is added only when the caller's map lacks it, and the caller's entries come after
     * it. A null map produces the JSON of an empty map.
     */
    final String encodeParams(final Map<String, String> map) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        if (map != null) {
            if (!map.containsKey("android_id")) {
                hashMap.put("android_id", DeviceInfo.getAndroidId(this.context));
            }
            hashMap.putAll(map);
        }
        return DeviceInfo.toJson((Map)hashMap);
    }
    
    /**
     * An exception from unregistering is ignored, so release still cancels the alarm and clears
     * state. Setting running=false on EventManager is its stop signal here.
     */
    final void release() {
        if (this.started) {
            try {
                this.context.unregisterReceiver((BroadcastReceiver)this.keepAliveReceiver);
            }
            catch (Exception ex) {}
        }
        this.alarmManager.cancel(this.keepAliveIntent);
        if (this.eventSender != null) {
            this.eventSender.running = false;
            this.eventSender = null;
        }
        StatsManager.instance = null;
    }
    
    /**
     * Each method is synchronized separately, so individual puts and reads don't interleave. get
     * maps a missing or empty value to "none".
     */
    static final class ParamStore
    {
        private Map<String, String> values;
        
        private ParamStore() {
            this.values = new HashMap<String, String>();
        }
        
        ParamStore(final byte b) {
            this();
        }
        
        public final synchronized void put(final String s, final String s2) {
            this.values.put(s, s2);
        }
        
        public final synchronized String get(final String s) {
            final String s2 = this.values.get(s);
            String s3;
            if (TextUtils.isEmpty((CharSequence)s2)) {
                s3 = "none";
            }
            else {
                s3 = s2;
            }
            return s3;
        }
        
        /**
         * Returns a snapshot, so later puts don't change a map already merged into an event.
         */
        public final synchronized Map<String, String> copy() {
            final HashMap<String, String> hashMap = new HashMap<String, String>(this.values);
            hashMap.putAll(this.values);
            return hashMap;
        }
    }
    
    final class KeepAliveReceiver extends BroadcastReceiver
    {
        private KeepAliveReceiver() {
        }
        
        KeepAliveReceiver(final byte b) {
            this();
        }
        
        /**
         * The time is taken before reporting, and the next alarm fires 86400000 ms after it. The
         * referer is set after the event is built, so it appears in later events but not in this
         * keep-alive event.
         */
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            final long currentTimeMillis = System.currentTimeMillis();
            StatsManager.this.reportEvent("custom_event", StatsManager.this.buildKeepAliveEvent(TimeUtils.currentDate()));
            StatsManager.this.setReferer("pushengine_keepalive");
            // Schedule the next keep-alive report one day later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatsManager.this.alarmManager.setExact(0, currentTimeMillis + 86400000L, StatsManager.this.keepAliveIntent);
            }
            else {
                StatsManager.this.alarmManager.set(0, currentTimeMillis + 86400000L, StatsManager.this.keepAliveIntent);
            }
        }
    }
}
