/*
 * Persists app-wide settings, device identifiers and cached server data in Android
 * SharedPreferences through one singleton of paired save and get methods. Most pairs open a
 * preferences file named after a key constant and store one value under that same key, while some
 * files group several keys: APP_ID, APP_INFO, SP_CHILD, DEVICE_INFO, "pref_app" and a few others.
 * The context comes either from the caller or from BaseApplication.getAppContext(); preference
 * files are named per app, so both routes reach the same stored data. Readers fall back to a fixed
 * default when nothing is stored. Only isFristLaunch and launchtime live in memory and are lost
 * when the process ends.
 */
package com.galmevel.common.util

import android.content.Context
import android.content.SharedPreferences

import com.galmevel.common.BaseApplication

/**
 * Holds no SharedPreferences reference of its own; each call looks the file up by name again, so a
 * method can be called before or after any other without setup beyond BaseApplication having a
 * context.
 */
object SharedPreferencesUtil {
    /**
     * AD_CONTROLLER is only a file name; the flag inside it is stored under
     * OPEN_AD_DEBUG_CONTROLLER.
     */
    private val AD_CONTROLLER = "ad_controller"
    private val OPEN_AD_DEBUG_CONTROLLER = "open_ad_controller"
    private val KEY_SERVER_NAME = "key_server_name"
    /**
     * APP_ID names a file shared by the push user id, the installation id and the app key, not a
     * key of its own.
     */
    private val APP_ID = "app_id"
    /**
     * MARKET_ID is used twice: as its own file holding the market id, and as the key for the
     * installation id inside the APP_ID file. The two entries live in different files and do not
     * overwrite each other.
     */
    private val MARKET_ID = "key_marketId"
    private val APP_KEY = "app_key"
    private val KEY_INSTALLATION_ID = "installation_id"
    private val PUSH_USERID = "push_userid"
    /**
     * The DEVICE_INFO file groups the MAC and IMEI entries under the MAC and IMEI keys.
     */
    private val DEVICE_INFO = "device_info"
    private val MAC = "mac"
    private val IMEI = "imei"
    private val LANGUAGE_TYPE = "language_type"
    /**
     * The APP_INFO file collects many entries, most of them under string literals written inline
     * in the methods below rather than constants, plus KEY_EPG_CACHE and the recommend flags.
     */
    private val APP_INFO = "app_info"
    private val KEY_UPGRATE_VERSION = "key_upgrate_version"
    private val PREF_APP_KEY_FIRST_LAUNCHED = "first_launched"
    private val PUSH_STATUS = "push_status"//推送开关状态
    private val CACHE_SETTING_LEVEL = "cache_setting_level"
    private val SERVER_TIME = "server_time"//服务器的时间由手机时间加上偏移量
    private val SP_LOGIN_STATE = "login_state"
    private val SHOW_CHILD_DIALOG = "show_child_dialog"
    private val BARRAGE_SWITCH_VIEW = "barrage_switch_view"
    private val BARRAGE_SWITCH_NUMBER = "barrage_number"
    private val KEY_COMMENT_DRAFT_ID = "key_comment_draft_id_"
    private val KEY_DANMAKU_SHOW_SWITCH = "key_danmaku_show_switch"
    private val AD_RATE_RESPONSE_BEAN = "ad_rate_response_bean"
    /**
     * Also used as the file name for the display width, so height and width sit in one file under
     * two keys.
     */
    private val KEY_DISPLAY_HEIGHT = "key_display_height"
    private val KEY_DISPLAY_WIDTH = "key_display_width"
    private val KEY_DANMAKU_COLOR = "key_danmaku_color"
    private val KEY_INSTALL_TIME = "key_intall_time"
    private val KEY_USED_TIME = "key_used_time"
    private val KEY_ALIPACKET_USED_TIME = "key_alipacket_used_time"
    private val KEY_MARKED = "key_marked"
    private val USER_SESSION_ID = "user_session_id"
    private val USER_TOKEN = "user_token"
    private val USER_UNAUTHENTICATED = "user_unauthenticated"
    private val KEY_SHOWMENU_INFO = "key_showmenu_info"
    private val KEY_HIDEMENU_INFO = "key_hidemenu_info"
    private val KEY_MOBILE_DOWNLOAD = "key_mobile_download"
    private val AD_INFO_BEAN = "ad_info_bean"
    private val KEY_SHOW_SERVER = "key_show_server"
    private val KEY_WAIT_TIME = "key_wait_time"
    private val KEY_CHANGSHI_TIP_TIME = "key_changshi_tip_time"
    private val KEY_EXTRA_MILS = "key_extra_mils"
    private val KEY_RED_PACKET_TITLE = "key_red_packet_title"
    private val OUTSIDE_NET_IP = "outside_net_ip"
    private val IS_MOBILE_TRAFFIC_ALARM = "is_mobile_traffic_alarm"
    private val MOBILE_TRAFFIC_TIP_TIME = "mobile_traffic_tip_time"
    /**
     * This file also holds the playback definition under KEY_DEFINITON, beside the MAC address.
     */
    private val ADDRESS_MAC = "address_mac"
    private val KEY_DEFINITON = "key_definition"
    private val KEY_PHONE = "keyphone"
    private val KEYPHONE_MONTHLY = "keyphone_monthly"
    private val KEYPHONE_CHANGSHI = "keyphone_changshi"
    private val KEY_UNICOM_ORDER_INFO = "unicom_order_info"
    private val KEY_UNICOM_MONTHLY_ORDER_INFO = "key_unicom_monthly_order_info"
    private val KEY_UNICOM_CHANG_SHI_INFO = "key_unicom_chang_shi_info"
    private val KEY_UNICOM_FREE_FLOW = "key_unicom_free_flow"
    private val KEY_UNICOM_DIALOG_SHOW = "key_unicom_dialog_show"
    private val KEY_IMEI = "key_imei"
    private val KEY_BD_PACKAGE_INFO = "key_bd_package_info"
    private val KEY_BD_BINDING_INFO = "key_bd_package_info"
    private val KEY_NET_IP = "key_net_ip"
    private val KEY_SHOW_SCORE = "key_show_score"
    private val CACHE_PAGE = "cache_page"
    private val LAST_SHOW_TIME = "last_show_time"
    private val SHOW_TIME = "show_times"
    /**
     * SP_CHILD names the file holding the child password, the child-mode flag and the blocked
     * flag.
     */
    private val SP_CHILD = "sp_child"
    private val KEY_CHILD_PASSWORD = "key_child_password"
    private val KEY_CHILD_MODE_OPEN = "key_child_mode_open"
    /**
     * KEY_CHILD_KEEP names the file holding both the play keep time and the child-mode date.
     */
    private val KEY_CHILD_KEEP = "key_child_keep"
    private val KEY_TIME_KEEP = "key_time_keep"
    private val KET_CURRENT_DATE = "key_current_date"
    private val KEY_SUB_PAGE_REQUEST_LOCATION_TIME = "subpage_key_request_location_time"
    private val KEY_HOME_PAGE_REQUEST_LOCATION_TIME = "homePage_key_request_location_time"
    private val KEY_BLOCKED = "key_blocked"
    private val KEY_EPG_CACHE = "key_epg_cache"
    private val KEY_NEED_RECOMMEND = "key_need_recommend"
    private val KEY_SHOW_RECOMMEND_DIALOG = "key_show_recommend_dialog"//已显示弹窗
    /**
     * Kept only in memory: it starts as true each time the process loads this object and is never
     * read from or written to preferences, unlike getFirstLaunchedValue.
     */
    private var isFristLaunch = true

