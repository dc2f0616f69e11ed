/*
 * Maps each ChannelRow in a MultiType list to the ItemViewBinder class that draws it. The
 * MultiType adapter calls index for each item, and index delegates to selectBinderClass and then
 * narrows the class it gets back to a binder of ChannelRow. selectBinderClass looks at itemType
 * first, then for some types also at childItemType or mNum_per_row. Any itemType that no branch
 * matches falls back to ChannelRow_Empty_ViewBinder. The object holds no state, so the choice
 * depends only on the row's fields.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment

import android.support.v7.widget.RecyclerView

import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRowBannerGridViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRowCommentViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_1_Image_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_2_Image_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_3_Image_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Empty_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Finance_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Head_New_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Head_Old_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_LivePlayer_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_NavIcon_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Nav_Horizontal_Scroll_ViewBinder1
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Nav_Horizontal_Scroll_ViewBinder2
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_ScrollTips_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Title_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Video_Player_Pause_Play_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.SwitchSubStationHeaderBinder

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

/**
 * 根据 ChannelRow 的条目类型选择对应的视图绑定器
 */
object ChannelRowBinderLinker : ClassLinker<ChannelRow> {
    /**
     * 使用该索引注册一个视图绑定器。
     * @param position 从0开始，表示 items 列表的项目位置。
     * @return 该条目对应的绑定器类对象。
     */
    override fun index(
        position: Int,
        t: ChannelRow
    ): Class<out ItemViewBinder<ChannelRow, *>> {
        // The cast only changes the generic type of the Class reference; because of erasure it is
        // not checked at runtime, so whatever binder class selectBinderClass returns passes
        // through.
        @Suppress("UNCHECKED_CAST") return selectBinderClass(position, t) as Class<out ItemViewBinder<ChannelRow, *>>
    }

    /**
     * The return type uses loose generics so that each branch of the when can give a different
     * concrete binder class. The choice is made only from t's itemType, childItemType and
     * mNum_per_row.
     */
    fun selectBinderClass(
        position: Int,
        t: ChannelRow
    ): Class<out ItemViewBinder<*, out RecyclerView.ViewHolder>> {
        // Branches are tested top to bottom, so if two constants share a value the earlier branch
        // wins.
        return when (t.itemType) {
            ChannelRow.OLD_BANNER -> ChannelRow_Head_Old_ViewBinder::class.java

            ChannelRow.NAV_ICON -> ChannelRow_NavIcon_ViewBinder::class.java

            // 横向滚动导航，按子条目布局进一步区分
            ChannelRow.NAV_ITEM -> when (t.childItemType) {
                // Only this child layout gets the first horizontal-scroll binder; every other
                // childItemType, unknown ones included, gets the second.
                ChannelRow.CHILD_ITEM_LAYOUT_IMAGE_TITLE_AUTHOR_STATUS -> ChannelRow_Nav_Horizontal_Scroll_ViewBinder1::class.java
                else -> ChannelRow_Nav_Horizontal_Scroll_ViewBinder2::class.java
            }

            ChannelRow.NEW_BANNER -> ChannelRow_Head_New_ViewBinder::class.java

            ChannelRow.TITLE -> ChannelRow_Title_ViewBinder::class.java

            // 每行一个时按子条目布局区分，否则为每行两个
            2 -> if (t.mNum_per_row == 1) {
                // Example: an itemType of 2 with mNum_per_row 1 and
                // CHILD_ITEM_LAYOUT_IMAGE_TITLE_TIME resolves to ChannelRow_Finance_ViewBinder.
                when (t.childItemType) {
                    ChannelRow.CHILD_ITEM_LAYOUT_VIDEO_PLAYER_PAUSE_PLAY -> ChannelRow_Video_Player_Pause_Play_ViewBinder::class.java
                    // 若是金融
                    ChannelRow.CHILD_ITEM_LAYOUT_IMAGE_TITLE_TIME -> ChannelRow_Finance_ViewBinder::class.java
                    // 其余
                    else -> ChannelRow_1_Image_ViewBinder::class.java
                }
            } else {
                // Any mNum_per_row other than 1, including 0 or a negative value, lands here
                // without checking childItemType.
                ChannelRow_2_Image_ViewBinder::class.java
            }

            // An itemType of 3 ignores both mNum_per_row and childItemType.
            3 -> ChannelRow_3_Image_ViewBinder::class.java

            ChannelRow.HORIZONTAL_SCROLL_GRID -> ChannelRowBannerGridViewBinder::class.java

            // 含有标题滚动的 item
            ChannelRow.SCROLL_TIPS -> ChannelRow_ScrollTips_ViewBinder::class.java

            ChannelRow.COMMENT -> ChannelRowCommentViewBinder::class.java

            ChannelRow.SWITCHSTATION -> SwitchSubStationHeaderBinder::class.java

            ChannelRow.LIVE_PLAYER -> ChannelRow_LivePlayer_ViewBinder::class.java

            else -> ChannelRow_Empty_ViewBinder::class.java
        }
    }
}
