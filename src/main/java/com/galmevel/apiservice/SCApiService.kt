/*
 * Wraps each backend endpoint of the Api client in an RxJava call: a method packs its arguments
 * into a map, usually serialised by getToRequestBody into a JSON request body, hands it to the
 * matching api call, and sends every Response through parseResponse. parseResponse is the one
 * place that turns a Retrofit Response into either the parsed JsonType or a ClientApiError, so
 * callers see only success or one of those error types. The companion holds process-wide state: a
 * base URL and a deviceInfoProvider that is expected to be set before an instance is built.
 * fetchConfig and both page-detail calls add retryBy, which resubscribes to a failed request after
 * a growing delay.
 */
package com.galmevel.apiservice

import android.content.Context
import android.util.Log

import com.galmevel.apiservice.abs.IDeviceInfoProvider
import com.galmevel.apiservice.model.GsonJsonType
import com.galmevel.apiservice.model.JsonType
import com.galmevel.apiservice.util.format
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

/**
 * 接口服务类
 *
 * 该类会对接口进行封装，并进行错误控制
 * 其他模块仅需要调用该类方法，并识别ClientApiError的特定错误类型即可
 */
class SCApiService(val context: Context) {
    /**
     * Inside this class this member shadows the file-level TAG constant, so these logs use the
     * class's simple name.
     */
    val TAG = this.javaClass.simpleName
    var api: Api = Api.create(context = context)

    init {
        // Only logs; construction still succeeds when no provider has been assigned.
        if (!isDeviceInfoProviderInited()) Log.e(TAG, "请先设置deviceInfoProvider")
    }

    fun fetchSmsCode(phone: String): Observable<JsonType> {
        // The country code is fixed to "+86" here and in login, whatever number is passed.
        val data = mapOf(
            "mobile" to phone,
            "country_code" to "+86"
        )
        val params = getToRequestBody(data)
        // flatMapSingle turns each emitted Response into a Single, so an error Single from
        // parseResponse ends this Observable with that ClientApiError.
        return api.fetchSmsCode(body = params)
            .flatMapSingle { resp -> parseResponse(response = resp) }
    }

    fun fetchUserInfo(token: String): Observable<JsonType> {
        return api.fetchUserInfo(token = token)
            .flatMapSingle { resp -> parseResponse(response = resp) }
    }

    fun fetchTransactionOrder(token: String, params: HashMap<String, Any>): Observable<JsonType> {
        val body = getToRequestBody(data = params)
        return api.fetchTransactionOrder(token = token, body = body)
            .flatMapSingle { resp -> parseResponse(response = resp) }
    }

    fun fetchVipPackage(cookie: String): Observable<JsonType> {
        return api.fetchVipPackage(cookie = cookie)
            .flatMapSingle { resp -> parseResponse(response = resp) }
    }

    fun fetchOrderStatus(cookie: String, orderId: Int): Observable<JsonType> {
        val param = mapOf("order_id" to orderId)
        // The order id map is handed to the api call directly instead of being turned into a JSON
        // body.
        return api.fetchOrderStatus(cookie = cookie, param = param)
            .flatMapSingle { resp -> parseResponse(response = resp) }
    }

    fun login(provider: Int, openid: String, accesstoken: String): Observable<JsonType> {
        val data = mapOf(
                "provider" to provider,
                "open_id" to openid,
                "access_token" to accesstoken,
                "country_code" to "+86"
        )
        val params = getToRequestBody(data)

        return api.login(body = params)
                .flatMapSingle { resp -> parseResponse(response = resp) }
    }

    fun fetchStream(id: Long): Observable<JsonType> {
        val map = mapOf("id" to id)
        val data = getToRequestBody(data = map)
        return api.fetchStream(body = data)
            .flatMapSingle { resp -> parseResponse(response = resp) }
    }

    fun fetchVideo(contentId: Long,contentType: Int): Observable<JsonType> {
        val map = mapOf("content_id" to contentId, "content_type" to contentType)
        val data = getToRequestBody(data = map)
        return api.fetchVideo(body = data)
            .flatMapSingle { resp -> parseResponse(response = resp) }
    }

    fun fetchEpisodeDetail(contentId: Long, contentType: Int): Observable<JsonType> {
        val data = mapOf(
            "content_id" to contentId,
            "content_type" to contentType
        )
        return api.getEpisodeDetail(getToRequestBody(data)).flatMapSingle { resp ->
            parseResponse(
                response = resp
            )
        }
    }


