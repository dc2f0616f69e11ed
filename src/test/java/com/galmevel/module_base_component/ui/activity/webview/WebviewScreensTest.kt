package com.galmevel.module_base_component.ui.activity.webview

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.ui.view.webview.jsInterface.CarInterface
import com.galmevel.module_base_component.ui.view.webview.jsInterface.JSInterface
import com.galmevel.module_login.view.LoginActivity
import com.galmevel.module_page.PageTestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Each web view screen opened by its route loads the page, and the page's script reaches the handlers the screen registered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class WebviewScreensTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private fun open(path: String, url: String): Activity {
        ARouterUtil.buildPostcard(path).withSerializable("web", WebviewParamBean(url = url, title = "帮助")).navigation()
        val activity = PageTestServer.next<Activity>()
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.common_webview)).lastLoadedUrl)
        assertEquals("帮助", activity.findViewById<TextView>(R.id.common_webview_title).text.toString())
        return activity
    }

    @Test
    fun webPageOpensANewPageAndGoesBackThroughItsScriptInterfaces() {
        val url = System.getProperty("livetv.server") + "/cms/static/help.html"
        val activity = open("/service/webview_activity", url) as CommonWebviewActivity
        val page = shadowOf(activity.findViewById<WebView>(R.id.common_webview))

        (page.getJavascriptInterface(JSInterface.JSNAME) as JSInterface).loadUrlNewPage("$url#2", "帮助")
        assertEquals("$url#2", (PageTestServer.next<Activity>() as CommonWebviewActivity).param!!.url)
        (page.getJavascriptInterface(CarInterface.JSNAME) as CarInterface).goback()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bridgePageAsksForTheUserAndIsAnsweredOrSentToLogin() {
        val activity = open("/service/bridge_Webview", System.getProperty("livetv.server") + "/cms/static/weather.html")
        val page = shadowOf(activity.findViewById<WebView>(R.id.common_webview))
        val bridge = page.getJavascriptInterface("AndroidBridge")
        val send = bridge.javaClass.getMethod("send", String::class.java, String::class.java, String::class.java).apply { isAccessible = true }

        send.invoke(bridge, "cctvNativeMethod", """{"type":1001,"param":{"needLogin":"0"}}""", "js_1")
        ShadowLooper.idleMainLooper()
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.contains(""""responseId":"js_1""""))
        send.invoke(bridge, "cctvNativeMethod", """{"type":1001,"param":{"needLogin":"1"}}""", "js_2")
        ShadowLooper.idleMainLooper()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component!!.className)
    }

    @Test
    fun pageSharesThroughTheShareDialogAndAFileInputAsksThroughThePhotoDialog() {
        val url = System.getProperty("livetv.server") + "/cms/static/help.html"
        val web = open("/service/webview_activity", url).findViewById<WebView>(R.id.common_webview)
        (shadowOf(web).getJavascriptInterface(CarInterface.JSNAME) as CarInterface).openshare("帮助", "", url, "")
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share.isShowing)
        share.findViewById<View>(R.id.ll_refresh).performClick()
        assertFalse(share.isShowing)
        assertEquals(1, shadowOf(web).reloadInvocations)

        val picked = mutableListOf<Uri?>()
        shadowOf(web).webChromeClient.openFileChooser(ValueCallback { picked += it }, "image/*", "")
        val photo = ShadowDialog.getLatestDialog()
        assertEquals("拍照", photo.findViewById<TextView>(R.id.tv_take_photo).text.toString())
        photo.findViewById<TextView>(R.id.tv_cancle).performClick()
        assertFalse(photo.isShowing)
        assertEquals(listOf<Uri?>(null), picked)
    }

    @Test
    fun theScreenShowsThePagesProgressAndTitleAndAnswersAFileInputOfAnotherType() {
        val activity = open("/service/webview_activity", System.getProperty("livetv.server") + "/cms/static/help.html")
        val web = activity.findViewById<WebView>(R.id.common_webview)
        shadowOf(web).webChromeClient.onProgressChanged(web, 60)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "使用帮助")
        assertEquals(60, activity.findViewById<ProgressBar>(R.id.common_webview_progress).progress)
        assertEquals("使用帮助", activity.findViewById<TextView>(R.id.common_webview_title).text.toString())

        val picked = mutableListOf<Uri?>()
        shadowOf(web).webChromeClient.openFileChooser(ValueCallback { picked += it }, "*/*", "")
        assertEquals(listOf<Uri?>(null), picked)
    }
}
