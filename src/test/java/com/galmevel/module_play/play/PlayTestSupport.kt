package com.galmevel.module_play.play

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.aroute.RouteGroups
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_page.PageTestServer
import com.seltara.ad.AdEnvironment
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** What the app's start (galmevel.player.App) sets up for the play screens, with the local API server. */
object PlayTestSupport {

    fun start() {
        val app = BaseApplication.getAppContext()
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

    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            ShadowLooper.idleMainLooper()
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
