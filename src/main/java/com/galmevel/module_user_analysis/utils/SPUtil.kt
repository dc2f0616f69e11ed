/*
 * Wraps two private SharedPreferences files: one holds app-wide usage and OCR values, and the
 * other maps each file name to whether OCR has checked it. Every getter opens the file and reads
 * it afresh, returning false, 0 or null when nothing is saved. Every setter uses apply, which
 * updates memory at once and writes to disk in the background. A get followed by a set, as when
 * counting app starts, is not atomic across threads.
 */
package com.galmevel.module_user_analysis.utils

import android.content.Context
import com.galmevel.common.BaseApplication

/**
 * SharedPreferences辅助类
 */
object SPUtil {
    /**
     * SP文件命名
     */
    private val userAnalysisSpName = "ua_user_analysis"
    /**
     * Kept apart so that file names used as keys cannot clash with the fixed keys below.
     */
    private val ocrFileSpName = "ua_user_analysis_ocr_file"
    /**
     * SP文件键值键命名
     */
    private val keyInstallTime = "ua_key_intall_time"
    private val keyStartAppTimes = "ua_key_startapp_times"
    private val keyUsedTime = "ua_key_used_time"
    private val keyOcrCheck = "ua_key_ocr_check"
    private val keyOcrCheckedCount = "ua_key_ocr_checked_count"
    private val keyScreenshotPath = "ua_key_screenshot_path"

    /**
     * 截屏后返回的截屏文件地址
     */
    fun getScreenshotPath(): String? {
        // Null until setScreenshotPath has been called once.
        return BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .getString(keyScreenshotPath, null)
    }

    fun setScreenshotPath(screenshotpath: String) {
        // The value can be read right away, even before the disk write ends.
        BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .edit().putString(keyScreenshotPath, screenshotpath).apply()
    }
    /**
     * 是否检测
     */
    var isOcrCheck: Boolean
        get() = BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .getBoolean(keyOcrCheck, false)
        set(value) = BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .edit().putBoolean(keyOcrCheck, value).apply()
    /**
     * 设置某个文件已检测过识别过
     */
    fun setOcrFileChecked(filename: String, checked: Boolean) {
        // The file name itself is the key, so the same name always maps to one flag.
        BaseApplication.appContext.getSharedPreferences(ocrFileSpName, Context.MODE_PRIVATE)
            .edit().putBoolean(filename, checked).apply()
    }
    /**
     * 查询某个文件是否已检测过识别过
     */
    fun isOcrFileChecked(filename: String): Boolean {
        // Unknown names read as not checked.
        return BaseApplication.appContext.getSharedPreferences(ocrFileSpName, Context.MODE_PRIVATE)
            .getBoolean(filename, false)
    }
    /**
     * OCR已检测的次数
     */
    var ocrCheckedCount: Int
        get() = BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .getInt(keyOcrCheckedCount, 0)
        set(value) = BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .edit().putInt(keyOcrCheckedCount, value).apply()
    /**
     * 启动APP次数
     */
    var startAppTimes: Int
        get() = BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .getInt(keyStartAppTimes, 0)
        set(value) = BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .edit().putInt(keyStartAppTimes, value).apply()
    /**
     * APP安装时间
     */
    var installTime: Long
        get() = BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .getLong(keyInstallTime, 0)
        set(value) = BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .edit().putLong(keyInstallTime, value).apply()
    /**
     * 已经使用过的时间
     */
    var usedTime: Long
        get() = BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .getLong(keyUsedTime, 0)
        set(value) = BaseApplication.appContext.getSharedPreferences(userAnalysisSpName, Context.MODE_PRIVATE)
            .edit().putLong(keyUsedTime, value).apply()
}
