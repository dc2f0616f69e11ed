/*
 * Central table of fixed base addresses for the SDK's services: five test hosts, a cached sale
 * endpoint, the production ad API, a statistics host, an area host and four v1 API hosts. Every
 * field is a public static that the static initializer assigns once. Callers read the values
 * through the class.
 */
package com.selnofen;

final class ApiUrls
{
    public static String testSaleUrl;
    public static String testApiUrl;
    public static String testOmsUrl;
    public static String testEpgUrl;
    public static String testAreaUrl;
    public static String cacheSaleUrl;
    public static String adApiUrl;
    public static String apiUrl;
    public static String statsUrl;
    public static String areaApiUrl;
    public static String apiV1Url;
    public static String miApiV1Url;
    public static String ykApiV1Url;
    public static String hkApiV1Url;
    
    static {
        // The five test entries and the two production ad entries use plain HTTP, and the
        // remaining hosts use HTTPS.
        ApiUrls.testSaleUrl = "http://test.ad.sdkvendor.example/AdSale/html_api/adv4/android_sdk";
        ApiUrls.testApiUrl = "http://test.adapi.sdkvendor.example/Adv/api.php";
        ApiUrls.testOmsUrl = "http://test.omsapi.sdkvendor.example";
        ApiUrls.testEpgUrl = "http://test.epg.sdkvendor.example";
        ApiUrls.testAreaUrl = "http://test.area.sdkvendor.example";
        ApiUrls.cacheSaleUrl = "http://ad-cache.sdkvendor.example/ad/AdSale/html_api/adv4/android_sdk_v2";
        ApiUrls.adApiUrl = "http://adapi.sdkvendor.example/ad/Adv/api.php";
        ApiUrls.apiUrl = "https://api.sdkvendor.example";
        ApiUrls.statsUrl = "https://e.sdkvendor.example";
        ApiUrls.areaApiUrl = "https://areaapi.sdkvendor.example";
        // SdkConfig.selectEnvironment copies exactly one of these four v1 hosts into
        // SdkConfig.apiUrl, and apiV1Url is its fallback.
        ApiUrls.apiV1Url = "https://apiv1.sdkvendor.example";
        ApiUrls.miApiV1Url = "https://miapiv1.sdkvendor.example";
        ApiUrls.ykApiV1Url = "https://ykapiv1.sdkvendor.example";
        ApiUrls.hkApiV1Url = "https://hkapiv1.sdkvendor.example";
    }
}
