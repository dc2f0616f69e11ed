package com.galmevel.common.init.network.config

import com.galmevel.common.util.EncryptUtil
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.IdentityHashMap

/**
 * A request's own parameters, in the order added. The network layer's DataEncryptInterceptor adds
 * the common device parameters, the timestamp and the sign, and seals the body of v1.2 endpoints.
 */
class ParamsBuilder {
    val params = LinkedHashMap<String, Any>()

    fun add(key: String, value: Any?): ParamsBuilder {
        if (value != null) params[key] = value
        return this
    }

    fun addAll(map: Map<String, Any>): ParamsBuilder {
        params.putAll(map)
        return this
    }

    /** Query form: a list value becomes one entry per element under the same key (key=1&key=2). */
    fun toIdentityMap(): IdentityHashMap<String, Any> {
        val map = IdentityHashMap<String, Any>()
        params.forEach { (key, value) ->
            if (value is Collection<*>) value.filterNotNull().forEach { map[String(key.toCharArray())] = it }
            else map[key] = value
        }
        return map
    }

    /** Body form: a list value stays one JSON array. */
    fun toListIdentityMap(): IdentityHashMap<String, Any> = IdentityHashMap<String, Any>(params)

    fun toJsonBody(): RequestBody = Gson().toJson(params).toRequestBody("application/json".toMediaType())

    /** The JSON body of a v1.2 endpoint, which DataEncryptInterceptor encrypts on its way out. */
    fun toEncryptedBody(): RequestBody = toJsonBody()

    fun toEncryptedListBody(): RequestBody = Gson().toJson(toListIdentityMap()).toRequestBody("application/json".toMediaType())

    override fun toString(): String = params.toString()

    companion object {
        /** The sign's source string: keys sorted, "k=v" pairs joined by "&", list values one pair each. */
        fun addAll(params: Map<String, Any>): String {
            return params.keys.sorted().flatMap { key ->
                val value = params[key]
                if (value is Collection<*>) value.map { "$key=$it" } else listOf("$key=$value")
            }.joinToString("&")
        }

        /** HMAC-SHA1 of the content, keyed by the secret of the timestamp (seconds). */
        fun encrypt(timestamp: Long, content: String): String {
            return EncryptUtil.hamcsha1(content, EncryptUtil.generateGameSecret(timestamp).toString())
        }
    }
}
