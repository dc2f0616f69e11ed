/*
 * Wraps SharedPreferences for small persisted values. setParam and getParam form a typed pair over
 * the "share" file: the caller names a TYPE_ tag, the value or default is cast to the matching
 * Java type before the Editor or getter is used, and commit writes synchronously. The ad-info,
 * outside-IP and used-time helpers each keep one value in a file named after their own key and
 * write with apply. clearSingle and clear touch only "share", so those other files are left alone.
 */
package com.seltara.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.protocol.AdBeanX;

public class ShareUtils {
    /**
     * Type tags for setParam and getParam; a tag not among these makes setParam commit nothing and
     * getParam return null.
     */
    public static final String TYPE_STRING = "String";
    public static final String TYPE_INTEGER = "Integer";
    public static final String TYPE_BOOLEAN = "Boolean";
    public static final String TYPE_FLOAT = "Float";
    public static final String TYPE_LONG = "Long";

    private static final String SHAREPREFERENCES = "share";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_INSTALLATION_ID = "installation_id";
    public static final String KEY_ALIPACKET_USED_TIME = "key_alipacket_used_time";
    public static final String DNS_CACHE = "dnsCache";
    public static final String KEY_EXTRA_TIME = "extra_time";
    public static final String KEY_SHOW_WH_TOAST = "show_wh_toast";

    private static final String TAG = "ShareUtils";

    private static SharedPreferences getSharePreference(Context paramContext) {
        return paramContext.getSharedPreferences(SHAREPREFERENCES, 0);
    }

    //单个保存轻量数据
    public static void setParam(Context context, String type, String key, Object o) {
        // A null context makes the write a no-op. The object must match the tag's type: a
        // mismatched object throws ClassCastException, and a null Integer, Boolean, Float or Long
        // throws when unboxed.
        if (context == null) {
            return;
        }
        SharedPreferences share = getSharePreference(context);
        SharedPreferences.Editor editor = share.edit();
        if (TYPE_STRING.equals(type)) {
            editor.putString(key, (String) o);
        } else if (TYPE_INTEGER.equals(type)) {
            editor.putInt(key, (Integer) o);
        } else if (TYPE_BOOLEAN.equals(type)) {
            editor.putBoolean(key, (Boolean) o);
        } else if (TYPE_FLOAT.equals(type)) {
            editor.putFloat(key, (Float) o);
        } else if (TYPE_LONG.equals(type)) {
            editor.putLong(key, (Long) o);
        }
        editor.commit();
    }

    //单个获取轻量数据
    public static Object getParam(Context context, String type, String key, Object dv) {
        // A null context returns null. For the number and boolean tags the default dv is unboxed,
        // so it must be non-null, as in getParam(context, TYPE_INTEGER, key, 0).
        if (context == null) {
            return null;
        }
        SharedPreferences share = getSharePreference(context);
        if (TYPE_STRING.equals(type)) {
            return share.getString(key, (String) dv);
        } else if (TYPE_INTEGER.equals(type)) {
            return share.getInt(key, (Integer) dv);
        } else if (TYPE_BOOLEAN.equals(type)) {
            return share.getBoolean(key, (Boolean) dv);
        } else if (TYPE_FLOAT.equals(type)) {
            return share.getFloat(key, (Float) dv);
        } else if (TYPE_LONG.equals(type)) {
            return share.getLong(key, (Long) dv);
        }
        return null;
    }


    //清除单个数据
    public static void clearSingle(Context context, String key) {
        // Unlike setParam, neither this method nor clear checks for a null context; both affect
        // only the "share" file.
        SharedPreferences sharedPreferences = getSharePreference(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(key);
        edit.commit();
    }

    /**
     * 清除全部数据
     */
    public static void clear(Context context) {
        SharedPreferences sharedPreferences = getSharePreference(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
    }

    public static final String AD_INFO_BEAN = "ad_info_bean";

    public static void saveAdInfoBean(Context context, AdBeanX adInfoBean) {
        try {
            SharedPreferences sp = context.getSharedPreferences(AD_INFO_BEAN, 0);
            Gson gson = new Gson();
            // Serialises the bean with Gson; on failure the error is logged and nothing is saved.
            // getAdInfoBean returns that raw JSON text, or "" when nothing has been saved.
            sp.edit().putString(AD_INFO_BEAN, gson.toJson(adInfoBean)).apply();
        } catch (Exception e) {
            Log.e(TAG, "saveAdInfoBean error");
        }
    }

    public static String getAdInfoBean(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AD_INFO_BEAN, 0);
        String adInfo = sp.getString(AD_INFO_BEAN, "");
        return adInfo;
    }

    public static final String OUTSIDE_NET_IP = "outside_net_ip";

    public static void saveOutsideNetIP(String ip) {
        // Takes the context from the AdEnvironment singleton instead of a parameter, so that
        // environment must already hold a context; getOutsideNetIp does the same and returns ""
        // when nothing has been saved.
        SharedPreferences sp = AdEnvironment.getInstance().getContext().getSharedPreferences(OUTSIDE_NET_IP, 0);
        sp.edit().putString(OUTSIDE_NET_IP, ip).apply();
    }

    public static String getOutsideNetIp() {
        SharedPreferences sp = AdEnvironment.getInstance().getContext().getSharedPreferences(OUTSIDE_NET_IP, 0);
        return sp.getString(OUTSIDE_NET_IP, "");
    }


    public static void saveAlipacketUsedTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences(KEY_ALIPACKET_USED_TIME, 0);
        sp.edit().putLong(KEY_ALIPACKET_USED_TIME, time).apply();
    }

    public static long getAlipacketUsedTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_ALIPACKET_USED_TIME, 0);
        // Returns 0 when no time has been saved.
        return sp.getLong(KEY_ALIPACKET_USED_TIME, 0);
    }
}
