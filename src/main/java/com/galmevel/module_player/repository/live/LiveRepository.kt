package com.galmevel.module_player.repository.live

import com.galmevel.module_player.bean.DateEpgBean
import com.galmevel.module_player.bean.StreamBean
import io.reactivex.rxjava3.core.Observable
import java.util.Date

/**
 * 直播相关接口repository，为某一具体类型直播，即非点播
 */
interface LiveRepository {

    /**
     * 拉取单个直播流
     */
    fun fetchStream(streamId: Long): Observable<StreamBean>

    /**
     * 拉取单个直播流的Epg
     */
    fun fetchEpgs(streamId: Long, dates: List<Date>): Observable<List<DateEpgBean>>

    /**
     * 统一fetch channel信息，即Epgs和Stream
     */
    fun fetchChannel(streamId: Long, dates: List<Date>): Observable<Channel>
}
