/*
 * Sends a content-subscribe request through SCApiService and turns the JSON reply into a Kotlin
 * Result, delivered on the main thread. One shared instance lives in the companion object and is
 * built with the first Context passed to getInstance.
 */
package com.galmevel.contentsubscribe

import android.arch.lifecycle.ViewModel
import android.content.Context
import com.galmevel.apiservice.SCApiService
import com.galmevel.contentsubscribe.bean.ContentSubScribeRequest
import com.galmevel.contentsubscribe.bean.ContentSubscribeResult
import com.google.gson.Gson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class ContentSubscriber private constructor(context: Context) : ViewModel() {
    private val apiService = SCApiService(context)
    fun contentSubscribe(request: ContentSubScribeRequest): Single<Result<Boolean>> {
        return apiService.contentSubscribe(request.contentId,request.contentType,
            request.contentSubscribeStatus,request.epgStartTime,request.epgEndTime).flatMap{
            val result = Gson().fromJson<ContentSubscribeResult>(it.toString(), ContentSubscribeResult::class.java)
            // A non-null data flag becomes success with that flag, so a false reply still counts
            // as success; a null flag yields failure with a bare Exception, and err_code is not
            // read.
            result.data?.let { data->
                Single.just(Result.success(data))
            } ?: Single.just(Result.failure(Exception()))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    companion object{
        private var instance: ContentSubscriber? = null
        @Synchronized
        fun getInstance(context: Context): ContentSubscriber {
            // Later calls return the same instance and ignore their Context; @Synchronized stops
            // two threads from each building one.
            if (instance == null) {
                instance = ContentSubscriber(context)
            }
            return instance!!
        }
    }
}
