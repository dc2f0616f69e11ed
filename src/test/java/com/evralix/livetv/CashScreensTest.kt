package com.evralix.livetv

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.evralix.livetv.app.LiveTvApp
import com.evralix.livetv.model.dom.QueryGoodDom
import com.evralix.livetv.model.dom.QueryGoodTranDom
import com.evralix.livetv.model.dom.VideoItemList
import com.evralix.livetv.ui.activity.ExchangeGoodActivity
import com.evralix.livetv.ui.activity.ExchangeRecordActivity
import com.evralix.livetv.ui.activity.ExchangeRecordDetailActivity
import com.evralix.livetv.ui.activity.IADWebviewActivity
import com.evralix.livetv.ui.activity.InAppBrowserActivity
import com.evralix.livetv.ui.activity.IntegralRecordActivity
import com.evralix.livetv.ui.activity.MangoVideoDetailActivity
import com.evralix.livetv.ui.activity.StartWXActivity
import com.evralix.livetv.ui.activity.StoreHomeActivity
import com.evralix.livetv.ui.activity.WithdrawActivity
import com.evralix.livetv.ui.activity.WithdrawRecordActivity
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import localapi.LocalApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The older version's cash screens: withdraw and its records, points records, the goods exchange and its records, video detail, web pages. */
@RunWith(RobolectricTestRunner::class)
class CashScreensTest {

    @Before
    fun start() {
        LocalApi.start()
    }

    @After
    fun stop() = LocalApi.stop()

    private fun RecyclerView.row(i: Int): View {
        measure(0, 0); layout(0, 0, 1000, 2000)
        return getChildAt(i)
    }