    /**
     * Set once, when this object is first initialized. Kotlin objects initialize on first access,
     * so the value is the time of the first call into this object, not necessarily the moment the
     * process started.
     */
    private val launchtime = System.currentTimeMillis()
    /**
     * These key names are vars and have public getters that return the name string itself; each is
     * used as both the file name and the key inside it.
     */
    private var LATEST_SCORE_TIME = "latest_score_time"
    private var LATEST_NF_TIME = "latest_nf_time"
    private var BOOTSUSPENSION_INFO = "bootsupension_info" //开机广告信息
    private var BOOTSUSPENSION_CLICKED = "bootsupension_clicked" //开机广告是否被点击过
    private var BOOTSUSPENSION_SHOWN = "bootsupension_shown"//开机广告是否播放过
    private var BOOTSUSPENSION_MILLS = "bootsupension_mills"//开机广告播放的毫秒

    /**
     * Uses commit(), so the value is on disk before this returns, unlike the apply() writes
     * elsewhere, which finish in the background.
     */
    fun saveMarketId(market: String) {
        BaseApplication.getAppContext().getSharedPreferences(MARKET_ID, Context.MODE_PRIVATE)
                .edit()
                .putString(MARKET_ID, market).commit()
    }

    /**
     * When nothing has been saved, the built-in default market id is returned instead of an empty
     * string.
     */
    fun getMarketId(): String {
        return BaseApplication.getAppContext().getSharedPreferences(MARKET_ID, Context.MODE_PRIVATE)
                .getString(MARKET_ID, "galmevel")
    }

    fun getPushUserId(): String? {
        return BaseApplication.getAppContext().getSharedPreferences(APP_ID, Context.MODE_PRIVATE).getString(PUSH_USERID, "")
    }

    fun savePushUserId(id: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit().putString(PUSH_USERID, id).commit()
    }

    /**
     * A null id is ignored and the stored value is left as it was; a non-null id is stored as a
     * Long under MARKET_ID inside the APP_ID file, where getInstallationId reads it.
     */
    fun saveInstallationId(l: Long?) {
        if (l != null) {
            BaseApplication.getAppContext().getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit().putLong(MARKET_ID, l).apply()
        }
    }

    /**
     * Reports the in-memory flag only; it is true in a fresh process until setFristLaunch changes
     * it.
     */
    fun isFristLaunch(): Boolean {
        return isFristLaunch
    }

    fun setFristLaunch(fristLaunch: Boolean) {
        isFristLaunch = fristLaunch
    }

    fun getLaunchtime(): Long {
        return launchtime
    }

    /**
     * Returns 0 when no installation id was ever saved.
     */
    fun getInstallationId(): Long {
        return BaseApplication.getAppContext().getSharedPreferences(APP_ID, Context.MODE_PRIVATE).getLong(MARKET_ID, 0)
    }

    fun saveLastShowTime(time: Long) {
        BaseApplication.getAppContext().getSharedPreferences(LAST_SHOW_TIME, Context.MODE_PRIVATE).edit().putLong(SHOW_TIME, time).apply()
    }

    fun getShowLastTime(): Long {
        return BaseApplication.getAppContext().getSharedPreferences(LAST_SHOW_TIME, Context.MODE_PRIVATE).getLong(SHOW_TIME, 0)
    }

    /**
     * A null key is skipped rather than stored, so an earlier app key stays in place.
     */
    fun saveConfigAppKey(appKey: String?) {
        if (appKey != null) {
            BaseApplication.getAppContext().getSharedPreferences(APP_ID, Context.MODE_PRIVATE).edit().putString(APP_KEY, appKey).apply()
        }
    }

    fun getAppkey(): String {
        return BaseApplication.getAppContext().getSharedPreferences(APP_ID, Context.MODE_PRIVATE).getString(APP_KEY, "")
    }

    fun saveMac(mac: String) {
        BaseApplication.getAppContext().getSharedPreferences(DEVICE_INFO, Context.MODE_PRIVATE).edit().putString(MAC, mac).apply()
    }

    /**
     * Unlike most getters here, the default is null, so callers can tell "never saved" apart from
     * a saved empty string.
     */
    fun getMac(): String? {
        return BaseApplication.getAppContext().getSharedPreferences(DEVICE_INFO, Context.MODE_PRIVATE).getString(MAC, null)
    }

