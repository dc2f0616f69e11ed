/*
 * Defines the JSON ad request that AdController.requestData builds and Gson serializes: a request
 * id, device details with geo, an optional user, app details, a list of impressions and screen
 * extras. It holds no logic. Gson writes each field under its own name, drops null object and
 * string fields, and always writes primitive fields, so an int that is never set still goes out as
 * 0. requestData fills only part of this tree, and the comments below mark which parts.
 */
package com.selnofen.sdk.base.adkit;

import java.util.List;

/**
 * Field names are the JSON keys, so renaming a field changes the wire format the server receives.
 */
public class AdRequestBody {

    /**
     * 请求的唯一Id
     */
    private String requestId;

    /**
     * 设备相关
     */
    private DeviceBean device;

    /**
     * 用户相关
     */
    private UserBean user;

    /**
     * app相关
     */
    private AppBean app;

    /**
     * 广告位相关
     */
    private List<ImpBean> imps;

    /**
     * 扩展信息
     */
    private ExtBeanX ext;

    /**
     * 广告位相关信息
     */
    public static class ImpBean {
        /**
         * 广告位请求的唯一ID（这里用请求的Id就可以）
         */
        private String impId;

        /**
         * 广告位标签ID
         */
        private String tagId;

        /**
         * 广告位ID
         */
        private String placementId;

        /**
         * 渠道Id
         */
        private String channelId;

        /**
         * 广告位尺寸
         */
        private String sizeType;

        /**
         * 竞价底价
         */
        private String bidFloor;

        /**
         * 属性集合
         */
        private PropertyBean property;

        /**
         * 是否使用HTTPS请求
         */
        private int secure;

        /**
         * secure is an int, not a boolean; requestData writes 1 when adParams.secure is true and 0
         * otherwise.
         */
        public int getSecure() {
            return secure;
        }

        public void setSecure(int secure) {
            this.secure = secure;
        }

        /**
         * requestData sets impId to the same dash-free UUID as requestId, so the single impression
         * and the request share one id.
         */
        public String getImpId() {
            return impId;
        }

        public void setImpId(String impId) {
            this.impId = impId;
        }

        /**
         * requestData never sets tagId, sizeType or bidFloor, so they stay null and Gson leaves
         * them out of the JSON.
         */
        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public String getPlacementId() {
            return placementId;
        }

        /**
         * placementId and channelId are copied unchanged from PlatformAdParams; if either is null
         * there, its key is simply dropped.
         */
        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getSizeType() {
            return sizeType;
        }

        public void setSizeType(String sizeType) {
            this.sizeType = sizeType;
        }

        public String getBidFloor() {
            return bidFloor;
        }

        /**
         * bidFloor is a String, so any number stored here travels as a JSON string, not a JSON
         * number.
         */
        public void setBidFloor(String bidFloor) {
            this.bidFloor = bidFloor;
        }

        public PropertyBean getProperty() {
            return property;
        }

        /**
         * requestData always attaches a property object, even when width and height stay 0.
         */
        public void setProperty(PropertyBean property) {
            this.property = property;
        }

        /**
         * Holds display options for the impression. Width and height default to 0 when requestData
         * skips them because either adParams dimension is 0.
         */
        public static class PropertyBean {
            /**
             * 视频、图片等广告位尺寸
             */
            private int width;

            /**
             * 视频、图片等广告位尺寸
             */
            private int height;

            /**
             * 静音
             */
            private String mute;

            /**
             * 自动播放
             */
            private String autoPlay; //0/1

            /**
             * 是否全屏
             */
            private String fullscreen;     //0/1

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getMute() {
                return mute;
            }

            /**
             * mute is passed through from adParams as given, whereas autoPlay and fullscreen are
             * converted from booleans.
             */
            public void setMute(String mute) {
                this.mute = mute;
            }

            public String getAutoPlay() {
                return autoPlay;
            }

            /**
             * When set by requestData, this holds "1" or "0" as a string, taken from
             * adParams.autoPlay.
             */
            public void setAutoPlay(String autoPlay) {
                this.autoPlay = autoPlay;
            }

            public String getFullscreen() {
                return fullscreen;
            }

