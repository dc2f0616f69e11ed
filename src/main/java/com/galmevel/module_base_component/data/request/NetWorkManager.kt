/*
 * Builds the app's single OkHttp/Retrofit stack, hands out the AppRequest API, and adds RxJava
 * helpers that choose threads and lifecycle binding for requests. getInstance() lazily creates the
 * singleton, whose constructor runs init() to configure the client and store the Retrofit in the
 * companion. getRequest() then creates the AppRequest proxy from that Retrofit and caches it in
 * the companion as well. The top-level Request value triggers this chain on first access, and
 * getRequest() and request return that same proxy. The scheduler extensions set the subscribe and
 * observe threads and, when given an activity or fragment, end the stream at its DESTROY event.
 */
package com.galmevel.module_base_component.data.request

import android.os.Build
import android.webkit.WebSettings

import com.galmevel.common.AppConfig
import com.galmevel.common.BaseApplication
import com.galmevel.common.init.network.config.CookieJar
import com.galmevel.common.util.AppUtil
import com.galmevel.apiservice.Interceptor.DataEncryptInterceptor
import com.galmevel.common.util.RecordResponseInterceptor
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.request.interceptor.ResponseErrorInterceptor

import io.reactivex.plugins.RxJavaPlugins

import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import com.trello.rxlifecycle2.components.support.RxFragmentActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NetWorkManager private constructor() {

    init {
        init()
    }

    /**
     * Returns the cached proxy, creating it from the Retrofit that init() stored. Since the
     * constructor always runs init(), retrofit is set once any instance exists.
     */
    fun getRequest(): AppRequest? {
        if (request == null) {
            synchronized(AppRequest::class.java) {
                request = retrofit!!.create(AppRequest::class.java)
            }
        }
        return request
    }

    /**
     * 获取 User-Agent
     */
    private fun getUserAgent(): String {
        // Takes the WebView default user agent on API 17 and up, and falls back to the http.agent
        // system property if that call throws or the device is older.
        var userAgent: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = try {
                WebSettings.getDefaultUserAgent(BaseApplication.appContext)
            } catch (e: Exception) {
                System.getProperty("http.agent")
            }
        } else {
            userAgent = System.getProperty("http.agent")
        }
        val sb = StringBuilder()
        var i = 0
        val length = userAgent.length
        while (i < length) {
            val c = userAgent[i]
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c)
            } else {
                val s: String = java.lang.String.format("\\u%04x", c.toInt())
                sb.append(s)
            }
            i++
        }
        userAgent = sb.toString()
        return userAgent
    }


    /**
     * OkHttp runs application interceptors in the order they are added: User-Agent/timeout, the
     * debug recorder, encryption, then the debug logger. The ResponseErrorInterceptor is a network
     * interceptor, so it runs after all of them, nearest the connection.
     */
    private fun init() {
        val builder = OkHttpClient.Builder()
        builder.addNetworkInterceptor(ResponseErrorInterceptor())
        // Computes the escaped User-Agent again for every request.
        builder.addInterceptor {
            val request: Request = it.request().newBuilder()
                .addHeader("User-Agent", getUserAgent())
                .build()

            var response: Response
            // Only a socket timeout is caught. It becomes a synthetic 200 reply with the JSON body
            // {"err_code": -1}, so the converter yields a parsed response rather than the
            // Observable erroring, while other IO exceptions still propagate. This interceptor
            // sits before the encryption one, so the synthetic body never passes through it.
            response = try {
                it.proceed(request)
            } catch (e: SocketTimeoutException) {
                Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .body("{\"err_code\": -1}".toResponseBody(null))
                    .message("SocketTimeoutException")
                    .build()
            }
            response
        }

        //设置cookieJar
        builder.cookieJar(CookieJar())

        //记录网络返回内容
        if (AppUtil.isApkDebug(BaseApp.getContext())) {
            // Debug builds only. Because it comes after the User-Agent interceptor, it sees
            // requests that carry the header and responses after the encryption interceptor has
            // returned them.
            builder.addInterceptor(RecordResponseInterceptor())
        }

        //加密
        builder.addInterceptor(DataEncryptInterceptor(BaseApplication.appContext))

        // Write, read and connect each wait at most 30 seconds; exceeding one typically raises the
        // SocketTimeoutException handled above.
        builder.writeTimeout((30).toLong(), TimeUnit.SECONDS)
        builder.readTimeout((30).toLong(), TimeUnit.SECONDS)
        builder.connectTimeout((30).toLong(), TimeUnit.SECONDS)
        // Lets OkHttp retry a request on some connection failures, such as a stale pooled
        // connection.
        builder.retryOnConnectionFailure(true)

        // Added last among the application interceptors, so it logs traffic as it passes between
        // the encryption interceptor and the network.
        if (AppUtil.isApkDebug(BaseApp.getContext())) { //调试包打印网络日志
            val interceptor = HttpLoggingInterceptor()
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(interceptor)
        }
        val client = builder.build()
        // The base URL is read once here. AppRequest paths that start with "/" replace the base
        // URL's path, while paths without it, such as overlay/list and rconfig, are resolved
        // relative to it.
        retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(AppConfig.instance.getBaseUrl())
            .client(client)
            .build()
        // 统一处理 RxJava 未被捕获的错误
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
    }

    companion object {

        /**
         * Volatile so that a thread skipping the lock in getInstance() sees a fully built
         * instance.
         */
        @Volatile
        private var mInstance: NetWorkManager? = null

        /**
         * 单例, 双重锁机制进行保证线程安全
         * @return NetWorkManager的实例对象
         */
        fun getInstance(): NetWorkManager {
            if (null == mInstance) {
                synchronized(NetWorkManager::class.java) {
                    // Checked again inside the lock so that a second thread that waited on it does
                    // not build another instance.
                    if (null == mInstance) {
                        mInstance = NetWorkManager()
                    }
                }
            }
            // Cannot be null here, because the branch above assigns it.
            return mInstance!!
        }

        @Volatile
        private var request: AppRequest? = null
        /**
         * Written only by init(), which the singleton's constructor calls.
         */
        private var retrofit: Retrofit? = null
    }
}

