/*
 * Holds one advertisement entry for feed lists. It can be built empty, from an ad id, from feeds
 * ad data, or from a menu feed bean. Title, content and image fulfil BaseItem, and private flags
 * track whether show and click events were reported, reachable only through protected accessors.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.seltara.ad.bean.feedsbean.FeedsAdData

//广告
class AdItem : BaseItem{
    /** 广告 id  */
    var mAdId: Int = 0
    /** 焦点广告索引  */
    var mAdFocusIndex = -1
    override var title: String = ""
    override var content = ""
    override var image = ""
    var feedsAdData: FeedsAdData? = null

    var isIgnore: Boolean = false

    /** 是否已经上报事件  */
    private var isReportShowEvent = false
    private var isReportClickEvent = false

    protected fun isReportShowEvent(): Boolean {
        return isReportShowEvent
    }

    protected fun setReportShowEvent(isReportShowEvent: Boolean) {
        this.isReportShowEvent = isReportShowEvent
    }

    protected fun isReportClickEvent(): Boolean {
        return isReportClickEvent
    }

    protected fun setReportClickEvent(isReportClickEvent: Boolean) {
        this.isReportClickEvent = isReportClickEvent
    }

    constructor()

    constructor(mAdId: Int) {
        this.mAdId = mAdId
    }

    constructor(feedsAdData: FeedsAdData) {
        this.feedsAdData = feedsAdData
        // Takes the id from the feeds data so that mAdId and feedsAdData describe the same ad.
        mAdId = feedsAdData.mAdId
    }

    constructor(feedsBean: RspMenuDetail.DataBean.SectionsBean.FeedsBean){
        mAdId = feedsBean.content_id
        // A null title or recommend becomes an empty string so the non-null fields stay valid,
        // while image and feedsAdData keep their defaults.
        title = feedsBean.title ?: ""
        content = feedsBean.recommend ?: ""
    }

    override fun toString(): String {
        return "AdItem(title='$title', content='$content', image='$image', isReportShowEvent=$isReportShowEvent, isReportClickEvent=$isReportClickEvent, mAdId=$mAdId, mAdFocusIndex=$mAdFocusIndex, feedsAdData=$feedsAdData)"
    }
}
