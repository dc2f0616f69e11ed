/*
 * Shows a splash ad inside the splash_ad_container view and closes itself once the ad finishes or
 * fails. Listener setup triggers one ad load through SplashADComponent, and onDestroy releases
 * that component. A returning activity result with request code 1 also closes the screen.
 */
package com.galmevel.module_splash.view.splash.activity

import android.content.Intent
import android.widget.RelativeLayout
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.module_splash.R
import com.umeng.analytics.MobclickAgent

class Splash2Activity : BaseAppCompatActivity<BaseContract.Presenter>(), BaseContract.View {
    companion object {
        const val finishRequestCode = 1
        val maxCount = 30
        var count = 0
    }

    private var adComponent: SplashADComponent? = null
    private var adRequested = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash2
    }

    override fun createPresenter(): BaseContract.Presenter {
        return BasePresenter(this)
    }

    override fun initListeners() {
        super.initListeners()
        MobclickAgent.onEvent(this, "enter_splash_activity")
        loadSplashAd()
    }

    private fun loadSplashAd() {
        // The flag makes repeated calls return early, so only one component and loader are created
        // per activity instance.
        if (adRequested) return
        adRequested = true

        // Passing true for preferPrimaryUnit makes the component load the hotSplashAD group rather
        // than getSplashAD.
        adComponent = SplashADComponent(this, findViewById<RelativeLayout>(R.id.splash_ad_container), true)
        adComponent?.loadSplash(object : SplashADComponent.Listener {
            // Both outcomes end the same way here: the activity finishes with no onward
            // navigation.
            override fun onSplashFinished() {
                finish()
            }

            override fun onSplashFailed() {
                finish()
            }
        })
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loader is destroyed together with the activity, and the reference is cleared so the
        // finished activity is not kept reachable through it.
        adComponent?.release()
        adComponent = null
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results carrying finishRequestCode close the activity; the result code and data are
        // ignored.
        if (finishRequestCode == requestCode) {
            finish()
        }
    }
}
