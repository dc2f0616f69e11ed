/*
 * Static helpers that gather device, network and carrier facts and keep a few string values across
 * runs. Many getters forward to DeviceEnvironment. The network classifiers all start from
 * getConnectedTypeINT: its ConnectivityManager type is refined with the TelephonyManager radio
 * type into a NetWorkType label (getAllNetworkType) or an INT_ code (getIntegerNetworkType), and
 * is2G, is3GOr4G and is3GWap compare those labels. Carrier helpers chain the same way:
 * getOperators turns the SIM operator code into a label that getCarrier and getOperatorsStr
 * translate again. Area, IP and user-agent values live in the ShareUtils "share" file under the
 * AREA_ and USER_AGENT keys, while the market id uses a file of its own.
 */
package com.seltara.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.galmevel.common.util.SharedPreferencesUtil;
import com.galmevel.device_environment.DeviceEnvironment;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoNetInfo {
    private static final String TAG = "PhoNetInfo";
    private static final boolean LOG_ON = false;
    /**
     * 获取失败
     */
    public static final String NONE = "none";
    /**
     * Label returned by getOperators when the SIM code is empty or unmatched, or when the lookup
     * throws.
     */
    public static final String CUN = "未知运营商";
    public static final String WIFI = "WIFI";
    /**
     * C1, C2 and C3 are the carrier labels that getOperators picks from the SIM operator code;
     * getCarrier turns them into 1, 2 and 3, and getOperatorsStr into CMNET, UNICOM and TELECOM.
     */
    public static final String C1 = "中国移动";
    public static final String C2 = "中国联通";
    public static final String C3 = "中国电信";

    public static final String G2 = "2G";
    public static final String G3 = "3G";
    //无网络
    public static final int INT_NONE = 0;
    //以太网
    public static final int INT_Ethernet = 1;
    /**
     * INT_ codes are the results of getIntegerNetworkType and use their own numbering, not
     * ConnectivityManager or TelephonyManager constants; for example Wi-Fi is 2 here, though
     * TYPE_WIFI is 1.
     */
    public static final int INT_WIFI = 2;
    /**
     * Returned when the active network is mobile but its radio type is unknown or not among the
     * listed 2G, 3G and LTE types.
     */
    public static final int INT_TELEPHONE_NONE = 3;
    public static final int INT_2G = 4;
    public static final int INT_3G = 5;
    public static final String G4 = "4G";
    public static final int INT_4G = 6;

    //运营商地区代码
    public static final String AREA_CODE = "areaCode";
    //ip地址
    public static final String AREA_IP = "areaIp";
    /**
     * 省份
     */
    private static final String AREA_PROVINCE = "province";
    /**
     * 地级市
     */
    public static final String AREA_CITY = "city";
    /**
     * 区县
     */
    public static final String AREA_COUNTY = "county";
    //代理
    public static final String WAP3G = "3gwap";
    //带代理的3g大类
    public static final int INT_3GWAP = 100;


    public static final String SHARED_PREFERENCES_DATA_STATISTICS = "shared_preferences_data_statistics";
    private static final String MARKET_ID = "key_marketId";

    public static final String SHARED_PREFERENCES_PUSH = "shared_preferences_push";
    public static final String USER_AGENT = "user-agent";


    /**
     * Process-wide cache shared by all callers of getAppVersion.
     */
    private static String mSdkVersion = null;

    public static String getAppVersion(Context context) {
        // An empty cache triggers a package lookup. A missing or empty versionName is stored as
        // "", which still counts as empty, so the next call looks it up again.
        if (TextUtils.isEmpty(mSdkVersion)) {
            String version = mSdkVersion;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    version = info.versionName;
                    if (TextUtils.isEmpty(version)) {
                        version = "";
                    }
                }
            } catch (Exception e) {
                // On failure, version keeps the old cached value, so the method returns null if
                // nothing was ever cached.
                e.printStackTrace();
            }
            mSdkVersion = version;
        }
        return mSdkVersion;
    }

    /**
     * 获取androidId
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        return DeviceEnvironment.getAndroidId(context);
    }

    /**
     * 获得系统版本号,手机Android系统版本
     *
     * @return
     */
    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获得手机品牌 例如:华为
     *
     * @return
     */
    public static String getManufacturer() {
        try {
            return Build.BRAND;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获得手机型号
     *
     * @return
     */
    public static String getDeviceType() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取当前主要网络
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // Delegates to DeviceEnvironment, independently of getAllNetworkType and
        // getIntegerNetworkType in this class.
        return DeviceEnvironment.getNetworkType(context);
    }

    /**
     * 获取当前可用的运营商
     *
     * @param context
     * @return
     */
    public static String getOperators(Context context) {
        // Starts as the unknown label, so an empty SIM code, an unmatched code or an exception all
        // return CUN.
        String ProvidersNeme = CUN;
        try {
            // Each code is compared as an exact string against three fixed groups; for example
            // "46000" yields C1, "46001" yields C2 and anything else keeps CUN.
            String operators = DeviceEnvironment.getSIM(context);
            if (!(TextUtils.isEmpty(operators))) {
                // 中国移动
                if (operators.equals("46000") || operators.equals("46002") || operators.equals("46007")) {
                    ProvidersNeme = C1;
                } else if (operators.equals("46001") || operators.equals("46006")) {
                    // 中国联通
                    ProvidersNeme = C2;
                } else if (operators.equals("46003") || operators.equals("46005") || operators.equals("46011")) {
                    // 中国电信
                    ProvidersNeme = C3;
                }
            }
        } catch (Exception e) {
        }
        return ProvidersNeme;
    }

    /**
     * 0: 未知
     * 1: 中国移动
     * 2: 中国联通
     * 3: 中国电信
     *
     * @param context
     * @return
     */
    public static int getCarrier(Context context) {
        // Reads the label from getOperators and maps it by equality, so any label other than C1,
        // C2 or C3 leaves the 0 default.
        int carrier = 0;
        try {
            String operators = getOperators(context);
            if (C1.equals(operators)) {
                carrier = 1;
            } else if (C2.equals(operators)) {
                carrier = 2;
            } else if (C3.equals(operators)) {
                carrier = 3;
            }
        } catch (Exception e) {
        }
        return carrier;
    }

    public static String getOperatorsStr(Context context) {
        // Follows the same chain as getCarrier but produces a text code; the unknown label leaves
        // "UNKNOWN".
        String operators = "UNKNOWN";
        try {
            String str_operators = getOperators(context);
            if (C1.equals(str_operators)) {
                operators = "CMNET";
            } else if (C2.equals(str_operators)) {
                operators = "UNICOM";
            } else if (C3.equals((str_operators))) {
                operators = "TELECOM";
            }
        } catch (Exception e) {
        }
        return operators;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Callers in this class use both manager getters inside try blocks, so a failure ends in their
     * default results.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns the ConnectivityManager type of the active network. It returns 100 (INT_3GWAP) when
     * the network's extra info is exactly "3gwap". It returns -1 when there is no active network,
     * or when the lookup throws.
     */
    public static int getConnectedTypeINT(Context context) {
        try {
            ConnectivityManager connectivityManager = getConnectivityManager(context);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if (ni != null) {
                // Logged before the 3gwap test, so the raw NetworkInfo and type appear even when
                // 100 is returned.
                Log.i(TAG, "NetworkInfo: " + ni.toString() + "--" + ni.getType());
                // Checked before getType, so a WAP-proxied connection is reported as 100;
                // getAllNetworkType then maps it to "3gwap" instead of a radio generation.
                if ("3gwap".equals(ni.getExtraInfo())) return 100;
                return ni.getType();
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * Turns the connection type into a NetWorkType label. Wi-Fi gives "WIFI", the mobile types
     * look up the radio type, 100 gives "3gwap", and every other value, including -1 for no
     * network and TYPE_ETHERNET, gives "none".
     */
    public static String getAllNetworkType(Context context) {
        try {
            int connectedType = getConnectedTypeINT(context);
            Log.i(TAG, "getAllNetworkType: " + connectedType);
            switch (connectedType) {
                case ConnectivityManager.TYPE_WIFI: //1
                    return NetWorkType.Wifi.value;
                case ConnectivityManager.TYPE_MOBILE: //0
                case ConnectivityManager.TYPE_MOBILE_MMS: //2
                case ConnectivityManager.TYPE_MOBILE_SUPL: //3
                case ConnectivityManager.TYPE_MOBILE_DUN: //4
                case ConnectivityManager.TYPE_MOBILE_HIPRI: //5
                    // Only mobile connections consult the radio type; for example, an active
                    // TYPE_MOBILE (0) with NETWORK_TYPE_LTE (13) returns "4G", and with HSPA (10)
                    // it returns "3G".
                    int netType = getTelephonyManager(context).getNetworkType();
                    Log.i(TAG, "getAllNetworkType: " + netType);
                    switch (netType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS: //1
                        case TelephonyManager.NETWORK_TYPE_EDGE: //2
                        case TelephonyManager.NETWORK_TYPE_CDMA: //4
                        case TelephonyManager.NETWORK_TYPE_1xRTT: //7
                        case TelephonyManager.NETWORK_TYPE_IDEN: //11
                            return NetWorkType._2G.value;
                        case TelephonyManager.NETWORK_TYPE_UMTS: //3
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: //5
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: //6
                        case TelephonyManager.NETWORK_TYPE_HSDPA: //8
                        case TelephonyManager.NETWORK_TYPE_HSUPA: //9
                        case TelephonyManager.NETWORK_TYPE_HSPA: //10
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: //12
                        case TelephonyManager.NETWORK_TYPE_EHRPD: //14
                        case TelephonyManager.NETWORK_TYPE_HSPAP: //15
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA: //17
                            return NetWorkType._3G.value;
                        case TelephonyManager.NETWORK_TYPE_LTE: //13
                            return NetWorkType._4G.value;
                        // default sits before the UNKNOWN case, but both fall to the same return,
                        // so any radio type not listed reads as "none".
                        default:
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN: //0
                            return NetWorkType.none.value;
                    }
                // Reached only through the 3gwap extra-info check in getConnectedTypeINT.
                case INT_3GWAP:
                    return NetWorkType._3GWAP.value;
                default:
                    return NetWorkType.none.value;
            }
        } catch (Exception e) {
            // Any exception, for example from the telephony lookup, also yields "none".
            return NetWorkType.none.value;
        }
    }

    /**
     * Same classification as getAllNetworkType but with INT_ codes. Unlike it, TYPE_ETHERNET maps
     * to INT_Ethernet, and a mobile connection with an unknown radio gives INT_TELEPHONE_NONE
     * rather than INT_NONE. The value 100 (3gwap) has no case here and falls to INT_NONE.
     */
    public static int getIntegerNetworkType(Context context) {
        try {
            switch (getConnectedTypeINT(context)) {
                case ConnectivityManager.TYPE_WIFI: //1
                    return INT_WIFI;
                case ConnectivityManager.TYPE_MOBILE: //0
                case ConnectivityManager.TYPE_MOBILE_MMS: //2
                case ConnectivityManager.TYPE_MOBILE_SUPL: //3
                case ConnectivityManager.TYPE_MOBILE_DUN: //4
                case ConnectivityManager.TYPE_MOBILE_HIPRI: //5
                    // Example: TYPE_MOBILE with NETWORK_TYPE_EDGE (2) returns INT_2G (4).
                    switch (getTelephonyManager(context).getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS: //1
                        case TelephonyManager.NETWORK_TYPE_EDGE: //2
                        case TelephonyManager.NETWORK_TYPE_CDMA: //4
                        case TelephonyManager.NETWORK_TYPE_1xRTT: //7
                        case TelephonyManager.NETWORK_TYPE_IDEN: //11
                            return INT_2G;
                        case TelephonyManager.NETWORK_TYPE_UMTS: //3
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: //5
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: //6
                        case TelephonyManager.NETWORK_TYPE_HSDPA: //8
                        case TelephonyManager.NETWORK_TYPE_HSUPA: //9
                        case TelephonyManager.NETWORK_TYPE_HSPA: //10
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: //12
                        case TelephonyManager.NETWORK_TYPE_EHRPD: //14
                        case TelephonyManager.NETWORK_TYPE_HSPAP: //15
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA: //17
                            return INT_3G;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return INT_4G;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN: //0
                        default:
                            return INT_TELEPHONE_NONE;
                    }
                case ConnectivityManager.TYPE_ETHERNET: //9
                    return INT_Ethernet;
                default:
                    return INT_NONE;
            }
        } catch (Exception e) {
            return INT_NONE;
        }
    }

    /**
     * 获取本机mac地址
     *
     * @param context
     * @return
     */
    public static String getLocalMacAddress(Context context) {
        return DeviceEnvironment.getMac(context);
    }

    /**
     * 获取手机Mac地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        // Alias of getLocalMacAddress; both end in DeviceEnvironment.getMac.
        return getLocalMacAddress(context);
    }

    /**
     * 获取手机的语言
     *
     * @return
     */
    public static String getLocalLanguage() {
        try {
            Locale l = Locale.getDefault();
            String languageCode = l.getLanguage();// 语言
            // An empty language code from the default Locale becomes the literal "none"; null is
            // returned only if reading the locale throws.
            if (TextUtils.isEmpty(languageCode)) {
                languageCode = "none";
            }
            return languageCode;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取IMEI
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        return DeviceEnvironment.getImei(context);
    }

    /**
     * 获取IMSI 也就是sim卡识别码
     *
     * @param context
     * @return
     */
    public static String getImsi(Context context) {
        String imsi = DeviceEnvironment.getIMSI(context);
        // A null or empty IMSI becomes NONE, so a successful call returns a non-empty string.
        if (TextUtils.isEmpty(imsi)) {
            imsi = NONE;
        }
        return imsi;
    }

    /**
     * 获取已保存的位置信息，经度、维度
     *
     * @param context
     * @return
     */
    public static Location getLocation(Context context) {
        // Builds a network-provider Location from the saved longitude and latitude strings. The
        // parse has no catch, so both stored strings must be numbers or Double.parseDouble throws
        // to the caller.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        double Lon = Double.parseDouble(SharedPreferencesUtil.INSTANCE.getGeoLocationLon());
        double Lat = Double.parseDouble(SharedPreferencesUtil.INSTANCE.getGeoLocationLat());
        location.setLongitude(Lon);
        location.setLatitude(Lat);
        return location;
    }

    /**
     * 将Map转化成json格式字符串
     *
     * @param map
     * @return
     */
    public static String convertMapToString(Map<String, String> map) {
        // Result when map is null; an empty map gives "{}" instead.
        String data = "none";
        if (map != null) {
            JSONObject paramsJsonObject = new JSONObject();
            Set<Entry<String, String>> set = map.entrySet();
            for (Entry<String, String> entry : set) {
                // Entries with a null key or value are dropped rather than written as JSON null;
                // for example {a=1, b=null} becomes {"a":"1"}.
                if (entry.getKey() != null && entry.getValue() != null) {
                    try {
                        // Keeps the first value written under a key; a put failure is printed and
                        // that entry is skipped.
                        if (!paramsJsonObject.has(entry.getKey())) {
                            paramsJsonObject.put(entry.getKey(), entry.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            data = paramsJsonObject.toString();
        }

        return data;
    }

    /**
     * 网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Reports true only when an active network exists and reports isConnected; a missing
        // service or any exception gives false.
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 拼接省、市、区县参数
     *
     * @param context
     * @return String
     */
    public static String getPCC(Context context) {
        try {

            // String concatenation turns a missing area value, which the getters return as null,
            // into the text "null". With only province "P" saved, the result is
            // "&province=P&city=null&county=null".
            String PCC = "&province=" + getAreaProvince(context) + "&city=" + getAreaCity(context) + "&county=" + getAreaCounty(context);
            return PCC;
        } catch (Exception e) {
        }
        return "";
    }

    public static void setAreaProvince(Context context, String province) {
        // Empty input is ignored, so the previously saved value stays; the stored value is then
        // read back and logged. setAreaCity and setAreaCounty follow the same pattern.
        if (!TextUtils.isEmpty(province)) {
            ShareUtils.setParam(context, ShareUtils.TYPE_STRING, AREA_PROVINCE, province);
        }
        Log.e(TAG, "[setAreaProvince] : getParam : " + (String) ShareUtils.getParam(context, ShareUtils.TYPE_STRING, AREA_PROVINCE, null));
    }

    public static String getAreaProvince(Context context) {
        // Returns null when nothing has been saved or the context is null, because
        // ShareUtils.getParam returns its null default; the city and county getters behave the
        // same.
        return (String) ShareUtils.getParam(context, ShareUtils.TYPE_STRING, AREA_PROVINCE, null);
    }

    public static void setAreaCity(Context context, String city) {
        if (!TextUtils.isEmpty(city)) {
            ShareUtils.setParam(context, ShareUtils.TYPE_STRING, AREA_CITY, city);
        }
        Log.e(TAG, "[setAreaCity] : getParam : " + (String) ShareUtils.getParam(context, ShareUtils.TYPE_STRING, AREA_CITY, null));
    }

    public static String getAreaCity(Context context) {
        return (String) ShareUtils.getParam(context, ShareUtils.TYPE_STRING, AREA_CITY, null);
    }

    public static void setAreaCounty(Context context, String county) {
        if (!TextUtils.isEmpty(county)) {
            ShareUtils.setParam(context, ShareUtils.TYPE_STRING, AREA_COUNTY, county);
        }
        Log.e(TAG, "[setAreaCounty] : getParam : " + (String) ShareUtils.getParam(context, ShareUtils.TYPE_STRING, AREA_COUNTY, null));
    }

    public static String getAreaCounty(Context context) {
        return (String) ShareUtils.getParam(context, ShareUtils.TYPE_STRING, AREA_COUNTY, null);
    }

    /**
     * 运营商地区代码
     *
     * @param context
     * @param code
     */
    public static void setAreaCode(Context context, String code) {
        // Empty codes are ignored and the previous value is kept; setIp follows the same rule for
        // AREA_IP.
        if (!TextUtils.isEmpty(code)) {
            ShareUtils.setParam(context, ShareUtils.TYPE_STRING, AREA_CODE, code);
        }
    }

    /**
     * 运营商地区代码
     *
     * @param context
     * @return
     */
    public static String getAreaCode(Context context) {
        return (String) ShareUtils.getParam(context, ShareUtils.TYPE_STRING, AREA_CODE, null);
    }

    /**
     * 设置ip
     *
     * @param context
     * @param ip
     */
    public static void setIp(Context context, String ip) {
        if (!TextUtils.isEmpty(ip)) {
            ShareUtils.setParam(context, ShareUtils.TYPE_STRING, AREA_IP, ip);
        }
    }

    /**
     * 获取ip
     *
     * @param context
     * @return
     */
    public static String getIp(Context context) {
        return (String) ShareUtils.getParam(context, ShareUtils.TYPE_STRING, AREA_IP,
                null);
    }

    /**
     * 获取统计的user-agent 网络数据统计
     *
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
        try {
            // Reads the saved user agent first. Only when it is missing or empty is a WebView
            // created to read its default user-agent string, which is then saved so later calls
            // skip the WebView.
            String userAgent = (String) ShareUtils.getParam(context, ShareUtils.TYPE_STRING, USER_AGENT, null);
            if (TextUtils.isEmpty(userAgent)) {
                WebView mWebView = new WebView(context);
                userAgent = mWebView.getSettings().getUserAgentString();
                setUserAgent(context, userAgent);
            }
            return userAgent;
        } catch (Exception e) {
        }
        // Any exception, including one from creating the WebView, falls through to an empty
        // string.
        return "";
    }

    /**
     * 保存统计的user-agent 网络数据统计
     *
     * @param context
     * @param userAgent
     */
    private static void setUserAgent(Context context, String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            ShareUtils.setParam(context, ShareUtils.TYPE_STRING, USER_AGENT, userAgent);
        }
    }

    /**
     * @return boolean
     * @Title: hasSuperuserApk
     */
    private static boolean hasSuperuserApk() {
        try {
            // Looks only at this one fixed path.
            File file = new File("/system/app/Superuser.apk");
            return file.exists();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 私有方法
     *
     * @return boolean
     * @Title: isTestKeyBuild
     */
    private static boolean isTestKeyBuild() {
        try {
            String str = android.os.Build.TAGS;
            // Build.TAGS containing "test-keys" marks a build signed with test keys.
            if ((str != null) && (str.contains("test-keys"))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断root
     *
     * @return int
     * @Title: isRootedSystem
     */
    public static int isRootedSystem() {
        // Returns 1 as soon as either check passes and 0 otherwise; the build tags are tested
        // before the file check.
        try {
            if (isTestKeyBuild())
                return 1;
            if (hasSuperuserApk())
                return 1;
        } catch (Exception e) {
        }
        return 0;
    }

    public static boolean is3GOr4G(Context context) {
        try {
            String type = getAllNetworkType(context);
            // Compares against the labels from getAllNetworkType, so the 3gwap label counts as
            // neither 3G nor 4G; is3GWap tests for it on its own.
            if (type.equals(NetWorkType._3G.value) || type.equals(NetWorkType._4G.value)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean is2G(Context context) {
        try {
            String type = getAllNetworkType(context);
            if (type.equals(NetWorkType._2G.value)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean is3GWap(Context context) {
        try {
            String type = getAllNetworkType(context);
            if (type.equals(NetWorkType._3GWAP.value)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断应用程序是否debug版
     *
     * @param context
     * @return
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();

            // Tests the FLAG_DEBUGGABLE bit of the application flags, which reflects the
            // manifest's debuggable setting.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    public static String getIPAddress(Context context, boolean useIPv4) {
        return DeviceEnvironment.getIPAddress(context, useIPv4);
    }


    /**
     * 基站cid
     *
     * @return
     */
    public static int getCid(Context context) {
        try {
            // If the cell location is not a GsmCellLocation, the cast throws and the catch returns
            // -1, as it does for a null location; getLac follows the same rule.
            GsmCellLocation location = (GsmCellLocation) DeviceEnvironment.getCellLocation(context);
            return location != null ? location.getCid() : -1;
        } catch (Exception e) {
        }
        return -1;
    }

    /***
     * 位置区域码。
     *
     * <p>
     * 为了确定移动台的位置，每个GSM  PLMN的服务区又被划分为许多位置区,LAC就是用来对位置区域进行编码。例如，某地区的LAC是 6699，接入该地区GSM网的移动用户，在位置更新时将收到系统发给的LAC是6699。随着用户的移动，LAC会发生变化，但是用户的身份是不会被泄露的，因为这是一个临时的码。
     * @return
     */
    public static int getLac(Context context) {
        try {
            GsmCellLocation location = (GsmCellLocation) DeviceEnvironment.getCellLocation(context);
            return location != null ? location.getLac() : -1;
        } catch (Exception e) {
        }
        return -1;
    }

    public static String getWifiSSID(Context paramContext) {
        return DeviceEnvironment.getWifiSsid(paramContext);
    }

    public static String getWifiBSSID(Context paramContext) {
        return DeviceEnvironment.getWifiBssid(paramContext);
    }

    /**
     * The label values match the string constants NONE, WIFI, G2, G3, G4 and WAP3G, so a label can
     * be compared with either.
     */
    public enum NetWorkType {
        none("none"),
        Wifi("WIFI"),
        _2G("2G"),
        _3G("3G"),
        _4G("4G"),
        _3GWAP("3gwap");
        public String value;

        private NetWorkType(String value) {
            this.value = value;
        }
    }

    public static void setMarketId(Context mContext, String marketId) {
        // Uses a preferences file named after the key itself, separate from the ShareUtils file;
        // apply writes asynchronously.
        SharedPreferences sp = mContext.getSharedPreferences(MARKET_ID, 0);
        sp.edit().putString(MARKET_ID, marketId).apply();
    }

    public static String getMarketId(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(MARKET_ID, 0);
        // Falls back to the app's package name when no market id has been saved.
        String marketId = sp.getString(MARKET_ID, mContext.getPackageName());
        return marketId;
    }
}