            /**
             * Uses the same "1" or "0" string encoding as autoPlay, taken from
             * adParams.fullscreen.
             */
            public void setFullscreen(String fullscreen) {
                this.fullscreen = fullscreen;
            }
        }
    }



    /**
     * app相关
     */
    public static class AppBean {
        /**
         * APP的名称
         */
        private String appName;

        /**
         * app扩展
         */
        private ExtBeanXXX ext;

        public String getAppName() {
            return appName;
        }

        /**
         * requestData writes a fixed literal name here rather than a value read from the device.
         */
        public void setAppName(String appName) {
            this.appName = appName;
        }

        public ExtBeanXXX getExt() {
            return ext;
        }

        public void setExt(ExtBeanXXX ext) {
            this.ext = ext;
        }

        /**
         * Holds app extras. requestData sets sdkVersion to a literal, marketId and appVersion from
         * PhoNetInfo, and appKey from adParams.
         */
        public static class ExtBeanXXX {
            /**
             * SDK版本
             */
            private String sdkVersion;

            /**
             * 渠道ID
             */
            private String marketId;
            /**
             * 包名
             */
            private String packageName;
            /**
             * APPKey
             */
            private String appKey;
            /**
             * APPversion
             */
            private String appVersion;

            public String getAppVersion() {
                return appVersion;
            }

            public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
            }

