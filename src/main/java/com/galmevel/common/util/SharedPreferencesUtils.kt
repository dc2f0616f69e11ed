/*
 * Keeps small pieces of app state in Android SharedPreferences: flags, timestamps, screen size,
 * phone numbers, order details held as strings, and playback settings. Each getter and setter pair
 * opens a preferences file by name, usually the same string as the key it reads or writes, so most
 * values live in a file of their own, while a few files hold several keys. Setters write through
 * an editor with apply(), which updates the in-memory copy at once and writes to disk in the
 * background, so a getter called right after sees the new value. Getters return a fixed default
 * when nothing was stored. Some methods take a Context and others use the application context from
 * BaseApplication, and either way the same named file of this app is opened.
 */
package com.galmevel.common.util

import android.content.Context
import android.content.SharedPreferences

import com.galmevel.common.BaseApplication

/**
 * SharedPreferences 存取工具
 */
object SharedPreferencesUtils {

    private val TAG = "SharedPreferencesUtils"

    /**
     * Name of the file that holds the first-start flags, one per server name. The literal strings
     * in this object are what sit on disk, so changing any of them makes values saved earlier
     * unreadable, and the getters fall back to their defaults.
     */
    val SP_INSTALL = "sp_app_install"

    /**
     * Not a full key but a suffix: isFirstStart and saveAlreadyStart append it to a server name,
     * so each server gets its own flag.
     */
    val FIRST_START = "first_start"
    /**
     * 保存弹幕开关标记的文件名
     */

    val BARRAGE_SWITCH_VIEW = "barrage_switch_view"

    val BARRAGE_SWITCH_NUMBER = "barrage_number"

    /**
     * Used both as the file name and as the single key inside it, so only one draft is ever kept.
     * The trailing underscore is part of the stored name.
     */
    val KEY_COMMENT_DRAFT_ID = "key_comment_draft_id_"
    /**
     * 储存是否展示弹幕
     */
    val KEY_DANMAKU_SHOW_SWITCH = "key_danmaku_show_switch"
    /**
     *存储接口返回的数据
     */
    val AD_RATE_RESPONSE_BEAN = "ad_rate_response_bean"
    /**
     * 储存屏幕高度
     */
    val KEY_DISPLAY_HEIGHT = "key_display_height"
    /**
     * 保存屏幕宽度
     */
    val KEY_DISPLAY_WIDTH = "key_display_width"
    /**
     * 保存弹幕颜色
     */
    val KEY_DANMAKU_COLOR = "key_danmaku_color"

    /**
     * 保存安装时间
     */
    val KEY_INSTALL_TIME = "key_intall_time"
    /**
     * 保存最后一次的使用时间
     */
    val KEY_USED_TIME = "key_used_time"

    /**
     * 红包显示时，最后一次的使用时间
     */
    val KEY_ALIPACKET_USED_TIME = "key_alipacket_used_time"
    /**
     * 保存是否标记过
     */
    val KEY_MARKED = "key_marked"
    /**
     * 保存用户的会话ID
     */
    val USER_SESSION_ID = "user_session_id"
    /**
     * 保存用户的Token
     */
    val USER_TOKEN = "user_token"
    /**
     * 保存用户未登录
     */
    val USER_UNAUTHENTICATED = "user_unauthenticated"

    /**
     * File name and key for the string given to saveShowMenusInfo, which stores it as is with no
     * parsing or checking.
     */
    val KEY_SHOWMENU_INFO = "key_showmenu_info"

    /**
     * File name and key for the string given to saveHideMenusInfo, kept separate from the
     * show-menu file.
     */
    val KEY_HIDEMENU_INFO = "key_hidemenu_info"

    //控制移动的网的开关
    val KEY_MOBILE_DOWNLOAD = "key_mobile_download"
    /**
     * 保存广告信息
     */
    val AD_INFO_BEAN = "ad_info_bean"
    /**
     *保存服务器地址
     */
    val KEY_SERVER_NAME = "key_server_name"
    /**
     *保存是否显示服务器
     */
    val KEY_SHOW_SERVER = "key_show_server"
    /**
     *保存最新版本号
     */
    val KEY_UPGRATE_VERSION = "key_upgrate_version"
    /**
     * 保存等待时间
     */
    val KEY_WAIT_TIME = "key_wait_time"

