package com.selnofen.data.entity

import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail

/**
 * Feed row of content type 14: a web page opened through its url.
 */
class WebItem(feed: RspMenuDetail.DataBean.SectionsBean.FeedsBean) : BaseItem() {

    override val title: String = feed.title ?: ""
    override val content: String = feed.recommend ?: ""
    override val image: String = feed.thumb_x ?: ""
    val url: String = feed.url ?: ""
    val recommend: String? = feed.recommend
    val publishedAt: String = feed.published_at ?: ""
    val cashPrice: String = feed.cash_price ?: ""
    val contentId: Int? = feed.content_id
}