/**
 * 网络请求封装类
 */
@get:JvmName("getRequestVal")
val Request = NetWorkManager.getInstance().getRequest()!!

/** The same AppRequest under the names its callers import. */
fun getRequest(): AppRequest = Request

/**
 * The JvmName gives this getter a Java name distinct from the top-level getRequest() function,
 * whose JVM signature it would otherwise clash with.
 */
@get:JvmName("getRequestProperty")
val request: AppRequest get() = Request

/**
 * Subscribes on io, delivers on the main thread, and ends the stream when the activity emits
 * DESTROY, so callbacks stop reaching a destroyed screen.
 */
fun <T> Observable<T>.backgroundToMain(mActivity: RxAppCompatActivity): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity.bindUntilEvent<T>(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.backgroundToMain(mActivity: RxFragmentActivity): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
}

/**
 * Same as the activity forms, but the stream ends at the fragment's DESTROY event.
 */
fun <T> Observable<T>.backgroundToMain(mFragment: RxFragment): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mFragment.bindUntilEvent(FragmentEvent.DESTROY))
}

/**
 * Has no lifecycle binding, so the caller must dispose the subscription itself.
 */
fun <T> Observable<T>.backgroundToMain(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * Subscribes and observes on io, so onNext runs off the main thread and UI work must be posted
 * back.
 */
fun <T> Observable<T>.backgroundToBackground(mActivity: RxAppCompatActivity): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.backgroundToBackground(mActivity: RxFragmentActivity): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.backgroundToBackground(mFragment: RxFragment): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .compose(mFragment.bindUntilEvent(FragmentEvent.DESTROY))
}

/**
 * Has no lifecycle binding, so the subscription stays alive until the stream ends or the caller
 * disposes it.
 */
fun <T> Observable<T>.backgroundToBackground(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
}

/**
 * Both the subscription and the delivery happen on the main thread.
 */
fun <T> Observable<T>.mainToMain(mActivity: RxAppCompatActivity): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity.bindUntilEvent<T>(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.mainToMain(mActivity: RxFragmentActivity): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
}

fun <T> Observable<T>.mainToMain(mFragment: RxFragment): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mFragment.bindUntilEvent(FragmentEvent.DESTROY))
}

fun <T> Observable<T>.mainToMain(): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * Plain-function forms for callers that cannot use extension syntax. All three share one JVM name
 * and differ only in their parameter lists.
 */
@JvmName("backgroundToMainOf")
fun <T> backgroundToMain(observable: Observable<T>): Observable<T> = observable.backgroundToMain()

@JvmName("backgroundToMainOf")
fun <T> backgroundToMain(observable: Observable<T>, mActivity: RxAppCompatActivity): Observable<T> = observable.backgroundToMain(mActivity)

@JvmName("backgroundToMainOf")
fun <T> backgroundToMain(observable: Observable<T>, mFragment: RxFragment): Observable<T> = observable.backgroundToMain(mFragment)

