package com.galmevel.module_splash.view.splash.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.device_environment.DeviceEnvironment
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_main.view.activity.MainActivity
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_play.play.PlayTestSupport
import com.galmevel.module_play.play.activities.PlayerActivity
import com.galmevel.module_splash.R
import com.seltara.ad.AdTestRule
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX
import galmevel.player.App
import galmevel.player.StartApp
import galmevel.player.splash.SplashActivity as Launcher
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The splash screens: the app's own splash ad counts down, then the cold start opens the main screen and the hot start closes;
 * the launcher opened by a channel link. StartApp's runner lets a test start the app's own Application.
 */
@RunWith(StartApp.Runner::class)
@Config(application = BaseApp::class)
class SplashActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @get:Rule
    val ads = AdTestRule()

    /** The app's own splash picture as the ad of the given splash place, as the ad server gives it. */
    private fun ownSplash(type: String) = AdManager.get().setAdInfo(AdBeanX().apply {
        providers = listOf(AdBeanX.ProvidersBean().apply { id = 10; provider = 255; name = "own" })
        configs = listOf(AdBeanX.ConfigsBean().apply {
            page = "app"; this.type = type
            ad = AdBeanX.ConfigsBean.AdBean().apply {
                units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply {
                    id = 1; provider_id = 10; this.type = 2; render_type = "Custom"; request_timeout = 3000
                    customBean = AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean().apply { content_type = 1; content_url = "http://127.0.0.1/splash.png" }
                })
            }
        })
    })

    @Test
    fun theSplashAdCountsDownThenTheMainScreenOpens() {
        SharedPreferencesUtil.setFirstLaunchedValue(false) // the privacy policy was agreed at the first start
        ownSplash("loading")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.splash_TimeText).visibility)
        assertEquals(null, shadowOf(BaseApplication.getApplication()).peekNextStartedActivity())

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals("com.galmevel.module_main.view.activity.MainActivity",
            shadowOf(BaseApplication.getApplication()).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun theHotStartSplashShowsItsAdThenCloses() {
        ownSplash("rebootloading")
        val splash = Robolectric.buildActivity(Splash2Activity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertFalse(splash.isFinishing)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.splash_TimeText).visibility)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
    }

    /** The next start of a screen of the given class. */
    private fun started(type: Class<*>): Intent {
        var intent: Intent? = null
        PlayTestSupport.waitFor(type.simpleName) { intent = shadowOf(BaseApplication.getApplication()).nextStartedActivity?.takeIf { it.component?.className == type.name }; intent != null }
        return intent!!
    }

    @Test
    @Config(application = App::class)
    fun aChannelLinkPlaysItsChannelOnAStartAfterTheOneThatAgreedToThePolicy() {
        // the first start: the main screen asks for the policy, and it is agreed
        Robolectric.buildActivity(Launcher::class.java).setup()
        Robolectric.buildActivity(MainActivity::class.java, started(MainActivity::class.java)).setup()
        val agree = R.id.tv_Policy_agree
        PlayTestSupport.waitFor("the policy") { ShadowDialog.getShownDialogs().any { it.findViewById<View>(agree) != null } }
        ShadowDialog.getShownDialogs().single { it.findViewById<View>(agree) != null }.findViewById<View>(agree).performClick()

        // a later start, in a new process that knows only the saved agreement, from a link to channel 103
        EventBus.getDefault().unregister(BaseApplication.getApplication())
        DeviceEnvironment::class.java.getDeclaredField("privacyAgreed").apply { isAccessible = true }.setBoolean(null, false)
        (BaseApplication.getApplication() as App).onCreate()
        Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("cibn://open?channelId=103&channelName=都市影视"))).setup()
        Robolectric.buildActivity(MainActivity::class.java, started(MainActivity::class.java)).setup()
        assertEquals(103, (started(PlayerActivity::class.java).getSerializableExtra(LinkVideoMemoryUtil.KEY_CHANNEL) as ChannelLive).showId)

        // the next test's app has agreed to nothing
        EventBus.getDefault().unregister(BaseApplication.getApplication())
        DeviceEnvironment::class.java.getDeclaredField("privacyAgreed").apply { isAccessible = true }.setBoolean(null, false)
    }
}
