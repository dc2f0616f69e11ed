/*
 * Callback contract between page item holders and their host; every member has a default body, so
 * an implementer overrides only the events it handles.
 */
package com.galmevel.module_page.itembinder

import android.view.View

import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource

import io.reactivex.rxjava3.core.Single

interface OnPageItemEventListener {
    fun getPageName(): String {
        return ""
    }
    fun reportExposure(modelId: Int, feed: PageDetailBean.SectionBean.FeedBean, pageItemDataSource: PageItemDataSource) {}
    fun onItemClick(itemView: View? = null, feed: PageDetailBean.SectionBean.FeedBean?, pageItemData: PageItemDataSource) {}

    fun isContentSubscribe(sectionId: Int, contentId: Long) = false

    /**
     * The default yields null, so callers must handle a missing Single.
     */
    fun dealContentSubscribe(isCancel: Boolean, feedBean: PageDetailBean.SectionBean.FeedBean) = null as? Single<Boolean>

    fun onRemoveItem(itemDataSource: PageItemDataSource) {
    }

    fun scrollToPosition(position: Int) {}
}
