/*
 * Collects request parameters in a key-sorted map, signs them with a digest from SignUtil, and
 * returns them as a string map, a JSON request body or a query string. Every output path goes
 * through toMap, which adds a fresh "sign" entry before copying. The secret used in signing sits
 * in the companion object and is shared by all builders.
 */
package com.galmevel.module_base_component.util

import android.util.Log
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.log2
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.user.UserInstance
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.LinkedHashMap
import java.util.TreeMap

class StoreParamsBuilder {

    /**
     * TreeMap keeps keys in natural string order, so the signed string and toMap's output follow
     * that order whatever the insertion order.
     */
    private val params = TreeMap<String, Any>()

    companion object {

        const val APP_XIAOMAN = "xiaoman"

        const val APP_CUCKOO_GAME = "cuckoo_game"

        const val APP_WEB = "web"

        const val APP_GAME = "game"

        // computeSign reads this when it runs, so it has to be set before any builder signs.
        @JvmField var signSecret = ""

        fun getSignSecret(): String {
            return signSecret
        }

        fun setSignSecret(secret: String) {
            signSecret = secret
        }

        fun buildQueryString(): String {
            val builder = StoreParamsBuilder()
            builder.putParam("account_id", UserInstance.getAccountId())
            builder.putParam("device_id", AppUtil.getAndroidId(BaseApp.getAppContext()))
            builder.putParam("login_key", UserInstance.getLoginKey())
            builder.putParam("_timestamp", System.currentTimeMillis())

            val sb = StringBuilder()

            builder.toMap().map { (key, value) ->
                sb.append("&" + key + "=" + value)
            }
            val str = sb.toString()
            // Drops the leading "&": "&a=1&b=2" becomes "a=1&b=2". The string is never empty here
            // because toMap always adds "sign".
            val s = str.substring(1)
            s.log2()
            return s
        }
    }

    fun putParam(key: String, value: Any) {
        params[key] = value
    }

    fun toMap(): HashMap<String, String> {
        // A second toMap call signs over the "sign" entry left by the first call, because "sign"
        // is not in ignoredKeys.
        addSign()
        val map = LinkedHashMap<String, String>()

        // For a list, each element is written under the same key, so the map keeps only the last
        // element's string, and an empty list adds no entry.
        params.forEach { (t, u) ->
            if (u is List<*>) {
                u.forEach {
                    map[t] = it.toString()
                }
            } else {
                map[t] = u.toString()
            }
        }
        return map
    }

    fun toRequestBody(): RequestBody {
        val jsonString = Gson().toJson(toMap())
        return jsonString.toRequestBody("application/json".toMediaTypeOrNull())
    }

    private fun addSign() {
        val sign = computeSign()
        params["sign"] = sign
        Log.i("sign === ", sign)
    }

    private fun computeSign(): String {
        val sb = StringBuilder()
        params.forEach {
            if (!ignoredKeys.contains(it.key)) {
                sb.append(it.key).append("=").append(it.value).append(";")
            }
        }
        // With params {a=1, _timestamp=5} the string is "a=1;" + secret + "5". If "_timestamp" is
        // absent, the literal text "null" is appended.
        val stringToSign = sb.append(signSecret).append(params["_timestamp"].toString()).toString()
        return SignUtil.getMessageDigest(stringToSign.toByteArray())
    }

    private val ignoredKeys = arrayOf("loginkey", "token", "login_key", "_timestamp")
}
