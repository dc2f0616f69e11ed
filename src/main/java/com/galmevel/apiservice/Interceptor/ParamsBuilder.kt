/*
 * Collects request parameters in insertion order, adds a timestamp and signature to them, and
 * turns them into OkHttp JSON bodies, either plain or AES-encrypted and wrapped. Callers fill a
 * builder with add or addAll, then read requestBody or aesRequestBodyForList. Both go through
 * build or buildList, which call encrypt first, so params itself gains timestamp and sign on every
 * read. The companion functions copy a query string or a JSONObject into a builder from the device
 * info provider.
 */
package com.galmevel.apiservice.Interceptor

import com.galmevel.apiservice.AesData
import com.galmevel.apiservice.SCApiService
import com.galmevel.apiservice.abs.makeParamsBuilder
import com.galmevel.apiservice.util.AESUtil
import com.galmevel.apiservice.util.EncryptUtil
import com.galmevel.tools.Encrypt
import com.google.gson.Gson

import java.util.IdentityHashMap
import java.util.LinkedHashMap

import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

class ParamsBuilder {
    /**
     * Keeps insertion order; encrypt also writes timestamp and sign into this map, so it holds
     * more than callers added.
     */
    val params = LinkedHashMap<String, Any>()

    override fun toString(): String {
        return params.toString()
    }

    fun add(key: String, value: Any): ParamsBuilder {
        params[key] = value
        return this
    }

    fun addAll(map: Map<String, Any>): ParamsBuilder {
        params.putAll(map)
        return this
    }

    /**
     * Recomputed on each access, so every read re-signs params with the current second before
     * serializing the build() map.
     */
    val requestBody: RequestBody
        get() {
            val str = Gson().toJson(build())
            return str.toRequestBody("application/json".toMediaType())
        }

    /**
     * Signs and serializes the buildList map, AES-encrypts that JSON to Base64 with the key and IV
     * from AesData, and sends it wrapped under data with encode set to v1.
     */
    val aesRequestBodyForList: RequestBody
        get() {
            val str = Gson().toJson(buildList())
            val enStr = AESUtil.encryptString2Base64(str, AesData.encryKey, AesData.iv)
            val map = LinkedHashMap<String, Any>().apply {
                put("data", enStr)
                put("encode", "v1")
            }
            val json = Gson().toJson(map)
            return json.toRequestBody("application/json".toMediaTypeOrNull())
        }

    /**
     * Flattens list values: each element gets its own entry under a new String copy of the key,
     * and IdentityHashMap keeps these apart because it compares keys by reference. For example
     * tags=[1, 2] yields two entries both named tags. An empty list adds nothing, and a null
     * element throws.
     */
    fun build(): IdentityHashMap<String, Any> {
        encrypt()
        val map = IdentityHashMap<String, Any>()
        params.forEach { (t, u) ->
            if (u is List<*>) {
                u.forEach {
                    map[String(t.toCharArray())] = it!!
                }
            } else {
                map[t] = u
            }
        }
        return map
    }

    /**
     * Unlike build, keeps a non-empty list as one list value; empty lists and all other values
     * pass through unchanged.
     */
    private fun buildList(): IdentityHashMap<String, Any> {
        encrypt()
        val map = IdentityHashMap<String, Any>()
        params.forEach { (t, u) ->
            if (u is List<*> && u.size > 0) {
                val list = mutableListOf<Any>()
                u.forEach {
                    list.add(it!!)
                }
                map[t] = list
            } else {
                map[t] = u
            }
        }
        return map
    }

    private fun encrypt(): Map<String, Any> {
        return encrypt(params)
    }

    // Adds a timestamp and an HMAC-SHA1 "sign" over the sorted parameter string
    fun encrypt(jsonMap: MutableMap<String, Any>): MutableMap<String, Any> {
        // Uses seconds, and the same value goes into the map and into generateSecret, so the
        // signed string and the key share it.
        val currentTime = System.currentTimeMillis() / 1000
        jsonMap["timestamp"] = currentTime
        jsonMap["sign"]?.let { jsonMap.remove("sign") }
        val params = getJsonString(jsonMap)
        val sign = Encrypt.instance.generateSecret(currentTime)
        try {
            val signKey = sign.toString()
            // If signing throws, the map keeps the new timestamp but has no sign entry.
            jsonMap["sign"] = EncryptUtil.hamcsha1(params, signKey)
        } catch (e: Exception) {
        }

        return jsonMap
    }

