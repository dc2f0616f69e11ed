@file:JvmName("ETagLoader")

package com.galmevel.common.etag

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap

private val client = OkHttpClient()
private val etags = ConcurrentHashMap<String, String>()

/**
 * Loads an image whose content changes under the same url (a live channel's snapshot): asks the
 * server for the url's ETag first, and when it differs from the one seen last, drops the cached
 * image so the view shows the new one. Without an answer the cached image stays.
 */
@JvmName("loadImageWithETagInto")
fun SimpleDraweeView.loadImageWithETag(url: String?) = loadImageWithETag(this, url)

fun loadImageWithETag(view: SimpleDraweeView, url: String?) {
    if (url.isNullOrEmpty()) {
        view.setImageURI(url)
        return
    }
    Thread {
        val etag = try {
            client.newCall(Request.Builder().url(url).head().build()).execute().use { it.header("ETag") }
        } catch (e: Exception) {
            null
        }
        val uri = Uri.parse(url)
        if (etag != null && etags.put(url, etag).let { it != null && it != etag }) {
            Fresco.getImagePipeline().evictFromCache(uri)
        }
        view.post { view.setImageURI(uri) }
    }.start()
}
