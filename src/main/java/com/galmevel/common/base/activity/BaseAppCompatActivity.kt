/*
 * Drives a screen's startup in onCreate: it creates the presenter, sets window flags and density,
 * installs either a layout id or a custom view, and injects router arguments. It then calls
 * onLoaded, initWidget, initListeners and initData in that order. Other lifecycle callbacks wrap
 * the framework calls with start tracing and analytics. Back presses are ignored while any
 * lazy-loading fragment reports auto-refresh, and the presenter made at startup is detached in
 * onDestroy.
 */
package com.galmevel.common.base.activity

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.common.BaseApplication
import com.galmevel.common.HookInstrumentationBackUp
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.AppStartAnalysisUtils
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.DensityUtil
import com.galmevel.common.util.Logger
import com.galmevel.common.util.ToastUtil
import com.galmevel.device_environment.DeviceEnvironment
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseAppCompatActivity<T : BaseContract.Presenter> : RxAppCompatActivity(), BaseContract.View {
    protected val simpleName: String = javaClass.simpleName
    /** The tag that the screens log under. */
    protected open fun getLogTag(): String = simpleName
    /**
     * -1 means no layout resource, and onCreate then falls back to customView.
     */
    protected open fun getLayoutResId(): Int = -1
    /**
     * Set it in initViews, which runs before the content is chosen; giving both this and a layout
     * id, or neither, leaves the content unset.
     */
    protected open var customView: View? = null

    protected abstract fun createPresenter(): T?

    protected open var currentFragment: Fragment? = null
    // Subclasses and MainActivity's listener classes read it as `presenter`.
    var presenter: T? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppStartAnalysisUtils.traceActivityOnCreateBegin(this)
        // Created before super.onCreate, so the presenter exists before the framework restores any
        // fragments.
        presenter = createPresenter()
        applySystemUiFlags()
        super.onCreate(savedInstanceState)
        if (AppUtil.isApkDebug(this)) {
            HookInstrumentationBackUp.hookActivity(this)
        }
        // start() is called here only when restoring from saved state; on a fresh launch this
        // method does not call it.
        if (savedInstanceState != null) {
            presenter?.start()
        }
        initDensity()
        initViews()

        // Content is set only when exactly one source is given: a layout id with no custom view,
        // or a custom view with layout id -1.
        if (getLayoutResId() != -1 && customView == null) {
            setContentView(getLayoutResId())
        } else if (getLayoutResId() == -1 && customView != null) {
            setContentView(customView!!)
        }
        /**
         * The splash screen runs the application lookup and injection after a 500 ms delay
         */
        if (javaClass.name == "galmevel.player.splash.SplashActivity") {
            GlobalScope.launch(Dispatchers.Main) {
                delay(500)
                ensureApplication()
                ARouter.getInstance().inject(this@BaseAppCompatActivity)
            }


        } else if (javaClass.name != "com.galmevel.module_splash.view.guide.activity.GuideActivity") {
            ensureApplication()
            ARouter.getInstance().inject(this@BaseAppCompatActivity)
        }

        //友盟推送
        if (DeviceEnvironment.isPrivacyAgreed()) {
            PushAgent.getInstance(this).onAppStart()
        }


        // These hooks run after the content is set; for the splash class they run before the
        // delayed injection, so injected fields are still unset inside them.
        onLoaded()
        initWidget()
        initListeners()
        initData()
    }

    // Reads the application instance held by BaseApplication
    private fun ensureApplication() {
        BaseApplication.application
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Forces a font scale of 1 on every call, so text sizes ignore the system font-size
        // setting.
        resources.configuration.fontScale = 1f
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
        return resources
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent and the injection below read the new extras
        // instead of the launch ones.
        setIntent(intent)
        ensureApplication()
        ARouter.getInstance().inject(this)

    }

    protected open fun initViews() {}

    /** Views of the content: runs once the layout is set, before initListeners. */
    protected open fun initWidget() {}

    protected open fun initListeners() {}

    protected open fun initData() {}

    protected open fun applySystemUiFlags() {
        // The light status bar flag (dark icons) exists only from API 23, so older versions get
        // only the layout flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    protected open fun initDensity() {
        DensityUtil.setDefault(this)
    }

    /**
     * Returns false if currentFragment, or any fragment the support manager holds, is a
     * BaseLazyloadV4Fragment whose isAutoRefresh() is true. For example, two fragments where the
     * second is refreshing give false. An empty list gives true.
     */
    private fun canGoBack(): Boolean {
        if (currentFragment is BaseLazyloadV4Fragment &&
                (currentFragment as BaseLazyloadV4Fragment).isAutoRefresh()) {
            return false
        }
        val fragments = supportFragmentManager.fragments
        if (fragments.size > 0) {
            fragments.forEach {
                if (it is BaseLazyloadV4Fragment) {
                    if (it.isAutoRefresh()) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Runs invoke only under the same condition that lets back presses through; a null callback
     * does nothing.
     */
    protected fun runWhenFragmentReady(invoke: (() -> Unit)? = null) {
        if (canGoBack()) {
            invoke?.invoke()
        }
    }

    override fun onBackPressed() {
        if (canGoBack()) {
            super.onBackPressed()
        }
    }

    open fun onLoaded() {
    }

    override fun showToastRes(resId: Int) {
        ToastUtil.shortToast(resId)
    }

    override fun showToast(str: String) {
        ToastUtil.shortToast(str)
    }

    /**
     * Page start here and page end in onPause use the same simple name, so each visible period
     * pairs up.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName)
        MobclickAgent.onResume(this)                       //统计时长
        AppStartAnalysisUtils.traceActivityOnResumeEnd(this)
    }


    override fun onStart() {
        AppStartAnalysisUtils.traceActivityOnStartBegin(this)
        super.onStart()
    }

    override fun onRestart() {
        AppStartAnalysisUtils.traceActivityOnRestartBegin(this)
        super.onRestart()
    }

    override fun onStop() {
        AppStartAnalysisUtils.traceActivityOnStopBegin(this)
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName) // 保持和onPageStart中的参数相同。
        MobclickAgent.onPause(this)
        // Reports to BaseUserAnalysis on every pause, not only when the screen is left for good.
        BaseUserAnalysis.report(4, UserAnalysisAData())
    }

    override fun onDestroy() {
        // The presenter is detached before the framework tears the activity down.
        presenter?.detachView()
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    protected fun hideKeyboard() {
        try {
            // Does nothing when no view has focus; failures are logged under simpleName, not
            // getLogTag().
            val v = currentFocus
            v?.apply {
                val window = v.windowToken
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
            Logger.e(simpleName, e.message, e)
        }
    }

    protected fun showKeyboard(editText: EditText?) {
        editText?.apply {
            try {
                // Focus is requested first so the input method has a focused target.
                requestFocus()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
            } catch (e: Exception) {
                Logger.e(simpleName, e.message, e)
            }
        }
    }
}

/**
 * Top-level properties, so the whole process shares one copy instead of one per activity.
 */
var lastTraceTime = 0L
val timestamps = arrayListOf<Long>()
