package com.seltara.ad.utils;

import android.content.Context;

import com.galmevel.common.util.AppUtils;

import java.util.Collection;

/**
 * Screen, collection and MD5 helpers of the ad layer. What the app's AppUtils already does is
 * handed on to it; dip2px and the uncached screen width are the ad layer's own.
 */
public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The current screen width, read anew on each call (it follows rotation). */
    public static int getScrennWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWinWidth(Context context) {
        return AppUtils.INSTANCE.getWinWidth(context);
    }

    public static int getWinHeight(Context context) {
        return AppUtils.INSTANCE.getWinHeight(context);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return AppUtils.INSTANCE.isCollectionEmpty(collection);
    }

    public static boolean isMIUI() {
        return AppUtils.INSTANCE.isMIUI();
    }

    public static String stringToMD5(String string) {
        return AppUtils.INSTANCE.stringToMD5(string);
    }
}
