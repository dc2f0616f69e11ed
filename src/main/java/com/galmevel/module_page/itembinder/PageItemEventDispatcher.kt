/*
 * Holds process-wide handler slots for reservation toggles, item clicks and feed exposure, plus
 * one shared JSON params object. Each slot starts null, so code must assign a handler before
 * events can reach it.
 */
package com.galmevel.module_page.itembinder

import android.view.View
import com.galmevel.module_page.PageEntity
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import io.reactivex.rxjava3.core.Single
import org.json.JSONObject

object PageItemEventDispatcher {

    var exposeFeed: DealFeedExposeEvent? = null
    var pageItemClickDeal: DealPageItemClickEvent? = null
    var reservationDeal: DealReservationEvent? = null
    const val TAG = "EventDispatcher-NewPage"


    /**
     * A single instance lives for the whole process, so keys put by one caller are seen by every
     * other caller.
     */
    val paramsObj = JSONObject()

    interface DealReservationEvent {
        // The outcome arrives later as a Single emitting one Boolean, not as a direct return
        // value.
        fun dealReservation(reservation: Boolean, feed: PageDetailBean.SectionBean.FeedBean, entity: PageEntity): Single<Boolean>
    }

    interface DealPageItemClickEvent {
        fun onItemClick(view: View?, feed: PageDetailBean.SectionBean.FeedBean, dataSource: PageItemDataSource,entity: PageEntity)
    }

    //contentId 点击广告的ID
    interface DealFeedExposeEvent {
        fun dealFeedExpose(pageName: String, sectionId: String, itemPosition: Int, dataId: String, contentId : Int? = null)
    }
}
