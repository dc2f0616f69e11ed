package com.galmevel.module_base_component.data.request.interceptor

import android.util.Log

import com.galmevel.common.util.AppUtil
import com.galmevel.module_base_component.app.BaseApp

import okhttp3.Interceptor
import okhttp3.Response

class ResponseErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        try {
            var scheme = request?.url?.scheme
            if (scheme == null) {
                scheme = ""
            }
            var host = request?.url?.host
            if (host == null) {
                host = ""
            }
            val parms = StringBuilder()
            request?.url?.pathSegments?.forEach {
                parms.append("/").append(it)
            }
            if (!AppUtil.isApkDebug(BaseApp.getAppContext())) {
                Log.i("galmevel_player", "request_url:$scheme://$host$parms?")
            }

            response.code
        } catch (e: Throwable) {
        }
        return response;
    }

    private fun writeLog(any: Any?) {
    }
}
