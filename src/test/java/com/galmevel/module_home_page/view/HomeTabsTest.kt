package com.galmevel.module_home_page.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.util.SharedPreferencesUtils
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.RspCooperationItemList
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_LivePlayer_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.LiveSectionAdapter
import com.galmevel.module_base_component.util.PermissionManager
import com.galmevel.module_home_page.R
import com.galmevel.module_home_page.adapter.channelsort.MyMultAdapter
import com.galmevel.module_home_page.view.channelsort.ChannelSortActivity
import com.galmevel.module_live.view.morestation.MoreTvStationDetailActivity
import com.galmevel.module_live.view.morestation.MoreTvStationListActivity
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.next
import com.galmevel.module_page.PageTestServer.waitFor
import com.galmevel.module_reportor.ReportorInjection
import com.kennyc.view.MultiStateView
import com.seltara.ad.AdEnvironment
import com.seltara.ad.common.AdManager
import me.drakeet.multitype.MultiTypeAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.galmevel.module_live.R as LiveR

/** The home and live tabs: the config's pages as top tabs with their rows; the home tabs sorted; the live tab's partner stations. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class HomeTabsTest {

    @get:Rule
    val server = PageTestServer.Rule()

    /** The tab's fragment from its route, handed its page of the server's config as MainActivity does. */
    private fun showTab(path: String, alias: String): Fragment {
        var config: RspConfig? = null
        BaseCommonModel.getConfigFromNet(object : ResponseListener<RspConfig> {
            override fun onSuccess(o: RspConfig) { config = o }
            override fun onFail(t: Throwable) = throw t
        })
        waitFor("the config") { config != null }
        val tab = ARouterUtil.buildPostcard(path).navigation() as Fragment
        tab.arguments = Bundle().apply { putSerializable("pages", config!!.data!!.pages!!.first { it.alias == alias }) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    private fun Fragment.titles(): List<String> {
        val navigator = view!!.findViewById<MagicIndicator>(R.id.magicIndicator).navigator as CommonNavigator
        return (0 until navigator.titleContainer.childCount).map { (navigator.getPagerTitleView(it) as TextView).text.toString() }
    }

    /** The first title in the rows of the first tab. */
    private fun Fragment.firstRowTitle(): String {
        val first = childFragmentManager.fragments.filterIsInstance<PageFragment>().first()
        fun titles() = first.adapter.items.flatMap { (it as ChannelRow).mItems }.map { it.title }
        waitFor("rows of the first tab") { titles().isNotEmpty() }
        return titles().first()!!
    }

    private fun RecyclerView.clickRow(position: Int, id: Int) {
        waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    @Test
    fun homeTabShowsTheServersPagesWithAFeedAdAndSortingReordersThem() {
        // the privacy policy agreed and the ad layer started, as the app's start and main screen do
        BaseApp.context.getSharedPreferences(PermissionManager.PREF_NAME_POLICY, 0).edit().putBoolean(PermissionManager.KEY_POLICY_AGREED, true).commit()
        AdEnvironment.getInstance().init(BaseApp.context, "key", "test", "install")
        ReportorInjection.getInstance().init(BaseApp.context)
        AdManager.get().init()
        waitFor("the ad places") { AdManager.get().adInfo != null }
        val home = showTab("/home/home_fragment", "home")
        val pager = home.view!!.findViewById<ViewPager>(R.id.viewPager)
        waitFor("the tabs") { pager.adapter?.count == 3 }
        assertEquals(listOf("推荐", "电视剧", "电影"), home.titles())
        assertEquals("新闻综合", home.firstRowTitle())
        // the feed place's ad among the rows, titled by the GDT stand-in with its slot
        val rows = home.childFragmentManager.fragments.filterIsInstance<PageFragment>().first().view!!.findViewById<RecyclerView>(R.id.common_rcy)
        waitFor("the feed ad") { PageTestServer.layOut(rows, 6000); "8000000003" in PageTestServer.texts(rows) }

        home.view!!.findViewById<View>(R.id.img_all_channel).performClick()
        val sort = next<ChannelSortActivity>()
        (sort.findViewById<RecyclerView>(R.id.rcy_channel).adapter as MyMultAdapter).move(2, 1)
        sort.onBackPressed()
        assertEquals(listOf("推荐", "电影", "电视剧"), home.titles())
        assertEquals(1, pager.currentItem)
        assertEquals("11,13,12", SharedPreferencesUtils.getShowMenusInfo(sort))
    }

    @Test
    fun liveTabShowsItsChannelsAndEachPartnersStations() {
        val live = showTab("/live/live_fragment", "stream")
        waitFor("the tabs") { live.view!!.findViewById<ViewPager>(LiveR.id.viewPager).adapter?.count == 2 }
        assertEquals(listOf("新闻", "综合"), live.titles())
        assertEquals("新闻综合", live.firstRowTitle())
        // the station page's live row, laid out: the player over the strip of its two channels
        val rows = live.childFragmentManager.fragments.filterIsInstance<PageFragment>().first().view!!.findViewById<RecyclerView>(R.id.common_rcy)
        PageTestServer.layOut(rows)
        val row = rows.findViewHolderForAdapterPosition(0) as ChannelRow_LivePlayer_ViewBinder.ViewHolder
        assertEquals(2, row.recyclerView.childCount)
        assertEquals(listOf("新闻综合", "财经频道"), (row.recyclerView.adapter as LiveSectionAdapter).items.map { it.title })
        waitFor("the row's channel playing") { row.stateView.viewState == MultiStateView.VIEW_STATE_CONTENT }

        live.view!!.findViewById<View>(LiveR.id.img_all_channel).performClick()
        val stations = next<MoreTvStationListActivity>()
        stations.findViewById<RecyclerView>(LiveR.id.rcy).clickRow(1, LiveR.id.ctt)
        val detail = next<MoreTvStationDetailActivity>()
        assertEquals("综合台", detail.findViewById<TextView>(LiveR.id.tv_title).text.toString())
        val streams = detail.findViewById<RecyclerView>(LiveR.id.rcy).adapter as MultiTypeAdapter
        waitFor("the station's streams") { streams.items.isNotEmpty() }
        assertEquals(listOf("都市影视", "体育赛事"), streams.items.map { (it as RspCooperationItemList.DataBean).title })
    }
}
