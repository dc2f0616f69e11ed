package com.galmevel.module_vip.view.activity

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galmevel.common.constant.Constant
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.WxOrderBean
import com.galmevel.module_base_component.data.net.module.VipModel
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_my.view.fragments.mine.HomeMineFragment
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.next
import com.galmevel.module_page.PageTestServer.waitFor
import com.galmevel.module_vip.presenter.purchasevip.PurchaseVipPresenter
import com.galmevel.module_vip_page.R
import com.galmevel.module_my.R as MyR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Buying VIP: the state shown (here and in the mine tab) follows login and VIP; no code is ever redeemed, and payment never completes, so paying and polling the order end unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PurchaseVipActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun codesAreRefusedTheStateFollowsVipAndOrdersEndUnpaid() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = HomeMineFragment().also { host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
        fun mineShows() = mine.requireView().findViewById<TextView>(MyR.id.tv_expire_time).text.toString()
        assertEquals("请登录", mineShows())
        ARouterUtil.buildPostcard("/vip/purchase_vip_activity").navigation()
        val vip = next<PurchaseVipActivity>()
        val state = vip.findViewById<TextView>(R.id.tv_user_vip_state)
        assertEquals(vip.getString(R.string.vip_need_login), vip.findViewById<TextView>(R.id.tv_user_name).text.toString())
        PageTestServer.login("13800138003")
        assertEquals(vip.getString(R.string.vip_is_not_yet_vip), state.text.toString())
        assertEquals(mine.getString(MyR.string.my_vip_never_buy), mineShows())

        vip.findViewById<View>(R.id.tv_vip_exchange).performClick()
        val exchange = next<ExchangeVipActivity>()
        // the error line shows only once a code has failed
        val error = exchange.findViewById<View>(R.id.tv_code_error)
        PageTestServer.layOut(exchange)
        assertEquals(0, error.height)
        exchange.findViewById<EditText>(R.id.edt_code).setText("NOSUCHCODE")
        exchange.findViewById<View>(R.id.btn_exchange).performClick()
        waitFor("the error") { error.isShown }
        exchange.findViewById<EditText>(R.id.edt_code).setText("LTV30DAYGIFT")
        exchange.findViewById<View>(R.id.btn_exchange).performClick()
        waitFor("the refusal") { exchange.findViewById<View>(R.id.tv_code_error).visibility == View.VISIBLE }
        assertEquals(vip.getString(R.string.vip_is_not_yet_vip), state.text.toString())
        // VIP is bought, and no order is paid here: the test makes its user VIP on the server itself
        PageTestServer.makeVip("13800138003", 30)
        UserInstance.refreshUserInfo()
        waitFor("VIP") { UserInstance.isVip() && state.text.startsWith(vip.getString(R.string.vip_expried1)) }
        val expiry = UserInstance.getVipExpired().substringBefore("T")
        assertEquals(vip.getString(R.string.vip_expried1) + expiry + vip.getString(R.string.vip_expired2), state.text.toString())
        assertEquals(String.format(mine.getString(MyR.string.vip_expire_time), expiry.replace("-", "/")), mineShows())

        waitFor("the packages") { vip.findViewById<TextView>(R.id.tv_pay_money).text.isNotEmpty() }
        // at a phone's size both packages show side by side, and the second one picked is what is paid
        val packages = vip.findViewById<RecyclerView>(R.id.rcy_vip_type)
        PageTestServer.layOut(vip)
        assertTrue(packages.childCount == 2 && packages.getChildAt(1).right <= packages.width)
        packages.getChildAt(1).findViewById<View>(R.id.vip_package_ctt).performClick()
        assertEquals(vip.getString(R.string.vip_pay_money) + "148.00", vip.findViewById<TextView>(R.id.tv_pay_money).text.toString())
        vip.findViewById<View>(R.id.btn_pay).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_pay_type).performClick()
        waitFor("Alipay's answer") { ShadowToast.getTextOfLatestToast() == vip.getString(R.string.vip_pay_cancle) }

        // WeChat takes an order, then its pay result asks for the order's state: the order was never paid.
        val presenter = vip.presenter as PurchaseVipPresenter
        val order = ParamsBuilder().add(Constant.Key.instance.getSourceIdParam(), 1).add(Constant.Key.instance.getSourceTypeParam(), 2)
                .add(Constant.Key.instance.getPayMethodParam(), 3)
        VipModel.getWxPayOrder(vip, UserInstance.getToken(), order.toJsonBody(), object : TryCatchResponse<WxOrderBean>() {
            override fun handleSuccess(bean: WxOrderBean?) {
                presenter.orderId = bean!!.data!!.id
            }

            override fun handleFailure(t: Throwable) = throw t
        })
        waitFor("the order") { presenter.orderId != null }
        vip.sendBroadcast(Intent("pay_from_weixin").putExtra("error_code", 0))
        waitFor("the order's state") { ShadowToast.getTextOfLatestToast() == vip.getString(R.string.vip_query_order_fail) }
    }
}
