package com.galmevel.apiservice

import android.content.Context
import com.galmevel.apiservice.Interceptor.DataEncryptInterceptor
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap
import java.util.concurrent.TimeUnit

/**
 * The API that SCApiService wraps. DataEncryptInterceptor adds the common parameters and the sign,
 * and seals the v1.2 bodies; answers come back as raw JSON for SCApiService.parseResponse.
 */
interface Api {
    @POST("/ims/v1.0/user/smscode")
    fun fetchSmsCode(@Body body: RequestBody): Observable<Response<JsonObject>>

    @GET("/ims/v1.0/user/info")
    fun fetchUserInfo(@Header("Authorization") token: String): Observable<Response<JsonObject>>

    @POST("/ims/v1.0/user/order/create")
    fun fetchTransactionOrder(@Header("Authorization") token: String, @Body body: RequestBody): Observable<Response<JsonObject>>

    @GET("/ims/v1.0/package/list")
    fun fetchVipPackage(@Header("Cookie") cookie: String): Observable<Response<JsonObject>>

    @GET("/ims/v1.0/user/order/status")
    fun fetchOrderStatus(@Header("Cookie") cookie: String, @QueryMap param: Map<String, @JvmSuppressWildcards Any>): Observable<Response<JsonObject>>

    @POST("/ims/v1.0/user/login")
    fun login(@Body body: RequestBody): Observable<Response<JsonObject>>

    @POST("/cms/v1.2/stream")
    fun fetchStream(@Body body: RequestBody): Observable<Response<JsonObject>>

    @POST("/cms/v1.2/video")
    fun fetchVideo(@Body body: RequestBody): Observable<Response<JsonObject>>

    @POST("/cms/v1.2/episode")
    fun getEpisodeDetail(@Body body: RequestBody): Observable<Response<JsonObject>>

    @POST("/cms/v1.2/config")
    fun fetchConfig(@Body body: RequestBody): Observable<Response<JsonObject>>

    @POST("/cms/v1.2/page")
    fun getPageDetail(@Body body: RequestBody): Observable<Response<JsonObject>>

    @POST("/cms/v1.2/page/detail")
    fun getPageDetailV2(@Body body: RequestBody): Observable<Response<JsonObject>>

    @POST("/cms/v1.2/page/feeds")
    fun lazyLoadFeeds(@Body body: RequestBody): Observable<Response<JsonObject>>

    @GET("/cms/v1.0/content/recommend")
    fun fetchVideoRecommends(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<Response<JsonObject>>

    @POST("/cms/v1.2/content/recommend_feeds")
    fun fetchRecommendFeeds(@Body body: RequestBody): Observable<Response<JsonObject>>

    @GET("/cms/v1.0/ad/config")
    fun fetchAdConfig(): Observable<Response<JsonObject>>

    @POST("/cms/v1.2/epg/list")
    fun fetchEpgList(@Body body: RequestBody): Single<Response<JsonObject>>

    @GET("/cms/v1.0/substation/list")
    fun fetchSubStation(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<Response<JsonObject>>

    @POST("/cms/v1.2/stream/list")
    fun fetchSwitchInfo(@Body body: RequestBody): Single<Response<JsonObject>>

    @POST("/ims/v1.0/report/create")
    fun saveReport(@Body body: RequestBody): Single<Response<JsonObject>>

    @POST("/ims/v1.2/content/subscribe")
    fun contentSubscribe(@Body body: RequestBody): Single<Response<JsonObject>>

    companion object {
        /** A client on SCApiService.baseUrl, with the device provider's cookies and the sealing interceptor. */
        fun create(context: Context): Api {
            val builder = OkHttpClient.Builder()
                .addInterceptor(DataEncryptInterceptor(context))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
            if (SCApiService.isDeviceInfoProviderInited()) builder.cookieJar(SCApiService.deviceInfoProvider.getCookieJar())
            return Retrofit.Builder()
                .baseUrl(SCApiService.baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(Api::class.java)
        }
    }
}