    /**
     * 常时套餐提示标记
     */
    val KEY_CHANGSHI_TIP_TIME = "key_changshi_tip_time"
    /**
     * 保存额外的毫秒数
     */
    val KEY_EXTRA_MILS = "key_extra_mils"
    /**
     * 保存红包的标题
     */
    val KEY_RED_PACKET_TITLE = "key_red_packet_title"
    /**
     * 保存外网IP地址
     */
    val OUTSIDE_NET_IP = "outside_net_ip"
    /**
     * 保存是否是流量提示
     */
    val IS_MOBILE_TRAFFIC_ALARM = "is_mobile_traffic_alarm"
    /**
     * 保存流量提示的时间标记
     */
    val MOBILE_TRAFFIC_TIP_TIME = "mobile_traffic_tip_time"
    /**
     * 保存MAC标记
     * */
    val ADDRESS_MAC = "address_mac"
    /**
     *清晰度
     */
    val KEY_DEFINITON = "key_definition"
    /**
     *未开通vip的VIP清晰度
     */
    val KEY_UNVIP_DEFINITON = "key_unvip_definition"
    /**
     * 保存手机号码
     */
    val KEY_PHONE = "keyphone"
    /**
     * 保存包月的手机号
     */
    val KEYPHONE_MONTHLY = "keyphone_monthly"
    /**
     * 保存长时套餐手机号
     */
    val KEYPHONE_CHANGSHI = "keyphone_changshi"

    /**
     * 保存联通绑定的手机号码的订单信息
     */
    val KEY_UNICOM_ORDER_INFO = "unicom_order_info"
    /**
     * 包月订单的详细信息
     *
     */
    val KEY_UNICOM_MONTHLY_ORDER_INFO = "key_unicom_monthly_order_info"
    /**
     * 常时套餐的订单详细信息
     *
     */
    val KEY_UNICOM_CHANG_SHI_INFO = "key_unicom_chang_shi_info"
    /**
     * 联通免流状态

     */
    val KEY_UNICOM_FREE_FLOW = "key_unicom_free_flow"
    /**
     * 记录联通激活弹窗是否展示
     */
    val KEY_UNICOM_DIALOG_SHOW = "key_unicom_dialog_show"

    val KEY_IMEI = "key_imei"

    /**
     * File name and key for the string written by saveBdPackageInfo and read by getBdPackageInfo.
     */
    val KEY_BD_PACKAGE_INFO = "key_bd_package_info"
    /**
     * bd绑定数据
     */
    val KEY_BD_BINDING_INFO = "key_bd_package_info"
    /***
     * 保存公网ip
     */
    val KEY_NET_IP = "key_net_ip"

    /**
     * 保存已经失效的订单号
     */
    val KEY_VIP_DELAY_STATE = "vip_state_delay"


    /**
     * Returns true until saveAlreadyStart has run for the same serverName.
     */
    fun isFirstStart(serverName: String): Boolean {
        val sp = BaseApplication.getAppContext().getSharedPreferences(SP_INSTALL, Context.MODE_PRIVATE)
        // Example: serverName "s1" reads key "s1first_start" in file sp_app_install. With no
        // entry, the default true is returned.
        return sp.getBoolean(serverName + FIRST_START, true)
    }

    /**
     * Writes false under the same composed key that isFirstStart reads, so isFirstStart for this
     * serverName returns false afterwards. A different server name still reads true.
     */
    fun saveAlreadyStart(serverName: String){
        val sp = BaseApplication.getAppContext().getSharedPreferences(SP_INSTALL, Context.MODE_PRIVATE)
        sp.edit().putBoolean(serverName + FIRST_START, false).apply()
    }

    /**
     * Opens the one file shared by all barrage settings. Callers choose the key, so distinct keys
     * coexist in this file.
     */
    private fun getBarrageSharePreference(context: Context): SharedPreferences{
        val sp = context.getSharedPreferences(BARRAGE_SWITCH_VIEW, Context.MODE_PRIVATE)
        return sp
    }
    /**
     * 保存弹幕开关的值
     * @param context Application
     * @param key 键
     * @param value 值
     */
    fun setBarrageValue(context: Context, key: String, value: Int){
        // Writes under the caller's key. Several barrage settings can share the file as long as
        // their keys differ.
        val sp = getBarrageSharePreference(context).edit()
        sp.putInt(key, value)
        sp.apply()
    }

