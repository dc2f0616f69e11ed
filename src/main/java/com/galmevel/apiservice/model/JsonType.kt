/*
 * Defines a key-based JSON view whose defaults report nothing, plus Gson helpers that turn a
 * JsonType into model classes by re-parsing its toString text.
 */
package com.galmevel.apiservice.model

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Suppress("unused")
abstract class JsonType {

    open val keys: List<String> = listOf()

    open fun has(key: String): Boolean = false

    open fun getInt(key: String): Int? = null

    open fun getString(key: String): String? = null

    open fun getJson(key: String): JsonType? = null

    open fun getJsonArray(key: String): List<JsonType>? = null

}

@Suppress("unused")
inline fun <reified T> Gson.fromJson(json: String): T {
    // The anonymous TypeToken subclass keeps T's full generic type, such as List<Foo>, which a
    // plain Class object would lose.
    val type = object : TypeToken<T>() {}.type
    return this.fromJson(json, type)
}

@Suppress("unused")
inline fun <reified T> JsonType.toModel(): T? = try {
    Gson().fromJson<T>(this.toString())
} catch (e: Throwable) {
    Log.e("JsonType parse err", "", e)
    null
}

@Suppress("unused")
fun <T> JsonType.jsonToBean(json: String, clazz: Class<T>): T = Gson().fromJson(json, clazz)

@Suppress("unused")
inline fun <reified T> JsonType.model(): T? = try {
    // Expects an envelope with err_code, data and error fields and returns only data; any parse
    // error is logged and gives null.
    Gson().fromJson<ModelTemplate<T>>(this.toString())?.data
} catch (e: Throwable) {
    Log.e("JsonType parse err", "", e)
    null
}
