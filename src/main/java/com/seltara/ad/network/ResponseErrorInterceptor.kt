/*
 * Passes each request through the OkHttp chain and, when the app is not a debug build, logs the
 * request's scheme, host and path to Logcat. The response from proceed is returned unchanged.
 */
package com.seltara.ad.network

import android.util.Log
import com.galmevel.common.util.AppUtil
import com.seltara.ad.AdEnvironment
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 自定义请求拦截器
 * 在非调试包中打印请求地址
 */
class ResponseErrorInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Any exception thrown while building or logging the URL is swallowed, so the response is
        // still returned. Only path segments are logged, never query parameters.
        try {
            var host = ""
            val scheme = request?.url?.scheme ?: ""
            host = request?.url?.host ?: ""
            val urlPath = StringBuilder()
            request?.url?.pathSegments?.forEach {
                urlPath.append("/").append(it)
            }
            if (!AppUtil.isApkDebug(AdEnvironment.getInstance().context)) {
                Log.i(
                    "galmevel_player", "request_url:$scheme://" +
                            "$host$urlPath?"
                )
            }
            // 获取请求状态
            response.code
        } catch (e: Throwable) {
        }
        return response
    }

    private fun writeLog(`object`: Any?) {
    }
}
