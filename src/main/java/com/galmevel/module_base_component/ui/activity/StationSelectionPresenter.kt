/*
 * Loads sub-station data for the view and keeps the user's choice until the view asks to broadcast
 * it. fetchData reads the page id from the intent and delivers either the result or a toast
 * through StationSelectionView. selectPage only stores the page, and postSubStationChange posts it
 * over EventBus together with that id.
 */
package com.galmevel.module_base_component.ui.activity

import android.content.Intent
import android.util.Log
import com.galmevel.module_base_component.data.net.bean.SubStationDetail
import com.galmevel.module_base_component.ui.fragment.pagefragment.presenter.PageRequestProxy
import com.selnofen.sdk.base.event.BusinessEvent
import org.greenrobot.eventbus.EventBus

/**
 * 分站切换 Presenter
 */
class StationSelectionPresenter(val view: StationSelectionView) {
    val tag = StationSelectionPresenter::class.java.simpleName
    var pageId = 0
    var selectedPage: SubStationDetail.StationPageBean? = null

    fun fetchData(bundle: Intent) {
        // Defaults to -1 when the intent has no "beChangePageId", so no item is marked selected
        // unless a page has id -1.
        pageId = bundle.getIntExtra("beChangePageId", -1)
        PageRequestProxy.getInstance().fetchSubStation({
            view.onSubStationLoaded(pageId, it)
        }, {
            Log.i(tag, "error fetchSubStation", it)
            view.showToast("分站获取失败")
        })
    }

    fun selectPage(page: SubStationDetail.StationPageBean) {
        selectedPage = page
    }

    fun postSubStationChange() {
        // Nothing is posted if selectPage was never called, for example when the user backs out
        // without choosing.
        if (selectedPage != null) {
            EventBus.getDefault().post(BusinessEvent.EventSubStationChange(pageId, selectedPage!!))
        }
    }
}
