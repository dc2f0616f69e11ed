package com.selnofen.data.entity

import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail

/**
 * Feed row that opens a page (content types 11 and 34-37): a browser url, a finance screen or a
 * list screen picked by content id.
 */
class PageItem(feed: RspMenuDetail.DataBean.SectionsBean.FeedsBean) : BaseItem() {

    override val title: String = feed.title ?: ""
    override val content: String = feed.recommend ?: ""
    override val image: String = feed.thumb_x ?: ""
    val url: String = feed.url ?: ""
    val recommend: String? = feed.recommend
    val publishedAt: String = feed.published_at ?: ""
    val cashPrice: String = feed.cash_price ?: ""
    val contentType: Int? = feed.content_type
    val contentId: Int? = feed.content_id
    val content_type: Int? get() = contentType
    val content_id: Int? get() = contentId
    val pageType: Int? get() = contentType
    val pageId: Int? get() = contentId
}
