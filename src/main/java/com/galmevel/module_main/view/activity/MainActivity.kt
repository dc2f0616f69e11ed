/*
 * Hosts the main screen: a bottom tab bar whose tabs and fragments come from a server config, with
 * ads and dialogs around it. The presenter's loadConfig ends in showConfig. There,
 * loadPagesFromConfig fills three index-aligned lists (fragments, bottomTabs, tabPages), every
 * fragment is added hidden and the first is shown, and pending push data and jump names are acted
 * on. onTabSelected and switchPage change the visible fragment by index and switch the float and
 * banner ads to match. The dialogSize counter keeps pop-ups from stacking, and isFront lets
 * delayed pop-ups bail once the screen is left.
 */
package com.galmevel.module_main.view.activity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.galmevel.common.BaseApplication
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.base.fragment.BaseViewPageFragment
import com.galmevel.common.base.fragment.JumpInterface
import com.galmevel.common.base.fragment.Refresh
import com.galmevel.common.constant.Constant
import com.galmevel.common.init.ad.ADSwitch
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.Iinterface.OnPageSwitch
import com.galmevel.common.useranalysis.Iinterface.PageLocationQuery
import com.galmevel.common.useranalysis.Iinterface.SwitchPageData
import com.galmevel.common.useranalysis.Iinterface.SwitchPageLocation
import com.galmevel.common.useranalysis.Iinterface.TabPageSwitch
import com.galmevel.common.util.DensityUtil
import com.galmevel.common.util.EventBusUtils
import com.galmevel.common.util.RomCheck
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.log2
import com.galmevel.device_environment.DeviceEnvironment
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ad.BootSuspensionAdManager
import com.galmevel.module_base_component.ad.BootSuspensionView
import com.galmevel.module_base_component.adloader.ADModelBridge
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.appmanage.VipPurchaseManager
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.callback.IFront
import com.galmevel.module_base_component.callback.PageChangeListener
import com.galmevel.module_base_component.data.local.entity.BottomReportBean
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.service.push.bean.PushDataBean
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.ui.fragment.commonpage.CommonBottomTabFragment
import com.galmevel.module_base_component.ui.fragment.PageFragmentInvokeHelper
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.ui.fragment.web.WebFragment
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_base_component.user.IUserInfo
import com.galmevel.module_base_component.user.LoginStateChangeListener
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.PermissionManager
import com.galmevel.module_base_component.util.SchemeHandler
import com.galmevel.module_main.R as MainR
import com.galmevel.module_main.presenter.MainContract
import com.galmevel.module_main.presenter.MainPresenter
import com.galmevel.module_main.utils.ReportActiveHelper
import com.galmevel.module_main.view.custom.lastplayview.LastPlayView
import com.galmevel.module_main.view.custom.tab.BottomNavigationView
import com.galmevel.module_main.view.custom.tab.BottomTabBean
import com.galmevel.module_main.view.fragment.KuaiShouFragment
import com.galmevel.module_user_analysis.UserAnalysis
import com.heytap.msp.push.HeytapPushManager
import com.kennyc.view.MultiStateView
import com.seltara.ad.AdEnvironment
import com.seltara.ad.common.AdManager
import com.seltara.ad.placement.banner.PortraitClosableBannerAdView
import com.seltara.ad.placement.banner.PortraitInvisibleBannerAdView
import com.seltara.ad.placement.suspension.FloatAdView
import com.snmi.sdk_3.Hs
import com.selnofen.sdk.base.event.EventMessage
import com.selnofen.sdk.player.PlayerFrom
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.attempt
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.ExitPresenter
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.getAppExitAD

