/*
 * An OkHttp interceptor that rewrites outgoing requests according to API version and HTTP method,
 * then post-processes the responses. Version 1.2 POSTs go through transformRequest. If the network
 * call fails, they fall back to a cached body when the request has a cache key, and a JSON reply
 * whose "encode" is "v1" has its "data" field AES-decrypted and spliced back in as parsed JSON.
 * Non-1.2 GETs get a rebuilt query and the same cache handling. Non-1.2 POSTs are only
 * transformed, and every other request passes through untouched.
 */
package com.galmevel.apiservice.Interceptor

import android.content.Context
import android.util.Log
import com.galmevel.apiservice.SCApiService
import com.galmevel.apiservice.util.AESUtil
import java.io.IOException
import java.util.Locale
import kotlin.text.Charsets
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The context is used only to obtain the CacheManager instance.
 */
class DataEncryptInterceptor(private val context: Context): Interceptor {
    companion object {
        private const val TAG = "DataEncryptInterceptor"
        fun getAppSecretKey() = SCApiService.deviceInfoProvider.getAesKeyPassword()
        fun log(request: Request, message: String) {
            Log.d(TAG, "request: ${request.url} " + "\r\n " + message)
        }
        fun getAesIv() = "q@7m*d3e4pk5c3wd"
    }
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        Log.i(TAG, "intercept request(${request.url}).bodyString : " + request.bodyToString())

        val isV1Dot2 = request.isV1Dot2()

