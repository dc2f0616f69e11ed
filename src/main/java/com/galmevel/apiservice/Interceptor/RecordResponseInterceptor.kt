/*
 * Copies the responses of four CMS endpoints into an append-only log file in the app's files
 * directory, writing a URL line followed by a body line for each. Other requests pass straight
 * through. For a recorded response the body is read fully and written under a lock on the
 * interceptor. It is then rebuilt from the same bytes so the caller can still read it.
 */
package com.galmevel.apiservice.Interceptor

import android.app.Application
import android.util.Log

import java.io.File
import java.io.FileWriter

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class RecordResponseInterceptor : Interceptor {
    /**
     * Set by checkFile and reused afterwards; while it is null, checkFile looks it up again.
     */
    var responseFile: File? = null

    private fun getSDPath(): String {
        val application = getApplicationByReflect()
        return application?.filesDir.toString()
    }

    private fun checkFile() {
        if(responseFile!=null)return
        val sdPath = getSDPath()
        Log.i(TAG,"sdPath:$sdPath")
        if (sdPath == null) return
        // Avoids a doubled separator when the path already ends in one.
        val logPath =
            if (sdPath.endsWith(File.separator)) "${sdPath}doopplay-response-new.log" else "${sdPath}${File.separator}doopplay-response-new.log"
        Log.i(TAG,"response log file :$logPath")
        val file = File(logPath)
        // An existing log is reused and appended to, not truncated.
        if (file.exists()){
            responseFile = file
            return
        }
        try {
            if (file.createNewFile()) responseFile = file
        } catch (e: Exception) {
            Log.i(TAG, "checkFile ignored: $e")
        }
    }

    // Obtains the current Application through the hidden ActivityThread API
    fun getApplicationByReflect(): Application? {
        Log.i(TAG,"getApplicationByReflect")
        try {
            // Reaches the process ActivityThread by class name and asks it for the Application.
            // Any reflection failure prints the stack trace and returns null.
            val activityThreadClazz = Class.forName("android.app.ActivityThread")
            val activityThread =
                activityThreadClazz.getMethod("currentActivityThread").invoke(null)
            val application = activityThreadClazz.getMethod("getApplication")
                .invoke(activityThread) as Application
            return application
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun checkNeedRecord(request: Request): Boolean {
        val list = arrayOf(
            "/cms/v1.2/config",
            "/cms/v1.2/page",
            "/cms/v1.2/stream",
            "/cms/v1.2/epg/list",
        )
        list.forEach {
            // Plain substring match on the whole URL, so query strings and longer paths sharing a
            // prefix also match.
            if (request.url.toString().contains(it)) return true
        }
        return false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return if (!checkNeedRecord(request)) {
            chain.proceed(request)
        } else {
            Log.i(TAG,"intercept proceed url:" + request.url)
            val response = chain.proceed(request)
            Log.i(TAG, "intercept proceed end ,url:" + request.url)
            // A body of unknown length reports -1 and, like an empty body, is passed on without
            // being recorded.
            if (response.body != null && response.body!!.contentLength() > 0) {
                val body = response.body!!
                // Reading the bytes consumes the body stream, so a new body must be built from
                // them below.
                val bytes = body.bytes()
                // Serializes file lookup and writes across concurrent calls so that entries do not
                // interleave.
                synchronized(this) {
                    checkFile()
                    FileWriter(responseFile!!, true).use { fw ->
                        fw.write(request.url.toString())
                        fw.write("\n")
                        Log.i(TAG, "save url: ${request.url}")
                        // Decodes the body with the platform default charset.
                        fw.write(String(bytes))
                        fw.write("\n")
                    }
                }
                val newBody = bytes.toResponseBody(body.contentType())
                response
                    .newBuilder()
                    .body(
                        newBody
                    )
                    .build()
            } else {
                Log.i(TAG,"response body: ${response.body?.contentLength()}")
                response
                    .newBuilder()
                    .body(response.body)
                    .build()
            }
        }
    }

    companion object{
        const val TAG ="RecordResponseInterceptor"
    }
}
