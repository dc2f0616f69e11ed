/*
 * Mixes ad feeds into a section's content feeds. placementAd works out the cell budget and the
 * visible ads and passes them to customPlacementAd. customPlacementAd takes up to that many steps.
 * On a slot step it adds an ad and then a content item; on other steps it adds one content item.
 * It trims the result to the budget.
 */
package com.galmevel.module_page.paseer

import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.utils.UserOperation

object AdPlacementUtils {

    fun placementAd(
        adIntervalValue: Int,
        data: PageDetailBean.SectionBean,
        usePreciseListFill: Boolean = true
    ): ArrayList<PageDetailBean.SectionBean.FeedBean> {
        val maxRows = data.style?.maxRows
        val numPerRow = data.style?.numPerRow
        // The budget is the total number of cells, for example maxRows 3 times numPerRow 2 gives
        // 6. If either value is missing it is 0, and the result is empty.
        val rowCount = if (maxRows != null && numPerRow != null) {
            maxRows * numPerRow
        } else {
            0
        }
        // Only ads for which UserOperation.isShowADForFeed returns true are kept. A null callback
        // or null adFeeds places no ads, and a null contentId is checked as 0.
        val adList = data.adFeeds?.filter {
            UserOperation.isShowADForFeed?.invoke(it.contentId ?: 0L) ?: false
        } ?: arrayListOf()
        val contentList = data.cumulativeContentFeeds ?: arrayListOf()
        return customPlacementAd(
            adIntervalValue,
            adList,
            contentList,
            data.style?.numPerRow ?: 2,
            rowCount,
            usePreciseListFill
        )
    }

    /**
     * $adInterval 表示每几行后面插广告（广告的数量只要还没用完都会插入，不固定），由此值可以控制广告出现的频率，此值越小，则广告越多；
     * $colNum 的奇偶决定广告位的起始位置
     */
    fun customPlacementAd(
        adInterval: Int,
        adList: List<PageDetailBean.SectionBean.FeedBean>,
        contentList: List<PageDetailBean.SectionBean.FeedBean>,
        colNum: Int,
        rowCount: Int,
        usePreciseListFill: Boolean = true
    ): ArrayList<PageDetailBean.SectionBean.FeedBean> {
        val adData = ArrayList<PageDetailBean.SectionBean.FeedBean>()
        var index = 0
        var adIndex = 0
        val length = contentList.size
        val adSize = adList.size
        for (i in 0 until rowCount) {
            val oldSize = adData.size
            // With colNum 2 and adInterval 6, the slot comes at list size 1, 7 or 13, so the order
            // is content, ad, content. With colNum 3 the slot comes at size 5 or 11.
            if (((adData.size + (colNum % 2)) % adInterval) == (if (colNum % 2 == 0) 1 //colNum为偶数
                else 0 //colNum为奇数
                    )
            ) {//判断是否是广告位
                // Precise mode cycles through the ads by modulo, so ads repeat. The other mode
                // stops placing ads once each one has been used.
                if (usePreciseListFill) {
                    if (adSize > 0) { //广告位使用取余的方法取值
                        val position = adIndex % adSize
                        adList[position]?.run {
                            adData.add(this)
                            adIndex++
                        }
                    }
                } else {
                    if (adSize - 1 >= adIndex) { //广告位使用取列表的值
                        adList[adIndex]?.run {
                            adData.add(this)
                            adIndex++
                        }
                    }
                }
                if (length - 1 >= index) {
                    contentList[index]?.run {
                        adData.add(this)
                        index++
                    }
                }
            } else {
                if (length - 1 >= index) {
                    contentList[index]?.run {
                        adData.add(this)
                        index++
                    }
                }
            }
            // A step that adds nothing means the content and usable ads are used up, so the loop
            // ends early.
            if (adData.size == oldSize) {
                break
            }
        }
        // An ad step adds two items, so the list can grow past rowCount and is cut back to it.
        return if (adData.size > rowCount) {
            val out = ArrayList(adData.subList(0, rowCount))
            out
        } else {
            adData
        }
    }
}