        // Route by API version and HTTP method
        return when (isV1Dot2 to request.method) {
            (true to "POST") -> proceedV1Dot2(request, chain)
            (false to "GET") -> proceedV1Get(request, chain)
            (false to "POST") -> proceedV1Post(request, chain)
            else -> chain.proceed(request)
        }
    }

    /**
     * Ensures callers only ever see an IOException, as intercept declares; a null throwable
     * produces the message "empty".
     */
    private fun convertIOException(exception: Throwable?): IOException {
        return if (exception is IOException) {
            exception
        } else {
            IOException("chain.proceed err ${exception?.message ?: "empty"}")
        }
    }

    private fun proceedV1Dot2(origRequest: Request, chain: Interceptor.Chain): Response {
        val request = origRequest.transformRequest()
        // Set to false when the response came from the cache, so a replayed body is never written
        // back to the cache.
        var isOk = true
        val res = try {
            chain.proceed(request)
        } catch (exception: Throwable) {
            Log.i(TAG, "failed：$exception, cacheables: ${origRequest.cachedKey()}")
            // Without a cache key there is nothing to fall back on, so the original failure is
            // rethrown.
            if (origRequest.cachedKey().isNullOrEmpty()) throw convertIOException(exception)
            val cachedResponse = origRequest.getCachedResponse()
            if (cachedResponse != null) {
                isOk = false
                cachedResponse
            } else {
                throw convertIOException(exception)
            }
        }
        // bytes() consumes the body, so every return below must rebuild the response around
        // bodyString.
        res.body?.let {
            res.body?.let {
                it.bytes()?.let {
                    log(origRequest, "contentLength: ${it.size}")
                    val bodyString = it.toString(Charsets.UTF_8)
                    if (isOk && bodyString.isNotEmpty() && res.code == 200) {
                        // The cache stores the raw reply before decryption, so a cached body
                        // replayed after a failure goes through the same decryption step again.
                        CacheManager.getInstance(context)?.putCache(origRequest.cachedKey() ?: "", bodyString)
                    }

                    val mediaType = res.body?.contentType()
                    try {
                        val resp = JSONObject(bodyString)
                        // If either the "encode" or "data" key is missing, getString throws a
                        // JSONException, which is caught below and the body is returned as
                        // received.
                        val encodeMode = (resp.getString("encode") ?: "").toLowerCase(Locale.ROOT)
                        val base64DataString = resp.getString("data") ?: ""
                        // For example, {"encode":"V1","data":""} lowercases to "v1", but because
                        // its data is empty it is returned unchanged.
                        if (encodeMode != "v1" || base64DataString.isEmpty()) {
                            return res.newBuilder()
                                .body(bodyString.toResponseBody(mediaType))
                                .build()
                        }
                        val decoded = AESUtil.decryptBase642String(
                            base64DataString,
                            origRequest.aesKey,
                            getAesIv()
                        )
                        // nextValue turns the decrypted text into a JSONObject, a JSONArray or a
                        // scalar, so "data" becomes structured JSON rather than a quoted string.
                        val decodedObj = JSONTokener(decoded).nextValue()

                        // For example, {"encode":"v1","data":"<base64>"} becomes
                        // {"encode":"v1","data":{...}} with every other field kept.
                        resp.remove("data")
                        resp.put("data", decodedObj)
                        return res.newBuilder()
                            .body(resp.toString().toResponseBody(mediaType))
                            .build()
                    } catch (json: JSONException) {
                    } catch (ee: Exception) {
                    }

                    // Reached when parsing or decryption fails, returning the reply text as
                    // received.
                    return res.newBuilder()
                        .body(bodyString.toResponseBody(res.body?.contentType()))
                        .build()
                }
            }
        }

        // Only reached when the response has no body.
        return res
    }

    /**
     * Builds a synthetic 200 HTTP/1.1 response bound to this request, serving the cached text as
     * application/json. It returns null when there is no key or no cache entry.
     */
    private fun Request.getCachedResponse(): Response? {
        cachedKey()?.let {
            var cacheBody = it
            Log.i(TAG, "--> Try to Get Cache   --------, cachedKey: $cacheBody")
            Log.i(TAG, "--> Try to Get Cache   --------, md5CachedKey: ${CacheManager.encryptMD5(cacheBody)}")
            CacheManager.getInstance(context)?.getCache(cacheBody)?.let {
                cacheBody = it
                return Response.Builder()
                    .code(200)
                    .body(cacheBody.toResponseBody("application/json".toMediaType()))
                    .request(this)
                    .message("OK")
                    .protocol(Protocol.HTTP_1_1)
                    .build()
            }
        }
        return null
    }

    /**
     * Failures are only converted to IOException; this path has no cache fallback and no
     * decryption.
     */
    private fun proceedV1Post(origRequest: Request, chain: Interceptor.Chain): Response {
        val request = origRequest.transformRequest()
        return try {
            chain.proceed(request)
        } catch (exception: Throwable) {
            throw convertIOException(exception)
        }
    }

    private fun proceedV1Get(origRequest: Request, chain: Interceptor.Chain): Response {
        // Every key in this map ends up in the final URL.
        val data = ParamsBuilder.appendCommonParamsToQuery(origRequest.url)

        val builder = origRequest.url.newBuilder()
        // All existing query parameters are removed first, so the final query contains exactly the
        // entries of data, with null values sent as empty strings.
        origRequest.url.queryParameterNames.also {
            for (i in it) {
                builder.removeAllQueryParameters(i)
            }
        }
        data.map {
            builder.addQueryParameter(it.key, it.value?.toString() ?: "")
        }

        val request = origRequest.newBuilder()
            .url(builder.build())
            .build()

        var isOk = true
        val res = try {
            chain.proceed(request)
        } catch (exception: Throwable) {
            Log.i(TAG, "failed：$exception, cacheables: ${origRequest.cachedKey()}")
            if (origRequest.cachedKey().isNullOrEmpty()) throw convertIOException(exception)
            val cachedResponse = origRequest.getCachedResponse()
            if (cachedResponse != null) {
                isOk = false
                cachedResponse
            } else {
                throw convertIOException(exception)
            }
        }
        res.body?.let {
            res.body?.let {
                it.bytes()?.let {
                    log(origRequest, "contentLength: ${it.size}")
                    val bodyString = it.toString(Charsets.UTF_8)
                    // Same rule as the 1.2 path: only fresh, non-empty 200 replies are cached.
                    if (isOk && bodyString.isNotEmpty() && res.code == 200) {
                        CacheManager.getInstance(context)?.putCache(origRequest.cachedKey() ?: "", bodyString)
                    }

                    // GET replies are returned as text without any decryption.
                    return res.newBuilder()
                        .body(bodyString.toResponseBody(res.body?.contentType()))
                        .build()
                }
            }
        }

        return res
    }
}
