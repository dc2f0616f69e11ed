/*
 * Shows the About screen: a title with the app name and version, rows that open other screens or
 * web pages through ARouter, and, on debug builds, a server picker. initListeners wires the views
 * and sets the debug-only visibility. initData fills the title and keeps the bare name in appName,
 * which onLongClick later uses to rebuild the title. Picking a server clears the cache, stores the
 * choice, waits until at least five seconds have passed since the tap, then sets an alarm to
 * reopen the splash screen and exits the app. onResume sends analytics each time the screen comes
 * to the front.
 */
package com.galmevel.module_my.view.activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galmevel.common.AppConfig
import com.galmevel.common.BaseApplication
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.ActivityStackUtil
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.SharedPreferencesUtils
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.util.CacheUtil
import com.galmevel.module_my.R

import org.jetbrains.anko.alert

class AboutActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener, View.OnLongClickListener, BaseContract.View {
    private var appName: String? = null
    /**
     * Flipped by each long-press on the title; when true, the rebuilt title gets the build
     * metadata appended.
     */
    private var showBuildInfo: Boolean = false
    override fun createPresenter(): BaseContract.Presenter = BasePresenter(this)
    override fun getLayoutResId(): Int = R.layout.activity_about
    override fun initListeners() {
        super.initListeners()
        findViewById<ImageView>(R.id.about_img_back).setOnClickListener(this)
        // The server picker and the current-server line show only in debug builds; a long-press on
        // the launcher icon hides them again until the screen is recreated.
        findViewById<TextView>(R.id.about_tv_choose_server).visibility = if (AppUtil.isApkDebug(this)) View.VISIBLE else View.GONE
        // Two lines: the active base URL, then the push user id.
        findViewById<TextView>(R.id.about_tv_current_server).text = "${AppConfig.baseUrl}\n${SharedPreferencesUtil.getPushUserId()}"
        findViewById<TextView>(R.id.about_tv_current_server).visibility = if (AppUtil.isApkDebug(this)) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.about_tv_choose_server).setOnClickListener(this)
        findViewById<ImageView>(R.id.about_img_launcher).setOnLongClickListener(this)
        findViewById<TextView>(R.id.about_tv_app_name_and_version).setOnLongClickListener(this)
        findViewById<FrameLayout>(R.id.about_introduction).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.about_developer).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.about_policy).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.about_agreement).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.about_fl_user_protocal).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.about_fl_net_test).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.adbout_app_permission).setOnClickListener(this)
    }

    //防双击操作
    private var lastClickTime = 0L
    /**
     * Returns true for a click within 500 ms of the last accepted one and leaves lastClickTime
     * unchanged, so the window counts from the first click of a burst. For example, clicks at
     * 1000, 1300 and 1600 ms accept only 1000 and 1600. A negative gap, as after a clock change,
     * is accepted.
     */
    private fun isFastClick(): Boolean {
        val nowTime = System.currentTimeMillis()
        if (nowTime - lastClickTime in 0..500) {
            return true
        }
        lastClickTime = nowTime
        return false
    }

    override fun onClick(v: View?) {
        // The debounce runs before any branch, so every row, Back included, ignores repeat taps.
        if(isFastClick()){
            return
        }
        // Each branch compares the clicked view with a fresh lookup by id; a view that matches
        // none of them does nothing.
        if (v == findViewById<ImageView>(R.id.about_img_back)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.about_tv_choose_server)) {
            showServerDialog()
        } else if (v == findViewById<FrameLayout>(R.id.about_introduction)) {
            ARouterUtil.buildPostcard("/my/introduction_activity").navigation()
        } else if (v == findViewById<FrameLayout>(R.id.about_developer)) {
            ARouterUtil.buildPostcard("/my/developerInfo_activity").navigation()
        } else if (v == findViewById<FrameLayout>(R.id.about_policy)) {
            // The document rows open the shared web view route with a WebviewParamBean that
            // carries the page path and has share set to false.
            ARouterUtil.buildPostcard("/service/webview_activity")
                    .withSerializable("web", WebviewParamBean(AppConfig.privacyPath, share = false))
                    .navigation()
        } else if (v == findViewById<FrameLayout>(R.id.about_agreement)) {
            ARouterUtil.buildPostcard("/service/webview_activity")
                    .withSerializable("web", WebviewParamBean(AppConfig.declarationPath, share = false))
                    .navigation()
        } else if (v == findViewById<FrameLayout>(R.id.about_fl_user_protocal)) {
            ARouterUtil.buildPostcard("/service/webview_activity")
                    .withSerializable("web", WebviewParamBean(AppConfig.userAgreementPath, share = false))
                    .navigation()
        } else if (v == findViewById<FrameLayout>(R.id.about_fl_net_test)) {
            ARouterUtil.buildPostcard("/my/net_test_activity").navigation()
        } else if (v == findViewById<FrameLayout>(R.id.adbout_app_permission)) {
            ARouterUtil.buildPostcard("/service/webview_activity")
                    .withSerializable("web", WebviewParamBean(AppConfig.privacyAppPath, share = false))
                    .navigation()
        }
    }

    /**
     * Returns true for every view, so the long-press is always consumed, even when neither branch
     * matches.
     */
    override fun onLongClick(v: View?): Boolean {
        if (v == findViewById<ImageView>(R.id.about_img_launcher)) {
            findViewById<TextView>(R.id.about_tv_choose_server).visibility = View.GONE
            findViewById<TextView>(R.id.about_tv_current_server).visibility = View.GONE
        } else if (v == findViewById<TextView>(R.id.about_tv_app_name_and_version)) {
            // The title is rebuilt from appName plus the version, so it relies on initData having
            // stored the bare name. For example, name "App", version "1.0" and metadata "b7" give
            // "App1.0(b7)". When the metadata bundle exists but the key is empty or absent,
            // onClearHistory returns " ", which is not empty, so the title shows "App1.0( )".
            showBuildInfo = !showBuildInfo
            val pushToken = onClearHistory()
            if (showBuildInfo && !pushToken.isNullOrEmpty()) {
                findViewById<TextView>(R.id.about_tv_app_name_and_version).text = "$appName${AppUtil.getAppVersion(this@AboutActivity)}($pushToken)"
            } else {

                findViewById<TextView>(R.id.about_tv_app_name_and_version).text = "$appName${AppUtil.getAppVersion(this@AboutActivity)}"
            }
        }
        return true
    }

    override fun initData() {
        super.initData()
        // The name is set first and read back into appName before the version is appended, so
        // appName does not include the version.
        findViewById<TextView>(R.id.about_tv_app_name_and_version).text = getString(R.string.appname)
        appName = findViewById<TextView>(R.id.about_tv_app_name_and_version).text.toString()
        findViewById<TextView>(R.id.about_tv_app_name_and_version).append(AppUtil.getAppVersion(this).toString())
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from any opened row reports again.
        val analysisA = UserAnalysisAData()
        analysisA.content_type = 11
        analysisA.content_title = "关于"
        BaseUserAnalysis.report(1, analysisA)
        // A second event is sent with a single info_type parameter.
        BaseUserAnalysis.reportWithParams("honeypot", ParamsBuilder().apply { add("info_type", "honeypot") })
    }

    /**
     * Reads the CIBN_BUILDINFO string from the application's manifest metadata. An empty or absent
     * key gives a single space; null comes back only when the metadata bundle is missing or the
     * lookup throws.
     */
    private fun onClearHistory(): String? {
        try {
            val appMeta = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            if (null != appMeta && null != appMeta.metaData) {
                var pushToken = appMeta.metaData.getString("CIBN_BUILDINFO")
                if (TextUtils.isEmpty(pushToken))
                    pushToken = " "
                Log.e("commit", pushToken)
                return pushToken
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return null
    }

    /**
     * 显示服务器配置列表
     */
    private fun showServerDialog() {
        // Both lists come from the same values() order, so a dialog position indexes the matching
        // name.
        val listServer = AppConfig.Server.values().map { it.url }
        val listName = AppConfig.Server.values().map { it.name }
        alert {
            title = getString(R.string.my_feedback_choose_server)
            // The dialog lists URLs, but it is the name at the same position that gets switched to
            // and saved.
            items(listServer) { _, position ->
                val startTime = System.currentTimeMillis()
                ToastUtil.customToast(getString(R.string.my_clear_cache_restarst_app))
                CacheUtil.clearAllCache(object : CacheUtil.CacheCallBack {
                    override fun onComplete() {
                        AppConfig.switchServer(listName[position])
                        SharedPreferencesUtils.saveServer(listName[position])
                        runOnUiThread {
                            // Waits out the rest of a five-second span from the tap: if clearing
                            // took 1200 ms, the delay is 3800 ms; if it took 6000 ms, the result
                            // is -1000, clamped to 0.
                            var delayTime = 5000 - (System.currentTimeMillis() - startTime)
                            if (delayTime < 0) {
                                delayTime = 0
                            }
                            findViewById<ImageView>(R.id.about_img_launcher).postDelayed({
                                // The alarm is set before appExit, so the relaunch is already
                                // scheduled when the app's activities close.
                                scheduleRestart()
                                ActivityStackUtil.appExit()
                            }, delayTime)
                        }
                    }
                })

            }
        }.show()
    }

    private fun scheduleRestart() {
        val mStartActivity = Intent()
        // NEW_TASK is needed because the alarm starts the activity from outside any activity task.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val packageName: String = getPackageName()
        val intentName = "galmevel.player.splash.SplashActivity"
        mStartActivity.setClassName(packageName, intentName)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
        // its extras.
        val mPendingIntent = PendingIntent.getActivity(BaseApplication.appContext, 0, mStartActivity, PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingTime = 1000
        val mgr: AlarmManager = BaseApplication.appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC fires one second from now in wall-clock time and does not wake the device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + pendingTime, mPendingIntent)
    }
}
