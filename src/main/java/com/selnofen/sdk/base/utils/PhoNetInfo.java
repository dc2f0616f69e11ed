/*
 * Gathers device, network, carrier and app facts as static helpers that take a Context. Many of
 * them catch every exception and return a fixed fallback such as UNKNOWN, "", "0", 0 or false
 * rather than throw. Saved values live in three SharedPreferences files: the ShareUtils "share"
 * file holds the area fields and the cached user agent, STATIS_PREFS_NAME holds the generated user
 * id, and a file named by MARKET_ID_KEY holds the market id. getOperatorType and getApnName are
 * both derived from getOperatorName, and getAreaParams reads what the area setters stored.
 */
package com.selnofen.sdk.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galmevel.common.BaseApplication;
import com.galmevel.common.util.SharedPreferencesUtil;
import com.galmevel.device_environment.DeviceEnvironment;
import com.selnofen.sdk.base.types.SDKConf;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoNetInfo {

    private static final String TAG = "PhoNetInfo";
    private static final boolean DEBUG = false;

    public static final String NONE = "none";
    public static final String WIFI = "WIFI";
    public static final String YD = "中国移动";
    public static final String DX = "中国电信";
    public static final String LT = "中国联通";
    public static final String UNKNOWN = "未知运营商";
    public static final String TYPE_2G = "2G";
    public static final String TYPE_3G = "3G";
    public static final String TYPE_4G = "4G";
    public static final String TYPE_5G = "5G";
    public static final String WAPAPN = "3gwap";
    public static final int MAXSIZE = 100;
    private static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String COUNTRY = "county";
    public static final String AREACODE = "areaCode";
    public static final String AREAIP = "areaIp";
    public static final String USERAGENT = "user-agent";
    private static final String MARKET_ID_KEY = "key_marketId";

    public static final String PUSH_PREFS_NAME = "shared_preferences_push";
    public static final String STATIS_PREFS_NAME = "shared_preferences_data_statistics";

    /**
     * Reads the market id from a preferences file whose name and key are both MARKET_ID_KEY; while
     * nothing is stored there, the app's own package name is returned.
     */
    public static String getMarketId(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(MARKET_ID_KEY,
                Context.MODE_PRIVATE);
        return sp.getString(MARKET_ID_KEY, context.getPackageName());
    }

    /**
     * Returns the app's versionName and caches it in the static SDKConf.cachedVersionName, so the
     * PackageManager is asked only while that cache is empty. A null versionName is stored as "",
     * and a failed lookup leaves the empty value in place, so in both cases the next call tries
     * the lookup again.
     */
    public static String getAppVersionName(Context context) {
        String versionName = SDKConf.cachedVersionName;

        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                if (pi != null) {
                    versionName = pi.versionName;
                    if (TextUtils.isEmpty(versionName)) {
                        versionName = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SDKConf.cachedVersionName = versionName;
        }

        return versionName;
    }

    /**
     * Returns a per-install id. The first call builds a name-based UUID from the current
     * millisecond time plus Utils.getUniqueSuffix() and saves it under "userid" in
     * STATIS_PREFS_NAME; later calls return the saved value. apply() writes to disk
     * asynchronously, but the in-memory preferences already hold the id for the next read. If
     * building the UUID fails, NONE is returned without being saved, so a later call generates an
     * id again.
     */
    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(STATIS_PREFS_NAME,
                Context.MODE_PRIVATE);
        String userid = sp.getString("userid", null);
        if (userid == null) {
            String nanotime = "" + System.currentTimeMillis() + Utils.getUniqueSuffix();
            try {
                byte[] buf = nanotime.getBytes("UTF-8");
                UUID uuid = UUID.nameUUIDFromBytes(buf);
                userid = uuid.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(userid)) {
                userid = NONE;
            } else {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("userid", userid);
                editor.apply();
            }
        }
        return userid;
    }

    /**
     * getDeviceId and getDeviceUniqueId both return DeviceEnvironment.getDeviceId, so they give
     * the same value.
     */
    public static String getDeviceId(Context context) {
        return DeviceEnvironment.getDeviceId(context);
    }

    public static String getDeviceUniqueId(Context context) {
        return DeviceEnvironment.getDeviceId(context);
    }

    public static String getDeviceModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Maps the SIM operator code from DeviceEnvironment.getSIM to YD, LT or DX by exact match
     * against the listed codes; an empty code, an unlisted code or any exception yields UNKNOWN.
     */
    public static String getOperatorName(Context context) {
        try {
            String operator = DeviceEnvironment.getSIM(context);

            if (TextUtils.isEmpty(operator)) {
                return UNKNOWN;
            }

            if (operator.equals("46000")||operator.equals("46002")||operator.equals("46007")) {
                return YD;
            } else if (operator.equals("46001")||operator.equals("46006")) {
                return LT;
            } else if (operator.equals("46003")||operator.equals("46005")||operator.equals("46011")) {
                return DX;
            } else {
                return UNKNOWN;
            }
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /**
     * Encodes getOperatorName as YD 1, LT 2, DX 3, and everything else, including UNKNOWN, as 0.
     */
    public static int getOperatorType(Context context) {
        try {
            String operator = PhoNetInfo.getOperatorName(context);
            if (YD.equals(operator)) {
                return 1;
            } else if (LT.equals(operator)) {
                return 2;
            } else if (DX.equals(operator)) {
                return 3;
            } else {
                return 0;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Gives a fixed APN label for each of YD, LT and DX and "UNKNOWN" otherwise; the label comes
     * from the SIM operator only, not from the active connection.
     */
    public static String getApnName(Context context) {
        try {
            String operator = PhoNetInfo.getOperatorName(context);
            String apn = "UNKNOWN";

            if (YD.equals(operator)) {
                apn = "CMNET";
            } else if (LT.equals(operator)) {
                apn = "UNICOM";
            } else if (DX.equals(operator)) {
                apn = "TELECOM";
            } else {
                apn = "UNKNOWN";
            }
            return apn;
        } catch (Exception e) {
        }
        return "UNKNOWN";
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * getDeviceAndroidId and getDeviceSerial both delegate to DeviceEnvironment.getAndroidId and
     * return the same value.
     */
    public static String getDeviceAndroidId(Context context) {
        return DeviceEnvironment.getAndroidId(context);
    }

    public static String getDeviceSerial(Context mContext) {
        return DeviceEnvironment.getAndroidId(mContext);
    }

    /**
     * Turns the device id into a name-based UUID of its bytes in the platform default charset, so
     * the same id always gives the same hash string.
     */
    public static String getDeviceHash(Context context) {
        return UUID.nameUUIDFromBytes(DeviceEnvironment.getDeviceId(context).getBytes()).toString();
    }

    /**
     * Reads the CIBN_PLAYER_APPKEY meta-data entry from this app's manifest; a failed lookup,
     * absent meta-data or an empty value all return "".
     */
    public static String getCibnPlayerAppKey(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
        }
        String appKey = null;
        if (appInfo != null && appInfo.metaData != null) {
            appKey = appInfo.metaData.getString("CIBN_PLAYER_APPKEY");
        }

        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }
        return "";
    }

    /**
     * True as soon as any network listed by getAllNetworkInfo is both CONNECTED and of TYPE_WIFI,
     * even when it is not the active network; no manager, no networks or any exception give false.
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo allnets[] = mConnectivityManager.getAllNetworkInfo();
                if (allnets != null) {
                    for (int i = 0; i < allnets.length; i++) {
                        if (allnets[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (allnets[i].getType() == ConnectivityManager.TYPE_WIFI)
                                return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a Location with provider "network" from the longitude and latitude strings kept in
     * SharedPreferencesUtil. Nothing here catches errors, so a stored value that
     * Double.parseDouble cannot parse makes this call throw.
     */
    public static Location getGeoLocation(Context context) {

        Location location = new Location("network");

        location.setLongitude(Double.parseDouble(SharedPreferencesUtil.INSTANCE.getGeoLocationLon()));
        location.setLatitude(Double.parseDouble(SharedPreferencesUtil.INSTANCE.getGeoLocationLat()));

        return location;

    }

    /**
     * Serializes the map as a flat JSON object of string values and skips entries whose key or
     * value is null; for example {a=1, b=null} becomes {"a":"1"}, and an empty map becomes {}. A
     * null map, or any failure such as a key or value that is not a String, returns NONE.
     */
    public static String buildJsonParams(Map<String, String> params) {
        if (null == params) {
            return NONE;
        }
        try {
            JSONObject json = new JSONObject();
            Iterator<?> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                try {
                    if (!json.has((String) entry.getKey())) {
                        json.put((String) entry.getKey(),
                                (String) entry.getValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json.toString();
        } catch (Exception e) {
            return NONE;
        }
    }

    /**
     * Checks only the network from getActiveNetworkInfo; a null manager or no active network gives
     * false, unlike isWifiConnected, which scans all networks.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            return mNetworkInfo != null && mNetworkInfo.isConnected();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Builds a query-string fragment from the three stored area fields, each prefixed by "&".
     * Unset fields are joined as the text "null": with only province "P" stored, the result is
     * "&province=P&city=null&county=null". The county key comes from the COUNTRY constant.
     */
    public static String getAreaParams(Context ctx) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("&" + PROVINCE + "=" + getAreaProvince(ctx));
            sb.append("&" + CITY + "=" + getAreaCity(ctx));
            sb.append("&" + COUNTRY + "=" + getAreaCounty(ctx));
            return sb.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Stores a non-empty value under PROVINCE in the ShareUtils "share" preferences; null or ""
     * leaves any earlier value untouched. The stored value is then read back and logged at error
     * level. setAreaCity and setAreaCounty follow the same steps for their own keys.
     */
    public static void setAreaProvince(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            ShareUtils.putValue(context, ShareUtils.typeString, PROVINCE, value);
        }
        String getParm = (String) ShareUtils.getValue(context, ShareUtils.typeString, PROVINCE, null);
        Log.e(TAG, "[setAreaProvince] : getParam : " + getParm);
    }

    /**
     * Returns null until setAreaProvince has stored a value; the other area getters behave the
     * same way for their keys.
     */
    public static String getAreaProvince(Context context) {
        return (String) ShareUtils.getValue(context, ShareUtils.typeString, PROVINCE, null);
    }

    public static void setAreaCity(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            ShareUtils.putValue(context, ShareUtils.typeString, CITY, value);
        }
        String getParm = (String) ShareUtils.getValue(context, ShareUtils.typeString, CITY, null);
        Log.e(TAG, "[setAreaCity] : getParam : " + getParm);
    }

    public static String getAreaCity(Context context) {
        return (String) ShareUtils.getValue(context, ShareUtils.typeString, CITY, null);
    }

    public static void setAreaCounty(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            ShareUtils.putValue(context, ShareUtils.typeString, COUNTRY, value);
        }
        String getParm = (String) ShareUtils.getValue(context, ShareUtils.typeString, COUNTRY, null);
        Log.e(TAG, "[setAreaCounty] : getParam : " + getParm);
    }

    public static String getAreaCounty(Context context) {
        return (String) ShareUtils.getValue(context, ShareUtils.typeString, COUNTRY, null);
    }

    /**
     * Like the other area setters, ignores null or "" so the previous code stays, but writes no
     * log.
     */
    public static void setAreaCode(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            ShareUtils.putValue(context, ShareUtils.typeString, AREACODE, value);
        }
    }

    public static String getAreaCode(Context context) {
        return (String) ShareUtils.getValue(context, ShareUtils.typeString, AREACODE, null);
    }

    public static void setAreaIp(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            ShareUtils.putValue(context, ShareUtils.typeString, AREAIP, value);
        }
    }

    public static String getAreaIp(Context context) {
        return (String) ShareUtils.getValue(context, ShareUtils.typeString, AREAIP, null);
    }

    /**
     * Returns the WebView user agent, cached under USERAGENT in the "share" preferences. On a
     * cache miss it constructs a WebView to read the default string and saves that string when it
     * is non-empty, so later calls skip the WebView. Any exception, such as one from creating the
     * WebView, returns "" and caches nothing.
     */
    public static String getUserAgent(final Context ctx) {
        try {
            String useragent = (String) ShareUtils.getValue(ctx, ShareUtils.typeString, USERAGENT, null);
            if (TextUtils.isEmpty(useragent)) {
                WebView webview = new WebView(ctx);
                WebSettings setting = webview.getSettings();
                useragent = setting.getUserAgentString();
                saveUserAgent(ctx, useragent);
            }
            return useragent;
        } catch (Exception e) {
        }
        return "";
    }

    private static void saveUserAgent(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            ShareUtils.putValue(context, ShareUtils.typeString, USERAGENT, value);
        }
    }

    /**
     * True only when the single fixed Superuser.apk path exists on the system partition.
     */
    private static boolean hasSuperuserApk() {
        String[] paths = {"/system/app/Superuser.apk"};
        try {
            File dexFile = new File(paths[0]);
            if (dexFile != null && dexFile.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True when the build tags contain "test-keys".
     */
    private static boolean hasTestKeys() {
        try {
            String tag = Build.TAGS;
            if (tag != null && tag.contains("test-keys")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns 1 if either probe finds a sign of root, otherwise 0.
     */
    public static int getRootStatus() {
        try {
            if (hasTestKeys() || hasSuperuserApk()) {
                return 1;
            }
            return 0;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns the IMSI from DeviceEnvironment, or "0" when it is empty or reading it throws.
     */
    public static String getDeviceImsi(Context context) {
        try {
            String imsi = DeviceEnvironment.getIMSI(context);
            if (!TextUtils.isEmpty(imsi)) {
                return imsi;
            }
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * True only for an exact, case-sensitive match of Build.MODEL against the seven listed model
     * strings.
     */
    public static boolean isLegacyDevice() {
        try {
            String modelName = getDeviceModel();
            if ("SLA-AL00".equals(modelName) || "TRT-AL00".equals(modelName)
                    || "TRT-AL00A".equals(modelName) || "TRT-TL10A".equals(modelName)
                    || "DLI-AL10".equals(modelName) || "LND-AL30".equals(modelName)
                    || "VKY-AL00".equals(modelName)){
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads the system screen-off timeout in milliseconds through the application context from
     * BaseApplication, not through a passed-in Context; if the setting is missing or unreadable,
     * it returns Integer.MAX_VALUE.
     */
    public static int getScreenOffTimeout() {

        try {
            ContentResolver cResolver = BaseApplication.getAppContext().getContentResolver();
            return Settings.System.getInt(cResolver, Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
        }
        return Integer.MAX_VALUE;

    }

    /**
     * Ignores its context and returns the same fixed string on every call.
     */
    public static String getStaticToken(Context context) {
        return "YOUR_STATIC_TOKEN";
    }

}
