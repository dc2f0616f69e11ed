/*
 * Typed wrapper over the private "share" SharedPreferences file: each call opens the file through
 * getPrefs, and the type tag constants choose which getter or Editor setter is used. Writes go
 * through commit(), which saves synchronously before returning. A null Context makes every method
 * return early, and getValue then returns null.
 */
package com.selnofen.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {
    private static final String prefsName = "share";
    public static final String showWhToastKey = "show_wh_toast";
    public static final String extraTimeKey = "extra_time";
    public static final String installationIdKey = "installation_id";
    public static final String dnsCacheKey = "dnsCache";
    public static final String userIdKey = "user_id";
    public static final String showDialogKey = "isShowDialog";
    public static final String typeString = "String";
    public static final String typeInteger = "Integer";
    public static final String typeBoolean = "Boolean";
    public static final String typeFloat = "Float";
    public static final String typeLong = "Long";

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The value is cast to the type the tag names, so a mismatched value throws
     * ClassCastException; Integer, Boolean, Float and Long values are unboxed, so a null value
     * throws. An unknown tag still commits an edit that changes nothing.
     */
    public static void putValue(Context ctx, String type, String key, Object val) {
        if (null == ctx) {
            return;
        }
        SharedPreferences sp = getPrefs(ctx);
        if (null == sp) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (typeString.equals(type)) {
            editor.putString(key, (String) val);
        } else if (typeInteger.equals(type)) {
            editor.putInt(key, (Integer) val);
        } else if (typeBoolean.equals(type)) {
            editor.putBoolean(key, (Boolean) val);
        } else if (typeFloat.equals(type)) {
            editor.putFloat(key, (Float) val);
        } else if (typeLong.equals(type)) {
            editor.putLong(key, (Long) val);
        }
        editor.commit();
    }

    /**
     * Returns the stored value, or the default val, as the tag's type. For the numeric and Boolean
     * tags a null default is unboxed and throws, and an unknown tag returns null. A stored value
     * whose type differs from the tag throws ClassCastException.
     */
    public static Object getValue(Context ctx, String type, String key, Object val) {
        if (null == ctx) {
            return null;
        }
        SharedPreferences sp = getPrefs(ctx);
        if (null == sp) {
            return null;
        }
        if (typeString.equals(type)) {
            return sp.getString(key, (String) val);
        }
        if (typeInteger.equals(type)) {
            return sp.getInt(key, (Integer) val);
        }
        if (typeBoolean.equals(type)) {
            return sp.getBoolean(key, (Boolean) val);
        }
        if (typeFloat.equals(type)) {
            return sp.getFloat(key, (Float) val);
        }
        if (typeLong.equals(type)) {
            return sp.getLong(key, (Long) val);
        }
        return null;
    }

    public static void removeValue(Context ctx, String key) {
        if (null == ctx) {
            return;
        }
        SharedPreferences sp = getPrefs(ctx);
        if (null == sp) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void clearAll(Context context) {
        if (null == context) {
            return;
        }

        SharedPreferences sp = getPrefs(context);
        if (null == sp) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

}
