package com.galmevel.module_child_model.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_play.play.PlayTestSupport
import com.galmevel.module_play.play.activities.PlayerActivity
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.play.ChildModeManager
import com.galmevel.module_child_model.R
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.next
import com.galmevel.module_page.PageTestServer.waitFor
import com.seltara.ad.AdEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
    fun anUnconfirmedPasswordIsNotStored() {
        ARouterUtil.buildPostcard("/model/setting_password").navigation()
        next<PasswordSettingActivity>().enterPin("123456")
        assertEquals("", SharedPreferencesUtil.getChildPassword())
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

    @Test
    fun setPasswordOpensTheTeenPageByDayAndTheSamePasswordLeavesIt() {
        localHour(12)
        SharedPreferencesUtil.saveChildPassword("123456")
        ARouterUtil.buildPostcard("/model/childmodel_activity").navigation()
        val entry = next<ChildModeActivity>()
        entry.findViewById<Button>(R.id.btn_open_child).performClick()
        val confirm = next<OpenConfirmActivity>()
        confirm.enterPin("123456")
        shadowOf(entry).receiveResult(confirm.intent, shadowOf(confirm).resultCode, null)
        assertTrue(entry.isFinishing && SharedPreferencesUtil.isChildModeOpen())

        val main = next<ChildModeMainActivity>()
        waitFor("the teen page") { main.supportFragmentManager.fragments.filterIsInstance<PageFragment>().firstOrNull()?.adapter?.items?.isNotEmpty() == true }
        val rows = main.supportFragmentManager.fragments.filterIsInstance<PageFragment>().single().adapter.items
        assertEquals("河西走廊", (rows[0] as ChannelRow).mItems[0].title)
        main.findViewById<View>(R.id.tv_exit_child).performClick()
        val close = next<CloseConfirmActivity>()
        close.enterPin("123456")
        shadowOf(main).receiveResult(close.intent, shadowOf(close).resultCode, null)
        assertFalse(SharedPreferencesUtil.isChildModeOpen() || ChildModeManager.isChildMode())
        assertEquals("com.galmevel.module_main.view.activity.MainActivity", shadowOf(main.application).nextStartedActivity.component!!.className)
    }

    @Test
    fun playInChildModeLocksTheAppWhenTheCountedTimeReachesFortyMinutes() {
        localHour(12)
        SharedPreferencesUtil.saveChildModeOpenState(true)
        SharedPreferencesUtil.savePlayKeepTime(40 * 60 * 1000L - 1000)
        AdEnvironment.getInstance().init(BaseApp.getAppContext(), "key", "test", "install") // as the app's start does, for the player's ads
        LinkVideoMemoryUtil.launchPlayerByType(BaseApp.getAppContext(), 201, 1, "首页", 0)
        val app = shadowOf(BaseApplication.getApplication())
        fun started(screen: Class<*>): Intent? = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
        var player: Intent? = null
        waitFor("the player") { player = started(PlayerActivity::class.java); player != null }
        Robolectric.buildActivity(PlayerActivity::class.java, player).setup()
        var lock: Intent? = null
        PlayTestSupport.waitFor("the lock") { lock = started(LockedAppActivity::class.java); lock != null }
        assertTrue(lock!!.getBooleanExtra("total_forty", false))
    }
}