    fun getBarrageValue(context: Context, key: String): Int {
        val sp = getBarrageSharePreference(context)
        // A key that was never written reads as 2, not 0, so callers see 2 before the first
        // setBarrageValue for that key.
        return sp.getInt(key, 2)
    }
    /**
     * 保存评论草稿
     */
    fun saveCommentDraft(context: Context, content: String){
        // The draft file and its key are the same string, so each save overwrites the one stored
        // draft.
        val sp = context.getSharedPreferences(KEY_COMMENT_DRAFT_ID, Context.MODE_PRIVATE)
        sp.edit()
            .putString(KEY_COMMENT_DRAFT_ID, content)
            .apply()
    }

    fun getCommentDraft(context: Context): String {
        val sp = context.getSharedPreferences(KEY_COMMENT_DRAFT_ID, Context.MODE_PRIVATE)
        // An empty string means no draft has been saved.
        return sp.getString(KEY_COMMENT_DRAFT_ID, "")
    }


    /**
     * 保存大开弹幕开关状态
     */
    fun saveDanmakuSwitch(switch: Boolean){
        // Stored in a file named after its key. getDanmakuSwitch reads the same file and returns
        // true when nothing was saved, so the switch starts out on.
        val sp = BaseApplication.getAppContext().getSharedPreferences(KEY_DANMAKU_SHOW_SWITCH, Context.MODE_PRIVATE)
        sp.edit().putBoolean(KEY_DANMAKU_SHOW_SWITCH, switch)
            .apply()
    }

    /**
     * 获取弹幕开关状态
     */
    fun getDanmakuSwitch(): Boolean = BaseApplication.getAppContext().getSharedPreferences(KEY_DANMAKU_SHOW_SWITCH, Context.MODE_PRIVATE)
        .getBoolean(KEY_DANMAKU_SHOW_SWITCH, true)


    fun getAdRateBean(context: Context): String {
        val sp = context.getSharedPreferences(AD_RATE_RESPONSE_BEAN, Context.MODE_PRIVATE)
        // Returns an empty string when nothing is stored under this file and key.
        return sp.getString(AD_RATE_RESPONSE_BEAN, "")
    }

    /**
     * 保存屏幕高度
     */
    fun saveDisplayHeight(context: Context, height: Int){
        // Width and height share the file named by KEY_DISPLAY_HEIGHT, each under its own key.
        val sp = context.getSharedPreferences(KEY_DISPLAY_HEIGHT, Context.MODE_PRIVATE)
        sp.edit().putInt(KEY_DISPLAY_HEIGHT, height)
            .apply()
    }

    fun getDisplayHeight(context: Context): Int {
        val sp = context.getSharedPreferences(KEY_DISPLAY_HEIGHT, Context.MODE_PRIVATE)
        // A result of 0 means no height has been saved yet.
        return sp.getInt(KEY_DISPLAY_HEIGHT, 0)
    }

    fun saveDisplayWidth(context: Context, width: Int){
        // Opens the height file rather than one named after KEY_DISPLAY_WIDTH. getDisplayWidth
        // opens the same file, so the two must stay in step if either changes.
        val sp = context.getSharedPreferences(KEY_DISPLAY_HEIGHT, Context.MODE_PRIVATE)
        sp.edit().putInt(KEY_DISPLAY_WIDTH, width)
            .apply()
    }

    fun getDisplayWidth(context: Context): Int {
        val sp = context.getSharedPreferences(KEY_DISPLAY_HEIGHT, Context.MODE_PRIVATE)
        // A result of 0 means no width has been saved yet.
        return sp.getInt(KEY_DISPLAY_WIDTH, 0)
    }

    /**
     * Stores the colour string as given, with no format check, in a file named after its key.
     */
    fun saveDanmakuColor(context: Context, color: String){
        val sp = context.getSharedPreferences(KEY_DANMAKU_COLOR, Context.MODE_PRIVATE)
        sp.edit().putString(KEY_DANMAKU_COLOR, color)
            .apply()
    }

