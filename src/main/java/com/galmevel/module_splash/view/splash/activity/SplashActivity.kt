/*
 * Runs the launch splash screen. It asks its presenter to load data and start a countdown, shows a
 * splash ad when jumpToMain is called, and then routes to child mode, the play-locked screen or
 * the main activity. Leaving the screen needs two events: the ad finishing and the activity being
 * resumed. canGoMain records the first of these, so whichever arrives second calls showGuide.
 * showGuide reads channel and deep-link parameters from the launch intent's URI before navigating
 * and finishing.
 */
package com.galmevel.module_splash.view.splash.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.util.ExternalAppRoutManager
import com.galmevel.module_splash.R
import com.galmevel.module_splash.presenter.splash.SplashContract
import com.galmevel.module_splash.view.guide.activity.GuideActivity
import com.galmevel.module_splash.view.splash.presenter.SplashPresenter
import com.selnofen.sdk.base.event.BusinessEvent
import com.selnofen.sdk.base.utils.PhoNetInfo
import okio.ByteString.Companion.decodeBase64
import org.greenrobot.eventbus.EventBus
import java.nio.charset.Charset

open class SplashActivity : BaseAppCompatActivity<BaseContract.Presenter>(), SplashContract.View {
    /**
     * Built from the runtime class, so a subclass logs under its own name plus "Log".
     */
    override fun getLogTag() = this.javaClass.simpleName + "Log"

    companion object {
        /**
         * A result returned with this request code sends the flow through showGuide.
         */
        const val goMainRequestCode = 1
        const val KEY_CHANNEL_ID = "channelId"
        const val KEY_CHANNEL_NAME = "channelName"
        //深度跳转参数
        const val KEY_DEEP_LINK = "deepLink"
        const val KEY_APP_NAME = "appName"
    }

    /**
     * Both stay null until showGuide reads them from the launch URI, and both remain null when the
     * intent has no data.
     */
    var channelId: String? = null
    var channelName: String? = null
    private var adComponent: SplashADComponent? = null
    private var adRequested = false
    var navigated = false


    /**
     * Handshake flag. onPause clears it, while onResume and the ad's finish each either set it or
     * navigate if it is already set. Example: the ad finishes while paused, so the flag becomes
     * true; the next onResume sees true and calls showGuide.
     */
    var canGoMain = false

    private val prefsName = "share"
    private val macKey = "address_mac"
    private val devicePrefsName = "device_info"
    /**
     * A stored MAC equal to this value counts as missing in showAdTip, the same as null or empty.
     */
    private val emptyMacAddress = "02:00:00:00:00:00"
    /**
     * Delegates to createSplashPresenter so a subclass can supply its own
     * SplashContract.Presenter.
     */
    public override fun createPresenter(): BaseContract.Presenter {
        return createSplashPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash2
    }

    protected open fun createSplashPresenter(): SplashContract.Presenter {
        return SplashPresenter(this, this)
    }

