package com.galmevel.module_vip.view.fragment

import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.RspVideoPackageDetail
import com.galmevel.module_login.view.LoginActivity
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.next
import com.galmevel.module_page.PageTestServer.waitFor
import com.galmevel.module_vip.view.activity.PurchaseVideoPackageActivity
import com.galmevel.module_vip.view.activity.PurchaseVipActivity
import com.galmevel.module_vip_page.R
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The VIP tab asks a signed-out user to sign in and offers VIP to one without it; the VIP library opens its video package; a title's package comes preselected. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class VipPageFragmentTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private fun startedScreen() = shadowOf(BaseApplication.getApplication()).nextStartedActivity.component!!.className

    @Test
    fun tabAsksToSignInThenOffersVipToAUserWithoutIt() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val tab = ARouterUtil.buildPostcard("/vip/vip_fragment").navigation() as VipPageFragment
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        fun shows(id: Int) = tab.requireView().findViewById<TextView>(id).text.toString()
        assertEquals(tab.getString(R.string.please_login), shows(R.id.tv_user_name))
        assertEquals(tab.getString(R.string.introduction_message), shows(R.id.tv_vip_state))
        tab.requireView().findViewById<View>(R.id.tv_buy_vip).performClick()
        assertEquals(LoginActivity::class.java.name, startedScreen())

        PageTestServer.login("13800138004")
        host.pause().resume()
        assertEquals(tab.getString(R.string.vip_is_not_yet_vip), shows(R.id.tv_vip_state))
        assertEquals(tab.getString(R.string.vip_page_create_vip), shows(R.id.tv_buy_vip))
        tab.requireView().findViewById<View>(R.id.tv_buy_vip).performClick()
        assertEquals(PurchaseVipActivity::class.java.name, startedScreen())
    }

    @Test
    fun tabKeepsShowingWhenItsPagesAreGone() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val tab = ARouterUtil.buildPostcard("/vip/vip_fragment").navigation() as VipPageFragment
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        fun page(vararg names: String) = RspConfig.DataBean.PagesBean().apply {
            id = 3; name = "会员"; pages = names.map { RspConfig.DataBean.PagesBean().apply { type = 1; name = it } }
        }
        tab.showPage(page("推荐", "电影"))
        PageTestServer.layOut(host.get())
        tab.showPage(page())
        val pager = tab.requireView().findViewById<ViewPager>(R.id.view_pager)
        pager.requestLayout() // as a change inside a page asks
        PageTestServer.layOut(host.get())
        assertEquals(0, pager.adapter!!.count)
    }

    @Test
    fun vipLibraryOpensItsVideoPackageAndATitlesPackageComesPreselected() {
        ARouterUtil.buildPostcard("/vip/purchase_vip_activity").withStringArrayList("packageIdList", arrayListOf("2")).navigation()
        val vip = next<PurchaseVipActivity>()
        waitFor("the packages") { vip.findViewById<TextView>(R.id.tv_pay_money).text.isNotEmpty() }
        assertEquals(vip.getString(R.string.vip_pay_money) + "148.00", vip.findViewById<TextView>(R.id.tv_pay_money).text.toString())

        val privileges = vip.findViewById<RecyclerView>(R.id.rcy_vip_permission)
        waitFor("the VIP library") { privileges.findViewHolderForAdapterPosition(1) != null }
        privileges.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_vip_permission).performClick()
        val videos = next<PurchaseVideoPackageActivity>().findViewById<RecyclerView>(R.id.vip_rcy).adapter as MultiTypeAdapter
        waitFor("the package's videos") { videos.items.isNotEmpty() }
        assertEquals(listOf("大江大河", "海上钢琴师"), videos.items.map { (it as RspVideoPackageDetail.DataBean.VideosBean).title })
    }
}