    /**
     * getInstallTime returns 0 before the first save, which lets callers tell that no install time
     * was recorded.
     */
    fun saveInstallTime(context: Context, time: Long){
        val sp = context.getSharedPreferences(KEY_INSTALL_TIME, Context.MODE_PRIVATE)
        sp.edit().putLong(KEY_INSTALL_TIME, time)
            .apply()
    }

    fun getInstallTime(context: Context): Long {
        val sp = context.getSharedPreferences(KEY_INSTALL_TIME, Context.MODE_PRIVATE)
        return sp.getLong(KEY_INSTALL_TIME, 0)
    }

    /**
     * Each call overwrites the last used time. getUsedTime returns 0 before any save.
     */
    fun saveUsedTime(context: Context, time: Long){
        val sp = context.getSharedPreferences(KEY_USED_TIME, Context.MODE_PRIVATE)
        sp.edit().putLong(KEY_USED_TIME, time)
            .apply()
    }

    fun getUsedTime(context: Context): Long {
        val sp = context.getSharedPreferences(KEY_USED_TIME, Context.MODE_PRIVATE)
        return sp.getLong(KEY_USED_TIME, 0)
    }

    /**
     * isMarked returns false until setMarked(true) has run. setMarked(false) stores false
     * explicitly rather than removing the key.
     */
    fun setMarked(context: Context, isMarked: Boolean){
        val sp = context.getSharedPreferences(KEY_MARKED, Context.MODE_PRIVATE)
        sp.edit().putBoolean(KEY_MARKED, isMarked)
            .apply()
    }

    fun isMarked(context: Context): Boolean {
        val sp = context.getSharedPreferences(KEY_MARKED, Context.MODE_PRIVATE)
        return sp.getBoolean(KEY_MARKED, false)
    }

    /**
     * Uses the application context, so callers need no Context. getUserToken returns an empty
     * string when no token has been saved.
     */
    fun saveUserToken(token: String){
        val sp = BaseApplication.getAppContext().getSharedPreferences(USER_TOKEN, Context.MODE_PRIVATE)
        sp.edit().putString(USER_TOKEN, token)
            .apply()
    }

    fun getUserToken(): String {
        val sp = BaseApplication.getAppContext().getSharedPreferences(USER_TOKEN, Context.MODE_PRIVATE)
        return sp.getString(USER_TOKEN, "")
    }

    /**
     * 保存请求到的数据
     */
    fun saveShowMenusInfo(context: Context, showJsonList: String){
        // getShowMenusInfo returns this string unchanged, or an empty string when nothing was
        // saved.
        val sp = context.getSharedPreferences(KEY_SHOWMENU_INFO, Context.MODE_PRIVATE)
        sp.edit().putString(KEY_SHOWMENU_INFO, showJsonList)
            .apply()
    }

    fun getShowMenusInfo(context: Context): String {
        val sp = context.getSharedPreferences(KEY_SHOWMENU_INFO, Context.MODE_PRIVATE)
        return sp.getString(KEY_SHOWMENU_INFO, "")
    }

    /**
     * getHideMenusInfo returns this string unchanged, or an empty string when nothing was saved.
     */
    fun saveHideMenusInfo(context: Context, hideJsonList: String){
        val sp = context.getSharedPreferences(KEY_HIDEMENU_INFO, Context.MODE_PRIVATE)
        sp.edit().putString(KEY_HIDEMENU_INFO, hideJsonList)
            .apply()
    }

    fun getHideMenusInfo(context: Context): String {
        val sp = context.getSharedPreferences(KEY_HIDEMENU_INFO, Context.MODE_PRIVATE)
        return sp.getString(KEY_HIDEMENU_INFO, "")
    }

    /**
     * Opens the file through getContext, which returns the same application context that
     * getMobileDownloadSwitch uses directly.
     */
    fun saveMobileDownloadSwitch(isOpen: Boolean){
        val sp = getContext().getSharedPreferences(KEY_MOBILE_DOWNLOAD, Context.MODE_PRIVATE)
        sp.edit().putBoolean(KEY_MOBILE_DOWNLOAD ,isOpen)
            .apply()
    }

    /**
     * Returns the application context from BaseApplication. Several setters that take no Context
     * parameter use it.
     */
    fun getContext(): Context = BaseApplication.getAppContext()

