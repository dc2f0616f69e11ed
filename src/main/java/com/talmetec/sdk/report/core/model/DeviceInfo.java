package com.talmetec.sdk.report.core.model;

import android.content.ContentValues;
import android.content.Context;

import com.talmetec.sdk.report.core.Analytics;
import com.evtelin.sdk.data.report.core.ReportManager;

import java.util.TimeZone;

/**
 * 设备信息类
 * 用于收集设备相关信息，并提供转换为ContentValues的功能
 */
public class DeviceInfo {

    /** 上下文对象，用于获取系统服务和资源 */
    private Context context;

    /** 渠道信息 */
    private String channel;

    /** 用户唯一标识 */
    private String uid;

    /** 缓存的ContentValues对象，避免重复构建 */
    private ContentValues cachedValues;

    /**
     * 构造函数
     * 
     * @param context 应用上下文
     */
    public DeviceInfo(Context context) {
        // The context is held for the object's lifetime and is used for the package name and every
        // DeviceUtils lookup.
        this.context = context;
    };

    /**
     * 获取Android设备ID
     * 
     * @return Android设备ID字符串
     */
    public String getXaid() {
        return com.talmetec.sdk.report.core.util.DeviceUtils.getAndroidId(context);
    };

    /**
     * 获取SIM卡运营商代码(MNC)
     * 
     * @return 运营商代码
     */
    public short getMnc() {
        return com.talmetec.sdk.report.core.util.DeviceUtils.getSimOperatorCode(context);
    };

    /**
     * 获取SDK版本信息
     * 
     * @return SDK版本字符串
     */
    public String getSdkVersion() {
        return Analytics.getSdkVersion();
    };

    /**
     * 获取应用版本号
     * 
     * @return 应用版本号
     */
    public int getAppVersion() {
        return com.talmetec.sdk.report.core.util.DeviceUtils.getVersionCode(context);
    };

    /**
     * 获取渠道信息
     * 
     * @return 渠道标识字符串
     */
    public String getChannel() {
        return channel;
    };

    /**
     * 获取设备语言
     * 
     * @return 语言代码
     */
    public String getLanguage() {
        return com.talmetec.sdk.report.core.util.DeviceUtils.getLanguage(context);
    };

    /**
     * 获取设备品牌
     * 
     * @return 设备品牌名称
     */
    public String getBrand() {
        return com.talmetec.sdk.report.core.util.DeviceUtils.getBrand();
    };

    /**
     * 获取设备型号
     * 
     * @return 设备型号
     */
    public String getModel() {
        return com.talmetec.sdk.report.core.util.DeviceUtils.getModel();
    };

    /**
     * 获取时区信息
     * 
     * @return 时区ID字符串
     */
    public String getTimezone() {
        // This is read on every call, so it follows changes to the default time zone, unlike the
        // cached map.
        return TimeZone.getDefault().getID();
    };

    /**
     * 获取应用包名
     * 
     * @return 应用的包名
     */
    public String getPackageName() {
        return context.getPackageName();
    };

    /**
     * 获取操作系统版本
     * 
     * @return 操作系统版本字符串
     */
    public String getOsVersion() {
        return com.talmetec.sdk.report.core.util.DeviceUtils.getOsVersion();
    };

    /**
     * 获取设备唯一标识(CMID)
     * 目前返回空字符串
     * 
     * @return 设备唯一标识
     */
    public String getCmid() {
        return "";
    };

    /**
     * 获取操作系统类型
     * 1表示Android系统
     * 
     * @return 操作系统类型代码
     */
    public byte getOs() {
        return 1;
    };

    /**
     * 获取SIM卡国家代码(MCC)
     * 目前固定返回0
     * 
     * @return 国家代码
     */
    public short getMcc() {
        return 0;
    };

    /**
     * 获取Android API级别
     * 
     * @return Android API级别
     */
    public short getApiLevel() {
        // The narrowing cast keeps the low 16 bits, which holds any real API level.
        return (short)com.talmetec.sdk.report.core.util.DeviceUtils.getSdkInt();
    };

    /**
     * 获取用户唯一标识
     * 
     * @return 用户唯一标识
     */
    public String getUid() {
        return uid;
    };

    /**
     * 获取当前时间戳(秒)
     * 
     * @return 当前时间的Unix时间戳
     */
    public int getTimestamp() {
        // Milliseconds are divided down to whole seconds, so 1700000000999 ms gives 1700000000.
        return (int)(System.currentTimeMillis() / 1000);
    };

    /**
     * 获取版本名称
     * 返回报告管理器的sessionId字段
     * 
     * @return 版本名称字符串
     */
    public String getVersionName() {
        // This returns the report manager's session id, not the app version, and it is not part of
        // toContentValues().
        return ReportManager.getInstance().sessionId;
    };

    /**
     * 清理缓存
     * 用于重置设备信息缓存
     */
    public void clearCache() {
        this.cachedValues = null;
    };

    /**
     * 转换为ContentValues对象
     * 将所有设备信息转换为键值对，便于数据库存储或网络传输
     * 使用缓存机制避免重复构建
     * 
     * @return 包含所有设备信息的ContentValues对象
     */
    public ContentValues toContentValues() {
        // The map is built once and the same instance is returned until clearCache(). Later
        // changes to time zone, language, channel or uid are not seen until then. Callers share
        // this object, so changing it changes what every later caller gets.
        if (cachedValues == null) {
            cachedValues = new ContentValues(); // 创建新的ContentValues对象
            // Each key's value type follows the getter's return type: short for _mcc, _mnc and
            // _api_level, byte for _os, int for _version_app. Changing a getter's type changes the
            // stored entry type.
            cachedValues.put("_cmid", getCmid()); // 设备唯一标识
            cachedValues.put("_xaid", getXaid()); // Android设备ID
            cachedValues.put("_mcc", getMcc()); // SIM卡国家代码
            cachedValues.put("_mnc", getMnc()); // SIM卡运营商代码
            cachedValues.put("_version_sdk", getSdkVersion()); // SDK版本
            cachedValues.put("_version_app", getAppVersion()); // 应用版本
            cachedValues.put("_channel", getChannel()); // 渠道信息
            cachedValues.put("_language", getLanguage()); // 设备语言
            cachedValues.put("_brand", getBrand()); // 设备品牌
            cachedValues.put("_model", getModel()); // 设备型号
            cachedValues.put("_timezone", getTimezone()); // 时区信息
            cachedValues.put("_package", getPackageName()); // 应用包名
            cachedValues.put("_osver", getOsVersion()); // 操作系统版本
            cachedValues.put("_os", getOs()); // 操作系统类型
            cachedValues.put("_api_level", getApiLevel()); // Android API级别
            cachedValues.put("_uid", getUid()); // 用户唯一标识
        }
        return cachedValues;
    };
}
