package com.galmevel.module_login.view

import android.support.design.button.MaterialButton
import android.support.v7.widget.AppCompatEditText
import android.widget.CheckBox
import android.widget.TextView
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.Path
import com.galmevel.module_base_component.aroute.PathRoute
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_login.R
import com.galmevel.module_my.view.activities.SettingActivity
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
import localapi.LocalApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A route chain through login: signed out, the chain stops at login; signing in there by phone and
 * SMS code drops the phone binding (the phone is bound now) and goes on to the last screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class LoginActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun phoneLoginContinuesTheRouteWithoutPhoneBinding() {
        val route = PathRoute(pathList = arrayListOf(Path("/my/favorite_activity", finishSelf = true), Path("/login/login"),
                Path("/my/phone_bind_activity"), Path("/my/setting_activity")))
        var finished = false
        ARouterUtil.navigateRoute(route) { finished = true }
        assertTrue(finished)
        val login = PageTestServer.next<LoginActivity>()
        assertEquals(listOf("/login/login", "/my/phone_bind_activity", "/my/setting_activity"), login.path!!.pathList.map { it.path })

        login.findViewById<AppCompatEditText>(R.id.phoneEdit).setText("13800138000")
        login.findViewById<TextView>(R.id.smsCodeText).performClick()
        waitFor("the SMS code") { LocalApi.smsCode("13800138000") != null }
        login.findViewById<AppCompatEditText>(R.id.smsCodeEdit).setText(LocalApi.smsCode("13800138000"))
        login.findViewById<CheckBox>(R.id.user_proxy_check).isChecked = true
        login.findViewById<MaterialButton>(R.id.loginBtn).performClick()
        waitFor("the login") { login.isFinishing }

        assertEquals("13800138000", UserInstance.getPhone())
        val next = shadowOf(login).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("/my/setting_activity"), (next.getSerializableExtra("path") as PathRoute).pathList.map { it.path })
    }
}