    /**
     * Defaults to false, so the switch is off until saveMobileDownloadSwitch(true) runs.
     */
    fun getMobileDownloadSwitch(): Boolean = BaseApplication.getAppContext().getSharedPreferences(KEY_MOBILE_DOWNLOAD, Context.MODE_PRIVATE)
        .getBoolean(KEY_MOBILE_DOWNLOAD ,false)

    fun getAdInfoBean(context: Context): String{
        val sp = context.getSharedPreferences(AD_INFO_BEAN, Context.MODE_PRIVATE)
        return sp.getString(AD_INFO_BEAN, "")
    }

    /**
     * Overwrites the one stored server name. getServer returns an empty string before any save.
     */
    fun saveServer(serverName: String) {
        val sp = BaseApplication.getAppContext().getSharedPreferences(KEY_SERVER_NAME, Context.MODE_PRIVATE)
        sp.edit().putString(KEY_SERVER_NAME, serverName)
            .apply()
    }

    fun getServer(): String = BaseApplication.getAppContext().getSharedPreferences(KEY_SERVER_NAME, Context.MODE_PRIVATE)
        .getString(KEY_SERVER_NAME, "")

    /**
     * The plain, monthly and long-term phone numbers are kept in separate files, so saving one
     * does not change the others.
     */
    fun saveUnicomPhone(context: Context, unicomPhone: String){
        val sp = context.getSharedPreferences(KEY_PHONE, Context.MODE_PRIVATE)
        sp.edit().putString(KEY_PHONE, unicomPhone)
            .apply()
    }

    fun getUnicomPhone(context: Context): String {
        val sp = context.getSharedPreferences(KEY_PHONE, Context.MODE_PRIVATE)
        return sp.getString(KEY_PHONE, "")
    }

    /**
     * 存储联通卡激活信息
     */
    fun saveUnicomOrderInfo(context: Context, orderInfo: String){
        // The order info string is stored as is. getUnicomOrderInfo returns an empty string when
        // nothing was saved.
        val sp = context.getSharedPreferences(KEY_UNICOM_ORDER_INFO, Context.MODE_PRIVATE)
        sp.edit().putString(KEY_UNICOM_ORDER_INFO, orderInfo)
            .apply()
    }

    fun getUnicomOrderInfo(context: Context): String {
        val sp = context.getSharedPreferences(KEY_UNICOM_ORDER_INFO, Context.MODE_PRIVATE)
        return sp.getString(KEY_UNICOM_ORDER_INFO, "")
    }

    /**
     * 保存包月信息
     */
    fun saveUnicomMonthlyOrderInfo(context: Context, orderInfo: String){
        // getUnicomMonthlyOrderInfo returns this string, or an empty string before any save.
        val sp = context.getSharedPreferences(KEY_UNICOM_MONTHLY_ORDER_INFO, Context.MODE_PRIVATE)
        sp.edit().putString(KEY_UNICOM_MONTHLY_ORDER_INFO, orderInfo)
            .apply()
    }

    fun getUnicomMonthlyOrderInfo(context: Context): String{
        val sp = context.getSharedPreferences(KEY_UNICOM_MONTHLY_ORDER_INFO, Context.MODE_PRIVATE)
        return sp.getString(KEY_UNICOM_MONTHLY_ORDER_INFO, "")
    }

    /**
     * 保存长时套餐信息
     */
    fun saveUnicomChangShiInfo(orderInfo: String){
        // Writes through the application context, while getUnicomChangShiInfoInfo takes a Context.
        // Both open the same named file.
        val sp = getContext().getSharedPreferences(KEY_UNICOM_CHANG_SHI_INFO, Context.MODE_PRIVATE)
        sp.edit().putString(KEY_UNICOM_CHANG_SHI_INFO, orderInfo)
            .apply()
    }

    fun getUnicomChangShiInfoInfo(context: Context): String{
        val sp = context.getSharedPreferences(KEY_UNICOM_CHANG_SHI_INFO, Context.MODE_PRIVATE)
        return sp.getString(KEY_UNICOM_CHANG_SHI_INFO, "")
    }