class MainActivity : BaseAppCompatActivity<MainContract.Presenter>(), BaseApplication.ApplicationCallbacks, PageLocationQuery,
    TabPageSwitch, IFront, PageChangeListener, LoginStateChangeListener, MainContract.View,
    BottomNavigationView.OnTabSelectListener {

    /**
     * The presenter gets this activity both as its context and as its MainContract.View, so its
     * results come back through showConfig, showUpdateDialog and the other View methods below.
     */
    public override fun createPresenter(): MainContract.Presenter {
        return MainPresenter(this, this)
    }

    /**
     * True only between onResume and onPause. The delayed overlay and the boot suspension ad's
     * showCondition both read it, so neither appears after the screen has been left.
     */
    private var isFront = false

    override fun isFront(): Boolean {
        return isFront
    }

    override fun setFront(isFront: Boolean) {
        this.isFront = isFront
    }

    /**
     * Wall-clock millis recorded by onBackground and onForeground; their difference decides
     * whether a start ad is due on return.
     */
    private var backgroundTime: Long = 0
    private var foregroundTime: Long = 0

    /**
     * Set by onForeground and consumed once in onStart, so one return from the background leads to
     * at most one splash navigation.
     */
    private var shouldShowStartAd: Boolean = false

    override fun getLayoutResId(): Int {
        return MainR.layout.activity_main
    }

    /**
     * Raw page list from the last config, kept even for entries addPageTab skips. onTabSelected
     * and queryLocation use it only to check that a config has arrived.
     */
    private var pagesConfig: List<RspConfig.DataBean.PagesBean>? = null

    private lateinit var lastPlayView: LastPlayView

    /**
     * Top-level tab index as last reported by onPageChanged with sub tab 0; the banner logic
     * treats 0 as the home tab.
     */
    private var currentTabIndex = 0

    /**
     * Banner that stays invisible from initAdViews to onDestroy. It is started on every
     * switchBannerAdAutoRefresh and stopped in onStop.
     */
    private var invisibleBannerAdView: PortraitInvisibleBannerAdView? = null

    /**
     * Visible closable banner. It is rebuilt on each switch to a tab that is neither home nor
     * last, and dropped on the home tab.
     */
    private var closableBannerAdView: PortraitClosableBannerAdView? = null

    /**
     * Count of dialogs and pop-ups now on screen: each show path below adds one and its dismiss
     * path takes one off. The start ad, the overlay and the child mode dialog only appear while it
     * is 0, so an add without its matching remove keeps them blocked.
     */
    internal var dialogSize: Int = 0

    private var configReady = 0
    /**
     * Share overlay container; onTabSelected hides it for any tab after the first two.
     */
    private lateinit var mFloatShareView: View

    /**
     * Keeps the screen on for the whole activity, registers this as the app's tab switcher, and
     * reports device info only once privacy is agreed, all before the base class's onCreate runs.
     */
    override fun onCreate(p0: Bundle?) {
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        BaseApp.setTabPageSwitch(this)
        if (DeviceEnvironment.isPrivacyAgreed()) {
            UserAnalysis.reportDeviceInfo(BaseApplication.getAppContext())
        }
        super.onCreate(p0)
    }

    /**
     * TAG can be read everywhere but set only here. VALUE_ZERO and VALUE_ONE index the first two
     * tabs, the ones that carry the home and stream float ads.
     */
    companion object {
        var TAG = "MainActivityLog"
            private set
        const val VALUE_ZERO = 0
        const val VALUE_ONE = 1
    }

    /**
     * State bundle set from outside this class; initData and onNewIntent pass it to the
     * presenter's onRestoreState.
     */
    @JvmField
    var bundles: Bundle? = null

    /**
     * Registers what onDestroy later removes (EventBus, the connectivity receiver, the app
     * callback and the login listener), starts a download only if the download field asks for one,
     * builds the ad views and asks for permissions.
     */
    override fun initWidget() {
        EventBusUtils.register(this)
        // The retry button shown in the error state reruns initData, which reloads the config.
        retryView =
            main_msv.getView(MultiStateView.VIEW_STATE_ERROR)?.apply {
                findViewById<Button>(R.id.btn_retry)
                    ?.setOnClickListener { initData() }
            }
        registerConnectivityReceiver()
        bottomNavigationView?.setOnTabSelectListener(this)
        BaseApp.instance.addCallback(this)
        // Uses the url, appName and download fields as they stand now; with download at its
        // default false, nothing is downloaded.
        downloadApk(url, appName, download)
        mFloatShareView = findViewById<FrameLayout>(MainR.id.float_share_station)
        initAdViews()
        UserInstance.addLoginStateChangeListener(this)
        // A user already logged in gets their id set for analytics here; later logins are covered
        // by onLogin.
        if (UserInstance.isLogin()) {
            DataRangerHelper.setCustomId(UserInstance.getUserId())
        }
        Log.i(TAG, "initWidget ${if (SharedPreferencesUtil.isChildModeOpen()) "青少年模式" else "普通模式"}")
        if (!SharedPreferencesUtil.isChildModeOpen()) {
            // Overlay data is only fetched outside child mode; showOverlay checks the same setting
            // again before showing anything.
            OverlayManager.fetchOverlay(MainActivityFetchedOverlayListener(this))
        }
        askPermission()
        // The check answers through a callback, so the request is moved onto the UI thread and
        // skipped if the activity has been destroyed meanwhile. A failing push SDK call is caught
        // and only printed.
        RomCheck.isOppo(object : RomCheck.CheckCallBack {
            override fun onCheck(value: Boolean) {
                runOnUiThread {
                    if (!isDestroyed && value) {
                        Log.i("RomCheck", "oppo requestPermisiion")
                        try {
                            HeytapPushManager.requestNotificationPermission()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                    }
                }
            }
        })
    }

    private fun askPermission() {
        // Sets this activity's listener on the shared PermissionManager, then has it check the
        // privacy policy against this activity.
        val permissionManager = PermissionManager.getSharedInstance()
        permissionManager.listener = MainActivityAskPermissionListener(this)
        permissionManager.checkPolicy(this)

    }

    /**
     * Only one event code triggers the tab position report; any other EventMessage is ignored
     * here.
     */
    @Subscribe
    fun onEvent(event: EventMessage<*>) {
        if (event.code == 459014) {
            reportTabPosition()
        }
    }

    /**
     * Maps VipPurchaseManager.state to a position label. States 1, 2, 4 and 5 have their own
     * labels, and any other value, 0 or 3 included, gives "vipTab".
     */
    private fun reportTabPosition() {
        val params = HashMap<String, String>()
        val state = VipPurchaseManager.state

        val position = when (state) {
            1 -> {
                "直播"
            }
            2 -> {
                "点播"
            }
            4 -> {
                "我的"
            }
            5 -> {
                "去广告"
            }
            else -> "vipTab"
        }
        params["position"] = position
    }

    /**
     * Loads the config, whose pages become the tabs; the retry button calls this again. A saved
     * bundle is applied after.
     */
    override fun initData() {
        presenter()?.loadConfig()
        bundles?.let { presenter()?.onRestoreState(it) }
    }

    /**
     * Narrows the base class's presenter to MainContract.Presenter or null, so callers use ?. and
     * nothing happens without a presenter.
     */
    private fun presenter() =
        presenter as MainContract.Presenter?

    override fun showEmpty() {
        // The empty, loading, error and content states share one MultiStateView, so each of these
        // calls replaces the state set by the others.
        main_msv.viewState = MultiStateView.VIEW_STATE_EMPTY
    }

    private var retryView: View? = null

    override fun showLoading() {
        main_msv.viewState = MultiStateView.VIEW_STATE_LOADING
    }

    override fun showNetworkError() {
        main_msv.viewState = MultiStateView.VIEW_STATE_ERROR
    }


    /**
     * Order matters here. loadPagesFromConfig fills tabPages and binds the tabs before
     * handlePushData and jumpToTabByData select a tab by index. showCover runs after the tabs are
     * bound because it looks up the enlarged tab's view.
     */
    override fun showConfig(rspConfig: RspConfig) {
        main_msv.viewState = MultiStateView.VIEW_STATE_CONTENT
        configReady = 1
        loadPagesFromConfig(rspConfig)
        handlePushData()
        jumpToTabByData()
        showCover()
        // Activity reporting waits for policy agreement; without it, the config still shows.
        if (PermissionManager.getSharedInstance().isPolicyAgreed()) {
            ReportActiveHelper.reportActive(this)
        }
    }

    /**
     * Tab name set from outside; jumpToTabByData selects the tab whose name equals it after the
     * config loads and on each new intent.
     */
    @JvmField
    var jumpData: String? = null
    /**
     * Push payload read by handlePushData after the config arrives and again on each new intent.
     */
    @JvmField
    var pushData: PushDataBean? = null

    /**
     * Acts on bundles, pushData and jumpData as they stand after super.onNewIntent. reportChannel
     * runs without a config here, so it falls back to the presenter's stored one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        bundles?.let { presenter()?.onRestoreState(it) }
        handlePushData()
        jumpToTabByData()
        reportChannel()
    }

    override fun onStart() {
        super.onStart()
        Log.i("MainActivity", "MainActivity start()!")
//        检测每次回到app的时候展示开屏广告
        if (shouldShowStartAd) {
            // The flag is cleared before the ad check, so a start ad that is not shown is not
            // retried on the next start.
            shouldShowStartAd = false
//            到主页的时候再检测开屏要不要跳转
            if (AdManager.get().shouldShowAd("app", "rebootloading")) {
                ARouterUtil.buildPostcard("/splash/splash2_activity").navigation()
            }
        }
        // Density goes back to the app default on every start.
        DensityUtil.setDefault(this)
    }

    override fun onRestart() {
        super.onRestart()

        // runCatching absorbs the failure of fragments[0] and fragments.last() while no config has
        // produced fragments yet. The last tab counts as the my page, so it gets no closable
        // banner.
        runCatching {
            switchBannerAdAutoRefresh(
                currentTabIndex == 0 && (currentFragment == fragments[0] || currentFragment == null),
                currentFragment == fragments.last()
            )
        }
    }

    /**
     * Login and login update both sync the ads to the new user's VIP status and set the analytics
     * id; logout only syncs the ads.
     */
    override fun onLogin(userInfo: IUserInfo) {
        updateAdVisibility(!userInfo.isVip())
        DataRangerHelper.setCustomId(userInfo.getId())
    }

    override fun onLoginUpdate(userInfo: IUserInfo) {
        updateAdVisibility(!userInfo.isVip())
        DataRangerHelper.setCustomId(userInfo.getId())
    }

    override fun onLogout(userInfo: IUserInfo) {
        updateAdVisibility(!userInfo.isVip())
    }

    /**
     * Turns ads on or off globally and marks the first two fragments interactive. It then either
     * hides both float ads, or re-initialises them and shows only the one for the current tab.
     * Example: with ads enabled and tab 1 current, home goes GONE and stream VISIBLE; with a later
     * tab current, both keep their visibility.
     */
    private fun updateAdVisibility(isAdEnabled: Boolean) {
        val instance = AdEnvironment.getInstance()
        instance.setAdEnabled(isAdEnabled)

        if (fragments.size > 0) {
            (fragments[VALUE_ZERO] as BaseLazyloadV4Fragment).setInteractive(true)
        }

        if (fragments.size > 1) {
            (fragments[VALUE_ONE] as BaseLazyloadV4Fragment).setInteractive(true)
        }


        if (!isAdEnabled) {
            // control float ad visibility.
            mHomeFloatAdView.visibility = View.GONE
            mStreamFloatAdView.visibility = View.GONE

        } else {
            // post runs initFloatAd on a later UI-thread pass instead of inside this login
            // callback.
            mHomeFloatAdView.post {
                mHomeFloatAdView.initFloatAd()
            }
            mStreamFloatAdView.post {
                mStreamFloatAdView.initFloatAd()
            }
            if (fragments.size > 0
                && currentFragment == fragments[VALUE_ZERO]
            ) {
                mHomeFloatAdView.visibility = View.VISIBLE
                mStreamFloatAdView.visibility = View.GONE

            } else if (fragments.size > 1
                && currentFragment == fragments[VALUE_ONE]
            ) {
                mHomeFloatAdView.visibility = View.GONE
                mStreamFloatAdView.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Built by each showAppStartAd call that passes its gates; dispatchTouchEvent and showOverlay
     * read its popup and shown state.
     */
    private var mBootSuspension: BootSuspensionAdManager? = null

    /**
     * Skipped for VIPs and while any dialog is counted. The listener dims the window and counts
     * the popup once its image loads, then undoes both on click or dismiss, so one ad moves
     * dialogSize by +1 and then by -1.
     */
    override fun showAppStartAd() {
        Log.i(TAG, "showAppStartAd dialogSize:$dialogSize")

        if (UserInstance.isVip() || dialogSize != 0) return
        mBootSuspension = BootSuspensionAdManager(
            this,
            findViewById<View>(android.R.id.content),
            object : BootSuspensionView.OnPopWindowClickListener {
                override fun onPopupClick(view: View) {
                    setWindowAlpha(1.0f)
                    dialogSize -= VALUE_ONE
                }

                override fun onPopupDismissed() {
                    setWindowAlpha(1.0f)
                    dialogSize -= VALUE_ONE
                }

                override fun onImageLoaded() {
                    setWindowAlpha(0.4f)
                    dialogSize += VALUE_ONE
                }

            }
        )
        // The manager gets a check, evaluated each time it is called, that no other dialog is
        // counted and the activity is in front.
        mBootSuspension?.showCondition = {
            Log.i("BootSuspensionAdManager", "dialogSize:$dialogSize, isFront: $isFront ")
            dialogSize == VALUE_ZERO && isFront

        }
    }

    // Shows the newbie guide over the enlarged tab when it is the short video tab
    private fun showCover() {
        // runCatching covers the view lookups and casts, so no guide shows when the enlarged tab
        // view or its label is absent. The guide appears only when that tab's label is the short
        // video title.
        runCatching {
            val highLightView = findViewById<ImageView>(MainR.id.img_tab_bigger)
            val tabText = (highLightView.parent as LinearLayout).getChildAt(1) as TextView
            if (tabText.text != "短视频") {
                return
            }
            // controller is declared before the options because the click listener must remove a
            // controller that is only built afterwards.
            var controller: Controller? = null
            val options = HighlightOptions.Builder()
                .setOnClickListener(View.OnClickListener { controller?.remove() })
                .build()
            val page = GuidePage.newInstance()
                .setEverywhereCancelable(true)
                .addHighLightWithOptions(highLightView, options)
                .setLayoutRes(MainR.layout.view_guide)
            controller = NewbieGuide.with(this)
                .setLabel("guide")
                .addGuidePage(page)
                .build()
            controller!!.show()
        }
    }

    /**
     * Returns before policy agreement and leaves both lateinit float views unset; that is why
     * onPageChanged checks isInitialized. The home float starts visible for non-VIPs because the
     * first tab is shown first, and the stream float waits for tab 1.
     */
    internal fun initAdViews() {
        if (!PermissionManager.getSharedInstance().isPolicyAgreed()) return
        mHomeFloatAdView = FloatAdView(this, "home", "overlay")
        mStreamFloatAdView = FloatAdView(this, "stream", "overlay")
        val adfl = findViewById<FrameLayout>(MainR.id.ad_float)
        val adflLive = findViewById<FrameLayout>(MainR.id.ad_float_live)
        adfl.addView(mHomeFloatAdView)
        adflLive.addView(mStreamFloatAdView)
        adfl.tag = "home_float_ad"
        adflLive.tag = "stream_float_ad"
        if (UserInstance.isVip()) {
            mHomeFloatAdView.visibility = View.GONE
            mStreamFloatAdView.visibility = View.GONE
        } else {
            mHomeFloatAdView.visibility = View.VISIBLE
            mStreamFloatAdView.visibility = View.GONE
        }
        // This banner stays invisible. It is driven only by start in switchBannerAdAutoRefresh,
        // stop in onStop and destroy in onDestroy.
        invisibleBannerAdView = PortraitInvisibleBannerAdView(this)
        invisibleBannerAdView?.apply {
            visibility = View.INVISIBLE
            setPage("home")
            setType("hide_banner")
            init()
            invisible_banner_container.addView(this)
        }
    }

    private fun initClosableBanner() {
        // Each call creates a new closable banner and adds it to the container, so callers remove
        // the old one first.
        closableBannerAdView = PortraitClosableBannerAdView(this)
        closableBannerAdView?.let { banner_container.addView(it) }
    }

    /**
     * Always starts the invisible banner. On the home recommend page, the closable banner is
     * closed and dropped. Anywhere else, an old one is removed and a fresh one is added unless
     * isMyPage. Example: with four tabs, selecting tab 2 builds a new closable banner, and
     * selecting tab 3, the last, leaves none.
     */
    private fun switchBannerAdAutoRefresh(isHomeRecommend: Boolean, isMyPage: Boolean = false) {
        Log.i(TAG, "switchBannerAdAutoRefresh,isHomeRecommend:$isHomeRecommend ,isMyPage:$isMyPage")
        invisibleBannerAdView?.start()
        if (isHomeRecommend) {
//            回到首页推荐
            closableBannerAdView?.close()
            closableBannerAdView = null
        } else {
            if (closableBannerAdView != null) {
                banner_container.removeView(closableBannerAdView)
                closableBannerAdView = null
            }
            if (!isMyPage) {
                initClosableBanner()
            }
        }
    }

    /**
     * Only a current fragment that implements Refresh reacts when its tab is tapped again.
     */
    override fun onTabRefresh(tabIndex: Int) {
        val cfg = currentFragment
        if (cfg is Refresh) {
            cfg.refresh()
        }
    }

    /**
     * A change with subTabIndex other than 0 leaves currentTabIndex as it was. Visible float ads
     * refresh on every page change, and the isInitialized checks cover the case where initAdViews
     * returned before policy agreement.
     */
    override fun onPageChanged(tabIndex: Int, subTabIndex: Int) {
        if (subTabIndex == VALUE_ZERO) {
            currentTabIndex = tabIndex
        }
        if (::mHomeFloatAdView.isInitialized && mHomeFloatAdView.visibility == View.VISIBLE) {
            mHomeFloatAdView.refresh()
        }
        if (::mStreamFloatAdView.isInitialized && mStreamFloatAdView.visibility == View.VISIBLE) {
            mStreamFloatAdView.refresh()
        }

        // runCatching covers fragments[0] while there are no fragments; isMyPage keeps its default
        // false here.
        runCatching {
            switchBannerAdAutoRefresh(
                currentTabIndex == 0 && (currentFragment == fragments[0] || currentFragment == null)
            )
        }

    }

    private fun setWindowAlpha(alpha: Float) {
        // Writing the attributes back to the window is what makes it apply the new alpha.
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }

    /**
     * These four fragments are created through the router when the activity object is constructed,
     * before onCreate. addPageTab reuses each one for its alias every time a config is loaded.
     */
    private val homeFragment =
        ARouterUtil.buildPostcard("/home/home_fragment").navigation() as BaseLazyLoadV4MvpFragment<*>
    private val liveFragment =
        ARouterUtil.buildPostcard("/live/live_fragment").navigation() as BaseLazyLoadV4MvpFragment<*>
    private val vipFragment =
        ARouterUtil.buildPostcard("/vip/vip_fragment").navigation() as BaseLazyloadV4Fragment
    private val myFragment =
        ARouterUtil.buildPostcard("/my/my_fragment").navigation() as BaseLazyLoadV4MvpFragment<*>
    /**
     * One WebFragment shared by every type 3 page; onBackPressed also reads it.
     */
    private val webFragment = WebFragment()
    /**
     * Fragment now on screen: null until initFragments, replaced on each tab change and cleared in
     * onDestroy.
     */
    override var currentFragment: Fragment? = null
    /**
     * fragments, bottomTabs and tabPages are index-aligned: addPageTab adds to all three or to
     * none, so index i names the same tab in each.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    private val bottomTabs = ArrayList<BottomTabBean>()

    /**
     * Selecting the tab already shown does nothing. Tabs 0 and 1 swap the home and stream float
     * ads for non-VIPs, while any later tab hides both float ads and the share view for everyone.
     */
    override fun onTabSelected(index: Int) {
        val title = bottomTabs[index].tabName
        DataRangerHelper.reportClick(title, name = title)
        if (currentFragment == fragments[index]) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        // Needs currentFragment set, which initFragments does before any tab can be chosen.
        ft.hide(currentFragment!!)
        when (index) {
            VALUE_ZERO -> {
                if (!UserInstance.isVip()) {
                    mHomeFloatAdView.visibility = View.VISIBLE
                    mStreamFloatAdView.visibility = View.GONE
                }
            }
            VALUE_ONE -> {
                if (!UserInstance.isVip()) {
                    mHomeFloatAdView.visibility = View.GONE
                    mStreamFloatAdView.visibility = View.VISIBLE
                }
                MobclickAgent.onEvent(this, "con_channellist")

            }
            else -> {
                mHomeFloatAdView.visibility = View.GONE
                mStreamFloatAdView.visibility = View.GONE
                mFloatShareView.visibility = View.GONE
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the state was saved; the
        // change is then lost if the activity is restored.
        ft.show(fragments[index]).commitAllowingStateLoss()
        currentFragment = fragments[index]
        addPageTabFragmentState(fragments[index])
        val params = HashMap<String, String>()
        // Runs only when a config exists whose first page has sub pages, and fills report fields
        // for three fixed page ids. Each !! needs the matching id to be set whenever its title is.
        pagesConfig?.takeIf { it.isNotEmpty() && it[0].pages?.isNotEmpty() == true }?.let {
            when (tabPages[index].id) {
                118976 -> {
                    //首页
                    BottomReportBean.tabHomeTitle?.let { title ->
                        params["content_id"] = BottomReportBean.tabHomeTitleId!!
                        params["title"] = title
                    }
                }
                118956 -> {
                    //直播
                    BottomReportBean.tabLivePageTitle?.let { title ->
                        params["content_id"] = BottomReportBean.tabLivePageTitleId!!
                        params["title"] = title
                    }
                }

                118917 -> {
                    BottomReportBean.tabVipPageTitle?.let { title ->
                        params["content_id"] = BottomReportBean.tabVipPageTitleId!!
                        params["title"] = title
                    }
                }
                else -> {

                }

            }

        }

        // ViewPager-based fragments get their own tab switch hook. Other fragments get the page id
        // and name recorded when the index is within tabPages.
        val cfg = currentFragment
        if (cfg is BaseViewPageFragment<*>) {
            cfg.onTabPageSwitch()
        } else {
            if (index < tabPages.size) {
                val page = tabPages[index]
                params["page_id"] = page.id.toString()
                page.name?.let { params["name"] = it }
            }
        }
        // The home banner case needs both currentTabIndex and the new index at 0. The last tab
        // counts as the my page and gets no closable banner.
        switchBannerAdAutoRefresh(currentTabIndex == 0 && index == 0, index == fragments.size - 1)
    }

    /**
     * A config with no pages keeps the existing tabs; otherwise the three lists are rebuilt. If
     * every page is skipped, fragments stays empty and neither initFragments nor bindBottomTabs
     * runs, since initFragments would fail on fragments[0]. The permission and channel checks run
     * in every case.
     */
    private fun loadPagesFromConfig(config: RspConfig) {
        val pages = config.data?.pages

        pagesConfig = pages
        if (pages != null) {
            fragments.clear()
            bottomTabs.clear()
            tabPages.clear()
            pages.forEachIndexed { _, item ->
                addPageTab(item)
            }
            if (fragments.size > 0) {
                initFragments()
                bindBottomTabs()
            }
        }
        presenter()?.checkPermissions()
        reportChannel(config)
    }

    /**
     * Runs only with privacy agreed, a config (given or stored) and a non-empty channelId. A
     * forced upgrade returns early and keeps the channel, so the next call tries again. Otherwise
     * checkUpdate runs and the channel is cleared. Example: channelId "a" leads to one
     * checkUpdate, and the cleared "" stops any later call.
     */
    private fun reportChannel(config0: RspConfig? = null) {
        if (!DeviceEnvironment.isPrivacyAgreed()) return
        val appConfig = config0 ?: MainPresenter.AppConfig.config
        if (appConfig != null) {
            if (!channelId.isNullOrEmpty()) {
                val upgradeInfo = appConfig.data?.upgrade
                if (upgradeInfo != null && upgradeInfo.force_upgrade) return
                presenter()?.checkUpdate(channelId, channelName)
                channelId = ""
                channelName = ""
            }
        }
    }

    /**
     * Config page behind each tab, at the same index as fragments and bottomTabs; the push, jump
     * and location lookups search this list.
     */
    private val tabPages: MutableList<RspConfig.DataBean.PagesBean> = mutableListOf()


    /**
     * Pages with either reserved title or a blank name get no tab. For any page that passes, icon
     * and icon_selected must be non-null or the !! throws. The festival theme swaps in a tab bean
     * with its own selected text color, and the VIP tab then overrides that color.
     */
    private fun addPageTab(pageBean: RspConfig.DataBean.PagesBean) {
        // The page goes under "pages" for every fragment that takes this bundle; PageFragment gets
        // a bundle of its own.
        val bundle = Bundle()
        bundle.putSerializable("pages", pageBean)
        if (pageBean.name in arrayOf(Constant.PageAlias.getSeaHorseGameTitle(), Constant.PageAlias.getTeenModeTitle()))
            return
        if (pageBean.name.isNullOrBlank()) {
            return
        }
        var bottomTabBean = BottomTabBean(
            pageBean.name!!,
            tabSelectUrl = pageBean.icon_selected!!,
            tabUnSelectUrl = pageBean.icon!!
        )
        if (BaseCommonModel.isFestivalThemeActive()) {
            bottomTabBean = BottomTabBean(
                pageBean.name!!,
                selectedTextColor = MainR.color.argb_ba8b22,
                tabSelectUrl = pageBean.icon_selected!!,
                tabUnSelectUrl = pageBean.icon!!
            )
        }
        Log.i(TAG, "pages.alias ${pageBean.alias} type: ${pageBean.type}")
        // The alias is checked before the type, so a page with this alias gets KuaiShouFragment
        // whatever its type.
        if (pageBean.alias == "快手") {
            fragments.add(KuaiShouFragment())
            bottomTabs.add(bottomTabBean)
            tabPages.add(pageBean)
            return
        } else {
            // Type 1 maps the known aliases to the shared fragments above, and other pages to
            // PageFragment or CommonBottomTabFragment depending on has_data. Type 2 yields a tab
            // only for the mine alias, type 3 uses the shared WebFragment, and any other type gets
            // no tab.
            when (pageBean.type) {
                1 -> {
                    when (pageBean.alias) {
                        Constant.PageAlias.getHomeAlias() -> {//home
                            homeFragment.apply {
                                arguments = bundle
                                fragments.add(this)
                                bottomTabs.add(bottomTabBean)
                                tabPages.add(pageBean)

                            }
                        }

                        Constant.PageAlias.getStreamAlias() -> {//live
                            liveFragment.apply {
                                arguments = bundle
                                fragments.add(this)
                                bottomTabs.add(bottomTabBean)
                                tabPages.add(pageBean)

                            }
                        }
                        Constant.PageAlias.getVipAlias() -> {//vip
                            vipFragment.apply {
                                arguments = bundle
                                fragments.add(this)
                                bottomTabBean.selectedTextColor = MainR.color.argb_cfb294
                                bottomTabs.add(bottomTabBean)
                                tabPages.add(pageBean)

                            }
                        }
                        else -> {
                            if (pageBean.has_data) {
                                val pageFragment = PageFragment()
                                // This bundle shadows the outer one, so PageFragment receives the
                                // page under "page", with position 0 and an empty category, and
                                // not under "pages".
                                val bundle = Bundle()
                                bundle.putSerializable("page", pageBean)
                                bundle.putInt("position", 0)
                                bundle.putString("category", "")
                                pageFragment.arguments = bundle
                                fragments.add(pageFragment)
                                bottomTabs.add(bottomTabBean)
                                tabPages.add(pageBean)
                            } else {
                                val customPageFragment = CommonBottomTabFragment()
                                customPageFragment.arguments = bundle
                                fragments.add(customPageFragment)
                                bottomTabs.add(bottomTabBean)
                                tabPages.add(pageBean)
                            }
                        }
                    }
                }
                2 -> {
                    if (pageBean.alias == Constant.PageAlias.getMineAlias()) {//我的
                        myFragment.apply {
                            arguments = bundle
                            fragments.add(this)
                            bottomTabs.add(bottomTabBean)
                            tabPages.add(pageBean)
                        }
                    }
                }
                3 -> {
                    // The web fragment's bundle carries the page under both "pages" and "page".
                    bundle.putSerializable("page", pageBean)
                    webFragment.arguments = bundle
                    fragments.add(webFragment)
                    bottomTabs.add(bottomTabBean)
                    tabPages.add(pageBean)
                }
                else -> {

                }
            }
        }
    }


    /**
     * Hands the collected tab beans to the bar; it runs only after initFragments has added the
     * fragments.
     */
    private fun bindBottomTabs() {
        bottomNavigationView.setBottomTabs(bottomTabs)
    }

    /**
     * Fragments are tagged by their class's simple name. An already registered fragment with that
     * tag, as after a restore or an earlier config, is removed in the same transaction before the
     * new one is added hidden. Only the first fragment is then shown and made current, so
     * fragments must not be empty.
     */
    private fun initFragments() {
        val ft = supportFragmentManager.beginTransaction()
        for (fragment in fragments) {
            supportFragmentManager.findFragmentByTag(fragment.javaClass.simpleName)?.let {
                ft.remove(it)
            }
            ft.add(MainR.id.fragmentContainer, fragment, fragment.javaClass.simpleName).hide(fragment)
        }
        ft.show(fragments[VALUE_ZERO]).commitAllowingStateLoss()
        currentFragment = fragments[VALUE_ZERO]
        addPageTabFragmentState(fragments[VALUE_ZERO])
    }

    /**
     * The tab's fragment is now the one on screen: the page engine's show hook hears of it, as it
     * does of a sub page from NewPageFragmentHelper.
     */
    private fun addPageTabFragmentState(fragment: Fragment) {
        PageFragmentInvokeHelper.showCallback?.invoke(fragment)
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume")
        // The "main" flag works once: when set, it is cleared and every lazy-load fragment is
        // marked user-visible, with runCatching absorbing a failed cast.
        if (BaseUserAnalysis.isFlagSet("main")) {
            BaseUserAnalysis.setFlag("main", false)
            runCatching {
                for (f in fragments) {
                    if (f is BaseLazyloadV4Fragment) {
                        (f as BaseLazyLoadV4MvpFragment<*>).setUserVisible(true)
                    }
                }
            }

        }
        BaseUserAnalysis.logEvent("main")
        // Set before showOverlay and showAppStartAd because both end up checking isFront.
        setFront(true)

//        漂浮广告
        Log.i(TAG, "mBootSuspension?.isShown:${mBootSuspension?.isShown}")

        showOverlay()
        showAppStartAd()
    }

    /**
     * Gated in order by child mode, by an open dialog, and, unless the overlay manager ignores
     * shown records, by a boot suspension ad already shown. After 500 ms on the main thread it
     * checks isFront again, since onPause may have run, and reads the overlay again before showing
     * it.
     */
    internal fun showOverlay() {
//        属于弹出的阻断性事件了，有青少年模式时就不显示drop
        if (SharedPreferencesUtil.isChildModeOpen()) {
            Log.i(TAG, "青少年模式，不显示overlay")
            return
        }

        Log.i(TAG, "showOverlay dialogSize:$dialogSize")
        if (dialogSize != VALUE_ZERO) {
            Log.i(TAG, "首页显示了别的window，不显示overlay")
            return
        }

        if (!OverlayManager.ignoreShownRecords) {
            if (mBootSuspension != null && mBootSuspension!!.isShown) {
                Log.i(TAG, "首页显示过浮层广告，不显示overlay")
                return
            }
        }

        if (OverlayManager.getCurrentOverlay() != null) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(500L)
                if (!isFront)
                    return@launch
                val overlayData = OverlayManager.getCurrentOverlay()
                overlayData?.apply {
                    val contentView = findViewById<View>(android.R.id.content)
                    OverlayManager.showOverlay(overlayData, contentView, object : OverlayListener {
                        // The overlay counts as a dialog from onFinish to onDismiss, which blocks
                        // the other gated pop-ups in between.
                        override fun onFinish() {
                            dialogSize++
                            Log.i(TAG, "overlay show, dialogSize: $dialogSize")
                        }

                        override fun onDismiss() {
                            dialogSize--
                            Log.i(TAG, "overlay dismiss, dialogSize: $dialogSize")
                        }
                    })
                }
            }
        } else {
            Log.i(TAG, "findNewOverlayData 没有有效浮层")
        }
    }


    override fun onPause() {
        super.onPause()
        BaseUserAnalysis.logEvent(null)
        // Clearing isFront here is what makes a pending delayed overlay give up.
        setFront(false)
    }

    /**
     * The banners stop here; onRestart starts the invisible one again through
     * switchBannerAdAutoRefresh.
     */
    override fun onStop() {
        super.onStop()
        invisibleBannerAdView?.stop()
        closableBannerAdView?.stop()
    }

    /**
     * Undoes what initWidget registered (app callback, login listener, EventBus, connectivity
     * receiver) and dismisses any open dialogs before super.onDestroy. It then drops fragments and
     * ad views and ends the process.
     */
    override fun onDestroy() {

        BaseApp.instance.removeCallback(this)
        UserInstance.removeLoginStateChangeListener(this)
        scoreDialog?.dismiss()
        updateDialog?.dismiss()
        downloadDialog?.dismiss()
        percentDialog?.dismiss()
        EventBusUtils.unRegister(this)
        unregisterReceiver(mConnectivityReceiver)
        super.onDestroy()
        fragments.clear()
        val appConfig = BaseCommonModel.appConfig
        appConfig?.data?.setting?.let {
            // Hs.clear runs only when the stored config turns that setting on and privacy is
            // agreed.
            if (it.open_beixiao_function && DeviceEnvironment.isPrivacyAgreed()) {
                Hs.clear(applicationContext)
            }
        }
        currentFragment = null
        invisibleBannerAdView?.destroy()
        invisibleBannerAdView = null
        closableBannerAdView?.destroy()
        closableBannerAdView = null
        adLoader?.destroy()
        Log.i(TAG, "MainActivity::onDestory")
        System.exit(0)
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    private fun checkVivoPermission() {
        if (SharedPreferencesUtil.getMarketId() == "vivo") {
            return
        }
        PermissionManager.getSharedInstance().isPolicyAgreed()
    }

    ////////////////////////////////////////////// network util //////////////////////////////////////////////
    private val mConnectivityReceiver = object : BroadcastReceiver() {

        // Only a lost connection is acted on, by switching to the error state, and a null active
        // network counts as lost. Getting the connection back does not restore content; the retry
        // button does that.
        override fun onReceive(context: Context, intent: Intent) {
            val cm = context.applicationContext.getSystemService(Context
                .CONNECTIVITY_SERVICE) as ConnectivityManager
            if (cm.activeNetworkInfo?.isConnected != true) {
                main_msv.viewState = MultiStateView.VIEW_STATE_ERROR
            }
        }

    }

    /**
     * Registered in initWidget and unregistered in onDestroy with the same receiver object.
     */
    private fun registerConnectivityReceiver() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        registerReceiver(mConnectivityReceiver, filter)
    }

    ////////////////////////////////////////////// MainContract.View /////////////////////////////////////////////
    private var scoreDialog: CustomDialog? = null
    private var updateDialog: CustomDialog? = null
    private var percentDialog: CustomDialog? = null
    private var downloadDialog: CustomDialog? = null

    /**
     * A forced update gets the dialog without a cancel listener.
     */
    override fun showUpdateDialog(mustUpdate: Boolean, content: String, downloadUrl: String) {
        if (mustUpdate) {
            showMustUpdateAppDialog(content, downloadUrl)
        } else {
            showUpdateAppDialog(content, downloadUrl)
        }
    }

    /**
     * Every dialog below follows the same count rule: dialogSize goes up right before show, and
     * the dismiss listener brings it back down, including dismisses from the buttons. The score
     * action opens this app's settings page.
     */
    override fun showScoreDialog() {
        scoreDialog = CustomDialog(
            this, MainR.layout.dialog_score,
            width = wrapContent, height = wrapContent, gravity = Gravity.CENTER
        )
        scoreDialog?.let {
            it.findViewById<TextView>(MainR.id.tv_score_cancle)?.setOnClickListener { _ -> it.dismiss() }
            it.findViewById<TextView>(MainR.id.tv_score_now)?.setOnClickListener { _ ->
                it.dismiss()
                startAppSettings()
            }
            scoreDialog?.setOnDismissListener { dialogSize-- }
            dialogSize++
            it.show()
        }
    }

    /**
     * Back and outside touches do not close it. Cancel just dismisses, while update dismisses and
     * starts the download through downloadApk with download true.
     */
    private fun showUpdateAppDialog(content: String, downloadUrl: String) {
        updateDialog = CustomDialog(
            this, MainR.layout.dialog_update,
            width = wrapContent, height = wrapContent, gravity = Gravity.CENTER
        )
        updateDialog?.let {
            it.setCancelable(false)
            it.findViewById<TextView>(MainR.id.tv_update_list)?.text = content
            it.findViewById<TextView>(MainR.id.tv_update_cancle)?.setOnClickListener { _ -> it.dismiss() }
            it.findViewById<TextView>(MainR.id.tv_update_now)?.setOnClickListener { _ ->
                it.dismiss()
                downloadApk(downloadUrl, content, true)
            }
            updateDialog?.setOnDismissListener { dialogSize-- }
            dialogSize++
            it.show()
        }
    }

    /**
     * Only the update button gets a listener here; it dismisses and starts the download.
     */
    private fun showMustUpdateAppDialog(content: String, downloadUrl: String) {
        updateDialog = CustomDialog(
            this, MainR.layout.dialog_must_update,
            width = wrapContent, height = wrapContent, gravity = Gravity.CENTER
        )
        updateDialog?.let {
            it.setCancelable(false)
            it.findViewById<TextView>(MainR.id.tv_must_update_list)?.text = content
            it.findViewById<TextView>(MainR.id.tv_must_update_now)?.setOnClickListener { _ ->
                it.dismiss()
                downloadApk(downloadUrl, content, true)
            }
            updateDialog?.setOnDismissListener { dialogSize-- }
            dialogSize++
            it.show()
        }
    }


    /**
     * Shows a finished download with the bar at 100 and a label that opens the file path in the
     * browser when tapped.
     */
    override fun downloadSuccess(path: String) {
        downloadDialog = CustomDialog(
            this, MainR.layout.dialog_must_update_percent,
            width = wrapContent, height = wrapContent, gravity = Gravity.CENTER
        )
        downloadDialog?.let {
            it.setCancelable(false)
            it.findViewById<TextView>(MainR.id.tv_percent)?.apply {
                textColorResource = MainR.color.argb_07acfe
                textResource = MainR.string.main_install_apk
                setOnClickListener { _ -> SchemeHandler.openInBrowser(path) }
            }
            it.findViewById<ProgressBar>(MainR.id.pb_percent)?.progress = 100
            it.findViewById<TextView>(MainR.id.tv_download_status)?.textResource = MainR.string.download_finish
            downloadDialog?.setOnDismissListener { dialogSize-- }
            dialogSize++
            it.show()
        }
    }

    /**
     * Same pattern as the score dialog, except that this one cannot be cancelled by back or an
     * outside touch.
     */
    override fun showGiveNotificationPermissionDialog() {
        percentDialog = CustomDialog(
            this, MainR.layout.dialog_give_notification_permission,
            width = wrapContent, height = wrapContent, gravity = Gravity.CENTER
        )
        percentDialog?.let {
            it.setCancelable(false)
            it.findViewById<TextView>(MainR.id.tv_nf_cancle)?.setOnClickListener { _ -> it.dismiss() }
            it.findViewById<TextView>(MainR.id.tv_nf_now)?.setOnClickListener { _ ->
                it.dismiss()
                startAppSettings()
            }
            percentDialog?.setOnDismissListener { dialogSize-- }
            dialogSize++
            it.show()
        }
    }

    /**
     * 跳转到应用详情页
     */
    internal fun startAppSettings() {
        // attempt swallows any exception from starting the intent, so a missing settings screen
        // does nothing. The package URI points at this app's own details page.
        attempt {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        }
    }

    // child model start

    private var childModeDialog: CustomDialog? = null

    /**
     * Shown only when no other dialog is counted and the activity is not finishing.
     */
    override fun showChildModelDialog() {
        Log.i(TAG, "showChildModelDialog dialogSize:$dialogSize")

        if (dialogSize != VALUE_ZERO) return

        if (isFinishing) return

        // The time is saved before the dialog appears, so it counts as shown even if it is
        // dismissed at once.
        SharedPreferencesUtil.saveLastShowTime(System.currentTimeMillis())


        // One mutable boolean, starting false, shared with the open-mode click listener.
        val toggle = Ref.BooleanRef()
        childModeDialog = CustomDialog(
            this, MainR.layout.dialog_child_model,
            width = wrapContent, height = wrapContent, gravity = Gravity.CENTER
        )

        childModeDialog?.let {
            it.setCancelable(true)

            it.findViewById<TextView>(MainR.id.tv_open_model)?.setOnClickListener(MainActivityChildModelClickListener(it, toggle))

            it.findViewById<TextView>(MainR.id.i_k).setOnClickListener { _ ->
                it.dismiss()

            }

            childModeDialog?.setOnDismissListener(MainActivityChildModelDismissListener(this))
            dialogSize++
            it.show()
        }
    }

    /**
     * The last-play view's callback reruns the banner switch, with runCatching for the case where
     * there are no fragments.
     */
    override fun showLastPlay() {
        lastPlayView = LastPlayView()
        lastPlayView.bind(findViewById<View>(MainR.id.ll_last_view)) {
            runCatching {
                switchBannerAdAutoRefresh(
                    currentTabIndex == 0 && (currentFragment == fragments[0] || currentFragment == null),
                    currentFragment == fragments.last()
                )
            }
        }
    }

    /**
     * Records this activity's hash as the access count, along with the time it went to the
     * background.
     */
    override fun onBackground(application: Application) {
        BaseApp.setAccessCount(hashCode())
        backgroundTime = System.currentTimeMillis()
    }

    /**
     * Carries on only when isChangingConfigs returns true for this activity. Time away is counted
     * in whole seconds by integer division. Example: leaving at 100,000 ms and returning at
     * 165,400 ms gives 65 seconds, which beats an interval of 60, so the start ad is due if the
     * stored access count is still this activity's hash.
     */
    override fun onForeground(application: Application) {
        if (!BaseApp.instance.isChangingConfigs(this)) {
            return
        }
        foregroundTime = System.currentTimeMillis()
        val secondsInBackground = (foregroundTime - backgroundTime) / 1000
        val timeBeyondInterval =
            secondsInBackground > BaseApp.getRebootAdInterval()
        shouldShowStartAd = BaseApp.getAccessCount() == hashCode() && timeBeyondInterval
    }

    private fun downloadApk(apkUrl: String?, apkName: String?, download: Boolean?) {
        // Runs only when download is true; download must not be null, or the !! throws.
        if (download!!) {
            presenter()?.downloadApk(MainPresenter.DownloadApkType.adType, apkUrl.orEmpty(), false)
        }
    }

    /**
     * Set only by initAdViews after policy agreement; the home view goes with tab 0 and the stream
     * view with tab 1.
     */
    private lateinit var mHomeFloatAdView: FloatAdView
    private lateinit var mStreamFloatAdView: FloatAdView
    /**
     * Channel pair set from outside; reportChannel sends it to checkUpdate once and then clears
     * both.
     */
    @JvmField
    var channelId: String? = null
    @JvmField
    var channelName: String? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // While the boot suspension popup is visible, every touch is dropped before it reaches any
        // view.
        if (mBootSuspension != null && mBootSuspension!!.isPopupVisible()) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Download request read once in initWidget; the default false skips it.
     */
    @JvmField
    var download: Boolean? = false
    @JvmField
    var url: String? = null
    @JvmField
    var appName: String? = null

    /**
     * Dispatches on content_type. Type 4 plays an EPG program when epg_start is present and routes
     * the url otherwise. Types 1, 2 and 41 route the url, 11 selects a tab and 14 opens a webview
     * without sharing. Types 34, 35 and 37 open finance screens by id, and any other type does
     * nothing.
     */
    private fun handlePushData() {
        if (pushData == null) return
        Log.i(TAG, "handlePushData pushData:${pushData.toString()}")
        pushData?.let {
            when (it.content_type) {
                4 -> {
                    if (!it.epg_start.isNullOrEmpty()) {
                        val epgsBean: RspSearchResult.DataBean.ResultBean.EpgsBean =
                            RspSearchResult.DataBean.ResultBean.EpgsBean()
                        epgsBean.isBlocked = false
                        epgsBean.stream_id = it.id
                        epgsBean.title = it.title_alias
                        epgsBean.from = PlayerFrom.PUSH_EPG
                        epgsBean.id = it.epg_src_id
                        // The space becomes "T" and a +0800 offset is appended, the form
                        // DateUtils parses.
                        epgsBean.start = it.epg_start?.replace(" ", "T") + "+0800"
                        epgsBean.end = it.epg_end?.replace(" ", "T") + "+0800"
                        epgsBean.type = ""
                        epgsBean.tag = ""
                        epgsBean.thumb_ott = ""
                        // The player starts after 1 s on the main thread and reads pushData again
                        // then, so the field must still hold a payload at that point.
                        GlobalScope.launch(Dispatchers.Main) {
                            delay(1000L)
                            LinkVideoMemoryUtil.launchPlayerByType(
                                this@MainActivity,
                                pushData!!.id,
                                pushData!!.content_type,
                                "推送",
                                0,
                                epgsBean
                            )
                        }
                    } else {
                        SchemeHandler.routeUri(it.url.orEmpty())
                    }
                }
                1, 2 -> {
                    SchemeHandler.routeUri(it.url.orEmpty())
                }
                11 -> {
                    handlePushTab()
                }
                14 -> {
                    ARouterUtil
                        .buildPostcard("/service/webview_activity")
                        .withSerializable(
                            "web",
                            WebviewParamBean(it.url, share = false)
                        )
                        .navigation()
                }
                // 金融推送
                35 -> {
                    ARouterUtil
                        .buildPostcard("/finance/finance_activity")
                        .withInt("financeId", it.id)
                        .navigation()
                }

                34 -> {
                    ARouterUtil
                        .buildPostcard("/finance/master_detail_activity")
                        .withInt("master_id", it.id)
                        .navigation()
                }
                41 -> {
                    SchemeHandler.routeUri(it.url.orEmpty())
                }
                37 -> {
                    // Only three ids under type 37 lead anywhere; other ids are ignored.
                    when (it.id) {
                        // 高手
                        10001 -> ARouterUtil.buildPostcard("/finance/master_activity")
                            .navigation()
                        // 研报
                        10002 -> ARouterUtil.buildPostcard("/finance/finance_report_activity")
                            .navigation()
                        // 个股诊断
                        10004 -> ARouterUtil
                            .buildPostcard("/finance/stock_consulting_activity").navigation()
                        else -> {}
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The pushed id is looked up among the sub pages of the pages that got a tab (tabPages), so
     * the position is the bottom-tab index that selectTab takes.
     */
    private fun handlePushTab() {
        // Without a stored config nothing happens, not even the webview fallback.
        val config = MainPresenter.AppConfig.config ?: return
        // A cast does not copy, so the removals below trim the presenter's stored config list
        // itself for every later reader.
        val pages = config.data?.pages as MutableList<RspConfig.DataBean.PagesBean>
        val deletePages = mutableListOf<Int>()
        pages.forEachIndexed { index, pagesBean ->
            if (pagesBean.name in arrayOf("财经推荐", "青少年模式")) {
                deletePages.add(index)
            } else if (pagesBean.name == null) {
                deletePages.add(index)
            }
        }
        // remove from the back so earlier removals do not shift later indexes
        deletePages.asReversed().forEach { pages.removeAt(it) }
        var hasTab = false
        // The first tab with a matching sub page is selected, and goTab passes the id on. return
        // leaves the method, so hasTab only matters when no tab matched, and then the push url
        // opens in a bridge webview.
        tabPages.forEachIndexed { index0, pagesBean ->
            pagesBean.pages?.firstOrNull { it.id == pushData!!.id }?.let { _ ->
                with(bottomNavigationView) {
                    selectTab(index0)
                }
                hasTab = true
                goTab(pushData!!.id)
                return
            }
        }
        if (!hasTab) {
            SchemeHandler.openBridgeWebview(pushData?.url.orEmpty())
        }
    }

    private fun goTab(id: Int) {
        // Only a current fragment that implements JumpInterface gets the jump, 500 ms later on the
        // main thread. runCatching covers the launch itself, and onFailure logs a failure.
        runCatching {
            if (currentFragment is JumpInterface) {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(500)
                    (currentFragment!! as JumpInterface).jumpTo(id)
                }
            }
        }.onFailure {
            "goTab $id fail".log2()
        }

    }

    /**
     * The name is looked up among the pages that got a tab (tabPages), so a match gives the
     * bottom-tab index. Without a config or a jumpData nothing happens.
     */
    private fun jumpToTabByData() {
        if (jumpData == null) return
        val config = MainPresenter.AppConfig.config ?: return
        // As in handlePushTab, this trims the stored config's page list in place.
        val pages = config.data?.pages as MutableList<RspConfig.DataBean.PagesBean>
        val deletePages = mutableListOf<Int>()
        pages.forEachIndexed { index, pagesBean ->
            if (pagesBean.name in arrayOf("财经推荐", "青少年模式")) {
                deletePages.add(index)
            } else if (pagesBean.name == null) {
                deletePages.add(index)
            }
        }
        // remove from the back so earlier removals do not shift later indexes
        deletePages.asReversed().forEach { pages.removeAt(it) }
        // The first tab whose name equals jumpData is selected.
        tabPages.forEachIndexed { index0, pagesBean ->
            if (pagesBean.name == jumpData) {
                with(bottomNavigationView) {
                    selectTab(index0)
                }
                return
            }
        }
    }


    override fun finishAfterTransition() {
        // Below Lollipop the call returns without finishing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        super.finishAfterTransition()
    }

    override fun onBackPressed() {
        // Below Lollipop, an auto-refreshing web fragment swallows back. Otherwise an exit ad that
        // starts loading consumes the press, and the default back runs only when handleExit
        // returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && webFragment.isAutoRefresh()) {
            return
        }
        if (handleExit()) {
            return
        }
        super.onBackPressed()
    }

    private var lastBackPressTime = 0L

    private fun handleBackPress() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime < 1500) {
            finish()
        } else {
            lastBackPressTime = currentTime
            showToast(MainR.string.main_exit_by_click)
        }
    }

    /**
     * Returns true only when an exit ad config exists and its load has started; ad-free users and
     * a disabled switch fall through to the normal back. The ExitPresenter is built once and
     * reused, while each press builds a new loader. A load failure or the exit choice destroys the
     * loader and finishes, and cancel only destroys it.
     */
    private fun handleExit() = let {
        if (UserInstance.isAdFree()) return@let false
        if (!ADSwitch.isHuaweiAdAllowed) return@let false
        if (exitPresenter == null) {
            Log.i(TAG, "create new ExitRender")
            exitPresenter = ExitPresenter(
                this,
                object : ExitPresenter.ExitPresenterListener {
                    override fun onCancel() {
                        releaseAdLoader()
                    }

                    override fun onExit() {
                        releaseAndFinish()
                    }
                }
            )
        }
        val adConfig = ADModelBridge(
            AdManager.get().adInfo
        ) as ADConfig
        adLoader = ADLoaderFactory.makeExitLoader(
            adConfig,
            this,
            exitPresenter!!
        )
        adLoader?.addObserver(object : ADLoaderObserver {
            override fun loadFailed(loader: ADLoader) {
                releaseAndFinish()
            }
        })
        val exitAD = adConfig.getAppExitAD()
        if (exitAD != null) {
            adLoader?.load(exitAD)
            return@let true
        }
        return@let false
    }

    private var exitPresenter: ExitPresenter? = null

    private var adLoader: ADLoader? = null

    private fun releaseAdLoader() {
        adLoader?.destroy()
        adLoader = null
    }

    /**
     * Destroys the exit ad loader before finishing the activity.
     */
    fun releaseAndFinish() {
        releaseAdLoader()
        finish()
    }

    /**
     * Both delegate to the TabPageSwitch interface's own implementations.
     */
    override fun addCallback(callback: OnPageSwitch) {
        super<TabPageSwitch>.addCallback(callback)
    }

    override fun removeCallback(ops: OnPageSwitch?) {
        super<TabPageSwitch>.removeCallback(ops)
    }

    /**
     * Listeners that switchPage consults in order; the list starts empty.
     */
    override var callbacks: ArrayList<OnPageSwitch>? = ArrayList()

    /**
     * The pages that got a tab (tabPages, built by addPageTab's title, blank-name and type rules)
     * are searched, so firstIndex matches the bottom-tab index. pageId is a sub-page id, and the
     * match is searched among each top-level page's children. Before the config nothing is found.
     */
    override fun queryLocation(pageId: SwitchPageData): SwitchPageLocation? {
        // The result holds the parent page id, the matched sub-page id and the parent's tab index.
        // null means there is no config or no match.
        val pages = pagesConfig ?: return null
        //注意传入的是子页面的id CMS数据
        //过来的是一级tab的数组，二级要找到parent，需要的是id，展示按照的index 所以下面取了个index
        tabPages
            .filterNot {
                val name = it.name
                name in arrayOf(Constant.PageAlias.getSeaHorseGameTitle(), Constant.PageAlias.getTeenModeTitle()) || name.isNullOrBlank()
            }.forEachIndexed { firstIndex, subPageBean ->
                subPageBean.pages?.firstOrNull { it.id == pageId.pageId.toInt() }
                    ?.let { return SwitchPageLocation(subPageBean.id, it.id, firstIndex) }
            }
        return null
    }


    /**
     * The first callback whose onParentPageSwitch returns true handles the switch. The tab is
     * selected only when the index is neither -1 nor past the end of fragments, and the result is
     * then that callback's onSubPageSwitch. Every other path returns false without changing tabs.
     * Example: a sub page under tabPages[2] with four fragments selects tab 2.
     */
    override fun switchPage(pageId: SwitchPageData): Boolean {
        val loc = queryLocation(pageId) ?: return false
        val listener = callbacks?.firstOrNull { it.onParentPageSwitch(loc) } ?: return false
        return if (loc.parentPageIndex != -1 && loc.parentPageIndex < fragments.size) {//-1无parent
            with(bottomNavigationView) {
                selectTab(loc.parentPageIndex)
            }
            listener.onSubPageSwitch(loc)
        } else {
            false
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Share and authorization results are forwarded to UMShareAPI after the base handling.
        super.onActivityResult(requestCode, resultCode, data)
        /**绑定授权*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


}
