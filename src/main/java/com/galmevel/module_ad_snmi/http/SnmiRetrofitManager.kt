/*
 * Builds one shared Retrofit proxy for the ad module's HTTP calls and keeps it in the companion
 * object. The instance getter creates the proxy on first read from SnmiConfiger.moduleContext, and
 * getRequestApi returns that same proxy on every later call. Every request sent through its OkHttp
 * client gets a User-Agent header taken from the WebView default, or from http.agent, with
 * non-printable characters escaped. The client also uses 30-second timeouts. isDebug must be set
 * before the first getRequestApi call, because only then does it decide whether body logging is
 * added.
 */
package com.galmevel.module_ad_snmi.http

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import com.galmevel.module_ad_snmi.SnmiConfiger
import com.galmevel.module_ad_snmi.http.api.SnmiRequestApi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

class SnmiRetrofitManager private constructor() {
    companion object {
        var isDebug = false
        /**
         * Built once on the first read. Later changes to isDebug or the module context do not
         * reach the cached proxy.
         */
        private var instance: SnmiRequestApi? = null
            get() {
                if (field == null) {
                    val context: Context = SnmiConfiger.moduleContext
                    field = SnmiRetrofitManager().getSnmiRequestApi(context)
                }
                return field
            }

        /**
         * 获取广告对象
         */
        fun getRequestApi(): SnmiRequestApi {
            return instance!!
        }
    }

    fun getSnmiRequestApi(context: Context): SnmiRequestApi = Retrofit.Builder().let {
        it.addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.snmi.cn/v10/getad/")
                .client(genericClient(context))
        it
    }.build().create(SnmiRequestApi::class.java)


    private fun genericClient(context: Context): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // This interceptor recomputes the User-Agent for each request, so no value is cached
        // between calls.
        builder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()

                val builder = request.newBuilder()

                //添加UA
                builder.addHeader("User-Agent", getUserAgent(context) ?: "")
                // addHeader appends the value instead of replacing an existing User-Agent on the
                // request.
                return chain.proceed(builder.build())
            }
        })
                .connectTimeout(30, TimeUnit.SECONDS) //设置连接超时时间
                .readTimeout(30, TimeUnit.SECONDS) //设置读取超时时间
                .writeTimeout(30, TimeUnit.SECONDS) //设置写的超时时间
        // The logging interceptor is added after the UA interceptor, so logged requests already
        // carry the header.
        if (isDebug) {
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        return builder.build()
    }


    /**
     * 获取userAgent，非可打印ASCII字符转义为\uXXXX形式
     *
     * @return String
     */
    private fun getUserAgent(context: Context): String {
        var userAgent: String
        // getDefaultUserAgent exists from API 17 and can throw, for example when no WebView is
        // available; both the failure and the older-API path fall back to http.agent.
        userAgent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                WebSettings.getDefaultUserAgent(context)
            } catch (e: Exception) {
                System.getProperty("http.agent") ?: ""
            }

        } else {
            System.getProperty("http.agent") ?: ""
        }
        val sb = StringBuilder()
        for (i in 0 until userAgent.length) {
            val c = userAgent[i]
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return sb.toString()
    }

}
