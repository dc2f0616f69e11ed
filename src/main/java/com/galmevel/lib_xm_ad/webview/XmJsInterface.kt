/*
 * Exposes showInterface to page JavaScript, which passes a JSON string holding "method" plus
 * optional "callback" and "params"; these are extracted and routed through dispatchMethod to the
 * JS2NativeBusiness callback. Empty input is ignored, and malformed JSON or a missing "method" key
 * is caught and printed.
 */
package com.galmevel.lib_xm_ad.webview

import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.galmevel.lib_xm_ad.abs.JS2NativeBusiness
import com.galmevel.lib_xm_ad.utils.XiaoManLogUtils
import org.json.JSONException
import org.json.JSONObject

class XmJsInterface(var nativeCallback: JS2NativeBusiness) {

    /**
     * The annotation makes the method callable from page scripts on API 17 and later.
     */
    @JavascriptInterface
    fun showInterface(json: String?) {
        XiaoManLogUtils.log("xm_json", json)
        try {
            if (!TextUtils.isEmpty(json)) {
                val jsonObject = JSONObject(json)
                val methodString = jsonObject.getString("method")
                // isNull is true for an absent key as well as a JSON null, so both become "".
                val callBackString = if (!jsonObject.isNull("callback")) {
                    jsonObject.getString("callback")
                } else {
                    ""
                }
                val paramsString = if (!jsonObject.isNull("params")) {
                    jsonObject.getString("params")
                } else {
                    ""
                }

                dispatchMethod(methodString, paramsString, callBackString)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 方法分发器
     */
    private fun dispatchMethod(functionName: String, param: String, callBack: String) {
        // Only "showAd" and "openIntercept" are handled; openIntercept receives just the callback,
        // and any other name only logs an error.
        when (functionName) {
            "showAd" -> nativeCallback.showAd(param,callBack)
            "openIntercept" -> nativeCallback.openIntercept(callBack)
            else -> Log.e("XmJsInterface", "不支持的方法")
        }
    }
}
