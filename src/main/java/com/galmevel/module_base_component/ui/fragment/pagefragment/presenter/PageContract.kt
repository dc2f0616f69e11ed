/*
 * Defines the view–presenter contract for a paged screen, with both interfaces extending
 * BaseContract's View and Presenter. The presenter switches channels, opens and selects pages, and
 * requests page data. The view receives results as channel rows, or as loading, error and empty
 * states.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.presenter

import android.app.Activity

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.SubStationDetail

import io.reactivex.Observable

interface PageContract {
    interface View : BaseContract.View {

        fun showEmptyState()

        fun showChannels(channels: ArrayList<ChannelRow>)

        fun showChannelsAt(channels: ArrayList<ChannelRow>, channelIndex: Int, offset: Int)

        fun showPageState(identify: Boolean, position:Int, isCacheable: Boolean)

        fun showChannelList(channelTabs: ArrayList<ChannelRow>)

        fun showChannelGrid(channels: ArrayList<ChannelRow>)

        fun showLoading()

        fun hideLoading()

        fun showError()

        fun hideError()
    }

    /**
     * Overrides inherit requestPageData's defaults, isClearCache true and progress null. Because
     * reportSource follows a defaulted parameter, callers that skip isClearCache must pass
     * reportSource by name.
     */
    interface Presenter : BaseContract.Presenter {
        ////频道切换
        fun switchChannel(channel: ChannelRow, channels: ArrayList<ChannelRow>, reportSource: String)

        //打开子界面
        fun openPage(pageBean: RspConfig.DataBean.PagesBean, activity: Activity?)

        //选中某个页面加载数据
        fun selectPage(pageBean: RspConfig.DataBean.PagesBean?, reportSource: String, position: Int)

        //加载页面数据
        fun requestPageData(
            pageBean: RspConfig.DataBean.PagesBean?,
            isClearCache: Boolean = true,
            reportSource: String,
            progress: Int? = null
        )

        /**
         * 父页面判断是否需要继续在页面中请求数据
         * */
        fun isPageValid(page: RspConfig.DataBean.PagesBean?): Boolean

        /**
         * This is the only presenter method here that returns its data as an Observable rather
         * than returning nothing.
         */
        fun getStationPages(): Observable<SubStationDetail.StationPageBean>

    }
}
