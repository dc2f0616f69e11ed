/*
 * Maps every full-fill page item, at any position, to the one feed binder. The adapter's
 * one-to-many registration therefore always resolves to that binder.
 */
package com.galmevel.module_page

import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.itembinder.PageItemFullFillFeedBinder

import me.drakeet.multitype.ClassLinker

object FullFillItemClassLinker : ClassLinker<PageItemDataSource.FullFillPageItem> {
    override fun index(position: Int, t: PageItemDataSource.FullFillPageItem): Class<PageItemFullFillFeedBinder> {
        return PageItemFullFillFeedBinder::class.java
    }
}