    fun saveImei(imei: String) {
        BaseApplication.getAppContext().getSharedPreferences(DEVICE_INFO, Context.MODE_PRIVATE).edit().putString(IMEI, imei).apply()
    }

    fun getImei(): String? {
        return BaseApplication.getAppContext().getSharedPreferences(DEVICE_INFO, Context.MODE_PRIVATE).getString(IMEI, null)
    }

    /**
     * Adds the stored offset to the device clock. Example: offset 5000 and device time 1,000,000
     * give 1,005,000; with no offset saved the result is just the device time.
     */
    fun getServerTime(): Long {
        return BaseApplication.getAppContext().getSharedPreferences(SERVER_TIME, Context.MODE_PRIVATE).getLong(SERVER_TIME, 0L) + System.currentTimeMillis()
    }

    /**
     * The argument is the offset to add, not an absolute time; getServerTime does the addition on
     * each read.
     */
    fun setServerTime(offset: Long) {
        BaseApplication.getAppContext().getSharedPreferences(SERVER_TIME, Context.MODE_PRIVATE).edit().putLong(SERVER_TIME, offset).apply()
    }

    /**
     * Keys are chosen by the caller, so the login_state file can hold any number of entries;
     * getLoginState returns "" for a key never saved.
     */
    fun saveLoginState(key: String, value: String) {
        BaseApplication.getAppContext().getSharedPreferences(SP_LOGIN_STATE, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply()
    }

    fun getLoginState(key: String): String {
        return BaseApplication.getAppContext().getSharedPreferences(SP_LOGIN_STATE, Context.MODE_PRIVATE)
                .getString(key, "")
    }

    private fun getBarrageSharePreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(BARRAGE_SWITCH_VIEW, Context.MODE_PRIVATE)
    }

    /**
     * The caller's context only locates the file; any context of this app reaches the same barrage
     * file.
     */
    fun setBarrageValue(context: Context, key: String, value: Int) {
        val editor = getBarrageSharePreference(context).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * An unsaved key reads as 2, so callers see 2 until setBarrageValue runs for that key.
     */
    fun getBarrageValue(context: Context, key: String): Int {
        return getBarrageSharePreference(context).getInt(key, 2)
    }

    /**
     * A single slot: each save replaces the previous draft, and the key string is used exactly as
     * written, trailing underscore included.
     */
    fun saveCommentDraft(context: Context, content: String) {
        context.getSharedPreferences(KEY_COMMENT_DRAFT_ID, Context.MODE_PRIVATE).edit().putString(KEY_COMMENT_DRAFT_ID, content).apply()
    }

    fun getCommentDraft(context: Context): String {
        return context.getSharedPreferences(KEY_COMMENT_DRAFT_ID, Context.MODE_PRIVATE).getString(KEY_COMMENT_DRAFT_ID, "")
    }

    /**
     * getDanmakuSwitch reads true until this has been called once.
     */
    fun saveDanmakuSwitch(enable: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_DANMAKU_SHOW_SWITCH, Context.MODE_PRIVATE).edit().putBoolean(KEY_DANMAKU_SHOW_SWITCH, enable).apply()
    }

