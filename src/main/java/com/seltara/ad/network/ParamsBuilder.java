/*
 * Collects request parameters in an insertion-ordered map, starting with a fixed set of app and
 * device fields, lets callers add more, then signs and returns them. build() calls encrypt(),
 * which stores a timestamp in seconds, serializes the map with getJsonString() into sorted
 * key=value pairs joined by ampersands, and stores a sign from EncryptUtil.hamcsha1 keyed by a
 * secret derived from that timestamp. It then flattens list values into repeated keys.
 * getRequestBody() sends the result as JSON, and encrypt2 signs the same way but takes its secret
 * from the local generateSecret().
 */
package com.seltara.ad.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.utils.EncryptUtil;
import com.seltara.ad.utils.PhoNetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ParamsBuilder {

    /**
     * Holds every parameter until build(); a later put with the same key overwrites the earlier
     * value, including the defaults set in the constructor.
     */
    private LinkedHashMap<String, Object> params;

    public ParamsBuilder() {
        params = new LinkedHashMap<>();
        /**
         * 系统类型 1:Android
         */
        params.put("os_type", 1);
        /**
         * 渠道
         */
        params.put("app_key", AdEnvironment.getInstance().getAppKey());
        /**
         * 客户端版本号
         */
        params.put("app_version", AdEnvironment.getInstance().getAppVersion());
        /**
         * 唯一安装id
         */
        params.put("installation_id", AdEnvironment.getInstance().getInstallationId());
        /**
         * 市场渠道
         */
        params.put("channel", AdEnvironment.getInstance().getMarketChannel());
        /**
         * 设备id
         */
        params.put("device_id", PhoNetInfo.getAndroidId(AdEnvironment.getInstance().getContext()));
        /**
         * 设备纬度
         */
        Location location = PhoNetInfo.getLocation(AdEnvironment.getInstance().getContext());
        // Latitude and longitude are sent only when a location is available; otherwise both keys
        // are absent rather than empty.
        if (location != null) {
            params.put("latitude", location.getLatitude());
            /**
             * 设备经度
             */
            params.put("longitude", location.getLongitude());
        }

        SharedPreferences push = AdEnvironment.getInstance().getContext().getSharedPreferences("qhpush",
                Context.MODE_PRIVATE);
        /**
         * 推送guid
         */
        if (push != null) {
            // If no push user id is stored, gcid is sent as an empty string.
            params.put("gcid", push.getString("push_userid", ""));
        }
        /**
         * wifi mac
         */
        params.put("bssid", PhoNetInfo.getWifiBSSID(AdEnvironment.getInstance().getContext()));
        /**
         * 设备麦克地址
         */
        params.put("mac_address",PhoNetInfo.getLocalMacAddress(AdEnvironment.getInstance().getContext()));
        /**
         * 设备imei号
         */
        params.put("imei", PhoNetInfo.getImei(AdEnvironment.getInstance().getContext()));
        /**
         *  手机操作系统版本
         */
        params.put("os_version", PhoNetInfo.getOsVersion());

        /**
         *  设备联网类型
         */
        String netType = (PhoNetInfo.getAllNetworkType(AdEnvironment.getInstance().getContext()));
        // netType is dereferenced just below, so getAllNetworkType must not return null here.
        params.put("net_type",netType);

        /**
         * wifi名称
         */
        if (netType.equals("WIFI")) {
            // wifi_name is added only when the network type string is exactly "WIFI".
            params.put("wifi_name", PhoNetInfo.getWifiSSID(AdEnvironment.getInstance().getContext()));
        }
    }

    public ParamsBuilder add(String key, String value) {
        // Null strings become "" so the signed string reads key= rather than key=null.
        if (value == null) {
            value = "";
        }
        params.put(key, value);
        return this;
    }

    public ParamsBuilder add(String key, int value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder add(String key, long value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder add(String key, boolean value) {
        params.put(key, value);
        return this;
    }

    /**
     * The list is stored whole here; build() expands each element into its own entry, and
     * getJsonString() sorts it, so the elements must be mutually Comparable.
     */
    public ParamsBuilder addAll(String key, List value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder add(String key, double value) {
        params.put(key, value);
        return this;
    }

    /**
     * Overwrites any matching keys already present, including the constructor defaults and any
     * earlier timestamp or sign.
     */
    public ParamsBuilder addAll(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    public IdentityHashMap<String, Object> build() {
        // Each build re-signs with a fresh timestamp, replacing the timestamp and sign left in
        // params by an earlier call.
        encrypt();
        IdentityHashMap<String, Object> result = new IdentityHashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof List) {
                for (Object str : (List) entry.getValue()) {
                    // new String gives each list element a distinct key object, so the
                    // IdentityHashMap keeps every element; reusing the same key would make them
                    // overwrite each other. Example: tags=[a, b] becomes two separate entries
                    // named "tags".
                    result.put(new String(entry.getKey()), str);
                }
            } else {
                result.put(entry.getKey(), entry.getValue());
            }

        }
        return result;
    }

    public RequestBody getRequestBody() {
        Gson gson = new Gson();
        String str = gson.toJson(build());
        return RequestBody.create(MediaType.parse("application/json"), str);
    }

    /**
     * 生成加密内容
     */
    public static Map<String, Object> encrypt(Map<String, Object> params) {
        // Seconds, not milliseconds; the same value is stored in params and used to derive the
        // secret, so both parts of the sign depend on one moment.
        long currentTime = System.currentTimeMillis() / 1000L;
        params.put("timestamp", currentTime);
        // An old sign is removed first so it is not included in the string being signed.
        if (params.get("sign") != null)
            params.remove("sign");
        String lastGsonStr = getJsonString(params);
        long secret = EncryptUtil.getSecretByTimeStamp(currentTime);
        Log.i("smsverify", "sb 1" + lastGsonStr);
        try {
            String sign = EncryptUtil.hamcsha1(lastGsonStr, Long.toString(secret));
            params.put("sign", sign);
        } catch (Exception e) {
        }
        return params;
    }

    public static Map<String, Object> encrypt2(Map<String, Object> params) {
        long currentTime = System.currentTimeMillis() / 1000L;
        params.put("timestamp", currentTime);
        // Unlike encrypt, this does not remove an existing sign, so that sign becomes part of the
        // signed string.
        String lastGsonStr = getJsonString(params);
        long secret = generateSecret(currentTime);
        Log.i("smsverify", "sb " + lastGsonStr);
        try {
            String sign = EncryptUtil.hamcsha1(lastGsonStr, Long.toString(secret));
            params.put("sign", sign);
        } catch (Exception e) {
        }
        return params;
    }

    public Map<String, Object> encrypt() {
        return encrypt(params);
    }

    private static long generateSecret(long timep) {
        // n ranges over 0 to 63. Example: timep=130 gives n=2, left=130<<2=520 and
        // right=130>>62=0, so the result is 520. For n=0 the shift by 64 wraps to 0 in Java, and
        // the result is timep itself.
        int n = (int) (timep % 64);
        long left = (timep << n) & Long.MAX_VALUE;
        long right = (timep >> (64 - n));
        Log.i("smsverify", " n " + n);
        return left | right;
    }

    public static String getJsonString(Map<String, Object> map) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> keyList = new ArrayList<>();
        keyList.addAll(map.keySet());
        // Keys are sorted by String natural order, and list values are sorted in place below,
        // which changes the caller's list.
        Collections.sort(keyList);
        for (String key : keyList) {
            if (map.get(key) instanceof List) {
                List list = (List) map.get(key);
                Collections.sort(list);
                for (Object str : list) {
                    // Example: {b=2, a=[y, x]} builds "&a=x&a=y&b=2" before the leading ampersand
                    // is dropped.
                    stringBuilder.append("&");
                    stringBuilder.append(key);
                    stringBuilder.append("=");
                    stringBuilder.append(str);

                }
            } else {
                stringBuilder.append("&");
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(map.get(key));
            }


        }
        // Removes the leading ampersand; an empty map yields an empty string.
        if (stringBuilder.length() > 1)
            stringBuilder.deleteCharAt(0);
        return stringBuilder.toString();
    }
}
