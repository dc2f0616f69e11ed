package com.galmevel.module_ad_snmi

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import com.galmevel.module_ad_snmi.bean.SnmiAdResponse
import com.galmevel.module_ad_snmi.utils.upload.AdMasterUploader
import com.galmevel.module_ad_snmi.view.AdWebView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SnmiAdReportTest {

    private val heard = CopyOnWriteArrayList<String>()
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun startTracker() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            heard.add(exchange.requestURI.toString())
            exchange.sendResponseHeaders(200, 0)
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopTracker() = server.stop(0)

    private fun awaitHeard(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (heard.size < count && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    private fun ad(action: Int) = SnmiAdItem(SnmiAdResponse.parse("""{"code":0,"ads":[{"adtype":"1","action":$action,
        "apn":"com.example.game","link":"$base/landing","src":"$base/a.png",
        "displayreport":[{"reporttime":0,"reporturl":"$base/show"}],
        "clickreport":["$base/click?x=__TSTARTX__&y=__TSTARTY__"],
        "trackingevents":[{"eventtype":"downloadcomplete","tracking":["$base/downloaded"]},
                          {"eventtype":"installend","tracking":["$base/installed"]}]}]}""")!!.ads!![0])

    @Test
    fun showAndClickAreReportedAndTheClickOpensTheLandingPage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SnmiAdManager.instance.registerReceiver(activity)
        val item = ad(0)
        item.reportData.clickPos = intArrayOf(12, 34)

        item.reportAdShowEvent()
        item.loadAdClickEvent(View(activity), activity)
        awaitHeard(2)

        assertEquals(setOf("/show", "/click?x=12&y=34"), heard.toSet())
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AdWebView::class.java.name, started.component!!.className)
        assertEquals("$base/landing", started.getStringExtra("AdWebView"))
    }

    @Test
    fun aDownloadedAppReportsItsInstallOnceWhenThePackageArrives() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SnmiAdManager.instance.registerReceiver(activity)
        val item = ad(2)
        AdMasterUploader.instance.saveDownLoadReportEvent(item.adData)
        AdMasterUploader.instance.snmiAdDownloadComplete("$base/landing")

        val added = Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
        activity.sendBroadcast(added)
        shadowOf(Looper.getMainLooper()).idle()
        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")))
        shadowOf(Looper.getMainLooper()).idle()
        awaitHeard(2)
        Thread.sleep(200)

        assertEquals(listOf("/downloaded", "/installed"), heard.sorted())
    }
}
