package com.seltara.ad.placement.banner;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity that Pangle banners hand to the SDK for its app-download confirmation; none until
 * one is set.
 */
public class TTbannerStatus {
    private static WeakReference<Activity> sActivity;

    public static Activity getMactivity() {
        return sActivity == null ? null : sActivity.get();
    }

    public static void setMactivity(Activity activity) {
        sActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
