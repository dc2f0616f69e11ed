package com.galmevel.module_base_component.ui.fragment.pagefragment

import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.StockIndexItem
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_1_Image_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_2_Image_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Empty_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Finance_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_LivePlayer_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Nav_Horizontal_Scroll_ViewBinder1
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Nav_Horizontal_Scroll_ViewBinder2
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_ScrollTips_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Video_Player_Pause_Play_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.SwitchSubStationHeaderBinder
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

/** The page's rows pick their binder: by row type, then by items per row and child layout; unknown types show empty. */
class ChannelRowBinderLinkerTest {

    private fun row(type: Int, perRow: Int = 0, child: Int? = null) =
        ChannelRow(type).also { it.mNum_per_row = perRow; it.childItemType = child }

    @Test
    fun rowsPickTheirBinderByTypeLayoutAndCount() {
        val cases = listOf(
            row(11) to ChannelRow_ScrollTips_ViewBinder::class.java,
            row(803) to ChannelRow_LivePlayer_ViewBinder::class.java,
            row(1123) to SwitchSubStationHeaderBinder::class.java,
            row(8, child = ChannelRow.CHILD_ITEM_LAYOUT_IMAGE_TITLE_AUTHOR_STATUS) to ChannelRow_Nav_Horizontal_Scroll_ViewBinder1::class.java,
            row(8, child = ChannelRow.CHILD_ITEM_LAYOUT_IMAGE_TITLE_TIME) to ChannelRow_Nav_Horizontal_Scroll_ViewBinder2::class.java,
            row(2, 1, ChannelRow.CHILD_ITEM_LAYOUT_VIDEO_PLAYER_PAUSE_PLAY) to ChannelRow_Video_Player_Pause_Play_ViewBinder::class.java,
            row(2, 1, ChannelRow.CHILD_ITEM_LAYOUT_IMAGE_TITLE_TIME) to ChannelRow_Finance_ViewBinder::class.java,
            row(2, 1) to ChannelRow_1_Image_ViewBinder::class.java,
            row(2, 2, ChannelRow.CHILD_ITEM_LAYOUT_IMAGE_TITLE_TIME) to ChannelRow_2_Image_ViewBinder::class.java,
            row(4242) to ChannelRow_Empty_ViewBinder::class.java)
        for ((row, binder) in cases) assertEquals("row type ${row.itemType}", binder, ChannelRowBinderLinker.index(0, row))
    }

    @Test
    fun aStockRowShowsTheFeedsPriceNotItsDate() {
        val feed = Gson().fromJson("""{"content_type":33,"title":"上证指数","published_at":"2021-03-01 09:30:00","cash_price":"9.90"}""",
            RspMenuDetail.DataBean.SectionsBean.FeedsBean::class.java)
        assertEquals("9.90", StockIndexItem(feed).financePrice)
    }
}
