/*
 * Fetches a video's details from the API service and turns the response into a VodBean stream.
 * Type 2 uses the episode-detail call and every other type uses the generic video call. The
 * response's string form is then parsed with Gson into a ModelTemplate wrapping a VodBean. A parse
 * failure or a missing data field becomes a RepositoryError.InvalidBean error on the stream
 * instead of a thrown exception.
 */
package com.galmevel.module_player.repository.vod

import android.util.Log
import com.galmevel.apiservice.SCApiService
import com.galmevel.apiservice.model.ModelTemplate
import com.galmevel.module_player.bean.VodBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable

class RemoteVodRepository(private val apiService: SCApiService) : VodRepository {

    override fun fetchVideoByContentId(id: Long, type: Int): Observable<VodBean> {

        val fetch = when (type) {
            2 -> apiService.fetchEpisodeDetail(id, type)
            else -> apiService.fetchVideo(id, type)
        }

        return fetch.flatMap {
            val model = try {
                // The response is parsed from it.toString(), so that string must be JSON text. The
                // anonymous TypeToken keeps the generic VodBean argument, which a plain class
                // literal would lose.
                Gson().fromJson<ModelTemplate<VodBean>>(it.toString(), object : TypeToken<ModelTemplate<VodBean>>() {}.type)
            } catch (err: Throwable) {
                // A parse failure is only logged here and then treated like an empty payload
                // below.
                Log.e("JsonType parse err", "", err)
                null
            }

            val bean = model?.data
            if (bean == null) Observable.error<VodBean>(RepositoryError.InvalidBean()) else Observable.just(bean)
        }
    }

    /**
     * Each new subclass needs its own branch in the exhaustive when inside toString.
     */
    sealed class RepositoryError : Throwable() {
        class InvalidBean : RepositoryError()

        override fun toString(): String = when (this) {
            is InvalidBean -> "数据转换错误"
        }
    }
}
