/*
 * Loads live stream data from SCApiService by turning each raw response into a string and parsing
 * that as JSON into a ModelTemplate wrapper. fetchChannel zips the stream and EPG requests, so a
 * Channel appears only once both have produced a value, and an error from either one ends it.
 * Failed EPG calls are retried after a delay, and a missing payload or a parse failure surfaces as
 * LiveRepositoryError.InvalidBean.
 */
package com.galmevel.module_player.repository.live

import android.util.Log
import com.galmevel.apiservice.SCApiService
import com.galmevel.apiservice.model.ModelTemplate
import com.galmevel.module_player.bean.DateEpgBean
import com.galmevel.module_player.bean.StreamBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import java.util.Date
import java.util.concurrent.TimeUnit

class RemoteLiveRepository(private val apiService: SCApiService) : LiveRepository {
    override fun fetchChannel(streamId: Long, dates: List<Date>): Observable<Channel> =
        Observables.zip(
            fetchStream(streamId),
            fetchEpgs(streamId, dates)
        ) { stream: StreamBean, epgs: List<DateEpgBean> ->
            Channel(stream, epgs)
        }

    override fun fetchStream(streamId: Long): Observable<StreamBean> {
        return apiService.fetchStream(streamId)
            .flatMap {
                val gson = Gson()
                val json = it.toString()
                // A parse exception is logged and becomes null, so bad JSON and an absent data
                // field end in the same InvalidBean error.
                val template: ModelTemplate<StreamBean>? = try {
                    gson.fromJson(json, object : TypeToken<ModelTemplate<StreamBean>>() {}.type)
                } catch (e: Throwable) {
                    Log.e("JsonType parse err", "", e)
                    null
                }
                template?.data
                    ?.let { Observable.just(it) }
                    ?: Observable.error(LiveRepositoryError.InvalidBean())
            }
    }

    override fun fetchEpgs(streamId: Long, dates: List<Date>): Observable<List<DateEpgBean>> {
        return apiService.fetchEpgs(streamId, dates)
            // 出错后每5秒重试一次，计数超过3后抛出错误
            .retryWhen { handler ->
                return@retryWhen handler
                    .scan(0) { retryCount, error ->
                        if (retryCount > 3) {
                            throw error
                        }
                        retryCount + 1
                    }
                    .skip(1)
                    .flatMap {
                        Log.i("RemoteLiveRepository", "retryWhen it:${it}")
                        Flowable.timer(5, TimeUnit.SECONDS)
                    }
            }
            .flatMapObservable {
                val gson = Gson()
                val json = it.toString()
                val template: ModelTemplate<List<DateEpgBean>>? = try {
                    gson.fromJson(json, object : TypeToken<ModelTemplate<List<DateEpgBean>>>() {}.type)
                } catch (e: Throwable) {
                    Log.e("JsonType parse err", "", e)
                    null
                }
                template?.data
                    ?.let { Observable.just(it) }
                    ?: Observable.error(LiveRepositoryError.InvalidBean())
            }
    }

    /**
     * toString is exhaustive over the sealed subclasses, so each new error kind needs its own text
     * here.
     */
    sealed class LiveRepositoryError : Throwable() {
        class InvalidBean : LiveRepositoryError()

        override fun toString(): String {
            return when (this) {
                is InvalidBean -> "数据转换错误"
            }
        }
    }
}
