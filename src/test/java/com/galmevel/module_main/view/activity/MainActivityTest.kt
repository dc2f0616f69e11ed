package com.galmevel.module_main.view.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.apiservice.RequestTime
import com.galmevel.apiservice.SCApiService
import com.galmevel.common.useranalysis.Iinterface.SwitchPageData
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.ReviewBean
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.service.push.bean.PushDataBean
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.util.ConfigRequestProxy
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.PermissionManager
import com.galmevel.module_main.R
import com.galmevel.module_page.PageTestServer
import com.google.gson.Gson
import com.seltara.ad.AdEnvironment
import com.seltara.ad.common.AdManager
import com.seltara.ad.placement.banner.PortraitClosableBannerAdView
import com.seltara.ad.protocol.AdBeanX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The main screen: bottom tabs from the config's pages, a jump to a tab, push data it is opened with, back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class MainActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private fun page(id: Int, name: String, type: Int, alias: String = "", hasData: Boolean = false) = RspConfig.DataBean.PagesBean().apply {
        this.id = id; this.name = name; this.type = type; this.alias = alias; has_data = hasData; icon = "i.png"; icon_selected = "s.png"
    }

    /** The server's pages (home, live, VIP, mine, teen mode), with a page of an unknown type before live and more after. */
    @Before
    fun config() {
        val json = SCApiService(BaseApp.context).fetchConfig(false, RequestTime(1, 2, 3), 0).blockingFirst()
        val config = Gson().fromJson(json.toString(), RspConfig::class.java)
        val pages = config.data!!.pages!!.toMutableList()
        pages.add(1, page(90, "未知", 4))
        pages += listOf(page(91, "活动", 2, "event"), page(92, " ", 1), page(93, "体育", 1, "sport", true),
            page(94, "专题", 1, "topic"), page(95, "网页", 3))
        config.data!!.pages = pages
        ConfigRequestProxy.getInstance().cachedConfig = config
        AdEnvironment.getInstance().init(BaseApp.context, "key", "test", "install")
        // the privacy policy agreed, as on every start after the first
        BaseApp.context.getSharedPreferences(PermissionManager.PREF_NAME_POLICY, 0).edit().putBoolean(PermissionManager.KEY_POLICY_AGREED, true).commit()
    }

    private fun open(intent: Intent.() -> Unit = {}): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(BaseApp.context, MainActivity::class.java).apply(intent)).setup().get()
        PageTestServer.waitFor("tabs") { tabs(activity).childCount > 0 }
        return activity
    }

    private fun tabs(activity: MainActivity) = activity.findViewById<ViewGroup>(R.id.bottomNavigationView)!!

    private fun shown(activity: MainActivity) = activity.supportFragmentManager.fragments.single { !it.isHidden && it.tag == it.javaClass.simpleName }.tag

    private fun selected(activity: MainActivity) = (0 until tabs(activity).childCount).single { tabs(activity).getChildAt(it).isSelected }

    @Test
    fun tabsAreBuiltFromTheShownPagesOfTheConfigInItsOrder() {
        val activity = open()
        val bar = tabs(activity)
        val names = (0 until bar.childCount).map { (bar.getChildAt(it) as ViewGroup).let { tab -> tab.findViewById<TextView>(R.id.tabText) ?: tab.findViewById(R.id.tv_tab_bigger)!! }.text.toString() }
        // teen mode, a blank name, an unknown type and a type-2 page other than mine give no tab
        assertEquals(listOf("首页", "直播", "会员", "我的", "体育", "专题", "网页"), names)
        assertEquals(listOf("HomePageFragment", "LivePageFragment", "VipPageFragment", "HomeMineFragment", "PageFragment",
            "CommonBottomTabFragment", "WebFragment"), activity.supportFragmentManager.fragments.filter { it.tag == it.javaClass.simpleName }.map { it.tag })
        assertEquals(0, selected(activity))
        bar.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("VipPageFragment", shown(activity))
    }

    @Test
    fun aClosedBottomBannerLetsTheHomeTabShow() {
        val activity = open()
        tabs(activity).getChildAt(1).performClick() // the live tab gets the closable bottom banner
        val container = activity.findViewById<ViewGroup>(R.id.banner_container)
        (container.getChildAt(0) as PortraitClosableBannerAdView).close() // as its close icon does
        tabs(activity).getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("HomePageFragment", shown(activity))
        assertEquals(0, container.childCount)
    }

    @Test
    fun jumpDataSelectsTheTabOfThatName() {
        val activity = open { putExtra("jumpData", "直播") }
        assertEquals(1, selected(activity))
        assertEquals("LivePageFragment", shown(activity))
    }

    @Test
    fun aPageSwitchSelectsTheTabHoldingTheSubPage() {
        val activity = open()
        PageTestServer.waitFor("the live tab's pages") { activity.switchPage(SwitchPageData("22")) }
        assertEquals(1, selected(activity))
    }

    @Test
    fun pushDataOpensItsTabOrItsPage() {
        // a push to a page of the home tab reselects that tab on a fresh start (before the tab is attached), then turns its pager to the page (首页's "电视剧", 12)
        val home = open { putExtra("pushData", PushDataBean(id = 12, content_type = 11)) }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        PageTestServer.layOut(home)
        val pager = home.supportFragmentManager.findFragmentByTag("HomePageFragment")!!.view!!.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(1, pager.currentItem)
        assertTrue(pager.isShown && pager.height > 0)

        // a tab push selects the tab whose sub pages hold the pushed id (live's "综合", 22)
        assertEquals(1, selected(open { putExtra("pushData", PushDataBean(id = 22, content_type = 11)) }))

        open { putExtra("pushData", PushDataBean(id = 7, url = "http://127.0.0.1/news", content_type = 14)) }
        var web: Intent? = null
        PageTestServer.waitFor("the web page") { shadowOf(BaseApp.application).nextStartedActivity?.takeIf { it.component != null }?.also { web = it } != null }
        assertEquals("com.galmevel.module_base_component.ui.activity.webview.CommonWebviewActivity", web!!.component!!.className)
        assertEquals("http://127.0.0.1/news", (web!!.getSerializableExtra("web") as WebviewParamBean).url)

        // a catch-up push plays its programme from the programme's own start (20:00 in China)
        LinkVideoMemoryUtil.mLastClick = 0
        open { putExtra("pushData", PushDataBean(id = 1, content_type = 4, epg_start = "2024-05-01 20:00:00", epg_end = "2024-05-01 21:00:00")) }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        var play: Intent? = null
        PageTestServer.waitFor("the player") { shadowOf(BaseApp.application).nextStartedActivity?.takeIf { it.hasExtra(LinkVideoMemoryUtil.KEY_EPG) }?.also { play = it } != null }
        val epg = play!!.getParcelableExtra<RspSearchResult.DataBean.ResultBean.EpgsBean>(LinkVideoMemoryUtil.KEY_EPG)!!
        assertEquals(1714564800000L, ReviewBean.convert(0, epg).epg_start_mills)
    }

    @Test
    fun aLaterVersionOnTheServerOpensTheUpdateDialog() {
        // the shipped data names the app's own version: no offer
        assertFalse(ConfigRequestProxy.getInstance().cachedConfig!!.data!!.upgrade!!.show_upgrade)
        val upgrade = PageTestServer.serverData().getAsJsonObject("upgrade").apply { addProperty("latest_version", "9.9") }
        config()
        open()
        PageTestServer.waitFor("the update dialog") {
            ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tv_update_list)?.text?.toString() == upgrade.get("tip").asString }
        }
    }

    @Test
    fun aVersionAboveTheDownloadedOneIsOfferedByItsNumbers() {
        SharedPreferencesUtil.saveUpgrateVersion("9.9")
        val upgrade = PageTestServer.serverData().getAsJsonObject("upgrade").apply { addProperty("latest_version", "9.10") }
        config()
        open()
        PageTestServer.waitFor("the update dialog") {
            ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tv_update_list)?.text?.toString() == upgrade.get("tip").asString }
        }
    }

    @Test
    fun backWithoutAnExitAdLeavesTheMainScreen() {
        val activity = open()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theExitAdsCancelClosesItAndKeepsTheMainScreen() {
        val activity = open()
        // an exit ad in place of the ad config that the main screen fetches
        PageTestServer.waitFor("the ad config") { AdManager.get().adInfo != null }
        AdEnvironment.getInstance().setAdEnabled(true)
        AdManager.get().setAdInfo(AdBeanX().apply {
            providers = listOf(AdBeanX.ProvidersBean().apply { id = 20; provider = 2; name = "gdt" })
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "app"; type = "exit"
                ad = AdBeanX.ConfigsBean.AdBean().apply {
                    units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply { id = 1; provider_id = 20; placement_id = "exit-slot"; render_type = "NativeUnifiedAD"; request_timeout = 3000 })
                }
            })
        })
        activity.onBackPressed()
        PageTestServer.waitFor("the exit ad") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.ad_cancel_button) != null } }
        val dialog = ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.ad_cancel_button) != null }
        dialog.findViewById<View>(R.id.ad_cancel_button).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }
}
