package com.galmevel.module_base_component.aroute

import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_page.PageTestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A route for a signed-in user with a phone: the login and phone binding steps drop out, and a route of nothing else opens nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ARouterUtilTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun signedInUserWithAPhoneSkipsLoginAndPhoneBinding() {
        PageTestServer.login("13800138009")
        var finished = 0
        ARouterUtil.navigateRoute(PathRoute(pathList = arrayListOf(Path("/my/setting_activity", finishSelf = true),
                Path("/login/login"), Path("/my/phone_bind_activity")))) { finished++ }
        assertNull(shadowOf(BaseApp.application).nextStartedActivity)
        assertEquals(1, finished)

        val route = PathRoute(pathList = arrayListOf(Path("/my/setting_activity"), Path("/login/login"), Path("/my/favorite_activity")))
        ARouterUtil.navigateRoute(route) { finished++ }
        val next = shadowOf(BaseApp.application).nextStartedActivity
        assertEquals("com.galmevel.module_my.view.activities.FavoriteActivity", next.component!!.className)
        assertEquals(listOf("/my/favorite_activity"), (next.getSerializableExtra("path") as PathRoute).pathList.map { it.path })
        assertEquals(1, finished)
    }
}