    /**
     * 获取二级areaConfig
     */
    fun fetchConfig(
        forceReloadUser: Boolean,
        requestTime: RequestTime,
        retryCount: Int
    ): Observable<JsonType> {
        // Gson writes the Boolean as JSON true/false and the three RequestTime values as numbers.
        val map = mapOf(
            "force_reload_user" to forceReloadUser,
            "sys_uptime" to requestTime.sysUpTime,
            "sctv_inst_time" to requestTime.sctvInstTime,
            "sctv_uptime" to requestTime.sctvUpTime
        )
        val data = getToRequestBody(data = map)
        // retryBy sits between the api call and parseResponse, so it only retries errors raised by
        // the api Observable itself; a ClientApiError from parseResponse goes straight to the
        // subscriber.
        return api.fetchConfig(body = data)
            .retryBy(retryCount)
            .flatMapSingle { resp -> parseResponse(response = resp) }
    }

    /**
     * 获取页面三级areaConfig
     * @param retryCount 重试次数
     */
    fun fetchPageDetail(
        id: Int, alias: String, soffset: Int? = null, slimit: Int? = null,
        retryCount: Int = 1
    ): Observable<JsonType> {
        // The id is sent as a one-element JSON array, and a null offset or limit becomes an empty
        // string so both keys are always present; e.g. fetchPageDetail(7, "home") sends
        // {"id":[7],"soffset":"","slimit":"","page_alias":"home"}.
        val map = mapOf(
            "id" to listOf(id),
            "soffset" to (soffset ?: ""),
            "slimit" to (slimit ?: ""),
            "page_alias" to alias
        )
        val data = getToRequestBody(data = map)
        return api.getPageDetail(body = data)
            .retryBy(retryCount)
            .flatMapSingle { resp ->
                parseResponse(
                    response = resp
                )
            }
    }

    /**
     * 获取页面三级data
     */
    fun fetchPageDetailV2(
        id: Int, alias: String, soffset: Int? = null, slimit: Int? = null,
        retryCount: Int = 1
    ): Observable<JsonType> {
        // Same request shape as fetchPageDetail, sent to getPageDetailV2 instead.
        val data = mapOf(
            "id" to listOf(id),
            "soffset" to (soffset ?: ""),
            "slimit" to (slimit ?: ""),
            "page_alias" to alias
        )
        val body = getToRequestBody(data = data)
        return api.getPageDetailV2(body = body)
            .retryBy(retryCount)
            .flatMapSingle { resp ->
                parseResponse(
                    response = resp
                )
            }
    }

    /**
     * 懒加载
     */
    fun lazyLoadFeeds(pageId: Int, sectionId: Int): Observable<JsonType> {
        val data = mapOf(
            "page_id" to pageId,
            "section_id" to sectionId
        )
        val body = getToRequestBody(data = data)
        return api.lazyLoadFeeds(body = body).flatMapSingle { resp ->
            parseResponse(
                response = resp
            )
        }
    }


    fun fetchVideoRecommends(
        contentId: Int,
        contentType: Int,
        limit: Int
    ): Observable<JsonType> {
        val params = mapOf(
            "limit" to limit,
            "content_id" to contentId,
            "content_type" to contentType
        )
        // Like fetchOrderStatus, the map goes to the api call as it is rather than as a JSON body.
        return api.fetchVideoRecommends(params = params).flatMapSingle { resp ->
            parseResponse(
                response = resp
            )
        }
    }


    /**
     * 推荐内容
     * @param contentId id
     * @param contentType 类型
     */
    fun fetchRecommendFeeds(
        flag: String, contentId: Int, contentType: Int
    ): Observable<JsonType> {
        val params = mapOf("flag" to flag, "content_id" to contentId, "content_type" to contentType)
        val body = getToRequestBody(data = params)
        return api.fetchRecommendFeeds(body = body).flatMapSingle { resp -> parseResponse(response = resp) }
    }


    fun fetchAdConfig(): Observable<JsonType> {
        return api.fetchAdConfig().flatMapSingle { resp -> parseResponse(response = resp) }
    }

    /**
     * 获取关联资源（epg）
     */
    fun fetchEpgs(streamId: Long, dates: List<Date>): Single<JsonType> {
        // Each Date is turned into a yyyy-MM-dd string first, so the list goes out as a JSON array
        // of strings; an empty list sends "date":[].
        val searchDate = dates.map { it.format("yyyy-MM-dd") }
        val data = mapOf(
            "stream_id" to streamId,
            "date" to searchDate
        )
        val body = getToRequestBody(data = data)
        // The api call is a Single here, so flatMap is used and the method returns a Single rather
        // than an Observable.
        return api.fetchEpgList(body = body).flatMap { resp -> parseResponse(response = resp) }
    }

    /**
     * 获取分站
     */
    fun fetchSubStation(): Observable<JsonType> {
        // The call takes a map, but this endpoint is always sent an empty one.
        return api.fetchSubStation(params=emptyMap()).flatMapSingle { resp ->
            parseResponse(
                response = resp
            )
        }
    }

    /**
     * 获取上报开关
     */
    fun fetchSwitchInfo(categoryArray:List<String>): Single<JsonType> {
        // The category list is serialised as a JSON array under the single key "category".
        val data = mapOf("category" to categoryArray)
        val params = getToRequestBody(data = data)
        return api.fetchSwitchInfo(body = params).flatMap { resp -> parseResponse(response = resp) }
    }

