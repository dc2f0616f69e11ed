package com.galmevel.module_base_component.data.db.module

import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.db.table.FavoriteVideo
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.play.ReserveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class VideoStoreTest {

    @Test
    fun historyFavouritesAndReservationsAreStoredAndReadBack() {
        val vod = ChannelVod().apply { showId = 12; videoId = 34; playType = 1; videoName = "Ep 1"; showName = "Show"; image = "x.png" }
        val history = HistoryVideo.parseChannelToHistoryVideo(vod)
        history.lastPlayPosition = 5000L
        VideoHistoryModel.insertVideoHistorySync(history)
        val stored = VideoHistoryModel.querySpecialIdVideoHisttory(12L)!!
        assertEquals(34, stored.videoId)
        assertEquals("Show", stored.showName)
        assertEquals("x.png", stored.imageX)
        // A new record starts from the beginning.
        assertEquals(0L, stored.lastPlayPosition)

        FavoriteModel.insertFavorite(FavoriteVideo(7L, 70, 4, "CCTV", null, "i.png", null, "Live", 0L))
        FavoriteModel.insertFavorite(FavoriteVideo(8L, 80, 1, "Film", null, "f.png", null, "Film", 0L))
        assertTrue(FavoriteModel.isAlreadyFavorite(7L))
        // Off TV only the live channels are listed.
        assertEquals(listOf(7), FavoriteModel.queryFavorites(false).map { (it as LiveItem).showId })
        assertEquals(2, FavoriteModel.queryFavorites(true).size)
        FavoriteModel.deleteFavorite(7L)
        assertFalse(FavoriteModel.isAlreadyFavorite(7L))

        val epg = EpgBean().apply { stream_id = 4; title = "News"; startTimeMills = 1000L; endTimeMills = 2000L }
        ReserveManager.reserve("CCTV-1", epg)
        ReserveManager.reservation("CCTV-1", epg, "节目单_News", "CCTV-1")
        assertTrue(ReserveManager.isReserved(4, 1000L))
        assertFalse(ReserveManager.isReserved(4, 3000L))
        assertEquals(1, BaseApp.getDaoSession().reserveDao.loadAll().size)
    }
}
