package com.galmevel.module_my.view.activities

import android.view.View
import android.widget.CompoundButton
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_child_model.view.ChildModeActivity
import com.galmevel.module_my.R
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.next
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings: the channel recommendation switch is kept, child mode opens from its row, and account deletion shows for a signed-in user only and opens its screen; the ad-debug rows stay hidden. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class SettingActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun recommendSwitchIsKeptAndRowsFollowTheLogin() {
        ARouterUtil.buildPostcard("/my/setting_activity").navigation()
        val settings = next<SettingActivity>()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.setting_delete_accent).visibility)
        // the ad-debug rows are for ad-test builds only
        PageTestServer.layOut(settings)
        assertEquals(0, settings.findViewById<View>(R.id.setting_fl_ad_test).height)
        settings.findViewById<CompoundButton>(R.id.setting_recommend_switch).performClick()
        assertFalse(SharedPreferencesUtil.getNeedRecommend())
        settings.findViewById<View>(R.id.setting_child).performClick()
        assertEquals(ChildModeActivity::class.java.name, shadowOf(settings.application).nextStartedActivity.component!!.className)

        PageTestServer.login("13800138001")
        ARouterUtil.buildPostcard("/my/setting_activity").navigation()
        val signedIn = next<SettingActivity>()
        assertEquals(View.VISIBLE, signedIn.findViewById<View>(R.id.setting_delete_accent).visibility)
        signedIn.findViewById<View>(R.id.setting_delete_accent).performClick()
        assertEquals(DeleteAccentActivity::class.java.name, shadowOf(signedIn.application).nextStartedActivity.component!!.className)
    }
}
