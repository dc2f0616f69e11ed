/*
 * Keeps the ad debug switch and a debug ad config in the private SharedPreferences file
 * ad_debug_sp. The config is stored as a Gson JSON string under one key and parsed back into
 * AdBeanX on read. A parse exception is printed and turned into a null result.
 */
package com.seltara.ad.debug.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.seltara.ad.protocol.AdBeanX

object SpUtil {

    private const val AD_DEBUG_SP_NAME = "ad_debug_sp"
    private const val KEY_AD_DEBUG_OPEN = "isAdDebugOpen"
    private const val KEY_AD_DEBUG_CONFIG = "adDebugConfig"

    private fun getSp(context: Context, spName: String): SharedPreferences {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    private fun getAdDebugSp(context: Context): SharedPreferences {
        return getSp(context, AD_DEBUG_SP_NAME)
    }

    fun isAdDebugOpen(context: Context): Boolean {
        return getAdDebugSp(context).getBoolean(KEY_AD_DEBUG_OPEN, false)
    }

    fun getAdDebugConfig(context: Context): AdBeanX? {
        val config = getAdDebugSp(context).getString(KEY_AD_DEBUG_CONFIG, "")
        var adBeanX: AdBeanX? = null
        try {
            adBeanX = Gson().fromJson(config, AdBeanX::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return adBeanX
    }

    fun putDebugOpen(context: Context, isOpen: Boolean) {
        // apply writes to disk asynchronously, but the new value is visible at once to reads in
        // the same process.
        getAdDebugSp(context).edit().putBoolean(KEY_AD_DEBUG_OPEN, isOpen).apply()
    }

    fun putAdDebugConfig(context: Context, adConfig: AdBeanX?) {
        // A null config is ignored, so passing null never clears a previously saved config.
        adConfig?.let {
            val config = Gson().toJson(adConfig)
            getAdDebugSp(context).edit().putString(KEY_AD_DEBUG_CONFIG, config).apply()
        }
    }
}
