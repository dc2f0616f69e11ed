package com.galmevel.module_child_model.view

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.play.ChildModeManager
import com.galmevel.module_child_model.R
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.next
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Child mode: a password set and confirmed turns it on; outside 06:00-22:00 and after 40 minutes of play the app locks until the password is given. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ChildModeTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** Moves the clock's zone so that local time is half past the hour. */
    private fun localHour(hour: Int) {
        val now = System.currentTimeMillis() / 60000 % 1440
        val offset = ((hour * 60 + 30 - now) % 1440 + 1440) % 1440
        TimeZone.setDefault(SimpleTimeZone((if (offset > 720) offset - 1440 else offset).toInt() * 60000, "test"))
    }

    private fun Activity.enterPin(pin: String) = findViewById<EditText>(R.id.et_pin_entry).setText(pin)

    @Test
    fun passwordIsSetAndConfirmedThenAtNightTheAppLocks() {
        localHour(23)
        ARouterUtil.buildPostcard("/model/childmodel_activity").navigation()
        next<ChildModeActivity>().findViewById<Button>(R.id.btn_open_child).performClick()
        val setting = next<PasswordSettingActivity>()
        setting.enterPin("123456")
        assertEquals("确认密码", setting.findViewById<TextView>(R.id.tv_title).text.toString())
        setting.enterPin("654321")
        assertEquals(View.VISIBLE, setting.findViewById<View>(R.id.tv_password_inconformity).visibility)
        setting.enterPin("123456")
        assertEquals("设置成功!", ShadowToast.getTextOfLatestToast())
        assertTrue(setting.isFinishing && SharedPreferencesUtil.isChildModeOpen())

        val locked = next<LockedAppActivity>()
        assertEquals(locked.getString(R.string.alart_child_mode), locked.findViewById<TextView>(R.id.textView6).text.toString())
    }

    @Test
    fun playIsAllowedFromSixToTwentyTwoOnly() {
        localHour(12)
        assertTrue(DateUtils.isLockedPlayScreen())
        localHour(5)
        assertFalse(DateUtils.isLockedPlayScreen())
        localHour(22)
        assertFalse(DateUtils.isLockedPlayScreen())
    }

    @Test
    fun fortyMinuteLockEndsWithThePasswordAndResetsThePlayTime() {
        SharedPreferencesUtil.saveChildPassword("123456")
        SharedPreferencesUtil.savePlayKeepTime(40 * 60 * 1000L)
        ChildModeManager.setChildMode(true)
        ARouterUtil.buildPostcard("/model/childmodel_locked").withBoolean("total_forty", true).navigation()
        val locked = next<LockedAppActivity>()
        assertEquals(locked.getString(R.string.alart_child_mode_time), locked.findViewById<TextView>(R.id.textView6).text.toString())

        locked.findViewById<TextView>(R.id.tv_close_child_mode).performClick()
        val confirm = next<CloseConfirmActivity>()
        assertEquals(locked.getString(R.string.child_model_open), confirm.findViewById<TextView>(R.id.tv_child_title).text.toString())
        confirm.enterPin("111111")
        assertFalse(confirm.isFinishing)
        confirm.enterPin("123456")
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
        shadowOf(locked).receiveResult(confirm.intent, Activity.RESULT_OK, null)
        assertTrue(locked.isFinishing)
        assertFalse(ChildModeManager.isChildMode())
        assertEquals(0L, SharedPreferencesUtil.getPlayKeepTime())
        assertEquals(Activity.RESULT_OK, shadowOf(locked).resultCode)
    }
}
