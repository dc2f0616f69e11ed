package com.evralix.livetv

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper until cond holds, its clock keeping pace with real time, since server
 * answers arrive on other threads while the screens' animations run.
 */
fun waitFor(cond: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (cond()) return
        Thread.sleep(50)
    }
    fail("condition not met")
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** A form call to the local server as the app's signed-out user (its empty token). */
fun serverCall(path: String, vararg form: Pair<String, Any>): String {
    val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second.toString()) } }.build()
    val request = Request.Builder().url(System.getProperty("livetv.server") + path).header("token", "").post(body).build()
    return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
}

inline fun <reified T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

inline fun <reified T : View> View.view(id: Int): T = findViewById<T>(id)!!

inline fun <reified T : View> Dialog.view(id: Int): T = findViewById<T>(id)!!