    /**
     * IP&频道舆情
     */
    fun reportSave(content: String, type: String, desc: String, contact: String): Single<JsonType> {
        val data = mapOf(
            "content" to content,
            "type" to type,
            "desc" to desc,
            "contact" to contact
        )
        val params = getToRequestBody(data = data)
        return api.saveReport(body = params)
            .flatMap { resp -> parseResponse(response = resp) }
    }

    /**
     * 订阅剧集或节目
     * @param contentId id
     * @param contentType 类型
     * @param subscribeStatus 订阅/取消订阅
     */
    fun contentSubscribe(contentId: Int, contentType: Int, subscribeStatus: Int, epgStartTime: Long, epgEndTime: Long): Single<JsonType> {
        val data = mapOf(
            "content_id" to contentId,
            "content_type" to contentType, "content_subscribe_status" to subscribeStatus, "epg_start_time" to epgStartTime, "epg_end_time" to epgEndTime
        )
        val body = getToRequestBody(data = data)
        return api.contentSubscribe(body = body).flatMap { resp -> parseResponse(response = resp) }
    }


    /**
     * 解析服务器返回
     */
    private fun parseResponse(response: Response<JsonObject>?): Single<JsonType> {
        Log.i(TAG, "parseResponse resp...")
        // also is inline, so each return inside the block returns from parseResponse itself; every
        // branch returns, so the run block below is reached only when response is null.
        response?.also { resp ->
            if (resp.code() == 200) {
                resp.body()?.also { body ->
                    Log.v(TAG, "parseResponse body: $body")
                    try {
                        val json = GsonJsonType(json = body)
                        // A body without err_code falls back to 1000, which is nonzero and so is
                        // reported as a protocol error; e.g. {"data":{}} becomes
                        // ProtocolErrorCode(1000, …), while {"err_code":0} is passed on as the
                        // JsonType.
                        val errCode = json.getInt(key = "err_code") ?: 1000
                        Log.i(TAG, "err_code: ${errCode}")
                        if (errCode != 0) return Single.error(ClientApiError.ProtocolErrorCode(errCode, json.getString(key = "error")))
                        else {
                            Log.i(TAG, "返回bodyJSON")
                            return Single.just(json)
                        }
                    } catch (ex: Throwable) {
                        // Any throw from wrapping the body or reading its fields ends here; the
                        // error carries the Response's string form, not the body.
                        return Single.error(ClientApiError.InvalidResponseData(data = response.toString()))
                    }
                } ?: run {
                    // A 200 status with a null body is treated as an unexpected error.
                    return Single.error(ClientApiError.UnException)
                }
            } else {
                // Every status other than 200 lands here, other 2xx codes included. For error
                // statuses the message is taken from the error body text; other 2xx codes keep the body.
                return Single.error(ClientApiError.HttpErrorCode(code = resp.code(), message = resp.errorBody()?.string() ?: "${resp.body()}"))
            }
        }; run {
            return Single.error(ClientApiError.UnException)
        }
    }


    companion object {
        /**
         * Read once when the companion is first initialised; the livetv.server system property, if
         * set, replaces the fallback, and being a var it can be reassigned later.
         */
        var baseUrl: String = System.getProperty("livetv.server") ?: "https://api.example"

        /**
         * 设备信息提供器
         */
        lateinit var deviceInfoProvider: IDeviceInfoProvider

        /**
         * Checking through the property reference tests the lateinit field without throwing when
         * it is still unset.
         */
        fun isDeviceInfoProviderInited() = ::deviceInfoProvider.isInitialized

        fun getToRequestBody(data: Map<String, Any>): RequestBody {
            // A new Gson is built on each call; toRequestBody with no media type gives a UTF-8
            // body that carries no content type of its own.
            return Gson().toJson(data).toRequestBody()
        }
    }
}

// Retries with a delay growing by 5 seconds per attempt until maxRetryCount is exceeded.
fun <T : Any> Observable<T>.retryBy(maxRetryCount: Int): Observable<T> {
    return this.retryWhen {
        // scan keeps an attempt count and each failure raises it by one; with maxRetryCount = 1
        // the first error turns 1 into 2, so the retry waits 2 * 5 = 10 seconds, and the second
        // error finds 2 > 1 and rethrows, which ends retrying and passes that error on.
        return@retryWhen it.scan(1) { i: Int, throwable: Throwable ->
            if (i > maxRetryCount) throw throwable
            i + 1
        }.flatMap {
            // Outside the class, TAG resolves to the file-level constant below.
            Log.i(TAG, "requestConfig retryWhen it:$it")
            Observable.timer(it * 5L, TimeUnit.SECONDS)
        }
    }
}

/**
 * Private to this file; only the top-level retryBy uses it, since code inside SCApiService sees
 * its own TAG member.
 */
private const val TAG = "DataEncryptInterceptor"
