package com.galmevel.module_page

import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.paseer.isAppendLoadType
import com.galmevel.module_page.paseer.isReplaceLoadType
import com.galmevel.module_page.paseer.isSingleItemLayout

import me.drakeet.multitype.MultiTypeAdapter

/**
 * 替换页面数据
 */
fun MultiTypeAdapter.replaceItems(beReplaceList: List<PageItemDataSource>, oldItems: MutableList<PageItemDataSource>, newItems: List<PageItemDataSource>) {
    // Index is taken before removal so the new items land where the section used to start; earlier
    // items are unaffected by the removal.
    val startIndex = oldItems.indexOf(beReplaceList.firstOrNull())
    oldItems.removeAll(beReplaceList)
    if (startIndex >= 0) {
        oldItems.addAll(startIndex, newItems)
    }
    setItems(oldItems)
    Log.e("loadSections", "toMutableList size startIndex,it.size  ${oldItems.size} ")
    // Reports only newItems.size positions as changed, even when the section had more or fewer old
    // items.
    notifyItemRangeChanged(startIndex, newItems.size)
}

/**
 * 追加页面数据
 */
fun MultiTypeAdapter.appendItems(beReplaceList: List<PageItemDataSource>, newItems: List<PageItemDataSource>, oldItems: MutableList<PageItemDataSource>) {
    // Position of the section's last old item; new items are inserted right after it, e.g. last at
    // 5 inserts at 6.
    var startIndex = oldItems.indexOf(beReplaceList.lastOrNull())
    if (startIndex >= 0) {
        oldItems.addAll(startIndex + 1, newItems)
    }
    setItems(oldItems)
    notifyItemRangeInserted(startIndex + 1, newItems.size)
}

/**
 * 按区块的加载方式替换或追加该区块的数据
 */
fun MultiTypeAdapter.resetSections(list: List<PageItemDataSource>?) {
    val currentItems = items as? List<PageItemDataSource> ?: return
    // The whole list is treated as one section, taken from its first element; a null or empty
    // list, or a missing id, changes nothing.
    if (list == null) return
    val section = list.firstOrNull()?.section ?: return
    val sectionId = section.id ?: return
    val oldItems = currentItems.toMutableList()
    val beReplaceList = oldItems.filter { it.section.id == sectionId }
    if (section.isReplaceLoadType()) {
        replaceItems(beReplaceList, oldItems, list)
    } else if (section.isAppendLoadType()) {
        // Append only applies to single-item layouts; other append sections are replaced.
        if (section.isSingleItemLayout()) {
            appendItems(beReplaceList, list, oldItems)
        } else {
            replaceItems(beReplaceList, oldItems, list)
        }
    }
}

fun FragmentActivity.displayFloatView(entity: PageEntity?) {
    // Both views are looked up by tag under the content root; a missing view is ignored.
    val weChatView = findViewById<ViewGroup?>(android.R.id.content)?.findViewWithTag<View?>("share_station") as? ViewGroup
    weChatView?.visibility = View.GONE

    val floatAdView = findViewById<ViewGroup?>(android.R.id.content)?.findViewWithTag<View?>("home_float_ad")
    // The float ad shows only when area_code is null or empty.
    floatAdView?.visibility = if (entity?.area_code.isNullOrEmpty()) View.VISIBLE else View.GONE

}
