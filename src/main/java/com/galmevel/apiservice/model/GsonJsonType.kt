/*
 * Wraps a Gson JsonObject behind the JsonType interface, giving typed reads by key and fresh
 * wrappers for nested objects and for arrays of objects.
 */
package com.galmevel.apiservice.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class GsonJsonType(private val json: JsonObject) : JsonType() {

    override val keys: List<String>
        get() = json.keySet().toList()

    override fun has(key: String): Boolean {
        return json.has(key)
    }

    /**
     * A missing key makes json.get return null, so this method and getString throw instead of
     * returning null.
     */
    override fun getInt(key: String) = json.get(key).asInt

    override fun getString(key: String) = json.get(key).asString

    /**
     * A primitive's string content is parsed as JSON, so an object stored as a JSON string also
     * unwraps; an array, a missing key or unparsable text all yield null.
     */
    override fun getJson(key: String): JsonType? = kotlin.runCatching {
        val element = json.get(key)
        val jsonString = element.run {
            return@run when (this) {
                is JsonPrimitive -> asString
                is JsonObject -> toString()
                is JsonArray -> toString()
                else -> toString()
            }
        }
        val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
        GsonJsonType(jsonObject)
    }.getOrNull()

    override fun getJsonArray(key: String) = runCatching {
        json.get(key)?.asJsonArray?.toList()?.map {
            GsonJsonType(it.asJsonObject)
        }
    }.getOrNull()

    override fun toString(): String {
        return json.toString()
    }
}
