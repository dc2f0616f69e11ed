/*
 * Keeps the reserved-program list and EPG lookups behind a single object, with no state of its
 * own. getReserved reads stored reservations from the local database and keeps only programs that
 * have not yet ended. loadEpg fetches two days of EPG for a live item and reports the result to a
 * listener on the main thread. containsEpg checks whether a program is already in either of two
 * lists.
 */
package com.galmevel.module_my.model.reservation

import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.SerializationUtils
import com.galmevel.module_base_component.data.db.config.DbService
import com.galmevel.module_base_component.data.db.table.Reserve
import com.galmevel.module_base_component.data.db.table.ReserveDao
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.request.request
import com.galmevel.module_base_component.util.LehooParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

object ReservationModel {

    fun getReserved(): List<EpgBean> {
        val list: MutableList<EpgBean> = mutableListOf()
        // Rows come back ordered by start time, so the returned programs keep that order.
        val reserves = (DbService.getInstance().getNoteDao(Reserve::class.java) as ReserveDao).queryBuilder()
            .orderAsc(ReserveDao.Properties.Starttime)
            .build()
            .list()
        // forEach returns Unit, so the elvis only fires when the query result itself is null, and
        // the method then returns a fresh empty list.
        reserves?.forEach {
            val entity = SerializationUtils.deserialize(it.data)
            // The comparison is inclusive, so a program ending exactly now is still kept. Rows
            // that deserialize to something other than EpgBean are skipped.
            if (entity is EpgBean && entity.endTimeMills >= System.currentTimeMillis()) {
                list.add(entity)
            }
        } ?: return mutableListOf()

        return list
    }

    // 请求前一天和当天的 EPG 数据
    fun loadEpg(liveItem: LiveItem, listener: ResponseListener<HashMap<String, List<EpgBean>>>? = null) {
        // Yields the date for offset 1 first and then offset 0, giving a two-element list in that
        // order.
        val dateArray = sequence {
            for (i in 1 downTo 0)
                yield(DateUtils.getFormerlyTime2(i))
        }.toList()
        val builder = ParamsBuilder().apply {
            add("stream_id", liveItem.showId)
            add("date", dateArray)
        }
        // The request is sent even when listener is null. Null or empty response data calls
        // neither onSuccess nor onFail.
        request.getEpgList(builder.toEncryptedListBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rsp ->
                rsp?.data?.takeIf {
                    it.isNotEmpty()
                }?.let { listData ->
                    val map = LehooParser.toEpgBeanMap(listData)
                    map.let { listener?.onSuccess(map) }
                }
            }, { e ->
                listener?.onFail(e)
            })
    }

    /**
     * A match needs the same stream_id and the same startTimeMills. past is searched before
     * future, and a null list is skipped.
     */
    fun containsEpg(epg: EpgBean, past: MutableList<EpgBean>?, future: MutableList<EpgBean>?): Boolean {

        val predicate: (EpgBean) -> Boolean = {
            it.stream_id == epg.stream_id && it.startTimeMills == epg.startTimeMills
        }

        past?.forEach {
            if (predicate(it))
                return true
        }

        future?.forEach {
            if (predicate(it))
                return true
        }

        return false
    }

}