    /**
     * Clears two files, the long-term package info and the long-term phone. clear() removes every
     * key in each file, and the two edits are applied separately, so afterwards
     * getUnicomChangShiInfoInfo and getUnicomChangShiPhone both return empty strings.
     */
    fun clearUnicomChangShiInfoInfo(context: Context){
        var sp = context.getSharedPreferences(KEY_UNICOM_CHANG_SHI_INFO, Context.MODE_PRIVATE)
        sp.edit().clear().apply()
        sp = context.getSharedPreferences(KEYPHONE_CHANGSHI, Context.MODE_PRIVATE)
        sp.edit().clear().apply()
    }

    /**
     * Writes to the KEYPHONE_CHANGSHI file, one of the two files that clearUnicomChangShiInfoInfo
     * wipes.
     */
    fun saveUnicomChangShiPhone(unicomPhone: String){
        val sp = getContext().getSharedPreferences(KEYPHONE_CHANGSHI, Context.MODE_PRIVATE)
        sp.edit().putString(KEYPHONE_CHANGSHI, unicomPhone)
            .apply()
    }

    fun getUnicomChangShiPhone(): String {
        val sp = BaseApplication.getAppContext().getSharedPreferences(KEYPHONE_CHANGSHI, Context.MODE_PRIVATE)
        return sp.getString(KEYPHONE_CHANGSHI, "")
    }

    fun saveUnicomMonthlyPhone(context: Context, unicomPhone: String){
        val sp = context.getSharedPreferences(KEYPHONE_MONTHLY, Context.MODE_PRIVATE)
        sp.edit().putString(KEYPHONE_MONTHLY, unicomPhone)
            .apply()
    }

    fun getUnicomMonthlyPhone(context: Context): String {
        val sp = context.getSharedPreferences(KEYPHONE_MONTHLY, Context.MODE_PRIVATE)
        return sp.getString(KEYPHONE_MONTHLY, "")
    }

    /**
     * 存储联通免流状态
     */
    fun saveFreeFlowStatus(context: Context, status: Boolean){
        // getFreeFlowStatus returns false until a status has been saved.
        val sp = context.getSharedPreferences(KEY_UNICOM_FREE_FLOW, Context.MODE_PRIVATE)
        sp.edit().putBoolean(KEY_UNICOM_FREE_FLOW, status)
            .apply()
    }

    fun getFreeFlowStatus(context: Context): Boolean {
        val sp = context.getSharedPreferences(KEY_UNICOM_FREE_FLOW, Context.MODE_PRIVATE)
        return sp.getBoolean(KEY_UNICOM_FREE_FLOW, false)
    }

    /**
     * getShowServer returns false until true is saved here.
     */
    fun saveShowServer(show: Boolean){
        val sp = BaseApplication.getAppContext().getSharedPreferences(KEY_SHOW_SERVER, Context.MODE_PRIVATE)
        sp.edit()
            .putBoolean(KEY_SHOW_SERVER, show)
            .apply()
    }

    fun getShowServer() = BaseApplication.getAppContext().getSharedPreferences(KEY_SHOW_SERVER, Context.MODE_PRIVATE)
        .getBoolean(KEY_SHOW_SERVER, false)

    /**
     * Passing null to putString removes the key, so a later getUpgrateVersion returns the empty
     * default rather than null.
     */
    fun saveUpgrateVersion(version: String?){
        val sp = BaseApplication.getAppContext().getSharedPreferences(KEY_UPGRATE_VERSION, Context.MODE_PRIVATE)
        sp.edit()
            .putString(KEY_UPGRATE_VERSION, version)
            .apply()
    }

    fun getUpgrateVersion(): String = BaseApplication.getAppContext().getSharedPreferences(KEY_UPGRATE_VERSION, Context.MODE_PRIVATE)
        .getString(KEY_UPGRATE_VERSION, "")

    /**
     * The wait time is kept as a String. getWaitTime returns an empty string when none was saved.
     */
    fun saveWaitTime(waitTime: String){
        BaseApplication.getAppContext().getSharedPreferences(KEY_WAIT_TIME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_WAIT_TIME, waitTime)
            .apply()
    }

    fun getWaitTime(): String = BaseApplication.getAppContext().getSharedPreferences(KEY_WAIT_TIME, Context.MODE_PRIVATE)
        .getString(KEY_WAIT_TIME, "")


