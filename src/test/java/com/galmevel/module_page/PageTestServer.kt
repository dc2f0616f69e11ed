package com.galmevel.module_page

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.galmevel.apiservice.DefaultDeviceInfoProvider
import com.galmevel.apiservice.RequestTime
import com.galmevel.apiservice.SCApiService
import com.galmevel.common.BaseApplication
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.RouteGroups
import com.galmevel.module_base_component.data.request.request
import com.galmevel.module_base_component.user.User
import com.galmevel.module_base_component.user.UserInstance
import com.google.gson.JsonObject
import localapi.LocalApi
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The local API server with what the app's start hands SCApiService (device info, the config
 * answer's secret key) and Fresco, for the page and player tests.
 */
object PageTestServer {
    /** Fresco for SimpleDraweeView; Robolectric gives the app no native library folder, which SoLoader reads. */
    fun initFresco(app: Context) {
        app.applicationInfo.nativeLibraryDir = app.cacheDir.path
        Fresco.initialize(app)
    }

    fun start() {
        SCApiService.baseUrl = LocalApi.start() // read once: a test without the server may have loaded it
        val app = BaseApplication.getAppContext()
        initFresco(app)
        SCApiService.deviceInfoProvider = DefaultDeviceInfoProvider(app)
        val config = SCApiService(app).fetchConfig(false, RequestTime(1, 2, 3), 0).timeout(20, TimeUnit.SECONDS).blockingFirst()
        SharedPreferencesUtil.saveConfigAppKey(config.getJson("data")?.getJson("setting")?.getString("app_scret_key"))
    }

    /** The server for one test: started before it (with ARouter and the app's route table, as the app's start sets them), stopped after. */
    class Rule : ExternalResource() {
        override fun before() {
            start()
            // ARouter keeps the app of the test that started it first: it drops it only in debug mode.
            ARouter.openDebug()
            runCatching { ARouter.getInstance().destroy() }
            ARouter.init(BaseApplication.getApplication())
            RouteGroups.register()
            UserInstance.logout()
            // Robolectric closes the databases after each test: the app's greenDAO session opens anew on this test's app.
            for (name in listOf("daoMaster", "daoSession")) BaseApp::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }

        override fun after() = LocalApi.stop()
    }

    /** Runs the main looper until condition holds, while the server's answers arrive on other threads. */
    fun waitFor(what: String, tries: Int = 300, condition: () -> Boolean) {
        repeat(tries) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Lays the screen out at a phone's size (1080x1920), as its first frame does. */
    fun layOut(activity: Activity) = layOut(activity.window.decorView)

    /** Signs the phone in with the SMS code that the server sent it. */
    fun login(phone: String) {
        request.getSmsCode(ParamsBuilder().add("mobile", phone).toJsonBody()).blockingFirst()
        val body = ParamsBuilder().add("provider", 1).add("open_id", phone).add("access_token", LocalApi.smsCode(phone))
        UserInstance.saveUser(User.fromRspUser(request.login(body.toJsonBody()).blockingFirst()), 0)
        ShadowLooper.idleMainLooper()
    }

    /** A field of the running server's state, which LocalApi keeps to itself: tests alone reach it, here. */
    private fun server(field: String): Any {
        val routes = LocalApi::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(null)
        return routes.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(routes)
    }

    /** The running server's data set, for a test to change. */
    fun serverData() = server("data") as JsonObject

    /** Makes the signed-in phone's user VIP for some days on the server, as a paid order would: none is paid here. */
    fun makeVip(phone: String, days: Int) {
        val expiry = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
                .format(Date(System.currentTimeMillis() + days * 86_400_000L))
        (server("usersByMobile") as Map<*, *>)[phone].let { it as JsonObject }.run {
            addProperty("vip_status", 2); addProperty("no_ad", true); addProperty("vip_expired", expiry)
        }
    }

    /** Lays a view out at a phone's size, or at the given height (and width). */
    fun layOut(view: View, height: Int = 1920, width: Int = 1080) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    /** The texts shown by a view and the visible views in it; views around it are not asked (a drawer's slide-in does not run here). */
    fun texts(view: View?): List<String> = when {
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The screen that the app started last, created and resumed. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(): T {
        val intent = shadowOf(BaseApplication.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }
}