    override fun applySystemUiFlags() {
        super.applySystemUiFlags()
        //SystemUiFlagHideNavigation /SystemUiFlagImmersiveSticky
        //SystemUiFlagHideNavigation /SystemUiFlagImmersive
        window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        else
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    override fun initListeners() {
        super.initListeners()
        showSplash()
    }

    override fun showSplash() {
        (presenter as SplashContract.Presenter?)?.loadData()
        (presenter as SplashContract.Presenter?)?.startCountDown()
    }

    override fun jumpToMain() {
        Log.i(getLogTag(), "requestAd")
        // Only the first call loads an ad; later calls return at once.
        if (adRequested) return
        adRequested = true
        DataRangerHelper.recordLoadSplashTime()
        // This trace section is ended by whichever of onSplashFinished or onSplashImpression runs.
        Trace.beginSection("loadSplash")

        // preferPrimaryUnit is left at its default of false, so the normal getSplashAD group is
        // loaded.
        adComponent = SplashADComponent(this, findViewById<RelativeLayout>(R.id.splash_ad_container))
        adComponent?.loadSplash(object : SplashADComponent.Listener {
            override fun onSplashFinished() {
                Log.i(getLogTag(), "splashFinish canGoMain:${canGoMain}")
                Trace.endSection()
                // The activity is already resumed, so it navigates now. Otherwise the flag is set
                // and navigation waits for onResume.
                if (canGoMain) {
                    showGuide()
                } else {
                    Log.i(getLogTag(), "splashFinish set canGoMain=true")
                    canGoMain = true
                }
            }

            override fun onSplashFailed() {
                super.onSplashFailed()
                // On failure the handshake is skipped: the flag is forced to true and navigation
                // happens right away, whatever the resume state.
                canGoMain = true
                showGuide()
            }

            override fun onSplashImpression() {
                super.onSplashImpression()
                Trace.endSection()
                // The exposure time is recorded and an EventSplashExpose event is posted on the
                // default EventBus.
                DataRangerHelper.recordSplashAdExposeTime()
                EventBus.getDefault().post(BusinessEvent.EventSplashExpose)
            }
        })
    }

    override fun showGuide() {
        channelId = intent.data?.getQueryParameter(KEY_CHANNEL_ID)
        channelName = intent.data?.getQueryParameter(KEY_CHANNEL_NAME)
        val deepLinkUrlBase64 = intent.data?.getQueryParameter(KEY_DEEP_LINK)
        val appName = intent.data?.getQueryParameter(KEY_APP_NAME)

        Log.i("EnterMainScreen", "goMain")
        // Checked in order: child mode wins over play lock, and only when neither applies are the
        // channel data and main activity used.
        when {
            SharedPreferencesUtil.isChildModeOpen() -> ARouterUtil.buildPostcard("/model/childmodel_main_activity").navigation()
            SharedPreferencesUtil.isPlayLocked() -> ARouterUtil.buildPostcard("/model/childmodel_locked")
                    .withBoolean("total_forty", true)
                    .withBoolean("from_start", true)
                    .navigation()
            else -> {
                if (!channelId.isNullOrEmpty()) {
                    // The deep-link parameter is Base64. Text that okio cannot decode gives null,
                    // which becomes an empty string, as does a missing parameter.
                    val deepLinkUrl = if (deepLinkUrlBase64 != null) {
                        deepLinkUrlBase64.decodeBase64()?.string(Charset.defaultCharset()) ?: ""
                    } else ""
                    Log.e("linksCall", "deepLinkUrl:$deepLinkUrl")
                    // The route message is set only when a non-empty channelId is present. A
                    // missing app name is passed as an empty string.
                    ExternalAppRoutManager.setRouteMessage(appName ?: "", deepLinkUrl)
                }
                DataRangerHelper.reportEnterMainScreen()
                ARouterUtil.buildPostcard("/main/main_activity")
                        .withString(KEY_CHANNEL_ID, channelId)
                        .withString(KEY_CHANNEL_NAME, channelName)
                        .navigation()
            }
        }


        // The activity finishes after whichever navigation was started, and then navigated is set.
        finish()
        navigated = true
    }

    override fun showAdTip() {
        // GuideActivity is started and this activity finishes before the MAC check runs.
        startActivity(Intent(this, GuideActivity::class.java))
        finish()

        val mac = BaseApp.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getString(macKey, null)
        val deviceInfoMac = BaseApp.getContext().
                getSharedPreferences(devicePrefsName, Context.MODE_PRIVATE)
                .getString("mac", null)

        // Example: mac holds a real address but deviceInfoMac is null, so getDeviceSerial is
        // called. Both stores must hold a value other than emptyMacAddress to skip the call.
        if (mac.isNullOrEmpty() || mac == emptyMacAddress || deviceInfoMac.isNullOrEmpty() || deviceInfoMac == emptyMacAddress) {
            PhoNetInfo.getDeviceSerial(BaseApp.getContext())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        Log.i(getLogTag(), "onResume canGoMain:${canGoMain}")
        // If the ad already finished while the screen was not resumed, navigation happens now.
        // Otherwise resuming is recorded for the ad's finish to act on.
        if (canGoMain) {
            showGuide()
        } else {
            Log.i(getLogTag(), "onResume set canGoMain=true")
            canGoMain = true
        }
    }

    override fun onPause() {
        super.onPause()
        Log.i(getLogTag(), "onPause set canGoMain=false")
        // Cleared so that an ad finishing in the background only sets the flag instead of
        // navigating.
        canGoMain = false
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(getLogTag(), "onDestroy")
        // Destroys the ad loader along with the activity.
        adComponent?.release()
        adComponent = null
    }

    /**
     * Each branch opens a child-mode route and then finishes. The last branch opens the locked
     * screen with total_forty set to false.
     */
    override fun showAd(isChildModeOpen: Boolean, isPlayLocked: Boolean) {
        if (isChildModeOpen) {
            ARouterUtil
                    .buildPostcard("/model/childmodel_main_activity")
                    .navigation()
            finish()
        } else if (isPlayLocked) {
            ARouterUtil
                    .buildPostcard("/model/childmodel_locked")
                    .withBoolean("total_forty", true)
                    .withBoolean("from_start", true)
                    .navigation()
            finish()
        } else {
            ARouterUtil.buildPostcard("/model/childmodel_locked")
                    .withBoolean("total_forty", false)
                    .withBoolean("from_start", true)
                    .navigation()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only goMainRequestCode leads on to showGuide; other request codes are ignored.
        if (goMainRequestCode == requestCode) {
            showGuide()
        }
    }

}