    /**
     * getChangShiTipTime returns 0 before the first save.
     */
    fun saveChangShiTipTime(time: Long){
        BaseApplication.getAppContext().getSharedPreferences(KEY_CHANGSHI_TIP_TIME, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_CHANGSHI_TIP_TIME, time)
            .apply()
    }

    fun getChangShiTipTime(): Long = BaseApplication.getAppContext().getSharedPreferences(KEY_CHANGSHI_TIP_TIME, Context.MODE_PRIVATE)
        .getLong(KEY_CHANGSHI_TIP_TIME, 0)

    /**
     * getExtraMils returns 0 when nothing has been saved.
     */
    fun saveExtraMils(mils: Long){
        BaseApplication.getAppContext().getSharedPreferences(KEY_EXTRA_MILS, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_EXTRA_MILS, mils)
            .apply()
    }

    fun getExtraMils(): Long  = BaseApplication.getAppContext().getSharedPreferences(KEY_EXTRA_MILS, Context.MODE_PRIVATE)
        .getLong(KEY_EXTRA_MILS, 0)

    /**
     * A null title removes the stored key, after which getRedPacketTitle falls back to its
     * default.
     */
    fun saveRedPacketTitle(title: String?){
        BaseApplication.getAppContext().getSharedPreferences(KEY_RED_PACKET_TITLE, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_RED_PACKET_TITLE, title)
            .apply()
    }
    /**
     * Returns "红包" when no title is stored, for example before any save or after
     * saveRedPacketTitle(null).
     */
    fun getRedPacketTitle(): String = BaseApplication.getAppContext().getSharedPreferences(KEY_RED_PACKET_TITLE, Context.MODE_PRIVATE)
        .getString(KEY_RED_PACKET_TITLE, "红包")

    fun saveOutsideNetIP(ip: String?){
        // A null ip is ignored, so the previously saved address stays and getOutsideNetIp keeps
        // returning it.
        if(ip != null){
            BaseApplication.getAppContext().getSharedPreferences(OUTSIDE_NET_IP, Context.MODE_PRIVATE)
                .edit()
                .putString(OUTSIDE_NET_IP, ip)
                .apply()
        }
    }

    fun getOutsideNetIp(): String = BaseApplication.getAppContext().getSharedPreferences(OUTSIDE_NET_IP, Context.MODE_PRIVATE)
        .getString(OUTSIDE_NET_IP, "")

