package com.galmevel.module_play.play

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.aroute.RouteGroups
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.user.User
import com.galmevel.module_base_component.user.UserInstance
import com.google.gson.Gson
import com.seltara.ad.AdEnvironment
import localapi.LocalApi
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** What the app's start (galmevel.player.App) sets up for the play screens, with the local API server. */
object PlayTestSupport {

    fun start() {
        val app = BaseApplication.getAppContext()
        // each test has a new Application: ARouter, a static, starts over with it
        for (name in listOf("ARouter", "_ARouter")) {
            Class.forName("com.alibaba.android.arouter.launcher.$name").getDeclaredField("hasInit")
                    .apply { isAccessible = true }.setBoolean(null, false)
        }
        ARouter.init(app)
        // ARouter finds its own interceptor service by scanning dex files, which the JVM has none of
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit")
                .apply { isAccessible = true }.invoke(null)
        RouteGroups.register()
        AdEnvironment.getInstance().init(app, "key", "test", "install")
        PageTestServer.start()
        LinkVideoMemoryUtil.mLastClick = 0
    }

    /** Signs in by SMS code on the local server and hands the user to UserInstance, as LoginPresenter does. */
    fun login(phone: String) {
        val http = OkHttpClient()
        fun post(path: String, body: Map<String, Any>) = http.newCall(Request.Builder().url(LocalApi.start() + path)
                .post(Gson().toJson(body).toRequestBody()).build()).execute().use { it.body!!.string() }
        post("/ims/v1.0/user/smscode", mapOf("mobile" to phone))
        val user = Gson().fromJson(post("/ims/v1.0/user/login", mapOf("provider" to 1, "open_id" to phone,
                "country_code" to "+86", "access_token" to LocalApi.smsCode(phone)!!)), RspUser::class.java)
        UserInstance.saveUser(User.fromRspUser(user), 0)
        ShadowLooper.idleMainLooper()
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The activity that a route started, once ARouter's interceptors have let it through. */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        waitFor("route") { intent = shadowOf(BaseApplication.getAppContext()).nextStartedActivity; intent != null }
        return intent!!
    }
}
