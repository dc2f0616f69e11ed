package com.galmevel.common.init.network.config

import okhttp3.Cookie
import okhttp3.HttpUrl

/** Keeps the cookies the API sets, per host, for the life of the process. */
class CookieJar : okhttp3.CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        synchronized(store) {
            val kept = store.getOrPut(url.host) { mutableListOf() }
            kept.removeAll { old -> cookies.any { it.name == old.name } }
            kept.addAll(cookies)
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        synchronized(store) {
            val kept = store[url.host] ?: return emptyList()
            kept.removeAll { it.expiresAt < System.currentTimeMillis() }
            return kept.filter { it.matches(url) }
        }
    }

    companion object {
        private val store = HashMap<String, MutableList<Cookie>>()
    }
}
