package com.evralix.livetv

import android.Manifest
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import com.evralix.livetv.app.LiveTvApp
import com.evralix.livetv.ui.activity.HomeActivity
import com.evralix.livetv.ui.activity.MainActivity
import com.evralix.livetv.ui.activity.SplActivity
import com.evralix.livetv.ui.activity.SplaActivity
import com.evralix.livetv.ui.activity.SplashActivity
import com.evralix.livetv.ui.fragment.LiveFragment
import com.evralix.livetv.ui.fragment.LiveTvFragment
import com.evralix.livetv.ui.fragment.MangoFragment
import com.evralix.livetv.ui.fragment.MineFragment
import com.evralix.livetv.ui.fragment.SplashGuideFragment
import com.evralix.livetv.utils.GameUtil
import jonathanfinerty.once.Once
import localapi.LocalApi
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The older version's start: consent, splash ad (its platform drawn by weight), and the home screen with its five tabs. */
@RunWith(RobolectricTestRunner::class)
class OldStartTest {

    @Before
    fun start() {
        LocalApi.start()
        LiveTvApp.init(RuntimeEnvironment.getApplication()) // as the app's Application does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = LocalApi.stop()

    private fun AppCompatActivity.next() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun consentThenSplashAdThenHome() {
        val spl = Robolectric.buildActivity(SplActivity::class.java).setup().get()
        assertEquals(null, spl.next()) // a new user reads the consent first
        spl.view<View>(R.id.spl_no_btn).performClick()
        assertEquals(null, spl.next())
        spl.view<View>(R.id.spl_button).performClick()
        assertEquals(MainActivity::class.java.name, spl.next())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, main.next()) // every permission granted: home at once
        GameUtil.setNewUser()
        val again = Robolectric.buildActivity(SplActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, again.next()) // a returning user passes straight through
        assertTrue(again.isFinishing)
    }

    @Test
    fun permissionsGrantedOnAskingBringTheSplashAd() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onRequestPermissionsResult(1024, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idleFor(500)
        assertTrue(main.view<ViewGroup>(R.id.splash_container).childCount > 0) // the drawn platform's ad
    }

    @Test
    fun privacyConsentScreenThenSplash() {
        val spla = Robolectric.buildActivity(SplaActivity::class.java).setup().get()
        spla.view<View>(R.id.spl_no_btn).performClick()
        assertEquals("请您阅读并同意本协议后才可以继续使用", ShadowToast.getTextOfLatestToast())
        assertEquals(null, spla.next())
        spla.view<View>(R.id.spl_button).performClick()
        assertEquals(SplashActivity::class.java.name, spla.next())
        GameUtil.setNewUser()
        assertEquals(SplashActivity::class.java.name, Robolectric.buildActivity(SplaActivity::class.java).setup().get().next())
    }

    @Test
    fun theSplashAdPlatformIsDrawnByItsWeights() {
        fun draws(weights: String) = (1..200).map { LiveTvApp.getAdvertisingCompany(weights) }.toSet() // true: Toutiao, false: GDT
        assertEquals(setOf(true), draws("[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":0}]"))
        assertEquals(setOf(false), draws("[{\"key\":1,\"weight\":0},{\"key\":2,\"weight\":5}]"))
        assertEquals(setOf(true, false), draws("[{\"key\":1,\"weight\":5},{\"key\":2,\"weight\":5}]"))
    }

    @Test
    fun splashAsksConsentOnceThenShowsItsAd() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val guide = splash.supportFragmentManager.fragments.filterIsInstance<SplashGuideFragment>().single()
        guide.view!!.view<View>(R.id.splash_guide_agree).performClick()
        idleFor(100)
        assertTrue(Once.beenDone(Once.THIS_APP_INSTALL, "tag_splash_guide"))
        assertTrue(guide.isHidden)
        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(second.supportFragmentManager.fragments.isEmpty()) // no consent again: straight to the ad
    }

    @Test
    fun homeAsksSignInSwitchesTabsAndExitsOnSecondBack() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val login = ShadowDialog.getLatestDialog()
        assertTrue(login.isShowing) // no account yet
        EventBus.getDefault().postSticky("wx-code") // the code WeChat hands back
        waitFor { ShadowToast.getTextOfLatestToast() == "微信登录暂不可用" }
        EventBus.getDefault().removeAllStickyEvents()
        login.view<View>(R.id.dialog_close).performClick()
        fun shown(): Fragment = home.supportFragmentManager.fragments.single { it.id == R.id.view_pager && !it.isHidden }
        assertTrue(shown() is LiveFragment)
        for ((tab, type) in listOf(R.id.rb_mango to MangoFragment::class.java,
                R.id.rb_video_feeds to LiveTvFragment::class.java, R.id.rb_mine to MineFragment::class.java)) {
            home.view<View>(tab).performClick()
            idleFor(100)
            assertTrue(type.isInstance(shown()))
        }
        home.onBackPressed()
        assertFalse(home.isFinishing)
        assertEquals(home.getString(R.string.press_to_exit), ShadowToast.getTextOfLatestToast())
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