    fun getDanmakuSwitch(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_DANMAKU_SHOW_SWITCH, Context.MODE_PRIVATE).getBoolean(KEY_DANMAKU_SHOW_SWITCH, true)
    }

    /**
     * Returns "" when nothing is stored under AD_RATE_RESPONSE_BEAN; the content is whatever
     * string a caller stored there.
     */
    fun getAdRateBean(context: Context): String {
        return context.getSharedPreferences(AD_RATE_RESPONSE_BEAN, Context.MODE_PRIVATE).getString(AD_RATE_RESPONSE_BEAN, "")
    }

    fun saveDisplayHeight(context: Context, height: Int) {
        context.getSharedPreferences(KEY_DISPLAY_HEIGHT, Context.MODE_PRIVATE).edit().putInt(KEY_DISPLAY_HEIGHT, height).apply()
    }

    fun getDisplayHeight(context: Context): Int {
        return context.getSharedPreferences(KEY_DISPLAY_HEIGHT, Context.MODE_PRIVATE).getInt(KEY_DISPLAY_HEIGHT, 0)
    }

    /**
     * Writes into the KEY_DISPLAY_HEIGHT file, which getDisplayWidth also reads, so any change to
     * the file name must be made in both.
     */
    fun saveDisplayWidth(context: Context, width: Int) {
        context.getSharedPreferences(KEY_DISPLAY_HEIGHT, Context.MODE_PRIVATE).edit().putInt(KEY_DISPLAY_WIDTH, width).apply()
    }

    fun getDisplayWidth(context: Context): Int {
        return context.getSharedPreferences(KEY_DISPLAY_HEIGHT, Context.MODE_PRIVATE).getInt(KEY_DISPLAY_WIDTH, 0)
    }

    /**
     * Only a writer appears here; the colour is kept as a string under KEY_DANMAKU_COLOR.
     */
    fun saveDanmakuColor(context: Context, color: String) {
        context.getSharedPreferences(KEY_DANMAKU_COLOR, Context.MODE_PRIVATE).edit().putString(KEY_DANMAKU_COLOR, color).apply()
    }

    fun saveInstallTime(context: Context, install_time: Long) {
        context.getSharedPreferences(KEY_INSTALL_TIME, Context.MODE_PRIVATE).edit().putLong(KEY_INSTALL_TIME, install_time).apply()
    }

    fun getInstallTime(context: Context): Long {
        return context.getSharedPreferences(KEY_INSTALL_TIME, Context.MODE_PRIVATE).getLong(KEY_INSTALL_TIME, 0)
    }

    fun saveUsedTime(context: Context, usedTime: Long) {
        context.getSharedPreferences(KEY_USED_TIME, Context.MODE_PRIVATE).edit().putLong(KEY_USED_TIME, usedTime).apply()
    }

    fun getUsedTime(context: Context): Long {
        return context.getSharedPreferences(KEY_USED_TIME, Context.MODE_PRIVATE).getLong(KEY_USED_TIME, 0)
    }

    fun setMarked(context: Context, isMarked: Boolean) {
        context.getSharedPreferences(KEY_MARKED, Context.MODE_PRIVATE).edit().putBoolean(KEY_MARKED, isMarked).apply()
    }

    fun isMarked(context: Context): Boolean {
        return context.getSharedPreferences(KEY_MARKED, Context.MODE_PRIVATE).getBoolean(KEY_MARKED, false)
    }

    /**
     * Reads from the "VOD_SEEKPOS" file with a caller-supplied key; -1 means no position was
     * stored for that key.
     */
    fun getLastPlayPosition(context: Context, key: String): Int {
        return context.getSharedPreferences("VOD_SEEKPOS", Context.MODE_PRIVATE).getInt(key, -1)
    }

    fun saveUserToken(token: String) {
        BaseApplication.getAppContext().getSharedPreferences(USER_TOKEN, Context.MODE_PRIVATE).edit().putString(USER_TOKEN, token).apply()
    }

    fun getUserToken(): String {
        return BaseApplication.getAppContext().getSharedPreferences(USER_TOKEN, Context.MODE_PRIVATE).getString(USER_TOKEN, "")
    }

    fun saveShowMenusInfo(context: Context, showJsonList: String) {
        context.getSharedPreferences(KEY_SHOWMENU_INFO, Context.MODE_PRIVATE).edit().putString(KEY_SHOWMENU_INFO, showJsonList).apply()
    }

    fun getShowMenusInfo(context: Context): String {
        return context.getSharedPreferences(KEY_SHOWMENU_INFO, Context.MODE_PRIVATE).getString(KEY_SHOWMENU_INFO, "")
    }

    fun saveHideMenusInfo(context: Context, hideJsonList: String) {
        context.getSharedPreferences(KEY_HIDEMENU_INFO, Context.MODE_PRIVATE).edit().putString(KEY_HIDEMENU_INFO, hideJsonList).apply()
    }

    fun getHideMenusInfo(context: Context): String {
        return context.getSharedPreferences(KEY_HIDEMENU_INFO, Context.MODE_PRIVATE).getString(KEY_HIDEMENU_INFO, "")
    }

    /**
     * Goes through getContext(), which returns the same application context the getter below uses
     * directly.
     */
    fun saveMobileDownloadSwitch(enable: Boolean) {
        getContext().getSharedPreferences(KEY_MOBILE_DOWNLOAD, Context.MODE_PRIVATE).edit().putBoolean(KEY_MOBILE_DOWNLOAD, enable).apply()
    }

    /**
     * Returns BaseApplication's application context, the context most methods here use when the
     * caller passes none.
     */
    fun getContext(): Context {
        return BaseApplication.getAppContext()
    }

    fun getMobileDownloadSwitch(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_MOBILE_DOWNLOAD, Context.MODE_PRIVATE).getBoolean(KEY_MOBILE_DOWNLOAD, false)
    }

    fun getAdInfoBean(context: Context): String {
        return context.getSharedPreferences(AD_INFO_BEAN, Context.MODE_PRIVATE).getString(AD_INFO_BEAN, "")
    }

    fun saveServer(serverName: String) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_SERVER_NAME, Context.MODE_PRIVATE).edit().putString(KEY_SERVER_NAME, serverName).apply()
    }

    fun getServer(): String {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_SERVER_NAME, Context.MODE_PRIVATE).getString(KEY_SERVER_NAME, "")
    }

    fun saveUnicomPhone(context: Context, unicomPhone: String) {
        context.getSharedPreferences(KEY_PHONE, Context.MODE_PRIVATE).edit().putString(KEY_PHONE, unicomPhone).apply()
    }

    fun getUnicomPhone(context: Context): String {
        return context.getSharedPreferences(KEY_PHONE, Context.MODE_PRIVATE).getString(KEY_PHONE, "")
    }

    fun saveUnicomOrderInfo(context: Context, orderInfo: String) {
        context.getSharedPreferences(KEY_UNICOM_ORDER_INFO, Context.MODE_PRIVATE).edit().putString(KEY_UNICOM_ORDER_INFO, orderInfo).apply()
    }

    fun getUnicomOrderInfo(context: Context): String {
        return context.getSharedPreferences(KEY_UNICOM_ORDER_INFO, Context.MODE_PRIVATE).getString(KEY_UNICOM_ORDER_INFO, "")
    }

    fun saveUnicomMonthlyOrderInfo(context: Context, orderInfo: String) {
        context.getSharedPreferences(KEY_UNICOM_MONTHLY_ORDER_INFO, Context.MODE_PRIVATE).edit().putString(KEY_UNICOM_MONTHLY_ORDER_INFO, orderInfo).apply()
    }

    fun getUnicomMonthlyOrderInfo(context: Context): String {
        return context.getSharedPreferences(KEY_UNICOM_MONTHLY_ORDER_INFO, Context.MODE_PRIVATE).getString(KEY_UNICOM_MONTHLY_ORDER_INFO, "")
    }

    /**
     * Takes no context and uses the application context; getUnicomChangShiInfoInfo reads the same
     * file through the caller's context.
     */
    fun saveUnicomChangShiInfo(orderInfo: String) {
        getContext().getSharedPreferences(KEY_UNICOM_CHANG_SHI_INFO, Context.MODE_PRIVATE).edit().putString(KEY_UNICOM_CHANG_SHI_INFO, orderInfo).apply()
    }

    fun getUnicomChangShiInfoInfo(context: Context): String {
        return context.getSharedPreferences(KEY_UNICOM_CHANG_SHI_INFO, Context.MODE_PRIVATE).getString(KEY_UNICOM_CHANG_SHI_INFO, "")
    }

    /**
     * clear() removes every entry in each of the two files, not just the one key, and the two
     * applies run in the order written.
     */
    fun clearUnicomChangShiInfoInfo(context: Context) {
        context.getSharedPreferences(KEY_UNICOM_CHANG_SHI_INFO, Context.MODE_PRIVATE).edit().clear().apply()
        context.getSharedPreferences(KEYPHONE_CHANGSHI, Context.MODE_PRIVATE).edit().clear().apply()

    }

    fun saveUnicomChangShiPhone(unicomPhone: String) {
        getContext().getSharedPreferences(KEYPHONE_CHANGSHI, Context.MODE_PRIVATE).edit().putString(KEYPHONE_CHANGSHI, unicomPhone).apply()
    }

    fun getUnicomChangShiPhone(): String {
        return BaseApplication.getAppContext().getSharedPreferences(KEYPHONE_CHANGSHI, Context.MODE_PRIVATE).getString(KEYPHONE_CHANGSHI, "")
    }

    fun saveUnicomMonthlyPhone(context: Context, unicomPhone: String) {
        context.getSharedPreferences(KEYPHONE_MONTHLY, Context.MODE_PRIVATE).edit().putString(KEYPHONE_MONTHLY, unicomPhone).apply()
    }

    fun getUnicomMonthlyPhone(context: Context): String {
        return context.getSharedPreferences(KEYPHONE_MONTHLY, Context.MODE_PRIVATE).getString(KEYPHONE_MONTHLY, "")
    }

    fun saveFreeFlowStatus(context: Context, freeFlow: Boolean) {
        context.getSharedPreferences(KEY_UNICOM_FREE_FLOW, Context.MODE_PRIVATE).edit().putBoolean(KEY_UNICOM_FREE_FLOW, freeFlow).apply()
    }

    fun getFreeFlowStatus(context: Context): Boolean {
        return context.getSharedPreferences(KEY_UNICOM_FREE_FLOW, Context.MODE_PRIVATE).getBoolean(KEY_UNICOM_FREE_FLOW, false)
    }

    fun saveShowServer(show: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_SHOW_SERVER, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_SERVER, show).apply()
    }

    fun getShowServer(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_SHOW_SERVER, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_SERVER, false)
    }

    /**
     * Passing null to putString removes the entry, so after saving null getUpgrateVersion returns
     * "".
     */
    fun saveUpgrateVersion(version: String?) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_UPGRATE_VERSION, Context.MODE_PRIVATE).edit().putString(KEY_UPGRATE_VERSION, version).apply()
    }

    fun getUpgrateVersion(): String {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_UPGRATE_VERSION, Context.MODE_PRIVATE).getString(KEY_UPGRATE_VERSION, "")
    }

    fun saveWaitTime(waitTime: String) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_WAIT_TIME, Context.MODE_PRIVATE).edit().putString(KEY_WAIT_TIME, waitTime).apply()
    }

    fun getWaitTime(): String {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_WAIT_TIME, Context.MODE_PRIVATE).getString(KEY_WAIT_TIME, "")
    }

    fun saveChangShiTipTime(time: Long) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_CHANGSHI_TIP_TIME, Context.MODE_PRIVATE).edit().putLong(KEY_CHANGSHI_TIP_TIME, time).apply()
    }

    fun getChangShiTipTime(): Long {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_CHANGSHI_TIP_TIME, Context.MODE_PRIVATE).getLong(KEY_CHANGSHI_TIP_TIME, 0)
    }

    fun saveExtraMils(time: Long) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_EXTRA_MILS, Context.MODE_PRIVATE).edit().putLong(KEY_EXTRA_MILS, time).apply()
    }

    fun getExtraMils(): Long {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_EXTRA_MILS, Context.MODE_PRIVATE).getLong(KEY_EXTRA_MILS, 0)
    }

    /**
     * A null title removes the entry, so the next getRedPacketTitle returns the built-in default
     * title.
     */
    fun saveRedPacketTitle(title: String?) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_RED_PACKET_TITLE, Context.MODE_PRIVATE).edit().putString(KEY_RED_PACKET_TITLE, title).apply()
    }

    /**
     * The default applies both before any save and after a null save.
     */
    fun getRedPacketTitle(): String {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_RED_PACKET_TITLE, Context.MODE_PRIVATE).getString(KEY_RED_PACKET_TITLE, "红包")
    }

    /**
     * A null address is skipped and any earlier address is kept.
     */
    fun saveOutsideNetIP(outside_net_ip: String?) {
        if (outside_net_ip != null) {
            BaseApplication.getAppContext().getSharedPreferences(OUTSIDE_NET_IP, Context.MODE_PRIVATE).edit().putString(OUTSIDE_NET_IP, outside_net_ip).apply()
        }
    }

    fun getOutsideNetIp(): String {
        return BaseApplication.getAppContext().getSharedPreferences(OUTSIDE_NET_IP, Context.MODE_PRIVATE).getString(OUTSIDE_NET_IP, "")
    }

    /**
     * A null argument is ignored; only a real true or false overwrites the stored flag.
     */
    fun saveMobileTrafficAlarm(alarm: Boolean?) {
        if (alarm != null) {
            BaseApplication.getAppContext().getSharedPreferences(IS_MOBILE_TRAFFIC_ALARM, Context.MODE_PRIVATE).edit().putBoolean(IS_MOBILE_TRAFFIC_ALARM, alarm).apply()

        }
    }

    /**
     * Defaults to true, so the alarm counts as on until it is explicitly saved as false.
     */
    fun getMobileTrafficAlarm(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(IS_MOBILE_TRAFFIC_ALARM, Context.MODE_PRIVATE).getBoolean(IS_MOBILE_TRAFFIC_ALARM, true)
    }

    fun saveMobileTrafficTipTime(time: Long) {
        BaseApplication.getAppContext().getSharedPreferences(MOBILE_TRAFFIC_TIP_TIME, Context.MODE_PRIVATE).edit().putLong(MOBILE_TRAFFIC_TIP_TIME, time).apply()
    }

    fun getMobileTrafficTipTime(): Long {
        return BaseApplication.getAppContext().getSharedPreferences(MOBILE_TRAFFIC_TIP_TIME, Context.MODE_PRIVATE).getLong(MOBILE_TRAFFIC_TIP_TIME, 0)
    }

    fun saveAddressMac(mac: String) {
        BaseApplication.getAppContext().getSharedPreferences(ADDRESS_MAC, Context.MODE_PRIVATE).edit().putString(ADDRESS_MAC, mac).apply()
    }

    fun getAddressMac(): String {
        return BaseApplication.getAppContext().getSharedPreferences(ADDRESS_MAC, Context.MODE_PRIVATE).getString(ADDRESS_MAC, "")
    }

    fun saveBdPackageInfo(info: String) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_BD_PACKAGE_INFO, Context.MODE_PRIVATE).edit().putString(KEY_BD_PACKAGE_INFO, info).apply()
    }

    fun getBdPackageInfo(context: Context): String {
        return context.getSharedPreferences(KEY_BD_PACKAGE_INFO, Context.MODE_PRIVATE).getString(KEY_BD_PACKAGE_INFO, "")
    }

    fun saveBdBindingInfo(info: String) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_BD_BINDING_INFO, Context.MODE_PRIVATE).edit().putString(KEY_BD_BINDING_INFO, info).apply()
    }

    fun getBdBindingInfo(context: Context): String {
        return context.getSharedPreferences(KEY_BD_BINDING_INFO, Context.MODE_PRIVATE).getString(KEY_BD_BINDING_INFO, "")
    }

    fun saveAlipacketUsedTime(context: Context, usedTime: Long) {
        context.getSharedPreferences(KEY_ALIPACKET_USED_TIME, Context.MODE_PRIVATE).edit().putLong(KEY_ALIPACKET_USED_TIME, usedTime).apply()
    }

    fun getAlipacketUsedTime(context: Context): Long {
        return context.getSharedPreferences(KEY_ALIPACKET_USED_TIME, Context.MODE_PRIVATE).getLong(KEY_ALIPACKET_USED_TIME, 0)
    }

    /**
     * Read from the ADDRESS_MAC file under KEY_DEFINITON, matching saveDefinition; 0 when never
     * saved.
     */
    fun getDefinition(): Int {
        return BaseApplication.getAppContext().getSharedPreferences(ADDRESS_MAC, Context.MODE_PRIVATE).getInt(KEY_DEFINITON, 0)
    }

    fun saveDefinition(definition: Int) {
        BaseApplication.getAppContext().getSharedPreferences(ADDRESS_MAC, Context.MODE_PRIVATE).edit().putInt(KEY_DEFINITON, definition).apply()

    }

    fun getHasScore(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_SHOW_SCORE, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_SCORE, false)
    }

    fun saveHasScore(has: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_SHOW_SCORE, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_SCORE, has).apply()
    }

    /**
     * Returns the key name, not a stored time; getLatestScoreTime reads the value.
     */
    fun getLATEST_SCORE_TIME(): String {
        return LATEST_SCORE_TIME
    }

    /**
     * 0 when no score time has been saved.
     */
    fun getLatestScoreTime(): Long {
        return BaseApplication.getAppContext().getSharedPreferences(LATEST_SCORE_TIME, Context.MODE_PRIVATE).getLong(LATEST_SCORE_TIME, 0)
    }

    fun saveLatestScoreTime(time: Long) {
        BaseApplication.getAppContext().getSharedPreferences(LATEST_SCORE_TIME, Context.MODE_PRIVATE).edit().putLong(LATEST_SCORE_TIME, time).apply()
    }

    fun getLATEST_NF_TIME(): String {
        return LATEST_NF_TIME
    }

    fun getLatestNfTime(): Long {
        return BaseApplication.getAppContext().getSharedPreferences(LATEST_NF_TIME, Context.MODE_PRIVATE).getLong(LATEST_NF_TIME, 0)
    }

    fun saveLatestNfTime(time: Long) {
        BaseApplication.getAppContext().getSharedPreferences(LATEST_NF_TIME, Context.MODE_PRIVATE).edit().putLong(LATEST_NF_TIME, time).apply()
    }

    /**
     * Returns the file/key name string; the stored info comes from getBootsupensionInfo.
     */
    fun getBOOTSUSPENSION_INFO(): String {
        return BOOTSUSPENSION_INFO
    }

    fun getBootsupensionInfo(): String {
        return BaseApplication.getAppContext().getSharedPreferences(BOOTSUSPENSION_INFO, Context.MODE_PRIVATE).getString(BOOTSUSPENSION_INFO, "")
    }

    fun savebootsupensionInfo(info: String) {
        BaseApplication.getAppContext().getSharedPreferences(BOOTSUSPENSION_INFO, Context.MODE_PRIVATE).edit().putString(BOOTSUSPENSION_INFO, info).apply()
    }

    /**
     * "boot_time" is a second key inside the BOOTSUSPENSION_INFO file, next to the info entry.
     */
    fun getBootTime(): String {
        return BaseApplication.getAppContext().getSharedPreferences(BOOTSUSPENSION_INFO, Context.MODE_PRIVATE).getString("boot_time", "")
    }

    fun saveBootTime(info: String) {
        BaseApplication.getAppContext().getSharedPreferences(BOOTSUSPENSION_INFO, Context.MODE_PRIVATE).edit().putString("boot_time", info).apply()
    }

    /**
     * Returns the name string, not the clicked flag; getBootsupensionClicked reads the flag.
     */
    fun getBOOTSUSPENSION_CLICKED(): String {
        return BOOTSUSPENSION_CLICKED
    }

    fun getBootsupensionClicked(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(BOOTSUSPENSION_CLICKED, Context.MODE_PRIVATE).getBoolean(BOOTSUSPENSION_CLICKED, false)
    }

    fun savebootsupensionClicked(bootsupensionClicked: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(BOOTSUSPENSION_CLICKED, Context.MODE_PRIVATE).edit().putBoolean(BOOTSUSPENSION_CLICKED, bootsupensionClicked).apply()

    }

    fun getBOOTSUSPENSION_SHOWN(): String {
        return BOOTSUSPENSION_SHOWN
    }

    fun getBOOTSUSPENSION_MILLS(): String {
        return BOOTSUSPENSION_MILLS
    }

    fun getBootsupensionShown(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(BOOTSUSPENSION_SHOWN, Context.MODE_PRIVATE).getBoolean(BOOTSUSPENSION_SHOWN, false)
    }

    fun savebootsupensionShown(shown: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(BOOTSUSPENSION_SHOWN, Context.MODE_PRIVATE).edit().putBoolean(BOOTSUSPENSION_SHOWN, shown).apply()
    }

    /**
     * The milliseconds live in the BOOTSUSPENSION_SHOWN file under the BOOTSUSPENSION_MILLS key,
     * so file and key differ here.
     */
    fun getBootsupensionShownMills(): Long {
        return BaseApplication.getAppContext().getSharedPreferences(BOOTSUSPENSION_SHOWN, Context.MODE_PRIVATE).getLong(BOOTSUSPENSION_MILLS, 0)
    }

    /**
     * Uses commit() and returns its result: true when the write reached disk, false when it
     * failed.
     */
    fun savebootsupensionShownMills(mills: Long): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(BOOTSUSPENSION_SHOWN, Context.MODE_PRIVATE).edit().putLong(BOOTSUSPENSION_MILLS, mills).commit()
    }

    fun getAppConfig(): String {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString("app_config", "")
    }

    fun setAppConfig(appConfig: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString("app_config", appConfig).apply()
    }

    /**
     * The flag is stored under the literal key "force_reload", not under a name matching the
     * method.
     */
    fun is_force_update_apk_download(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getBoolean("force_reload", false)
    }

    fun set_force_update_apk_download(is_force_update_apk_download: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putBoolean("force_reload", is_force_update_apk_download).apply()
    }

    /**
     * The path, download URL and save URL below are all stored as plain string entries in APP_INFO
     * and read back as "" when absent.
     */
    fun getForce_update_apk_download_path(): String {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString("force_update_apk_download_path", "")
    }

    fun setForce_update_apk_download_path(force_update_apk_download_path: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString("force_update_apk_download_path", force_update_apk_download_path).apply()
    }

    fun getDownload_url(): String {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString("download_url", "")
    }

    fun setDownload_url(download_url: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString("download_url", download_url).apply()
    }

    fun getSave_url(): String {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString("save_url", "")
    }

    fun setSave_url(download_url: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString("save_url", download_url).apply()
    }

    /**
     * The file is AD_CONTROLLER and the flag key is OPEN_AD_DEBUG_CONTROLLER; both get and set use
     * this pair, and false means off or unset.
     */
    fun getAdControllerOpened(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(AD_CONTROLLER, Context.MODE_PRIVATE).getBoolean(OPEN_AD_DEBUG_CONTROLLER, false)
    }

    fun setAdControllerOpened(opened: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(AD_CONTROLLER, Context.MODE_PRIVATE).edit().putBoolean(OPEN_AD_DEBUG_CONTROLLER, opened).apply()
    }

    /**
     * Each page is keyed by its id as text. Example: id 12 reads and writes key "12" in the
     * CACHE_PAGE file; an unsaved id returns "".
     */
    fun getCachePage(id: Int): String {
        return BaseApplication.getAppContext().getSharedPreferences(CACHE_PAGE, Context.MODE_PRIVATE).getString(id.toString(), "")
    }

    fun saveCachePage(id: Int, jsonData: String) {
        BaseApplication.getAppContext().getSharedPreferences(CACHE_PAGE, Context.MODE_PRIVATE).edit().putString(id.toString(), jsonData).apply()

    }

    fun getChildPassword(): String {
        return BaseApplication.getAppContext().getSharedPreferences(SP_CHILD, Context.MODE_PRIVATE).getString(KEY_CHILD_PASSWORD, "")
    }

    fun saveChildPassword(password: String) {
        BaseApplication.getAppContext().getSharedPreferences(SP_CHILD, Context.MODE_PRIVATE).edit().putString(KEY_CHILD_PASSWORD, password).apply()
    }

    /**
     * Child mode reads as off until saveChildModeOpenState(true) is called.
     */
    fun isChildModeOpen(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(SP_CHILD, Context.MODE_PRIVATE).getBoolean(KEY_CHILD_MODE_OPEN, false)
    }

    fun saveChildModeOpenState(state: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(SP_CHILD, Context.MODE_PRIVATE).edit().putBoolean(KEY_CHILD_MODE_OPEN, state).apply()
    }

    /**
     * Stored in the KEY_CHILD_KEEP file under KEY_TIME_KEEP; getPlayKeepTime returns 0 when
     * nothing is saved.
     */
    fun savePlayKeepTime(keepTime: Long) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_CHILD_KEEP, Context.MODE_PRIVATE).edit().putLong(KEY_TIME_KEEP, keepTime).apply()
    }

    fun getPlayKeepTime(): Long {
        return BaseApplication.getAppContext().getSharedPreferences(KEY_CHILD_KEEP, Context.MODE_PRIVATE).getLong(KEY_TIME_KEEP, 0)
    }

    fun saveChildModeDate(currentDate: String) {
        BaseApplication.getAppContext().getSharedPreferences(KEY_CHILD_KEEP, Context.MODE_PRIVATE).edit().putString(KET_CURRENT_DATE, currentDate).apply()
    }

    /**
     * saveChildModeDate writes a String under this key. A stored Long or a numeric String is
     * returned as a Long; anything else gives 0.
     */
    fun getChildModeDate(): Long {
        // Reading through the all map avoids getLong, which throws ClassCastException when the
        // stored value is a String, as saveChildModeDate writes. Example: a stored "20240101"
        // parses to that number, while "abc" or a missing entry gives 0.
        val value = BaseApplication.getAppContext().getSharedPreferences(KEY_CHILD_KEEP, Context.MODE_PRIVATE).all[KET_CURRENT_DATE]
        return (value as? Long) ?: (value as? String)?.toLongOrNull() ?: 0L
    }

    /**
     * The blocked flag sits in SP_CHILD beside the child password and mode; false when never
     * saved.
     */
    fun isPlayLocked(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(SP_CHILD, Context.MODE_PRIVATE).getBoolean(KEY_BLOCKED, false)
    }

    fun saveLockedstatus(state: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(SP_CHILD, Context.MODE_PRIVATE).edit().putBoolean(KEY_BLOCKED, state).apply()
    }

    fun getNativeGpsLocationLon(): String {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString("nativeGpsLocationLon", "")
    }

    fun setNativeGpsLocationLon(nativeGpsLocationLon: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString("nativeGpsLocationLon", nativeGpsLocationLon).apply()
    }

    fun getNativeGpsLocationLat(): String {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString("nativeGpsLocationLat", "")
    }

    fun setNativeGpsLocationLat(nativeGpsLocationLat: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString("nativeGpsLocationLat", nativeGpsLocationLat).apply()
    }

    /**
     * Prefers the native GPS value. Example: native "" and stored "116.3" gives "116.3"; native
     * "120.1" gives "120.1"; neither saved gives "0".
     */
    fun getGeoLocationLon(): String {
        return if (getNativeGpsLocationLon() != "") {
            getNativeGpsLocationLon()
        } else {
            BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString("getlocationlon", "0")
        }
    }

    fun setGeoLocationLon(geoLocationLon: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString("getlocationlon", geoLocationLon).apply()
    }

    /**
     * Same order as for longitude: native latitude when non-empty, otherwise "getlocationlat", and
     * "0" when that is absent too.
     */
    fun getGeoLocationLat(): String {
        return if (getNativeGpsLocationLat() != "")
            getNativeGpsLocationLat()
        else BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString("getlocationlat", "0")
    }

    fun setGeoLocationLat(geoLocationLat: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString("getlocationlat", geoLocationLat).apply()
    }

    fun getHasRequestOneTime(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getBoolean("hasRequestOneTime", false)
    }

    fun setHasRequestOneTime(hasRequestOneTime: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putBoolean("hasRequestOneTime", hasRequestOneTime).apply()
    }

    /**
     * Persisted in "pref_app" and true until set otherwise; this is separate from the in-memory
     * isFristLaunch flag.
     */
    fun getFirstLaunchedValue(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences("pref_app", Context.MODE_PRIVATE).getBoolean(PREF_APP_KEY_FIRST_LAUNCHED, true)
    }

    fun setFirstLaunchedValue(firstLaunched: Boolean) {
        val editor = BaseApplication.getAppContext().getSharedPreferences("pref_app", Context.MODE_PRIVATE).edit()
        editor.putBoolean(PREF_APP_KEY_FIRST_LAUNCHED, firstLaunched)
        editor.apply()
    }

    /**
     * Stored in "pref_app" under "has_requested_location_permisson", spelled exactly so; false
     * until set.
     */
    fun getHasRequestedLocation(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences("pref_app", Context.MODE_PRIVATE).getBoolean("has_requested_location_permisson", false)
    }

    fun setHasRequestedLocation(has: Boolean) {
        val editor = BaseApplication.getAppContext().getSharedPreferences("pref_app", Context.MODE_PRIVATE).edit()
        editor.putBoolean("has_requested_location_permisson", has)
        editor.apply()
    }

    /**
     * The caller's id is the key inside APP_INFO, which also holds fixed keys such as
     * "app_config"; an id equal to one of them would share that entry.
     */
    fun saveAccountSignTime(id: String, date: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString(id, date).apply()
    }

    fun getAccountSignTime(id: String): String {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString(id, "")
    }

    fun getVivoAccessToken(): String {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString("vivoAccessToken", "")
    }

    fun setVivoAccessToken(value: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString("vivoAccessToken", value).apply()
    }

    fun saveEpgCache(epgs: String) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putString(KEY_EPG_CACHE, epgs).apply()
    }

    /**
     * Declared nullable, but the "" default means an unsaved cache reads as an empty string.
     */
    fun getEpgCache(): String? {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getString(KEY_EPG_CACHE, "")
    }

    fun saveIsRecommendDialogShow(show: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_RECOMMEND_DIALOG, show).apply()
    }

    /**
     * False until saveIsRecommendDialogShow(true) is called.
     */
    fun isRecommendDialogShow(): Boolean {
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_RECOMMEND_DIALOG, false)

    }

    fun saveNeedRecommend(need: Boolean) {
        BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).edit().putBoolean(KEY_NEED_RECOMMEND, need).apply()
    }

    fun getNeedRecommend(): Boolean {
        // Defaults to true, so recommendation counts as needed until it is saved as false.
        return BaseApplication.getAppContext().getSharedPreferences(APP_INFO, Context.MODE_PRIVATE).getBoolean(KEY_NEED_RECOMMEND, true)

    }

    /**
     * True whenever getNeedRecommend() is false. Otherwise it needs the dialog unshown and
     * LocationUtils.isHasLocationPermission returning false. Example: need true, dialog not shown,
     * permission granted gives false; need true, dialog not shown, no permission gives true.
     */
    fun isCanChangeSubStation(): Boolean {
        return (getNeedRecommend() && !isRecommendDialogShow() && !LocationUtils.isHasLocationPermission(getContext())) || !getNeedRecommend()
    }

    /**
     * Returns false unconditionally and reads no stored value.
     */
    fun isAllowGetAppList(): Boolean {
        return false
    }

}
