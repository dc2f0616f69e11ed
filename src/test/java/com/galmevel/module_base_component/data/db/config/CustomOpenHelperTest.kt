package com.galmevel.module_base_component.data.db.config

import android.database.sqlite.SQLiteDatabase
import com.galmevel.module_base_component.data.db.table.DaoMaster
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomOpenHelperTest {

    /** A version 9 database: history without the info columns, favourites without CHANNEL_IMAGE. */
    private fun writeVersion9(name: String) {
        val db = RuntimeEnvironment.getApplication().openOrCreateDatabase(name, 0, null)
        db.execSQL("CREATE TABLE HISTORY_VIDEO (_id INTEGER PRIMARY KEY, VIDEO_ID INTEGER NOT NULL, VIDEO_TYPE INTEGER NOT NULL, TITLE TEXT, TAG TEXT, IMAGE_X TEXT, IMAGE_Y TEXT, LAST_PLAY_POSITION INTEGER NOT NULL, LAST_TIME INTEGER NOT NULL, SHOW_NAME TEXT, PROVIDER_ID INTEGER NOT NULL, PUBLISH_YEAR TEXT)")
        db.execSQL("CREATE TABLE FAVORITE_VIDEO (_id INTEGER PRIMARY KEY, VIDEO_ID INTEGER NOT NULL, VIDEO_TYPE INTEGER NOT NULL, TITLE TEXT, TAG TEXT, IMAGE TEXT, SHOW_NAME TEXT, CREATE_TIME INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE RESERVE (_id INTEGER PRIMARY KEY, STREAM_ID INTEGER NOT NULL, STARTTIME INTEGER NOT NULL, DATA BLOB)")
        db.execSQL("CREATE TABLE SEARCH_KEYWORD_HISTORY (_id INTEGER PRIMARY KEY, KEYWORD TEXT, TIME INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE DOWNLOAD_TASK_GREEN (_id INTEGER PRIMARY KEY, URL TEXT, STATUS INTEGER NOT NULL)")
        db.execSQL("INSERT INTO HISTORY_VIDEO VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                arrayOf<Any?>(7L, 70, 1, "It's a title", null, "x.png", null, 95000L, 1600000000L, "Show", 3, "2019"))
        db.execSQL("INSERT INTO FAVORITE_VIDEO VALUES (?,?,?,?,?,?,?,?)", arrayOf<Any?>(8L, 80, 4, "CCTV", null, "i.png", "Live", 5L))
        db.execSQL("INSERT INTO SEARCH_KEYWORD_HISTORY VALUES (?,?,?)", arrayOf<Any?>(1L, "news", 9L))
        db.version = 9
        db.close()
    }

    @Test
    fun upgradeKeepsRowsAndFillsHistoryColumnsItLacked() {
        writeVersion9("bizdata_db")

        val db = CustomOpenHelper(RuntimeEnvironment.getApplication(), "bizdata_db").writableDb
        val session = DaoMaster(db).newSession()

        val history = session.historyVideoDao.load(7L)
        assertEquals("It's a title", history.title)
        assertEquals(95000L, history.lastPlayPosition)
        assertEquals("2019", history.publishYear)
        // DIRECTOR was missing: it and the columns after it stay empty, one episode numbered "1".
        assertNull(history.director)
        assertEquals(1, history.episodeCount)
        assertEquals("1", history.number)

        val favorite = session.favoriteVideoDao.load(8L)
        assertEquals("CCTV", favorite.title)
        assertNull(favorite.channelImage)
        assertEquals("news", session.searchKeywordHistoryDao.loadAll().single().keyword)
        assertEquals(10, (db.rawDatabase as SQLiteDatabase).version)
    }
}
