/*
 * Shows a channel's video in a web page. The routed ChannelVod in param is copied to channel in
 * initData, and its videoUrl is loaded into the InteractWebView. The WebViewClient drives the
 * progress bar and the MultiStateView (loading, empty, content) through the pageLoaded and
 * loadFailed flags. It keeps http(s) navigation inside the view and hands other schemes to
 * external apps. The WebChromeClient moves a page's full-screen video into a separate frame and
 * switches orientation and system bars through updateFullScreen, while the more button opens a
 * bottom share-and-refresh dialog and onDestroy blanks and destroys the web view.
 */
package com.galmevel.module_play.play.activities

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.ThirdUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.common.util.log2
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_base_component.ui.view.webview.InteractWebView
import com.galmevel.module_play.R
import com.galmevel.module_play.play.presenter.WebPlayContract
import com.galmevel.module_play.play.presenter.WebPlayPresenter
import com.galmevel.module_play.play.utils.PlayerUtils
import com.kennyc.view.MultiStateView
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class WebPlayActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener, WebPlayContract.View {
    /**
     * Assigned by the routing injector from the "channel" intent extra; initData closes the
     * activity when it is still null, and onResume reads it for reporting.
     */
    @JvmField
    var param: ChannelVod? = null

    /**
     * Copy of param taken in initData; loadVideoUrl and the player-launch methods read the share
     * flag, URL and ids from here.
     */
    var channel: ChannelVod? = null
    /**
     * Set by onReceivedError and reset by the next onPageFinished, which then shows the empty
     * state instead of the content.
     */
    private var loadFailed = false
    private var customDialog: CustomDialog? = null

    /**
     * Both are saved in applySystemUiFlags before the status bar is turned black; only
     * navigationBarColor is read again, when full screen ends.
     */
    private var statusBarColor: Int? = null
    private var navigationBarColor: Int? = null
    /**
     * Becomes true after the first successful onPageFinished; later page starts, such as reloads
     * or in-page navigation, then only show the progress bar and leave the status view on content.
     */
    private var pageLoaded: Boolean = false

    /**
     * The base class obtains its presenter here, which buildPresenter creates as a
     * WebPlayPresenter bound to this view.
     */
    override fun createPresenter(): BaseContract.Presenter {
        return buildPresenter()
    }

    override fun getLayoutResId(): Int = R.layout.activity_webplay

    protected fun buildPresenter(): WebPlayContract.Presenter {
        return WebPlayPresenter(this)
    }

    /**
     * WebViewClient installed in initListeners; it tracks load state and decides which URLs the
     * web view itself may open.
     */
    private val mWebView = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            url?.log2("web_url")
            val pb = findViewById<ProgressBar>(R.id.common_webview_progress)
            pb?.visibility = View.VISIBLE

            // Only before the first successful load does a page start switch the status view to
            // loading, so the screen does not flash a spinner on every later navigation.
            if (!pageLoaded) {
                val mv = findViewById<MultiStateView>(R.id.common_webview_status_view)
                mv?.viewState = MultiStateView.VIEW_STATE_LOADING
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            val pb = findViewById<ProgressBar>(R.id.common_webview_progress)
            pb?.visibility = View.GONE

            // If automatic image loading is off when a page finishes, it is switched on, so images
            // load for this and later pages.
            if (!findViewById<InteractWebView>(R.id.common_webview).settings.loadsImagesAutomatically) {
                findViewById<InteractWebView>(R.id.common_webview).settings.loadsImagesAutomatically = true
            }
            // An error during this load leaves loadFailed true; clearing it here lets the next
            // load start clean. pageLoaded stays unchanged, so after a failed first load the next
            // start shows loading again.
            if (loadFailed) {
                loadFailed = false
                findViewById<MultiStateView>(R.id.common_webview_status_view)?.viewState = MultiStateView.VIEW_STATE_EMPTY
            } else {
                // After a successful load, media may start without a tap, so the page's player can
                // autoplay on later navigations.
                findViewById<InteractWebView>(R.id.common_webview).settings.mediaPlaybackRequiresUserGesture = false
                findViewById<MultiStateView>(R.id.common_webview_status_view)?.viewState = MultiStateView.VIEW_STATE_CONTENT
                pageLoaded = true
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            loadFailed = true
        }

        // Every certificate error cancels the request, so such pages do not load and the user is
        // not asked.
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val url = request?.url?.toString()
                if (url?.startsWith("https://") == true || url?.startsWith("http://") == true) {
                    return super.shouldOverrideUrlLoading(view, url)
                } else if (url?.startsWith("imgotv://player") == true || url?.startsWith("hntvmobile://player") == true || url?.startsWith("iqiyi://") == true) {
                    return true
                }
            }
            // Reached for any other scheme, such as "tel:"; ACTION_VIEW hands it to a matching
            // app, and any failure, such as no app for it, is ignored. Returning true keeps the
            // web view from navigating either way.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val intent = Intent(Intent.ACTION_VIEW, request?.url)
                    startActivity(intent)
                }
            } catch (td: Throwable) {
            }
            return true
        }

        // Older-API variant with the same three outcomes: http(s) loads in place, the player
        // schemes are dropped and anything else goes to external apps.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url?.startsWith("https://") == true || url?.startsWith("http://") == true) {
                return super.shouldOverrideUrlLoading(view, url)
            } else if (url?.startsWith("imgotv://player") == true || url?.startsWith("hntvmobile://player") == true || url?.startsWith("iqiyi://") == true) {
                return true
            }
            try {
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    startActivity(this)
                }
            } catch (td: Throwable) {
                //ignore
            }
            return true
        }
    }

    /**
     * The xCustom fields hold the full-screen view and its callback between onShowCustomView and
     * onHideCustomView; null means no full-screen video is showing.
     */
    private val mWebChrome = object : WebChromeClient() {
        private var xCustomView: View? = null
        private var xCustomViewCallback: WebChromeClient.CustomViewCallback? = null

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            val pb = findViewById<ProgressBar>(R.id.common_webview_progress)
            pb?.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            findViewById<TextView>(R.id.common_webview_title)?.text = title ?: ""
            super.onReceivedTitle(view, title)
        }

        // While the activity is finishing, access is denied at once. Otherwise a dialog titled
        // with the origin asks the user: OK grants, and Cancel or dismissing denies. The decision
        // is never retained, so the page asks again next time.
        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
            if (isFinishing) {
                callback?.invoke(origin, false, false)
                return
            }
            AlertDialog.Builder(this@WebPlayActivity)
                    .setTitle(origin ?: "")
                    .setMessage("是否允许该网页获取您的位置？")
                    .setPositiveButton(android.R.string.ok) { _, _ -> callback?.invoke(origin, true, false) }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> callback?.invoke(origin, false, false) }
                    .setOnCancelListener { callback?.invoke(origin, false, false) }
                    .show()
        }

        //Full Screen
        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            super.onShowCustomView(view, callback)
            // While one full-screen view is showing, a second request is refused by reporting it
            // hidden, so only the first view stays attached.
            if (this.xCustomView != null) { callback?.onCustomViewHidden(); return }
            // The video view goes into its own frame, and the status view and toolbar are hidden.
            // The screen is then forced to landscape before the system bars are hidden.
            findViewById<FrameLayout>(R.id.play_web_video_view).addView(view)
            this.xCustomView = view
            this.xCustomViewCallback = callback
            findViewById<FrameLayout>(R.id.play_web_video_view).visibility = View.VISIBLE
            findViewById<MultiStateView>(R.id.common_webview_status_view).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.common_webview_toolbar).visibility = View.GONE
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            updateFullScreen(true)
        }

        // The status view and toolbar are made visible before the null check, so they come back
        // even when no custom view was shown. The view is then detached, the page is told through
        // the saved callback, and portrait and normal bars are restored.
        override fun onHideCustomView() {
            findViewById<MultiStateView>(R.id.common_webview_status_view).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.common_webview_toolbar).visibility = View.VISIBLE
            if (this.xCustomView == null) return
            this.xCustomView?.visibility = View.GONE
            findViewById<FrameLayout>(R.id.play_web_video_view).removeView(this.xCustomView)
            this.xCustomView = null
            findViewById<FrameLayout>(R.id.play_web_video_view).visibility = View.GONE
            xCustomViewCallback?.onCustomViewHidden()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            super.onHideCustomView()
            updateFullScreen(false)
        }
    }

    /**
     * Installs both clients and the toolbar click handlers. The more button starts hidden and is
     * revealed by loadVideoUrl only for shareable channels.
     */
    override fun initListeners() {
        super.initListeners()
        findViewById<InteractWebView>(R.id.common_webview)?.webChromeClient = mWebChrome
        findViewById<InteractWebView>(R.id.common_webview)?.webViewClient = mWebView
        findViewById<ImageView>(R.id.common_webview_finish)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.common_webview_back)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.common_webview_more)?.setOnClickListener(this)

        // The download listener only hides the progress bar on the UI thread, so a link that
        // triggers a download does not leave the bar showing.
        findViewById<InteractWebView>(R.id.common_webview)
                .setDownloadListener { _, _, _, _, _ -> runOnUiThread { findViewById<ProgressBar>(R.id.common_webview_progress)?.visibility = View.GONE } }
        findViewById<ImageView>(R.id.common_webview_more)
                ?.visibility = View.GONE
    }

    /**
     * Without a routed channel, an error toast is shown and the activity closes; otherwise the
     * channel is kept and its URL loaded.
     */
    override fun initData() {
        super.initData()
        param?.let {
            this.channel = it
            loadVideoUrl()
        } ?: run {
            ToastUtil.shortToast(R.string.webPlayActivity_channel_error)
            finish()
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun applySystemUiFlags() {
        // LAYOUT_STABLE keeps the content layout steady when bars change. On API 21 and above,
        // both bar colors are saved before the status bar turns black. FLAG_KEEP_SCREEN_ON keeps
        // the screen awake while this window is shown.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarColor = window.statusBarColor
            navigationBarColor = window.navigationBarColor
            window.statusBarColor = Color.BLACK
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The finish icon goes through onBackPressed, stepping back in page history first, while the
     * back icon closes the activity directly.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.common_webview_finish)) {
            onBackPressed()
        } else if (v == findViewById<ImageView>(R.id.common_webview_back)) {
            finish()
        } else if (v == findViewById<ImageView>(R.id.common_webview_more)) {
            onMoreClick()
        }
    }

    // handle click keyboard back to web page
    override fun onBackPressed() {
        // The finish icon also calls this, so both the key and the icon walk the web history
        // before the activity closes.
        if (findViewById<InteractWebView>(R.id.common_webview)?.canGoBack() == true) {
            findViewById<InteractWebView>(R.id.common_webview)?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The web view resumes before super. Each resume sends a report of kind 1 with the channel id,
     * type and title. runCatching drops the report when tvId is null or not numeric; for example,
     * "12a" makes toInt throw and nothing is sent.
     */
    override fun onResume() {
        findViewById<InteractWebView>(R.id.common_webview)?.onResume()
        super.onResume()
        if (param != null) {
            runCatching {
                UserAnalysisAData().let {
                    it.content_id = param!!.tvId!!.toInt()
                    it.content_type = param!!.playType
                    it.content_title = param!!.title
                    BaseUserAnalysis.report(1, it)
                }
            }
        }
    }

    override fun onPause() {
        // Pausing the web view stops its timers and media while the activity is hidden; onResume
        // undoes this.
        findViewById<InteractWebView>(R.id.common_webview)?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The dialog is dismissed first so it cannot outlive the window.
        customDialog?.dismiss()
        // keep the reference: the web view can no longer be found once removed from its parent
        val webView = findViewById<InteractWebView>(R.id.common_webview)
        if (webView != null) {
            // Loading empty HTML replaces the current page, stopping its media before the history
            // is cleared and the view is detached and destroyed.
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView?.clearHistory()
            (webView?.parent as ViewGroup).removeView(webView)
            webView?.destroy()
        }
        // RESULT_OK is set on every destroy, whatever happened on the page.
        setResult(Activity.RESULT_OK)
        super.onDestroy()
    }

    private fun onMoreClick() {
        initDialog()
    }

    /**
     * With no arguments, as onMoreClick calls it, url and title come from the current page. A
     * blank url is logged and no dialog opens.
     */
    private fun initDialog(webViewUrl: String? = null, webViewTitle: String? = null) {
        var url = webViewUrl
        var title = webViewTitle
        if (webViewUrl.isNullOrEmpty()) url = findViewById<InteractWebView>(R.id.common_webview)?.url
        if (webViewUrl.isNullOrEmpty()) title = findViewById<InteractWebView>(R.id.common_webview)?.title
        if (url.isNullOrBlank()) {
            "分享url异常".log2()
            return
        }

        // url!! cannot fail here because blank urls returned above; a null title is shared as an
        // empty string.
        val shareAction: (SHARE_MEDIA) -> Unit = { type ->
            ThirdUtil.share(this, type, url!!, "", title ?: "", listener = null)
        }

        val refreshAction: () -> Unit = {
            findViewById<InteractWebView>(R.id.common_webview)?.reload()
        }

        // A full-width dialog sits at the bottom with five share targets, refresh (dismiss, then
        // reload) and cancel.
        val moreDialog = CustomDialog(context = this, layout = R.layout.dialog_webview_share_and_refresh
                , width = matchParent, height = wrapContent, gravity = Gravity.BOTTOM).apply {
            findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener { shareAction(SHARE_MEDIA.WEIXIN) }
            findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener { shareAction(SHARE_MEDIA.QQ) }
            findViewById<LinearLayout>(R.id.ll_sina).setOnClickListener { shareAction(SHARE_MEDIA.SINA) }
            findViewById<LinearLayout>(R.id.ll_wechat_circle).setOnClickListener { shareAction(SHARE_MEDIA.WEIXIN_CIRCLE) }
            findViewById<LinearLayout>(R.id.ll_qq_circle).setOnClickListener { shareAction(SHARE_MEDIA.QZONE) }
            findViewById<LinearLayout>(R.id.ll_refresh).setOnClickListener {
                dismiss()
                refreshAction()
            }
            findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }

        }
        // Kept so onDestroy can dismiss it; each tap on more builds a new dialog and replaces this
        // reference.
        this@WebPlayActivity.customDialog = moreDialog
        this@WebPlayActivity.customDialog?.show()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Entering full screen hides the toolbar and title and lets PlayerUtils set landscape bars.
     * Leaving shows them again and passes the navigation bar color saved in applySystemUiFlags,
     * which is null below API 21.
     */
    private fun updateFullScreen(fullScreen: Boolean) {
        if (fullScreen) {
            findViewById<ConstraintLayout>(R.id.common_webview_toolbar).visibility = View.GONE
            findViewById<TextView>(R.id.common_webview_title).visibility = View.GONE
            PlayerUtils.landSystemUIStatusHideNavigation(window)
        } else {
            findViewById<ConstraintLayout>(R.id.common_webview_toolbar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.common_webview_title).visibility = View.VISIBLE
            PlayerUtils.portSystemUIStatus(window, navigationBarColor)
        }
    }

    //    加载第三方视频
    private fun loadVideoUrl() {
        // The more button appears only when isShareable is true; null or false keeps it hidden.
        if (channel?.isShareable != null && channel?.isShareable!!) {
            findViewById<ImageView>(R.id.common_webview_more)?.visibility = View.VISIBLE
        }
        findViewById<InteractWebView>(R.id.common_webview)?.loadUrl(channel?.videoUrl)
    }

    /**
     * Prefers the external player: it is launched when com.qiyi.video has a launcher entry or its
     * data directory exists on external storage, and otherwise the video loads in the web view.
     */
    private fun startPlayback() {
        if (isIqiyiInstalled()) launchIqiyiPlayer()
        else {
            val path = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.qiyi.video"
            val file = File(path)
            if (file.exists()) {
                launchIqiyiPlayer()
            } else {
                loadVideoUrl()
            }
        }
    }

    private fun launchIqiyiPlayer() {
        // Needs both aId and tvId; if either is null, nothing happens and no web fallback runs.
        if (channel?.aId != null && channel?.tvId != null) {

            // Builds a deep link carrying the channel's aid and tvid, aimed at the player activity
            // by explicit component in a new task.
            val path = "iqiyi://mobile/player?aid=" + channel!!.aId + "&tvid=" + channel!!.tvId + "&sid=YOUR_IQIYI_SID&package=example.player&deeplink=exampletv://onStartPlay&ftype=27&subtype=CIBN_975"
            val cn = ComponentName("com.qiyi.video", "org.iqiyi.video.activity.PlayerActivity")
            val intent = Intent()
            intent.component = cn
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse(path)
            // On success this activity finishes; if the component is missing, the video loads in
            // the web view instead.
            try {
                startActivity(intent)
                finish()
            } catch (e: ActivityNotFoundException) {
                loadVideoUrl()
            }

        }
    }

    // 判断各种情况
    private fun isIqiyiInstalled(): Boolean {
        // Lists all launcher activities and reports whether any belongs to com.qiyi.video, so a
        // package without a launcher entry counts as not installed.
        var ret = false
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        val pakages = packageManager.queryIntentActivities(intent, 0)
        val pakageNames = pakages.map { it.activityInfo.applicationInfo.packageName }
        ret = pakageNames.contains("com.qiyi.video")
        return ret
    }


}
