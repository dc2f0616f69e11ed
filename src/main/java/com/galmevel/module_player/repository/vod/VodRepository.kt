/*
 * Loads a VodBean for a content id and type as an RxJava Observable.
 */
package com.galmevel.module_player.repository.vod

import com.galmevel.module_player.bean.VodBean
import io.reactivex.rxjava3.core.Observable

interface VodRepository {
    fun fetchVideoByContentId(id: Long, type: Int): Observable<VodBean>
}
