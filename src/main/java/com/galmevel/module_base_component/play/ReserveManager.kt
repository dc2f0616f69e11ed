package com.galmevel.module_base_component.play

import com.galmevel.common.util.SerializationUtils
import com.galmevel.module_base_component.data.db.config.DbService
import com.galmevel.module_base_component.data.db.table.Reserve
import com.galmevel.module_base_component.data.db.table.ReserveDao
import com.galmevel.module_base_component.data.net.bean.EpgBean

/**
 * Programme reservations, one RESERVE row per stream and start time holding the programme itself
 * (ReservationModel reads them back).
 */
object ReserveManager {

    private fun dao() = DbService.getInstance().getNoteDao(Reserve::class.java) as ReserveDao

    private fun find(streamId: Int, startTimeMills: Long): List<Reserve> = dao().queryBuilder()
            .where(ReserveDao.Properties.StreamId.eq(streamId), ReserveDao.Properties.Starttime.eq(startTimeMills))
            .build().list()

    fun isReserved(streamId: Int, startTimeMills: Long): Boolean = find(streamId, startTimeMills).isNotEmpty()

    fun isReserved(epg: EpgBean): Boolean = isReserved(epg.stream_id, epg.startTimeMills)

    /** Toggles: a reserved programme is dropped (the cancel paths call this), any other is stored under its title. */
    fun reserve(streamName: String, epg: EpgBean) = find(epg.stream_id, epg.startTimeMills).let {
        if (it.isNotEmpty()) dao().deleteInTx(it) else reservation(streamName, epg, epg.title ?: "", streamName)
    }

    /** Stores the programme under its label; reserving the same programme again replaces it. The
     * channel name only labels the caller's report. */
    fun reservation(streamName: String, epg: EpgBean, title: String, channelName: String) {
        dao().deleteInTx(find(epg.stream_id, epg.startTimeMills))
        epg.streamName = streamName
        DbService.getInstance().saveNote(Reserve(null, epg.stream_id, streamName, title, epg.startTimeMills,
                epg.endTimeMills, SerializationUtils.serialize(epg)), Reserve::class.java)
    }
}
