/*
 * Learns how long ad requests take and turns that into a wait time per ad identity. startRequest
 * stamps the current time for an identity. getResponse measures the elapsed time since that stamp
 * and folds it into a stored average through updateWaitTime. getWaitTime then weighs that average
 * against a fixed default from getInitWaitTime. The averages live in one process-wide instance
 * that getInstance creates lazily; they are loaded from SharedPreferences as Gson JSON when the
 * instance is built and written back only when storeWaitTime is called.
 */
package com.seltara.ad.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltara.ad.AdEnvironment;

import java.lang.reflect.Type;
import java.util.HashMap;

public class AdRequestTimeManager {

    private static final String TAG = "AdRequestTimeManager";
    /**
     * Names both the preferences file and the single key inside it that holds the JSON map.
     */
    private static final String WAIT_TIME = "wait_time";
    /**
     * Holds start timestamps in epoch milliseconds keyed by ad identity, not durations; a new
     * startRequest for the same identity overwrites the earlier stamp.
     */
    private HashMap<String, Long> mRequestDuration = new HashMap<>();

    /**
     * Running average response time in milliseconds per ad identity; this is the only map that is
     * persisted.
     */
    private HashMap<String, Long> mWaitTime = new HashMap<>();
    private static AdRequestTimeManager mInstance;

    private AdRequestTimeManager() {
        try {
            // Reading needs AdEnvironment to already hold a Context. If it does not, or the stored
            // JSON is malformed, the catch leaves an empty map, so every identity falls back to
            // its default. A null Gson result, as for the empty default string, is also replaced
            // with an empty map.
            SharedPreferences sharedPreferences = AdEnvironment.getInstance().getContext().getSharedPreferences(WAIT_TIME, Context.MODE_PRIVATE);
            String string = sharedPreferences.getString(WAIT_TIME, "");

            Type type = new TypeToken<HashMap<String, Long>>() {
            }.getType();
            mWaitTime = new Gson().fromJson(string, type);
            if (mWaitTime == null) {
                mWaitTime = new HashMap<>();
            }
        } catch (Exception e) {
            Log.e(TAG, "AdRequestTimeManager init error ");
            mWaitTime = new HashMap<>();
        }
    }

    /**
     * The first call builds the instance and reads the persisted averages; later calls return the
     * same object and maps.
     */
    public static AdRequestTimeManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdRequestTimeManager();
        }
        return mInstance;
    }

    /**
     * Must come before getResponse for the same identity, because getResponse ignores identities
     * with no recorded start.
     */
    public void startRequest(String adIdentity) {
        long startTimeMillis = System.currentTimeMillis();
        mRequestDuration.put(adIdentity, startTimeMillis);
    }

    public void getResponse(String adIdentity) {
        long endTimeMillis = System.currentTimeMillis();
        // A null identity, or one that was never started, is ignored. The start stamp is not
        // removed, so another getResponse without a fresh startRequest measures again from the
        // same start.
        if ((adIdentity != null) && (mRequestDuration.get(adIdentity) != null)) {
            long startTimeMillis = mRequestDuration.get(adIdentity);
            long requestDuration = endTimeMillis - startTimeMillis;
            updateWaitTime(adIdentity, requestDuration);
        }
    }

    /**
     * The first sample for an identity is stored as is; after that each new sample counts for
     * half. For example, old 1000 and sample 2000 give 1500, and integer division truncates, so
     * old 1000 and sample 2001 also give 1500.
     */
    public void updateWaitTime(String adIdentity, long responseDuration) {
        if (mWaitTime.containsKey(adIdentity)) {
            long aveWaitTime = mWaitTime.get(adIdentity);
            long newWaitTime = (responseDuration + aveWaitTime) / 2;
            mWaitTime.put(adIdentity, newWaitTime);
        } else {
            mWaitTime.put(adIdentity, responseDuration);
        }
    }

    // Uses the measured average plus 30% once it exceeds the default wait time.
    public long getWaitTime(String adIdentity) {
        long initWaitTime = getInitWaitTime(adIdentity);
        // The measured average can only lengthen the wait: an average at or below the default
        // leaves the default in place.
        if (mWaitTime.containsKey(adIdentity) && (mWaitTime.get(adIdentity) > initWaitTime)) {
            HashMap<String, String> arg = new HashMap<>();
            arg.put("wait_time_revision", adIdentity + "_revision");
            // Example: a default of 1500 and a stored average of 2000 give 2000 * 1.3 = 2600 ms;
            // the cast drops any fraction, so an average of 1001 gives 1301.
            initWaitTime = (long) (mWaitTime.get(adIdentity) * 1.3);
        }

        return initWaitTime;
    }

    /**
     * Serializes the whole average map under the same file and key the constructor reads. apply
     * writes asynchronously, and averages gathered since the last call exist only in memory until
     * this runs.
     */
    public void storeWaitTime() {
        String waitTimeString = new Gson().toJson(mWaitTime);
        AdEnvironment.getInstance().getContext().getSharedPreferences(WAIT_TIME, Context.MODE_PRIVATE).edit().putString(WAIT_TIME, waitTimeString).apply();
    }

    // Default wait time in milliseconds per ad identity; 500 ms for unknown ones.
    private long getInitWaitTime(String adIdentity) {
        long initWaitTime;
        // Candidates are compared in order and the first identity equal to adIdentity wins, so if
        // AdManager produced the same identity for two combinations, the earlier value applies.
        // Each call may ask AdManager for up to 39 identities.
        AdManager adManager = AdManager.get();
        if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "banner", 1))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "banner", 2))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "banner", 4))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "banner", 12))) {
            initWaitTime = 2000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "feed", 1))) {
            initWaitTime = 2000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "feed", 2))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "feed", 4))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "feed", 12))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "overlay", 1))) {
            initWaitTime = 4000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "overlay", 2))) {
            initWaitTime = 3000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "overlay", 4))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "overlay", 12))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "overlaybanner", 1))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "overlaybanner", 2))) {
            initWaitTime = 2500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "overlaybanner", 4))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "overlaybanner", 12))) {
            initWaitTime = 2000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "loading", 1))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "loading", 2))) {
            initWaitTime = 3000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "loading", 4))) {
            initWaitTime = 2000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "loading", 12))) {
            initWaitTime = 2000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "loading", 6))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "loading", 14))) {
            initWaitTime = 2000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "rebootloading", 1))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "rebootloading", 2))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "rebootloading", 4))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "rebootloading", 12))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "exit", 1))) {
            initWaitTime = 3000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "exit", 2))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "exit", 4))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("app", "exit", 12))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "exit", 1))) {
            initWaitTime = 3000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "exit", 2))) {
            initWaitTime = 1500;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "exit", 4))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "exit", 12))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "loading", 1))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "loading", 2))) {
            initWaitTime = 2000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "loading", 4))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "loading", 12))) {
            initWaitTime = 1000;
        } else if (TextUtils.equals(adIdentity, adManager.getAdIdentity("player", "loading", 0))) {
            initWaitTime = 1000;
        } else {
            initWaitTime = 500;
        }
        return initWaitTime;
    }
}