    @Test
    fun withdrawNeedsTheAmountInCash() {
        serverCall("/v1/balance/add_balance_trans/", "pointSum" to 0, "cashAmount" to 29, "taskCode" to "6004", "sign" to "")
        val activity = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        waitFor { activity.view<TextView>(R.id.withdraw_cash).text == "0.29" }
        // a balance of 29 against the new-user amount of 30 is not enough
        assertEquals("选择现金不足，无法提现", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.view<View>(R.id.withdraw_confirm).isClickable)

        ShadowToast.reset()
        serverCall("/v1/balance/add_balance_trans/", "pointSum" to 0, "cashAmount" to 1, "taskCode" to "6004", "sign" to "")
        val again = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        waitFor { again.view<TextView>(R.id.withdraw_cash).text == "0.30" }
        // a balance of 30 covers it
        assertTrue(again.view<View>(R.id.withdraw_confirm).isClickable)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withdrawTheNewUserAmountAndSeeItsRecord() {
        serverCall("/v1/balance/add_balance_trans/", "pointSum" to 0, "cashAmount" to 1000, "taskCode" to "6004", "sign" to "")
        val activity = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        val cash = activity.view<TextView>(R.id.withdraw_cash)
        waitFor { cash.text == "10.00" }
        assertEquals(View.VISIBLE, activity.view<View>(R.id.withdraw_amount3).visibility)
        idleFor(1000) // a second after the last click
        activity.view<View>(R.id.withdraw_confirm).performClick()
        waitFor { cash.text == "9.70" }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        val records = Robolectric.buildActivity(WithdrawRecordActivity::class.java).setup().get()
        val list = records.view<RecyclerView>(R.id.rl_view_wr)
        waitFor { list.adapter!!.itemCount == 1 }
        val row = list.row(0)
        assertEquals("-0.30元", row.view<TextView>(R.id.amount_item).text.toString())
        assertEquals("余额：970", row.view<TextView>(R.id.all_amount_item).text.toString())
    }

    @Test
    fun pointsRecordsListTheEarnedPoints() {
        serverCall("/v1/balance/add_balance_trans/", "pointSum" to 30, "cashAmount" to 0, "taskCode" to "签到", "sign" to "")
        val intent = Intent(RuntimeEnvironment.getApplication(), IntegralRecordActivity::class.java).putExtra("MINE_GOLD", 30)
        val activity = Robolectric.buildActivity(IntegralRecordActivity::class.java, intent).setup().get()
        assertEquals("30", activity.view<TextView>(R.id.cash_amount).text.toString())
        val list = activity.view<RecyclerView>(R.id.rv_exchange_record)
        waitFor { list.adapter!!.itemCount == 1 }
        val row = list.row(0)
        assertEquals("签到", row.view<TextView>(R.id.desc_ietm).text.toString())
        assertEquals("余额：30", row.view<TextView>(R.id.all_amount_item).text.toString())
        assertEquals(View.GONE, activity.view<View>(R.id.integral_rlv).visibility)
    }

    @Test
    fun weChatScreenSaysWhenWeChatIsMissingAndCloses() {
        val activity = Robolectric.buildActivity(StartWXActivity::class.java).setup().get()
        activity.view<View>(R.id.wx_login_img).performClick()
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exchangeAGoodThenOpenItsRecord() {
        serverCall("/v1/balance/add_balance_trans/", "pointSum" to 5000, "cashAmount" to 0, "taskCode" to "6003", "sign" to "")
        val store = Robolectric.buildActivity(StoreHomeActivity::class.java).setup().get()
        val goods = store.view<RecyclerView>(R.id.store_goods_rv)
        waitFor { goods.adapter!!.itemCount == 2 && store.view<TextView>(R.id.store_gold).text == "5000" }
        goods.row(0).performClick()
        val good = shadowOf(store).nextStartedActivity
        val exchange = Robolectric.buildActivity(ExchangeGoodActivity::class.java, good).setup().get()
        exchange.view<View>(R.id.goods_exchange).performClick()
        assertEquals("请填写收货信息", ShadowToast.getTextOfLatestToast())
        idleFor(0)
        exchange.view<View>(R.id.goods_recipient_edit).performClick()
        val form = ShadowAlertDialog.getLatestAlertDialog()
        form.view<EditText>(R.id.recipient_name).setText("张三")
        form.view<EditText>(R.id.recipient_phone).setText("13800000000")
        form.view<EditText>(R.id.recipient_address).setText("北京市")
        form.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(0)
        exchange.view<View>(R.id.goods_exchange).performClick()
        waitFor { exchange.isFinishing }

        val records = Robolectric.buildActivity(ExchangeRecordActivity::class.java).setup().get()
        val list = records.view<RecyclerView>(R.id.rv_exchange_record)
        waitFor { list.adapter!!.itemCount == 1 }
        val row = list.row(0)
        assertEquals("保温杯", row.view<TextView>(R.id.exchange_record_name).text.toString())
        row.view<View>(R.id.details_exchange).performClick()
        val detail = Robolectric.buildActivity(ExchangeRecordDetailActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        assertEquals("北京市", detail.view<TextView>(R.id.user_address).text.toString())
        assertEquals("3,000", detail.view<TextView>(R.id.goods_price).text.toString())
    }

    @Test
    fun freightInFenIsShownInYuan() {
        val app = RuntimeEnvironment.getApplication()
        val good = Gson().fromJson("""{"id":"G1","amount":3000,"freight":150}""", QueryGoodDom.RecordList::class.java)
        val exchange = Robolectric.buildActivity(ExchangeGoodActivity::class.java, Intent(app, ExchangeGoodActivity::class.java).putExtra("EXTRA_GOOD", good)).setup().get()
        assertEquals("运费1.50元", exchange.view<TextView>(R.id.goods_express).text.toString())
        val record = Gson().fromJson("""{"id":"T1","amount":3000,"freight":150}""", QueryGoodTranDom::class.java)
        val detail = Robolectric.buildActivity(ExchangeRecordDetailActivity::class.java, Intent(app, ExchangeRecordDetailActivity::class.java).putExtra("EXTRA_RECORD", record)).setup().get()
        assertEquals("运费1.50元", detail.view<TextView>(R.id.goods_express_price).text.toString())
    }

    @Test
    fun aRecordTappedWhileTheListRefreshesOpensNothing() {
        serverCall("/v1/balance/add_balance_trans/", "pointSum" to 5000, "cashAmount" to 0, "taskCode" to "6003", "sign" to "")
        serverCall("/v1/trans/add_good_trans", "goodId" to "G100", "count" to 1)
        val records = Robolectric.buildActivity(ExchangeRecordActivity::class.java).setup().get()
        val list = records.view<RecyclerView>(R.id.rv_exchange_record)
        waitFor { list.adapter!!.itemCount == 1 }
        val row = list.row(0)
        records.view<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        // runs up to the refresh's start only, so its answer is not in yet
        while (list.adapter!!.itemCount > 0) shadowOf(Looper.getMainLooper()).runOneTask()
        row.view<View>(R.id.details_exchange).performClick()
        assertNull(shadowOf(records).nextStartedActivity)
    }

    @Test
    fun videoDetailListsTheEpisodes() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MangoVideoDetailActivity::class.java)
            .putExtra("videoId", 503).putExtra("video_name", "星际小队")
        val activity = Robolectric.buildActivity(MangoVideoDetailActivity::class.java, intent).setup().get()
        assertEquals("星际小队", activity.view<TextView>(R.id.info_title).text.toString())
        val list = activity.view<RecyclerView>(R.id.rv_episodes)
        waitFor { list.adapter!!.itemCount == 4 }
        val first = list.row(0)
        assertEquals("第1话", first.view<TextView>(R.id.task_item_title).text.toString())
        first.performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertTrue(page.getStringExtra("LOGURL")!!.endsWith("/media/mango/50301.m3u8"))
    }

    @Test
    fun videoDetailOfOneEpisodeShowsTheBottomAd() {
        LiveTvApp.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MangoVideoDetailActivity::class.java).setup().get()
        activity.onVideoListResult(Gson().fromJson("""{"data":{"page":{"pageCount":1},"video":[{"id":1,"title":"第1话"}]}}""", VideoItemList::class.java))
        val banner = activity.view<ViewGroup>(R.id.video_info_banner)
        waitFor { banner.childCount == 1 }
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun webPagesLoadTheAddressTheyAreGiven() {
        val url = System.getProperty("livetv.server") + "/static/ad.html"
        val intent = Intent(RuntimeEnvironment.getApplication(), IADWebviewActivity::class.java).putExtra("EXTRA_URL", url)
        val activity = Robolectric.buildActivity(IADWebviewActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(activity.view<WebView>(R.id.iad_webview)).lastLoadedUrl)
        InAppBrowserActivity.enter(activity, "用户协议", url)
        val browser = Robolectric.buildActivity(InAppBrowserActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("用户协议", browser.view<TextView>(R.id.wb_title).text.toString())
        assertEquals(url, shadowOf(browser.view<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