            public String getAppKey() {
                return appKey;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            public String getSdkVersion() {
                return sdkVersion;
            }

            public void setSdkVersion(String sdkVersion) {
                this.sdkVersion = sdkVersion;
            }

            public String getMarketId() {
                return marketId;
            }

            public void setMarketId(String marketId) {
                this.marketId = marketId;
            }

            public String getPackageName() {
                return packageName;
            }

            /**
             * requestData never sets packageName, so it is omitted from the serialized request.
             */
            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }
        }
    }



    /**
     * 用户相关
     */
    public static class UserBean {
        /**
         * 用户Id
         */
        private String userId;
        /**
         * 用户年龄
         */
        private int age;
        /**
         * 用户扩展集合信息
         */
        private ExtBeanXX ext;

        /**
         * requestData never creates a UserBean, so the whole user object is absent from the JSON;
         * to send one, call setUser before serialization.
         */
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getAge() {
            return age;
        }

        /**
         * age is an int, so once a UserBean is attached, a missing age goes out as 0.
         */
        public void setAge(int age) {
            this.age = age;
        }

        public ExtBeanXX getExt() {
            return ext;
        }

        public void setExt(ExtBeanXX ext) {
            this.ext = ext;
        }

        /**
         * keywords is serialized as a JSON array; a null list is dropped, while an empty one is
         * written as an empty array.
         */
        public static class ExtBeanXX {

            /**
             * 用户相关的关键字
             */
            private List<String> keywords;

            public List<String> getKeywords() {
                return keywords;
            }

            public void setKeywords(List<String> keywords) {
                this.keywords = keywords;
            }
        }
    }



    /**
     * 扩展信息，此处放屏幕等设备信息
     */
    public static class ExtBeanX {
        /**
         * density is the float DisplayMetrics.density, for example 3.0 on a 480 dpi screen.
         * requestData sets it alongside the pixel sizes.
         */
        private float density;

        public float getDensity() {
            return density;
        }

        public void setDensity(float density) {
            this.density = density;
        }

        /**
         * IMEI
         */
        private String imei;

        /**
         * MAC
         */
        private String macAddress;

        /**
         * AndroidId
         */
        private String androidId;

        /**
         * 屏幕宽
         */
        private int screenWidth;

        /**
         * 屏幕高
         */
        private int screenHeight;

        /**
         * 屏幕dpi
         */
        private int dpi;

        /**
         * 时间戳
         */
        private long timestamp;

        /**
         * requestData leaves imei and androidId unset here and puts them on DeviceBean instead. In
         * this object it fills only macAddress, screen size, density and timestamp.
         */
        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public String getAndroidId() {
            return androidId;
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }

        /**
         * Screen sizes are raw pixel counts taken from DisplayMetrics widthPixels and
         * heightPixels, not dp.
         */
        public int getScreenWidth() {
            return screenWidth;
        }

        public void setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        public void setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
        }

        /**
         * requestData never sets dpi, and because it is an int it still serializes as 0.
         */
        public int getDpi() {
            return dpi;
        }

        public void setDpi(int dpi) {
            this.dpi = dpi;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * requestData stores System.currentTimeMillis() here, captured when the body is built
         * rather than when it is sent.
         */
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }



    /**
     * 设备相关
     */
    public static class DeviceBean {
        /**
         * User-Agent
         */
        private String userAgent;

        /**
         * OAID
         */
        private String oaid;

        /**
         * IMEI
         */
        private String imei;

        /**
         * AndroidId
         */
        private String androidId;

        /**
         * 生产厂商
         */
        private String manufacturer;

        /**
         * 设备型号
         */
        private String model;

        /**
         * 操作系统
         */
        private String os;

        /**
         * 操作系统版本
         */
        private String osVersion;

        /**
         * 运营商编码（0：中国移动，1：中国联通，2：中国电信）
         */
        private String carrier;

        /**
         * requestData fills none of locale, timezone, deviceId and deviceTypeCode. The three
         * strings are omitted, and deviceTypeCode goes out as 0.
         */
        private String locale;

        /**
         * 时区
         */
        private String timezone;

        /**
         * 设备ID
         */
        private String deviceId;

        /**
         * 联网类型
         */
        private int connectionType;

        /**
         * 设备类型
         */
        private int deviceTypeCode;

        /**
         * 经纬度
         */
        private GeoBean geo;

        public String getUserAgent() {
            return userAgent;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        public String getOaid() {
            return oaid;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getAndroidId() {
            return androidId;
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getOs() {
            return os;
        }

        /**
         * requestData always writes the fixed value ANDROID to os.
         */
        public void setOs(String os) {
            this.os = os;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getCarrier() {
            return carrier;
        }

        /**
         * carrier holds the code string "0", "1" or "2" from requestData's name lookup. It is null
         * when the carrier name is not recognized, and the key is then dropped.
         */
        public void setCarrier(String carrier) {
            this.carrier = carrier;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getConnectionType() {
            return connectionType;
        }

        /**
         * Takes the int from PhoNetInfo.getIntegerNetworkType unchanged.
         */
        public void setConnectionType(int connectionType) {
            this.connectionType = connectionType;
        }

        public int getDeviceTypeCode() {
            return deviceTypeCode;
        }

        public void setDeviceTypeCode(int deviceTypeCode) {
            this.deviceTypeCode = deviceTypeCode;
        }

        public GeoBean getGeo() {
            return geo;
        }

        /**
         * requestData always sets a geo object, so it is present even when no location is
         * available.
         */
        public void setGeo(GeoBean geo) {
            this.geo = geo;
        }

        /**
         * Coordinates are doubles. With no location they stay 0.0, which cannot be told apart from
         * a real position at 0,0.
         */
        public static class GeoBean {
            /**
             * 纬度
             */
            private double latitude;

            /**
             * 经度
             */
            private double longitude;

            /**
             * 其它扩展参数
             */
            private ExtBean ext;

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public ExtBean getExt() {
                return ext;
            }

            public void setExt(ExtBean ext) {
                this.ext = ext;
            }

            /**
             * Geo extras with an int accuracy; requestData never creates one, so geo carries no
             * ext key.
             */
            public static class ExtBean {
                /**
                 * 精度
                 */
                private int accuracy;

                public int getAccuracy() {
                    return accuracy;
                }

                public void setAccuracy(int accuracy) {
                    this.accuracy = accuracy;
                }
            }
        }
    }

    /**
     * requestId is the dash-free 32-character UUID from requestData, new for each call.
     */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public DeviceBean getDevice() {
        return device;
    }

    /**
     * requestData sets device only after its context check, so every request it sends carries one.
     */
    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public ExtBeanX getExt() {
        return ext;
    }

    public void setExt(ExtBeanX ext) {
        this.ext = ext;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public AppBean getApp() {
        return app;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public List<ImpBean> getImps() {
        return imps;
    }

    /**
     * requestData sets a fresh ArrayList holding exactly one ImpBean, serialized as a one-element
     * JSON array.
     */
    public void setImps(List<ImpBean> imps) {
        this.imps = imps;
    }
}
