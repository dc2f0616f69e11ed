package com.galmevel.module_base_component.data.request.interceptor

import android.os.Build
import android.webkit.WebSettings

import com.galmevel.common.BaseApplication

import okhttp3.Interceptor
import okhttp3.Response

class RequestHeaderInterceptpr : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val build = request.newBuilder().addHeader("User-Agent", getUserAgent()).build()

        return chain.proceed(build)
    }

    /**
     * 获取userAgent
     */
    private fun getUserAgent(): String {
        val userAgent: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                WebSettings.getDefaultUserAgent(BaseApplication.getAppContext2())

            } catch (se: Exception) {
                System.getProperty("http.agent")
            }
        } else {
            System.getProperty("http.agent")!!
        }

        // Escape characters outside printable ASCII, which are not allowed in header values
        val sb = StringBuilder()
        var i = 0
        val length = userAgent.length
        while (i < length) {
            val c = userAgent[i]
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", c.toInt()))
            } else {
                sb.append(c)
            }
            i++
        }
        return sb.toString()
    }
}
