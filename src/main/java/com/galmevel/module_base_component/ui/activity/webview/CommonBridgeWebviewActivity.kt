/*
 * Hosts a bridge-enabled WebView page described by a WebviewParamBean and sets up the view,
 * toolbar and share menu before the page loads. initListeners settles the page parameters,
 * appending a signed query when the page asks for one, then installs the clients and registers the
 * native handler; initData loads the URL and reports agreement-type pages. Page events drive a
 * progress bar and a status view, and the back key walks web history before it closes the
 * activity. File-chooser requests go through a dialog, a camera-permission check and a capture
 * activity, whose result comes back through onActivityResult to the stored callback. onResume and
 * onPause add up reading seconds, which onDestroy reports for agreement pages.
 */
package com.galmevel.module_base_component.ui.activity.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import com.galmevel.common.AppConfig
import com.galmevel.common.BaseApplication
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.Permission
import com.galmevel.common.util.PermissionUtil
import com.galmevel.common.util.ThirdUtil
import com.galmevel.common.util.log2
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ui.activity.webview.bean.CrazySportsJsInterface
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.StoreParamsBuilder
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.google.gson.Gson
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import java.io.File

import kotlinx.android.synthetic.main.activity_bridge_webview.*
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * Page parameters arrive either as the param bean or as the JSON text in param_str; both are
 * JvmFields so the router injector can assign them directly.
 */
class CommonBridgeWebviewActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener, BaseContract.View {
    @JvmField
    var param: WebviewParamBean? = null
    @JvmField
    var param_str: String? = null
    /**
     * Each callback is set to null once it receives a value, so a page request is never answered
     * twice; onPhotoResult, onVideoResult and cancelFileChooser try this array form first.
     */
    private var filePathCallback: ValueCallback<Uri>? = null
    private var filePathCallbackLollipop: ValueCallback<Array<Uri>>? = null
    private var photoDialog: CustomDialog? = null
    private var videoDialog: CustomDialog? = null
    /**
     * Set by onReceivedError, then read and reset in onPageFinished, which shows the error state
     * instead of the normal one.
     */
    private var loadError = false
    private var shareDialog: CustomDialog? = null  // 分享对话框
    private var refreshView: View? = null
    /**
     * Both counters are in whole seconds: resumeTimestamp marks the latest onResume, and
     * totalReadSeconds sums the completed resume-to-pause spans.
     */
    private var totalReadSeconds: Int = 0
    private var resumeTimestamp = 0
    private var measuredHeight = 0
    private var swipeScreenPages: Float = 0f
    private var webViewClient: BridgeWebViewClient? = null
    //跳转原生对象的jsland回调 cctvNativeMethod 为与h5连接名
    private var jsInterface: CrazySportsJsInterface? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_bridge_webview
    }

    // 访问系统相机获得拍摄照片图片后存储的地址
    private var imagePath: String? = null
    // 访问系统相机获得拍摄照片视频后存储的地址
    private var videoPath: String? = null
    /**
     * True while onBackPressed is stepping back through web history; shouldOverrideUrlLoading
     * reads it to skip payment links on the way back and clears it afterwards.
     */
    var backNavigating = false

    companion object {
        /**
         * Request codes that onActivityResult uses to tell apart the camera, video and gallery
         * results.
         */
        private val REQUEST_IMAGE_CAPTURE = 2
        private val REQUEST_PICK_PHOTO = 3
        private val REQUEST_VIDEO_CAPTURE = 4

        /**
         * 互动的拍照
         */
        const val TYPE_PHOTO = 0

        /**
         * 互动的摄像
         */
        const val TYPE_VIDEO = 1

        /**
         * scheme prefix
         */
        const val SCHEME_PREFIX = "yy://"

        /**
         * return prefix
         */
        const val RETURN_PREFIX = SCHEME_PREFIX + "return/"

        /**
         * fetchmessage prefix
         */
        const val FETCH_QUEUE_PREFIX = RETURN_PREFIX + "_fetchQueue/"


    }

    override fun initListeners() {
        super.initListeners()
        // When present, the JSON string replaces any param that was set from the serializable
        // extra.
        if (param_str != null) {
            param = Gson().fromJson(param_str, WebviewParamBean::class.java)
            if (param!!.needSign) {
                if (UserInstance.isLogin() && UserInstance.getToken().isNotEmpty()) {
                    val split = if (param!!.hasParam == true) "&" else ""
                    param!!.url = "${param!!.url}${split}${StoreParamsBuilder.buildQueryString()}"
                }
            }
        }
        common_webview?.webChromeClient = webChromeClient
        // The subclass calls super in each override so the bridge keeps handling its own URLs,
        // while page events update the progress bar and the status view.
        webViewClient = object : BridgeWebViewClient(common_webview) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                url?.log2(tag = "web_url")
                common_webview_progress?.visibility = View.VISIBLE
                common_webview_status_view?.setViewState(3)
            }

            /**
             * 网页加载结束
             * @param view
             * @param url
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                common_webview_progress?.visibility = View.GONE
                // Below KitKat the settings block turns automatic image loading off, so images are
                // switched on only after the page text has finished loading.
                if (!common_webview.settings.loadsImagesAutomatically) {
                    common_webview.settings.loadsImagesAutomatically = true
                }

                if (loadError) {
                    loadError = false
                    common_webview_status_view?.setViewState(2)
                } else {
                    common_webview_status_view?.setViewState(0)
                }
                measureWebView()
            }

            /**
             * 网页加载错误
             * @param view
             * @param errorCode
             * @param description
             * @param failingUrl
             */
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                loadError = true
            }

            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {

                // Cancelling stops the load of any page whose certificate check fails instead of
                // going on with it.
                sslErrorHandler?.cancel()

            }

            /**
             * WeChat and Alipay payment links are opened in the external app.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val result: Boolean
                // If no installed app handles the scheme, startActivity throws and the exception
                // is only printed, while the URL is still reported as handled.
                if (url != null && url.startsWith("weixin://wap/pay") ||
                        url != null && url.startsWith("alipays://platformapi/startApp")) {
                    // Meeting a payment link while stepping back means it was an earlier history
                    // entry, so back is pressed again to skip past it instead of reopening the
                    // external app.
                    if (backNavigating) {
                        onBackPressed()
                        return true
                    }
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    result = true
                } else {
                    result = super.shouldOverrideUrlLoading(view, url)
                }

                // Any URL that reaches this point ends the back-navigation step, so a payment link
                // met later opens its app again.
                backNavigating = false
                return result
            }
        }
        common_webview?.webViewClient = webViewClient
        WebView.setWebContentsDebuggingEnabled(true)
        // The user agent becomes the default string followed by ";<packageName>;Android", so pages
        // can detect this host.
        val defaultUserAgent = WebSettings.getDefaultUserAgent(this)
        common_webview.settings.userAgentString = "$defaultUserAgent;$packageName;Android"

        common_webview.settings.apply {
            // From Lollipop on, mixed content and third-party cookies have to be enabled
            // explicitly; on older versions accepting cookies globally is enough.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                CookieManager.getInstance().setAcceptThirdPartyCookies(common_webview, true)
            } else {
                CookieManager.getInstance().setAcceptCookie(true)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                loadsImagesAutomatically = true
            } else {
                loadsImagesAutomatically = false
            }

            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            allowFileAccess = true
            defaultTextEncodingName = "utf-8"// 设置编码格式
            javaScriptEnabled = true // 设置支持javascript脚本
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = true
            domStorageEnabled = true
            setAppCacheEnabled(true)
            saveFormData = true

            cacheMode = WebSettings.LOAD_DEFAULT

            useWideViewPort = true

            savePassword = false
            setGeolocationEnabled(true)

            /*扩大比例的缩放*/
            useWideViewPort = true
            //设置是否支持缩放
            setSupportZoom(true)
            //设置是否出现缩放工具
            builtInZoomControls = true
            //设置Webview缩放controller
            displayZoomControls = false

        }
        // setInitialScale takes a percentage, so 25 opens the page at a quarter of its natural
        // scale.
        common_webview.setInitialScale(25)
        // Remove the JS interfaces the system WebView may inject
        common_webview.removeJavascriptInterface("searchBoxJavaBridge_")
        common_webview.removeJavascriptInterface("accessibility")
        common_webview.removeJavascriptInterface("accessibilityTraversal")

        // The interface is given the WebView itself, and the handler name must match the name the
        // page calls.
        jsInterface = CrazySportsJsInterface(common_webview)
        common_webview?.registerHandler("cctvNativeMethod", jsInterface)

        // The status view's state-2 layout is the one onPageFinished shows after a load error;
        // tapping it reloads the page through onClick.
        refreshView = common_webview_status_view.getView(2)
        refreshView?.setOnClickListener(this)
        common_webview_finish?.setOnClickListener(this)
        common_webview_back?.setOnClickListener(this)
        common_webview_more?.setOnClickListener(this)
        // A null param hides the toolbar. The title is hidden only when showTitle is explicitly
        // false, and the share button shows only when share is true.
        common_webview_toolbar.visibility = if (param?.showToolBar == true) View.VISIBLE else View.GONE
        if (param?.showTitle == false) {
            common_webview_title?.visibility = View.GONE
        } else {
            common_webview_title?.let { it.text = param?.title ?: "" }
        }
        common_webview_more?.let {
            it.visibility = if (param?.share == true) View.VISIBLE else View.GONE
        }

    }

    override fun initData() {
        super.initData()
        common_webview?.loadUrl(param?.url)
        // 启动时判断是否为条约类页面，如果是则进行上报
        buildUserAnalysisInfo()?.let {
            val paramsUserAnalysis = UserAnalysisAData().apply {
                content_type = 11
                content_title = it.title
            }
            BaseUserAnalysis.report(1, paramsUserAnalysis)
            //蜜罐统计
            val builder = ParamsBuilder()
            builder.add("info_type", "honeypot")
            BaseUserAnalysis.reportWithParams("honeypot", builder)

        }
    }

    override fun createPresenter(): BaseContract.Presenter {
        return BasePresenter(this)
    }


    /**
     * The finish button steps back through web history through onBackPressed, while the back
     * button closes the activity at once.
     */
    override fun onClick(v: View?) {
        if (v == refreshView) {
            common_webview?.reload()
        } else if (v == common_webview_finish) {
            onBackPressed()
        } else if (v == common_webview_back) {
            finish()
        } else if (v == common_webview_more) {
            showShareDialogDefault()
        }
    }

    private fun measureWebView() {
        // Posting defers the measurement until the view's queued layout work has run; measure(0,
        // 0) passes an unspecified spec, so measuredHeight is the height the WebView asks for when
        // unconstrained.
        common_webview?.post(object : Runnable {
            override fun run() {
                common_webview?.measure(0, 0)
                measuredHeight = if (common_webview != null) common_webview!!.measuredHeight else 0
            }
        })
    }

    /**
     * 弹出选择照片框
     */
    private fun showPhotoDialog() {
        // setCancelable(false) keeps the dialog from closing through the back key, so the user has
        // to pick a button; the cancel button returns null to the pending chooser.
        photoDialog = CustomDialog(this@CommonBridgeWebviewActivity, R.layout.dialog_image_photo,
                R.style.dialog_show_navg, matchParent, gravity = Gravity.BOTTOM)
        photoDialog!!.setCancelable(false)
        photoDialog!!.findViewById<TextView>(R.id.tv_open_album).setOnClickListener {
            photoDialog?.dismiss()
            // 访问相册
            val pickPhoto = Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(pickPhoto, REQUEST_PICK_PHOTO)
        }
        photoDialog!!.findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            photoDialog?.dismiss()
            cancelFileChooser()
        }
        photoDialog!!.findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            photoDialog?.dismiss()
            openCaptureByType(TYPE_PHOTO)
        }
        photoDialog?.show()
    }

    /**
     * 弹出选择视频框
     */
    private fun showVideoDialog() {
        // Offers only capture or dismiss; dismiss ends the pending chooser request through
        // cancelFileChooser.
        videoDialog = CustomDialog(this@CommonBridgeWebviewActivity, R.layout.dialog_video,
                R.style.dialog_show_navg, matchParent,
                gravity = Gravity.BOTTOM)
        videoDialog!!.setCancelable(false)
        videoDialog!!.findViewById<TextView>(R.id.tv_dismiss).setOnClickListener {
            videoDialog?.dismiss()
            cancelFileChooser()
        }
        videoDialog!!.findViewById<TextView>(R.id.tv_take_video).setOnClickListener {
            videoDialog?.dismiss()
            openCaptureByType(TYPE_VIDEO)
        }
        videoDialog?.show()
    }

    /**
     * Answers the pending callback with null, which ends the page's file request with no file; the
     * Lollipop form wins when both are set.
     */
    private fun cancelFileChooser() {
        if (filePathCallbackLollipop != null) {
            filePathCallbackLollipop!!.onReceiveValue(null)
            filePathCallbackLollipop = null
        } else if (filePathCallback != null) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }


    /**
     * 选择窗选择按钮方法
     *
     * @param type
     */

    private fun openCaptureByType(type: Int) {
        // Capture needs the camera permission, and both denial outcomes end the pending chooser
        // request so the page is not left waiting.
        PermissionUtil.getPermissions(this, arrayOf(Manifest.permission.CAMERA), true, false, object : Permission.GrantedFailAnother {

            override fun onGranted() {
                when (type) {
                    TYPE_PHOTO -> {
                        launchImageCapture()
                    }
                    TYPE_VIDEO -> launchVideoCapture()
                    else -> {
                    }
                }

            }

            override fun onDenid() {
                cancelFileChooser()
            }

            override fun onDenidNeverAsk() {
                cancelFileChooser()
            }
        })
    }

    /**
     * 拍照
     */
    private fun launchImageCapture() {
        // The output file is named by the current time in milliseconds. Its path is kept in
        // imagePath because onPhotoResult builds the returned Uri from that path, not from the
        // result intent.
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file = File(publicDir, System.currentTimeMillis().toString() + ".jpg")
        imagePath = file.absolutePath
        // From Nougat on, a file Uri handed to another app throws, so a FileProvider content Uri
        // is passed instead.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            val uri = FileProvider.getUriForFile(BaseApplication.getAppContext(), "com.evralix.livetv.fileprovider", file)
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        } else {
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }

        // 访问系统相机
        startActivityForResult(capture, REQUEST_IMAGE_CAPTURE)
    }

    /**
     * 拍视频
     */
    private fun launchVideoCapture() {
        // Works like launchImageCapture but uses an .mp4 name in the same pictures directory and
        // keeps the path in videoPath for onVideoResult.
        val capture = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file = File(publicDir, System.currentTimeMillis().toString() + ".mp4")
        videoPath = file.absolutePath
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            val uri = FileProvider.getUriForFile(BaseApplication.getAppContext(),
                    "com.evralix.livetv.fileprovider", file)
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        } else {
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }
        capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(capture, REQUEST_VIDEO_CAPTURE)
    }

    override fun onBackPressed() {
        // While web history exists, back steps into it and sets backNavigating; the activity
        // closes only when there is no history left.
        if (common_webview != null && common_webview.canGoBack()) {
            backNavigating = true
            //返回键监听web上一次了列表，并做具体操作[点击返回键直接WebView结束，而是执行在H5页面中执行返回上次列表操作]
            common_webview?.goBack()
        } else {
            super.onBackPressed()
        }

    }

    override fun onResume() {
        common_webview?.onResume()
        super.onResume()
        // Stored as epoch seconds truncated to Int, the same unit onPause and buildReadingParams
        // subtract from.
        resumeTimestamp = (System.currentTimeMillis() / 1000).toInt()
    }

    override fun onPause() {
        common_webview?.onPause()
        super.onPause()
        // Adds the time since the last resume; for example, resuming at second 1000 and pausing at
        // 1090 adds 90.
        totalReadSeconds += (System.currentTimeMillis() / 1000 - resumeTimestamp).toInt()
    }

    override fun onDestroy() {
        shareDialog?.dismiss()
        videoDialog?.dismiss()
        photoDialog?.dismiss()
        if (common_webview != null) {
            // The WebView is blanked, has its history cleared and is detached from its parent
            // before destroy is called on it.
            common_webview?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            common_webview?.clearHistory()

            (common_webview?.parent as ViewGroup).removeView(common_webview)
            common_webview?.destroy()

        }
        super.onDestroy()
        // This runs after onPause has added the last span, so the report uses totalReadSeconds
        // alone (inactive = true).
        buildUserAnalysisInfo()?.let { info ->
            BaseUserAnalysis.reportWithParams("reading", buildReadingParams(info, true))
        }

    }

    /**
     * Maps the current URL to an agreement type and title. The user agreement matches by substring
     * and the other three only by exact equality. A null param, any other URL or any thrown error
     * gives null, so callers skip reporting.
     */
    private fun buildUserAnalysisInfo(): UserAnalysisInfo? {
        try {
            val url = param?.url ?: return null

            return UserAnalysisInfo().apply {
                when {
                    url.contains(AppConfig.instance.userAgreementPath) -> {
                        type = "user"
                        title = "用户服务协议"
                    }
                    param?.url == AppConfig.instance.getPrivacyPath() -> {
                        type = "privacy"
                        title = "隐私政策"
                    }
                    param?.url == AppConfig.instance.getDeclarationPath() -> {
                        type = "disclaimer"
                        title = "免责声明"
                    }
                    param?.url == AppConfig.instance.getProtocolPath() -> {
                        type = "vip"
                        title = "VIP协议"
                    }
                    else -> return null
                }
            }
        } catch (t: Throwable) {
        }
        return null
    }

    /**
     * over_times is totalReadSeconds when inactive. Otherwise the running span since
     * resumeTimestamp is added: 120 stored seconds plus 30 since resume gives 150.
     */
    private fun buildReadingParams(info: UserAnalysisInfo, inactive: Boolean = false): ParamsBuilder {
        return ParamsBuilder().apply {
            add("info_type", "reading")
            add("agreement_type", info.type)
            add("swipe_screen_pages", swipeScreenPages.toInt())
            add("over_times", if (inactive) totalReadSeconds.toLong() else totalReadSeconds + (System.currentTimeMillis() / 1000 - resumeTimestamp))
        }
    }

    /**
     * 回调函数，判断是哪个popUp回调
     *
     * @param resultCode
     */
    private fun onPhotoResult(resultCode: Int) {
        // The array callback is checked first. On RESULT_OK the Uri is built from the path saved
        // when the camera was launched, and any other code returns null. Either way the callback
        // is cleared so it is answered only once.
        if (filePathCallbackLollipop != null) {
            if (resultCode == Activity.RESULT_OK) {
                val result = Uri.fromFile(File(imagePath))
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop!!.onReceiveValue(arrayOf(result))
                    filePathCallbackLollipop = null
                }
            } else {
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop!!.onReceiveValue(null)
                    filePathCallbackLollipop = null
                }
            }
        } else if (filePathCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                val result = Uri.fromFile(File(imagePath))
                filePathCallback?.onReceiveValue(result)
                filePathCallback = null
            } else {
                if (filePathCallback != null) {
                    filePathCallback!!.onReceiveValue(null)
                    filePathCallback = null
                }
            }
        }
    }

    /**
     * 回调函数，判断是哪个popUp回调
     *
     * @param resultCode
     */
    private fun onVideoResult(resultCode: Int) {
        // Follows the same flow as onPhotoResult, but uses the path that launchVideoCapture saved.
        if (filePathCallbackLollipop != null) {
            if (resultCode == Activity.RESULT_OK) {
                val result = Uri.fromFile(File(videoPath))
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop!!.onReceiveValue(arrayOf(result))
                    filePathCallbackLollipop = null
                }
            } else {
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop!!.onReceiveValue(null)
                    filePathCallbackLollipop = null
                }
            }
        } else if (filePathCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                val result = Uri.fromFile(File(videoPath))
                filePathCallback?.onReceiveValue(result)
                filePathCallback = null
            } else {
                if (filePathCallback != null) {
                    filePathCallback!!.onReceiveValue(null)
                    filePathCallback = null
                }
            }
        }
    }

    /**
     * Holds the agreement type and display title that buildUserAnalysisInfo fills in for the
     * reports.
     */
    inner class UserAnalysisInfo {
        var title: String = ""
            get() = field
            set(value) {
                field = value
            }
        var type: String = ""
            get() = field
            set(value) {
                field = value
            }
    }

    /**
     * Installed in initListeners. It feeds load progress to the progress bar and, when autoTitle
     * is set, copies the page title into the title view.
     */
    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            common_webview_progress?.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView?, s: String?) {
            param?.let {
                if (it.autoTitle) {
                    common_webview_title?.text = s ?: ""
                }
            }
            super.onReceivedTitle(view, s)
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            // Grants location to the requesting origin; the final false tells WebView not to
            // remember the grant.
            callback?.invoke(origin, true, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }


    // 处理网页中的文件选择（拍照 / 录像）
    private val fileChooserChromeClient = object : WebChromeClient() {
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            filePathCallbackLollipop = filePathCallback
            if (fileChooserParams != null) {
                if (fileChooserParams.acceptTypes == null || fileChooserParams.acceptTypes.isEmpty()) return true
                val acceptType = fileChooserParams.acceptTypes?.get(0)
                when (acceptType) {
                    "image/*" -> showPhotoDialog()
                    "video/*" -> showVideoDialog()
                }
            }
            return true
        }

        // The openFileChooser overloads fill the single-Uri callback, which onPhotoResult and
        // onVideoResult fall back to when no array callback is pending.
        fun openFileChooser(filePathCallback: ValueCallback<Uri>) {
            showPhotoDialog()
            this@CommonBridgeWebviewActivity.filePathCallback = filePathCallback
        }

        fun openFileChooser(filePathCallback: ValueCallback<Uri>, acceptType: String) {
            this@CommonBridgeWebviewActivity.filePathCallback = filePathCallback
            when (acceptType) {
                "image/*" -> showPhotoDialog()
                "video/*" -> showVideoDialog()
            }
        }

        override fun openFileChooser(filePathCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
            this@CommonBridgeWebviewActivity.filePathCallback = filePathCallback
            when (acceptType) {
                "image/*" -> showPhotoDialog()
                "video/*" -> showVideoDialog()
            }
        }
    }

    private fun showShareDialogDefault() {
        showShareDialog()
    }

    /**
     * 显示分享对话框
     */
    private fun showShareDialog(url: String? = null, title: String? = null) {
        // Without a url argument the current page's url and title are used; a blank url is logged
        // and no dialog is shown.
        var shareUrl = url
        var shareTitle = title
        if (url.isNullOrEmpty()) {
            shareUrl = common_webview?.url
        }
        if (url.isNullOrEmpty()) {
            shareTitle = common_webview?.title
        }
        val finalUrl: String
        if (shareUrl.isNullOrBlank()) {
            "分享url异常".log2()
            return
        } else {
            finalUrl = shareUrl
        }
        val finalTitle = shareTitle
        // Each platform row shares the same url and title with an empty description and no result
        // listener.
        val shareBlock = { shareMedia: SHARE_MEDIA ->
            ThirdUtil.share(this, shareMedia, finalUrl, "", finalTitle ?: "", listener = null)
        }
        val refreshBlock = { common_webview?.reload() }
        shareDialog = CustomDialog(this, R.layout.dialog_webview_share_and_refresh, width = matchParent, height = wrapContent, gravity = Gravity.BOTTOM).apply {
            findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener { shareBlock(SHARE_MEDIA.WEIXIN) }
            findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener { shareBlock(SHARE_MEDIA.QQ) }
            findViewById<LinearLayout>(R.id.ll_sina).setOnClickListener { shareBlock(SHARE_MEDIA.SINA) }
            findViewById<LinearLayout>(R.id.ll_wechat_circle).setOnClickListener { shareBlock(SHARE_MEDIA.WEIXIN_CIRCLE) }
            findViewById<LinearLayout>(R.id.ll_qq_circle).setOnClickListener { shareBlock(SHARE_MEDIA.QZONE) }
            // The refresh row closes the dialog before reloading the page.
            findViewById<LinearLayout>(R.id.ll_refresh).setOnClickListener {
                dismiss()
                refreshBlock()
            }
            findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }


        }
        shareDialog?.show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK_PHOTO) {
            // 三方库权限问题屏蔽
            Log.i("PICK_PHOTO", "三方库权限问题屏蔽REQUEST_CODE_PICK_PHOTO功能")
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            onPhotoResult(resultCode)
        } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
            onVideoResult(resultCode)
        }

        // Every result is also passed to the share SDK so that its own requests can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
