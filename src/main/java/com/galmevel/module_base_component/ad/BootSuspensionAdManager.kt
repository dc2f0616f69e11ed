/*
 * Shows a one-off promotional popup over a host view, using the last ad entry configured for the
 * "home"/"recommend" slot. Construction runs setup, which checks the ad data, the refresh interval
 * and the date the popup was last dismissed. If all pass, setup preloads the ad image with Glide.
 * A successful load schedules the popup one second later. Shown state, show time, dismissal date
 * and click flag are kept in SharedPreferencesUtil, and the next construction reads them to decide
 * again. A click on the coin image routes by the unit's jump type and reports ad event 3.
 */
package com.galmevel.module_base_component.ad

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import com.bumptech.glide.Glide
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.Path
import com.galmevel.module_base_component.aroute.PathRoute
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.StoreParamsBuilder
import com.google.gson.Gson
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX
import com.selnofen.sdk.base.event.BusinessEvent
import org.greenrobot.eventbus.EventBus
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * The context and root view are kept for the object's lifetime and are used later, from a posted
 * runnable and a Glide callback.
 */
class BootSuspensionAdManager(context: Context, root: View, listener: BootSuspensionView.OnPopWindowClickListener) {
    private val logTag = "BootSuspensionAdManager"
    private var bootSuspensionView: BootSuspensionView? = null
    private var listener: BootSuspensionView.OnPopWindowClickListener? = null
    private var context: Context? = null
    /**
     * Filled by setup; only its last element becomes adBean.
     */
    private var adBeanList: List<AdBeanX.ConfigsBean.AdBean>? = null
    private var adBean: AdBeanX.ConfigsBean.AdBean? = null
    /**
     * The first unit of adBean; reportAdEvent needs it to be set.
     */
    private var unitsBean: AdBeanX.ConfigsBean.AdBean.UnitsBean? = null
    /**
     * Set to true only after the delayed show has actually built the popup, not when it is merely
     * scheduled.
     */
    var isShown: Boolean = false
    /**
     * When set, it is checked at show time, after the one-second delay, so the caller can veto a
     * show that was already scheduled.
     */
    var showCondition: (() -> Boolean)? = null
    private var rootView: View? = null

    init {
        this.listener = listener
        this.context = context
        this.rootView = root
        setup()
    }

