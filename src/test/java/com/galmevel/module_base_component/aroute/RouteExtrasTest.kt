package com.galmevel.module_base_component.aroute

import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.activity.menupage.bean.MenuPageParamBean
import com.galmevel.module_home_page.view.channelsort.ChannelSortActivity
import com.galmevel.module_live.view.morestation.MoreTvStationDetailActivity
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.next
import com.galmevel.module_vip.view.activity.PurchaseVipActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Screens opened by their route get the extras the route carries in their @Autowired fields. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class RouteExtrasTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun routedScreensGetTheirExtras() {
        ARouterUtil.buildPostcard("/vip/purchase_vip_activity").withStringArrayList("packageIdList", arrayListOf("3", "4")).navigation()
        assertEquals(listOf("3", "4"), next<PurchaseVipActivity>().packageIdList)

        val menu = MenuPageParamBean("7", "Partner")
        ARouterUtil.buildPostcard("/live/more_tv_station_detail_activity").withSerializable("menu", menu).navigation()
        assertEquals("Partner", next<MoreTvStationDetailActivity>().param!!.title)

        val home = RspConfig.DataBean.PagesBean().apply { id = 1; name = "首页"; pages = listOf(RspConfig.DataBean.PagesBean().apply { id = 11; name = "推荐" }) }
        ARouterUtil.buildPostcard("/home/channel_sort_activity").withSerializable("pages", home).navigation()
        assertEquals("首页", next<ChannelSortActivity>().param!!.name)
    }
}
