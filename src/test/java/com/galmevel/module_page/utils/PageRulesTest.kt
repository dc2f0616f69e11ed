package com.galmevel.module_page.utils

import com.facebook.drawee.view.SimpleDraweeView
import com.galmevel.module_page.bean.StreamList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The page engine's rules: EPG times, ETag image loading, the channel list's order. */
@RunWith(RobolectricTestRunner::class)
class PageRulesTest {

    @After
    fun clearHook() {
        ETagImageLoader.loadImage = null
    }

    @Test
    fun epgTimesParseFromUtcAndShowInBeijingTime() {
        assertEquals(1_600_000_000_000L, "2020-09-13T12:26:40+0000".utcTimeToMillisecond())
        assertEquals(1_600_000_000_000L, "2020-09-13T20:26:40+0800".utcTimeToMillisecond())
        assertNull("13/09/2020 12:26".utcTimeToMillisecond())
        assertEquals("20:26", 1_600_000_000_000L.getHourAndMin())
        assertEquals("周日", dateToWeek("2020-09-13"))
        assertEquals("今天", dateToWeek(getCurrentDate()))
        assertEquals("", dateToWeek(""))
    }

    @Test
    fun eTagLoaderTakesNonEmptyUrlsOnlyWhenSet() {
        val loaded = mutableListOf<String>()
        val view = SimpleDraweeView(RuntimeEnvironment.getApplication())
        view.setImageUrlForETag("http://127.0.0.1/a.png")
        ETagImageLoader.loadImage = { _, url -> loaded += url }
        view.setImageUrlForETag("")
        view.setImageUrlForETag(null)
        view.setImageUrlForETag("http://127.0.0.1/b.png")
        assertEquals(listOf("http://127.0.0.1/b.png"), loaded)
    }

    @Test
    fun channelsFollowTheCategoryOrderAndSkipEmptyOnes() {
        fun bean(category: String, vararg ids: Int) = StreamList.StreamBean().apply {
            this.category = category
            streams = ids.map { id -> StreamList.StreamBean.StreamItemBean().apply { this.id = id; title = "$category$id" } }
        }
        val sorted = ChannelManager.sortByCategory(
            listOf(bean("卫视", 3, 4), bean("其他", 9), bean("CIBN", 1), bean("国际")), ChannelManager.categoryList)
        assertEquals(listOf("CIBN", "卫视"), sorted.map { it.category })
        ChannelManager.buildClassifyChannel(sorted)
        var all = listOf<Long>()
        ChannelManager.getAllChannels(RuntimeEnvironment.getApplication()) { list -> all = list.map { it.channelContentId } }
        assertEquals(listOf(1L, 3L, 4L), all)
    }
}
