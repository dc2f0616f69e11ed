package com.galmevel.apiservice.Interceptor

import android.content.Context
import java.io.File
import java.security.MessageDigest

/**
 * Disk cache of API answers for DataEncryptInterceptor: a request marked "Cache: true" that fails
 * is answered from the last body stored under its cache key. Files are named by the key's MD5.
 */
class CacheManager private constructor(private val dir: File) {

    fun putCache(key: String, value: String) {
        if (key.isEmpty()) return
        dir.mkdirs()
        File(dir, encryptMD5(key)).writeText(value)
    }

    fun getCache(key: String): String? {
        val file = File(dir, encryptMD5(key))
        return if (file.exists()) file.readText() else null
    }

    companion object {
        private var instance: CacheManager? = null

        @Synchronized
        fun getInstance(context: Context?): CacheManager? {
            if (instance == null && context != null) instance = CacheManager(File(context.cacheDir, "api_cache"))
            return instance
        }

        fun encryptMD5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