    fun saveMobileTrafficAlarm(alarm: Boolean?){
        // A null alarm leaves the stored value untouched. The if guards only the single chained
        // call that follows it.
        if(alarm != null)
        BaseApplication.getAppContext().getSharedPreferences(IS_MOBILE_TRAFFIC_ALARM, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(IS_MOBILE_TRAFFIC_ALARM, alarm)
            .apply()
    }

    /**
     * Defaults to true, so the traffic alarm counts as on until false is saved.
     */
    fun getMobileTrafficAlarm(): Boolean = BaseApplication.getAppContext().getSharedPreferences(IS_MOBILE_TRAFFIC_ALARM, Context.MODE_PRIVATE)
            .getBoolean(IS_MOBILE_TRAFFIC_ALARM, true)

    fun saveMobileTrafficTipTime(time: Long){
        BaseApplication.getAppContext().getSharedPreferences(MOBILE_TRAFFIC_TIP_TIME, Context.MODE_PRIVATE)
            .edit()
            .putLong(MOBILE_TRAFFIC_TIP_TIME, time)
            .apply()
    }

    /**
     * Returns 0 before any tip time is saved.
     */
    fun getMobileTrafficTipTime(): Long = BaseApplication.getAppContext().getSharedPreferences(MOBILE_TRAFFIC_TIP_TIME, Context.MODE_PRIVATE)
        .getLong(MOBILE_TRAFFIC_TIP_TIME, 0)

    /**
     * The address_mac file also holds the two definition values, each under its own key.
     */
    fun saveAddressMac(mac: String){
        BaseApplication.getAppContext().getSharedPreferences(ADDRESS_MAC, Context.MODE_PRIVATE)
            .edit()
            .putString(ADDRESS_MAC, mac)
            .apply()
    }

    fun getAddressMac(): String = BaseApplication.getAppContext().getSharedPreferences(ADDRESS_MAC, Context.MODE_PRIVATE)
        .getString(ADDRESS_MAC, "")

    /**
     * 存储bd包信息
     */
    fun saveBdPackageInfo(info: String){
        // Written through the application context. getBdPackageInfo reads the same named file with
        // whatever Context it is given.
        BaseApplication.getAppContext().getSharedPreferences(KEY_BD_PACKAGE_INFO, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_BD_PACKAGE_INFO, info)
            .apply()
    }

    fun getBdPackageInfo(context: Context): String = context.getSharedPreferences(KEY_BD_PACKAGE_INFO, Context.MODE_PRIVATE)
        .getString(KEY_BD_PACKAGE_INFO, "")

    /**
     * bd绑定数据存入
     */
    fun saveBdBindingInfo(info: String){
        BaseApplication.getAppContext().getSharedPreferences(KEY_BD_BINDING_INFO, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_BD_BINDING_INFO, info)
            .apply()
    }

    fun getBdBindingInfo(context: Context): String = context.getSharedPreferences(KEY_BD_BINDING_INFO, Context.MODE_PRIVATE)
        .getString(KEY_BD_BINDING_INFO, "")

    /**
     * getAlipacketUsedTime returns 0 before any save.
     */
    fun saveAlipacketUsedTime(context: Context, time: Long){
        val sp = context.getSharedPreferences(KEY_ALIPACKET_USED_TIME, Context.MODE_PRIVATE)
        sp.edit()
            .putLong(KEY_ALIPACKET_USED_TIME, time)
            .apply()
    }

    fun getAlipacketUsedTime(context: Context): Long = context.getSharedPreferences(KEY_ALIPACKET_USED_TIME, Context.MODE_PRIVATE)
        .getLong(KEY_ALIPACKET_USED_TIME, 0)

    /**
     * 获取清晰度
     */
    fun getDefinition(): Int = BaseApplication.getAppContext().getSharedPreferences(ADDRESS_MAC, Context.MODE_PRIVATE)
        .getInt(KEY_DEFINITON, -1)


    /**
     * Stored in the ADDRESS_MAC file under KEY_DEFINITON. getDefinition reads the same file and
     * key and returns -1 when nothing was saved.
     */
    fun saveDefinition(definition: Int){
        BaseApplication.getAppContext().getSharedPreferences(ADDRESS_MAC, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_DEFINITON, definition)
            .apply()
    }

    /**
     * 获取未开通VIP的清晰度
     * */
    fun getUnVipDefinition(): Int = BaseApplication.getAppContext().getSharedPreferences(ADDRESS_MAC, Context.MODE_PRIVATE)
        .getInt(KEY_UNVIP_DEFINITON, 0)


    /**
     * Same ADDRESS_MAC file, but under KEY_UNVIP_DEFINITON. getUnVipDefinition returns 0 when
     * unset, unlike getDefinition's -1.
     */
    fun saveUnVipDefinition(definition: Int){
        BaseApplication.getAppContext().getSharedPreferences(ADDRESS_MAC, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_UNVIP_DEFINITON, definition)
            .apply()
    }
    /**
     * 已经失效的点播订单号
     */
    fun saveVipDelayOrderId(userName: String, orderId: String){
        // Builds one key per user inside a single file. Example: userName "u1" gives key
        // "vip_state_delay{u1}", and a later save for "u1" replaces its order id while other
        // users' entries stay.
        val key = KEY_VIP_DELAY_STATE + "{" + userName + "}"
        // The file name is the bare prefix. getVipDelayOrderId rebuilds the same key and returns
        // an empty string when no order id was saved for that user.
        BaseApplication.getAppContext().getSharedPreferences(KEY_VIP_DELAY_STATE, Context.MODE_PRIVATE)
            .edit()
            .putString(key, orderId)
            .apply()
    }

    /**
     * 获取已经失效的点播订单号
     * */
    fun getVipDelayOrderId(userName: String) = BaseApplication.getAppContext().getSharedPreferences(KEY_VIP_DELAY_STATE, Context.MODE_PRIVATE)
        .getString(KEY_VIP_DELAY_STATE + "{" + userName + "}", "")

}