    /**
     * Each early return leaves adBean or unitsBean null, so reportAdEvent then does nothing and no
     * image is preloaded.
     */
    private fun setup() {
        adBeanList = AdManager.get().getAdBeanList("home", "recommend")
        Log.i(logTag, "mAdBeanList:${adBeanList}")
        if (adBeanList.isNullOrEmpty()) return

        // Picks the last configured entry, so a list of three ads uses index 2.
        adBean = adBeanList!![adBeanList!!.lastIndex]
        Log.d(logTag, "mAdBean: ${adBean}")
        if (adBean?.units.isNullOrEmpty()) {
            Log.d(logTag, "units bean is null or empty.")
            return
        }


        // Only show again once refresh_interval seconds have passed since the last show
        var isInRefreshInterval = adBean?.refresh_interval!! <=
                (System.currentTimeMillis() - SharedPreferencesUtil.getBootsupensionShownMills()) / 1000
        // The refresh check above compares whole seconds: with refresh_interval 3600 and a show
        // stored 7200000 ms ago, 3600 <= 7200 passes.
        unitsBean = adBean?.units!![0]
        Log.i(logTag, "refresh_interval:${adBean!!.refresh_interval},customBean == null:${unitsBean?.customBean == null}")
        unitsBean?.apply {
            if (this.customBean != null) {

                // The stored boot time is a yyyy-MM-dd string saved on dismissal, so a popup
                // closed earlier today blocks every show until the date string changes.
                if (isInRefreshInterval!! && SharedPreferencesUtil.getBootTime() != SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())) {
                    Log.d(logTag, "Show BootSuspensionAD " + "url:${getContentUrl()}")
                    preloadImage(getContentUrl())
                }

            }
        }

    }

    /**
     * False both before the popup is created and when it has been dismissed.
     */
    fun isPopupVisible(): Boolean {
        bootSuspensionView?.let {
            return it.isPopupShowing!!
        }
        return false
    }

    /**
     * Reports nothing unless setup found both an ad and a unit; it is called with 2 on show and
     * with 3 after a jump.
     */
    private fun reportAdEvent(eventType: Int) {
        if (adBean != null && unitsBean != null)
            AdManager.get().reportAdEventExplicit(eventType, adBean!!.id, unitsBean!!.id)

    }

    private fun scheduleShow(url: String) {
        // The one-second delay runs on the root view's message queue, so all checks below see the
        // state at show time, not at preload time.
        rootView?.postDelayed({
            Log.i(logTag, "__show")
            if (showCondition != null && !showCondition!!.invoke())
                return@postDelayed
            // Building a popup on a destroyed Activity would attach to a window that no longer
            // exists, so the show is skipped.
            if (context is Activity && (context as Activity).isDestroyed) {
                Log.i(logTag, "context has destroyed, so skip")
                return@postDelayed
            }
            Log.i(logTag, "__show BootSuspensionView")
            // The inner listener forwards every callback to the caller's listener first and then
            // adds the click handling.
            bootSuspensionView = BootSuspensionView(context!!, root = rootView!!,
                listener = object :BootSuspensionView.OnPopWindowClickListener{
                override fun onImageLoaded() {
                    listener?.onImageLoaded()
                }

                override fun onPopupDismissed() {
                    listener?.onPopupDismissed()
                }

                override fun onPopupClick(view: View) {

                    Log.d(logTag, "onPopWindowClick")
                    listener?.onPopupClick(view)
                    // A coin click records the click and follows the jump; a close click stores
                    // today's date, which setup checks on the next construction.
                    if (view.id == R.id.image_get_coin) {
                        SharedPreferencesUtil.savebootsupensionClicked(true)
                        handleJump(getJumpType())
                    } else if (view.id == R.id.iv_dismiss_popup) {
                        SharedPreferencesUtil.saveBootTime(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis())))
                    }
                }
            })

            // The URL was already preloaded, so this load can be served from Glide's cache.
            bootSuspensionView?.loadImage(url)

            if (adBean?.units!![0].customBean?.isCancelable == true) {
                bootSuspensionView?.showDismissButton()
            } else {
                bootSuspensionView?.hideDismissButton()
            }
            // These flags and the millisecond timestamp feed the refresh-interval check in setup
            // and the signature logic in shouldShowToday.
            SharedPreferencesUtil.savebootsupensionShown(true)
            SharedPreferencesUtil.savebootsupensionShownMills(System.currentTimeMillis())
            reportAdEvent(2)
            isShown = true
        }, 1000)
    }


    /**
     * The popup is only scheduled from onResourceReady, so a failed image load means no popup and
     * no show event.
     */
    private fun preloadImage(url: String) {

        Glide.with(context!!)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    Log.i(logTag, "缓存图片失败， exception: ${e}");
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // a target.
                    return true
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    val isFromMemoryCache = dataSource == DataSource.MEMORY_CACHE
                    Log.i(logTag, "缓存图片成功 isFromMemoryCache:${isFromMemoryCache}  isFirstResource:${isFirstResource}");
                    scheduleShow(url)
                    return true
                }

            }).preload()

    }

    /**
     * Each getter reads the first unit's customBean, defaulting to 0 or an empty string when
     * customBean is null; all require adBean with non-null units.
     */
    private fun getContentType(): Int {
        return adBean?.units!![0].customBean?.content_type ?: 0
    }


    private fun getContentUrl(): String {
        return adBean?.units!![0].customBean?.content_url ?: ""
    }

    private fun getJumpType(): Int {
        return adBean?.units!![0].customBean?.jump_type ?: 0
    }

    private fun getJumpUrl(): String {
        return adBean?.units!![0].customBean?.jump_url ?: ""
    }


    // Not shown again on the day it was dismissed; shown again when the ad content changes
    private fun shouldShowToday(): Boolean {

        // A dismissal today returns false before any signature is compared.
        if (SharedPreferencesUtil.getBootTime().equals(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis())))) {
            return false
        }

        // The content URL and jump type have no separator between them: type 1, URL "a", jump 2
        // and jump URL "b" give "1_a2_b".
        var bootSupensionString = getContentType().toString() + "_" + getContentUrl() + getJumpType() + "_" + getJumpUrl()
        Log.i(logTag, "bootSupensionString:${bootSupensionString}")
        Log.i(logTag, "SharedPreferencesUtil.bootsupensionInfo:${bootSupensionString}")
        // If nothing has been shown yet, the current signature is stored and true is returned. If
        // the stored signature differs, it is replaced and the shown flag is reset.
        if (!SharedPreferencesUtil.getBootsupensionShown()) {
            SharedPreferencesUtil.savebootsupensionInfo(bootSupensionString)
            return true
        } else if (bootSupensionString != SharedPreferencesUtil.getBootsupensionInfo()) {
            SharedPreferencesUtil.savebootsupensionInfo(bootSupensionString)
            SharedPreferencesUtil.savebootsupensionShown(false)
            return true
        }


        return false
    }


    /**
     * The jump URL is parsed once here for the numeric jump types, and again as url inside the
     * type 1 branch.
     */
    private fun handleJump(jumpType: Int) {

        var url = getJumpUrl()
        var uri = Uri.parse(getJumpUrl())
        if (uri != null) {
            val scheme = uri.scheme
            val authority = uri.authority
            Log.i(logTag, "jump scheme:${scheme} jumpType:${jumpType} url: ${uri}")
            // Types 1001, 1002 and 1004 pass the URI's authority, read as an integer, to the video
            // player helpers; other unlisted types do nothing except report the event.
            when (jumpType) {
                1001 -> {
                    LinkVideoMemoryUtil.launchPlayerByType(context!!, authority.toInt(), 1, "bootSuspension", 0)
                }
                1002 -> {
                    LinkVideoMemoryUtil.launchVodAtPosition(context!!, authority.toInt(), "bootSuspension")

                }
                1004 -> {
                    LinkVideoMemoryUtil.launchPlayerByType(context!!, authority.toInt(), 4, "bootSuspension", 0)

                }
                1 -> {
                    var url = Uri.parse(url)
                    // The host is lowercased with Locale.ROOT, so a host of any letter case
                    // reaches the same branch.
                    when (url.host?.toLowerCase(Locale.ROOT)) {
                        "xiaoman" -> {
                            var placement = url.getQueryParameter("placement")
                            placement?.apply {
                                EventBus.getDefault().post(BusinessEvent.XiaoManEvent(placement))
                            }
                        }
                        else -> {
                            // An http or https URL opens the webview directly. Any other scheme is
                            // treated as a wrapper whose query parameters describe the real target
                            // and what must happen before it.
                            if (URLUtil.isNetworkUrl(url.toString())) {
                                ARouterUtil
                                        .buildPostcard("/service/webview_activity")
                                        .withSerializable("web", WebviewParamBean(url.toString()))
                                        .navigation()
                            } else {
                                // Screens are queued in order: login, then phone binding, then the
                                // webview, and the queue is navigated as one PathRoute.
                                val paths = ArrayList<Path>()
                                url = Uri.parse(url.toString())
                                // Without a url parameter the method returns here, so event 3 is
                                // not reported.
                                val realUrlValue = url.getQueryParameter("url") ?: return
                                var realUri = Uri.parse(URLDecoder.decode(realUrlValue))

                                var loginValue = url.getQueryParameter("login") ?: ""
                                // Login is only queued when login=true is requested and the user
                                // is not already logged in.
                                if (loginValue == "true" && !UserInstance.isLogin) {
                                    paths.add(Path("/login/login", true))
                                }

                                val needBindMobileValue = url.getQueryParameter("bindMobile") ?: ""
                                // bindMobile=true is rejected with a toast unless login=true is
                                // also given; phone binding is queued only when the stored phone
                                // number is empty.
                                if (needBindMobileValue == "true") {
                                    if (loginValue != "true") {
                                        ToastUtil.shortToast("参数错误")
                                        return
                                    }
                                    if (UserInstance.phoneNumber.isEmpty()) {
                                        paths.add(Path("/my/phone_bind_activity", true))
                                    }
                                }

                                val signValue = url.getQueryParameter("sign") ?: ""
                                // Signing likewise needs login=true and a non-empty app_secret,
                                // and the secret is stored on StoreParamsBuilder before it goes
                                // into the webview parameters.
                                if (signValue == "true") {
                                    if (loginValue != "true") {
                                        ToastUtil.shortToast("参数错误")
                                        return
                                    }
                                    StoreParamsBuilder.signSecret = url.getQueryParameter("app_secret") ?: ""
                                    if (StoreParamsBuilder.signSecret.isEmpty()) {
                                        ToastUtil.shortToast("参数错误")
                                        return
                                    }
                                    var realUrlsStr = realUri.toString()
                                    var hasParam: Boolean
                                    // For "h/p?a=1" the split gives ["h/p", "a=1"], so hasParam is
                                    // true. A URL with no "?", such as "h/p", gets hasParam false
                                    // and becomes "h/p?".
                                    if (realUrlsStr.contains("?")) {
                                        hasParam = realUrlsStr.split("?").size >= 2
                                    } else {
                                        hasParam = false
                                        realUrlsStr += "?"
                                    }
                                    // The parameters are passed to the webview as a JSON string
                                    // under "web_str", not as a Serializable as in the network-URL
                                    // branch.
                                    val webViewStr = Gson().toJson(WebviewParamBean(realUrlsStr, share = false, appSecret = StoreParamsBuilder.signSecret, needSign = true, hasParam = hasParam))
                                    paths.add(Path("/service/webview_activity", false, "web_str", webViewStr))
                                } else {
                                    paths.add(Path("/service/webview_activity", false, "web_str", Gson().toJson(WebviewParamBean(realUri.toString()))))
                                }
                                ARouterUtil.
                                        buildPostcard(PathRoute(pathList = paths)).navigation()
                            }
                        }
                    }

                }
            }
            // Reached after any handled jump type, including types that match no branch, unless
            // one of the returns above ended the method first.
            reportAdEvent(3)
        }
    }
}
