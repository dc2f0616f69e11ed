package com.evralix.livetv.utils;

import android.os.Handler;
import android.os.Looper;

public class SubscribeUtil {
    public static void doOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
