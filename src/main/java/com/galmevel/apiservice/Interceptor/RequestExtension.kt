/*
 * Extension helpers on OkHttp Request that classify v1.2 URLs, read the body as text, choose an
 * AES key, derive a cache key from the Cache header, and re-sign the body through ParamsBuilder.
 */
package com.galmevel.apiservice.Interceptor

import android.util.Log

import com.galmevel.apiservice.SCApiService

import java.nio.charset.Charset

import okhttp3.Request

import okio.Buffer

import org.json.JSONObject

fun Request.isV1Dot2(): Boolean {
    return url.toString().contains("v1.2")
}

fun Request.bodyToString(): String {
    val buffer = Buffer()
    body?.writeTo(buffer)
    // A null body leaves the buffer empty, giving an empty string.
    return buffer.readString(Charset.defaultCharset())
}

val Request.aesKey: String
    get() {
        // The config URL gets a fixed key; every other request uses the key from
        // DataEncryptInterceptor.
        return if (url.toString().contains("/cms/v1.2/config")) "CONFIG_KEY_PLACEHOLDER" else DataEncryptInterceptor.getAppSecretKey()
    }

fun Request.cachedKey(): String? {
    // Expects a header such as true;ignores=ts,nonce. If the header is missing or does not start
    // with true, the request is not cached. Without an ignores part, ignores is a single empty
    // string.
    val c = header("Cache") ?: return null
    if (!c.startsWith("true")) return null
    val ignoresList = c.split(";").firstOrNull { it.startsWith("ignores=") }
    val ignores = (ignoresList ?: "").removePrefix("ignores=").split(",")
    val keys = url.queryParameterNames.filter { !ignores.contains(it) }
    Log.d("DataEncryptInterceptor", "cachedKey keys: $keys")
    // A v1.2 POST keys on URL, body JSON minus ignored fields and app version. Other GETs key on
    // host, path, filtered query and version. Other POSTs key on URL plus raw body, and everything
    // else gets null. A parse failure also yields null.
    return when (isV1Dot2() to method) {
        (true to "POST") -> kotlin.runCatching {
            val jsonObj = JSONObject(this.bodyToString())
            ignores.forEach { removeKey -> jsonObj.remove(removeKey) }
            return "$url$jsonObj{${SCApiService.deviceInfoProvider.getAppVersion()}}"
        }.getOrNull()
        (false to "GET") -> kotlin.runCatching {
            val queryMap = linkedMapOf<String, String>()
            url.queryParameterNames
                .filter { !ignores.contains(it) }
                .forEach { name -> url.queryParameter(name)?.also { queryMap[name] = it } }

            return "${url.host}${url.encodedPath}{$queryMap}{${SCApiService.deviceInfoProvider.getAppVersion()}}"
        }.getOrNull()
        (false to "POST") -> return "$url${bodyToString()}"
        else -> return null
    }
}

fun Request.transformRequest(): Request {
    val requestStr = this.bodyToString()
    if (requestStr.isEmpty()) return this

    // The body must be a JSON object, or the constructor throws. The rebuilt request is always a
    // POST.
    val jsonParams = JSONObject(requestStr)
    val newBody = if (isV1Dot2()) {
        ParamsBuilder.appendCommonParamsAndBuildAesRequestBody(jsonParams)
    } else {
        ParamsBuilder.appendCommonParamsAndBuildRequestBody(jsonParams)
    }
    return newBuilder()
        .post(newBody).build()
}
