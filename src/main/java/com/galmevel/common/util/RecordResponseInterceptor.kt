/*
 * An OkHttp interceptor that appends the URL and body of responses from selected CMS endpoints to
 * a log file in the application's files directory. It then returns a rebuilt response to the
 * caller. intercept filters by URL and calls checkFile, which finds or creates the file once and
 * caches it in responseFile. The Application needed for the path is obtained by reflection on
 * ActivityThread.
 */
package com.galmevel.common.util

import android.app.Application
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class RecordResponseInterceptor:Interceptor {
    companion object {
        private var TAG: String = "RecordResponseInterceptor"

        fun getTAG(): String {
            return TAG
        }
    }

    /**
     * Stays null until checkFile finds or creates the file. While it is null, each write fails
     * with a logged IOException.
     */
    var  responseFile :File ? = null

    private fun getSDPath(): String {
        val appContext = getApplicationByReflect()
            return appContext?.filesDir.toString()
    }

    private fun checkFile() {
        val fileDir = responseFile
        if (fileDir != null) {  // 已存在
            return
        }
        val sdPath = getSDPath()
        Log.i(TAG, "sdPath:$sdPath");

        var fileName = ""
        // Adds a separator only when the path lacks one, so "/x/files" and "/x/files/" both give
        // one separator before the name.
        fileName = if(sdPath.endsWith(File.separator)){
            "${sdPath}doopplay-response.log"
        } else {
            "${sdPath}${File.separator}doopplay-response.log"
        }

        Log.i(TAG, "response log file :$fileName")

        val file = File(fileName);
        if (file.exists()) {
            responseFile = file;
            return;
        }
        //创建文件
        try {
            // Returns false if the file already exists by now. responseFile then stays null and
            // the next recorded response retries.
            val createSuccess = file.createNewFile()
            if(createSuccess) {
                responseFile = file;
            }
        } catch (e: Exception) {
            Log.i(TAG, "exception: $e");
        }
    }

    fun getApplicationByReflect(): Application? {
        Log.i(TAG, "getApplicationByReflect")
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val thread = activityThreadClass.getMethod("currentActivityThread").invoke(null)
            val app = activityThreadClass.getMethod("getApplication").invoke(thread)

            return app as Application

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Matches each pattern as a substring anywhere in the full URL, query included. return@forEach
     * only moves on to the next pattern, which leaves the result unchanged.
     */
    fun checkNeedRecord(request :Request) : Boolean{
        val patterns = listOf("/cms/v1.2/config",
            "/cms/v1.2/page",
            "/cms/v1.2/video",
            "/cms/v1.2/stream")
        var needRecord = false

        patterns.forEach {
            if(request.url.toString().contains(it)){
                needRecord = true
                return@forEach
            }
        }
        return needRecord
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        if(!checkNeedRecord(request)){
            return chain.proceed(request)
        }

        val response = chain.proceed(request)
        val contentType = response.body?.contentType()
        // OkHttp reports -1 for an unknown length, so bodies of unknown length and empty bodies
        // are passed on unrecorded.
        if(response.body!=null && response.body!!.contentLength()>0){
            checkFile()
            val responseBody = response.body!!;
            // This reads and consumes the body stream, which is why a new body is built from these
            // bytes below.
            val content = responseBody.bytes()

            var writer: FileWriter? = null
            try {
                // A missing file becomes an IOException, which the catch below logs while the
                // response is still returned.
                writer = FileWriter(responseFile ?: throw IOException("response log file unavailable"),true)
                writer.write(request.url.toString())
                writer.write("\n")
                Log.i(TAG, "save url: ${request.url}");

                writer.write(String(content))
                writer.write("\n")
            } catch (e: IOException) {
                Log.i(TAG, "exception: $e");
            } finally {
                Log.i(TAG, "finally")
                writer?.close()
            }

            // Rebuilds the response around the buffered bytes with the original content type,
            // because the original body can no longer be read.
            return response.newBuilder()
                .body(content.toResponseBody(responseBody.contentType()))
                .build()
        }else{
            return response
        }

    }
}
