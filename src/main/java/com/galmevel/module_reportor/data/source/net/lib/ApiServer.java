/*
 * Holds the process-wide ConfigProxy that supplies app, device, location and network values for
 * requests, plus the JSON key names those values are sent under. The proxy is a public static
 * field, set through setConfigProxy and read directly by BodyInterceptor and SignInterceptor. It
 * must therefore be set before any request passes through them.
 */
package com.galmevel.module_reportor.data.source.net.lib;

import android.location.Location;

/**
 * CMS 服务器接口相关配置，与外部相关联内容通过配置方式注入
 */

public class ApiServer {
    /**
     * Null until setConfigProxy is called.
     */
    public static ConfigProxy configProxy;

    //由业务模块注入配置实现
    public static void setConfigProxy(ConfigProxy configProxy) {
        ApiServer.configProxy = configProxy;
    }

    //公共参数键名
    public interface Config {
        String APP_KEY = "app_key";
        String APP_VERSION = "app_version";
        String INSTALLATION_ID = "installation_id";
        String CHANNEL = "channel";
        String DEVICE_ID = "device_id";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String GCID = "gcid";
        String BSSID = "bssid";
        String MAC_ADDRESS = "mac_address";
        String IMEI = "imei";
        String OS_VERSION = "os_version";
        String OS_TYPE = "os_type";
        String TIMESTAMP = "timestamp";
        String SIGN = "sign";
        String WIFI_NAME = "wifi_name";
        String NET_TYPE = "net_type";
    }

    //提供给外部配置
    public interface ConfigProxy {
        String getAppKey();
        /**
         * Receives the sorted sign string and the timestamp in seconds from SignInterceptor; an
         * empty or null result means no sign key is added.
         */
        String sign(String api, long timestamp);
        String getAppVersion();
        String getInstallationId();
        String getChannel();
        String getDeviceId();
        Location getLocation();
        String getGcid();
        String getBssid();
        String getMacAddress();
        String getImei();
        String getOsVersion();
        int getOsType();

        String getOsName();

        String getNetType();

        String getWifiName();
    }

}