    companion object {
        /**
         * Missing query values are added as empty strings before the map is signed and flattened.
         */
        fun appendCommonParamsToQuery(httpUrl: HttpUrl): IdentityHashMap<String, Any> {
            val builder = SCApiService.deviceInfoProvider.makeParamsBuilder()
            for (name in httpUrl.queryParameterNames) {
                builder.add(name, httpUrl.queryParameter(name) ?: "")
            }
            return builder.build()
        }

        fun appendCommonParamsAndBuildRequestBody(jsonObject: JSONObject): RequestBody {
            val keyIterator = jsonObject.keys()
            val builder = SCApiService.deviceInfoProvider.makeParamsBuilder()

            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                builder.add(key, jsonObject.get(key))
            }

            return builder.requestBody
        }
        /**
         * Turns each JSONArray into a typed list, with the type chosen from its first element. For
         * example [3, 7] becomes a List<Int>. An array whose first element is none of the four
         * types, such as a JSONObject, adds nothing for that key.
         */
        fun appendCommonParamsAndBuildAesRequestBody(jsonObject: JSONObject): RequestBody {
            val keyIterator = jsonObject.keys()
            val builder = SCApiService.deviceInfoProvider.makeParamsBuilder()

            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                val value = jsonObject.get(key)
                if(value is JSONArray){
                    if(value.length()>0){
                        when(value.get(0)){
                            is Int->{
                                val list = mutableListOf<Int>()
                                for (i in 0 until value.length()){
                                    list.add(value.getInt(i))
                                }
                                builder.add(key,list)
                            }
                            is String->{
                                val list = mutableListOf<String>()
                                for (i in 0 until value.length()){
                                    list.add(value.getString(i))
                                }
                                builder.add(key,list)
                            }
                            is Long->{
                                val list = mutableListOf<Long>()
                                for (i in 0 until value.length()){
                                    list.add(value.getLong(i))
                                }
                                builder.add(key,list)
                            }
                            is Double->{
                                val list = mutableListOf<Double>()
                                for (i in 0 until value.length()){
                                    list.add(value.getDouble(i))
                                }
                                builder.add(key,list)
                            }
                        }
                    }else{
                        builder.add(key, mutableListOf<Any>())
                    }
                }else{
                    builder.add(key, jsonObject.get(key))
                }

            }

            return builder.aesRequestBodyForList
        }

        /**
         * Builds the string that is signed: keys are sorted, pairs are joined by &, and a list
         * gives one pair per element. The list is sorted in place, which also reorders it in the
         * map. For example {b=2, a=[3, 1]} gives a=1&a=3&b=2.
         */
        private fun getJsonString(jsonMap: Map<String, Any>): String {
            val stringBuilder = StringBuilder()
            val keys = arrayListOf<String>()
            keys.addAll(jsonMap.keys)
            keys.sort()
            for (s in keys) {
                val values = jsonMap[s]
                if (values is List<*>) {
                    (values as MutableList<Comparable<Any>>).sortWith(Comparator { o1, o2 ->
                        o1.compareTo(o2)
                    })
                    values.forEach {
                        stringBuilder.append("&")
                        stringBuilder.append(s)
                        stringBuilder.append("=")
                        stringBuilder.append(it)
                    }
                } else {
                    stringBuilder.append("&")
                    stringBuilder.append(s)
                    stringBuilder.append("=")
                    stringBuilder.append(jsonMap[s])
                }

            }
            // Drops the leading & so an empty map yields an empty string.
            if (stringBuilder.length > 1) {
                stringBuilder.deleteCharAt(0)
            }
            return stringBuilder.toString()
        }
    }
}
