/*
 * Hosts one WebView page whose URL, title, toolbar and share button come from routed parameters,
 * and wires it to page-state display, file upload, sharing and reading analytics. initListeners
 * builds the final URL and installs the clients and listeners, then initData loads it. Page events
 * drive the status view and progress bar. A file-chooser request from the page goes through a
 * bottom dialog, a camera permission check and a capture activity, and the result returns through
 * onActivityResult into whichever upload callback is pending. For agreement pages that
 * buildUserAnalysisInfo recognises, scroll position, measured content height and resume/pause time
 * are combined into reading reports.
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
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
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
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_base_component.ui.view.webview.CustomWebView
import com.galmevel.module_base_component.ui.view.webview.WebListener
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.StoreParamsBuilder
import com.google.gson.Gson
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import java.io.File

import kotlinx.android.synthetic.main.activity_webview.*
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * The activity is its own click listener for the toolbar buttons and the reload view. It is also
 * the WebListener that the custom WebView calls for back and share requests.
 */
class CommonWebviewActivity : BaseAppCompatActivity<BaseContract.Presenter>(), View.OnClickListener, BaseContract.View, WebListener {

    /**
     * The request codes tell onActivityResult which launched activity is returning. TYPE_PHOTO and
     * TYPE_VIDEO tell requestCapturePermission which capture to start once the camera permission
     * is granted.
     */
    companion object {
        private val REQUEST_CODE_IMAGE_CAPTURE = 2
        private val REQUEST_CODE_PICK_PHOTO = 3
        private val REQUEST_CODE_VIDEO_CAPTURE = 4
        const val TYPE_PHOTO = 0
        const val TYPE_VIDEO = 1

    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_webview
    }

    override fun createPresenter(): BaseContract.Presenter {
        return BasePresenter(this)
    }

    /**
     * Both fields are filled by router injection, which needs them to be public JVM fields. When
     * web_str is present, initListeners parses it and it replaces whatever was injected into
     * param.
     */
    @Autowired(name = "web_str")
    @JvmField
    var param_str: String? = null
    @Autowired(name = "web")
    @JvmField
    var param: WebviewParamBean? = null



    override fun initListeners() {
        super.initListeners()
        // The JSON string wins over the injected bean. The signed query string is appended only
        // for a logged-in user with a non-empty token. It is joined with '&' when hasParam is true
        // and is otherwise appended as is.
        param_str?.let {
            param = Gson().fromJson(it,WebviewParamBean::class.java)
            if (param!!.needSign && UserInstance.isLogin() && UserInstance.getToken().isNotEmpty()) {
                val bodyStr = if(param!!.hasParam == true) "&" else ""
                param!!.url = "${param!!.url}$bodyStr${StoreParamsBuilder.buildQueryString()}"
            }
        }


        // This chrome client is replaced further down by uploadChromeClient. That client forwards
        // progress, title and geolocation calls back to this one, so both sets of behaviour stay
        // active.
        common_webview?.setWebChromeClient(webChromeClient)
        common_webview?.setWebViewClient(webViewClient)

       // The reload view is the status view's view for state 2, the same state onPageFinished sets
       // after a load error, so tapping it reloads the failed page.
       reloadView =  common_webview_status_view.getView(2)
        reloadView?.setOnClickListener(this)

        common_webview_finish?.setOnClickListener(this)
        common_webview_back?.setOnClickListener(this)
        common_webview_more?.setOnClickListener(this)
        common_webview?.setWebListener(this)
        // API 23 and later report scroll through the platform listener, while older versions use
        // the custom WebView's own listener. Both store the new scrollY and may start a
        // scroll-stop check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            common_webview?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                this@CommonWebviewActivity.scrollY = scrollY
                scheduleScrollCheck()
            }
        } else {
            common_webview?.setMyOnScrollChangeListener(object : CustomWebView.MyOnScrollChangeListener {
                override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
                    scrollY = top
                    scheduleScrollCheck()
                }
            })
        }

        var toolBar = common_webview_toolbar
        // The toolbar shows only when showToolBar is explicitly true, so a missing param hides it.
        toolBar.visibility = if(param?.showToolBar == true)  View.VISIBLE else  View.GONE

        // The title is hidden only when a param exists and says showTitle is false. In every other
        // case, including a null param, the title text is set, with an empty string when no title
        // is given.
        if (param != null && param?.showTitle == false) {
            common_webview_title?.visibility =   View.GONE
        }else {
            common_webview_title?.text = param?.title ?: ""
        }

        common_webview_more?.visibility = if( param?.share == true) View.VISIBLE else  View.GONE



        common_webview.setWebChromeClient(uploadChromeClient)

    }




    /**
     * initData runs after initListeners, so the URL loaded here already includes any signed query
     * string.
     */
    override fun initData() {
        super.initData()
        common_webview?.loadUrl(param?.url)
        val info = buildUserAnalysisInfo()
        // Only recognised agreement pages produce these two reports: a type-1 event carrying the
        // agreement's title, and an event whose info_type is "honeypot".
        if (info != null) {
            BaseUserAnalysis.report(
                1,
                UserAnalysisAData().apply {
                    content_type = 11
                    content_title = info.title
                }
            )
            BaseUserAnalysis.reportWithParams(
                "honeypot",
                ParamsBuilder().add("info_type", "honeypot")
            )
        }
    }

    /**
     * The finish button goes back through onBackPressed, which first steps back in the WebView
     * history. The back button closes the activity directly.
     */
    override fun onClick(v: View?) {
       if (v == reloadView) {
           common_webview?.reload()
       }else if (v == common_webview_finish) {
           onBackPressed()
       } else if (v == common_webview_back) {
           finish()
       } else if (v == common_webview_more) {
           onShareClicked()
       }

    }

    /**
     * Filled only by buildUserAnalysisInfo. agreementType is sent with reading reports, and title
     * is sent with the open report.
     */
    inner class UserAnalysisInfo {
        var agreementType = ""
        var title = ""
    }



    /**
     * Time is kept in whole seconds. For example, a resume at 100 s followed by a pause at 160 s
     * adds 60 to accumulatedSeconds.
     */
    private var accumulatedSeconds = 0
    private var resumeTimestamp = 0
    private var contentHeight = 0
    private var swipePages = 0f
    /**
     * recordedScrollY is the position at the last reading report, and previousScrollY is the
     * position seen at the previous 500 ms check. The difference between scrollY and
     * recordedScrollY gives the distance read.
     */
    private var recordedScrollY = 0
    private var previousScrollY = 0
    private var scrollY = 0
    /**
     * This flag keeps at most one scroll check pending at a time. It is cleared once scrolling has
     * stopped and a report has been made.
     */
    private var readingTimerStarted = false
    private val SCROLL_CHECK_MESSAGE = 999
    private val SCROLL_CHECK_DELAY = 500L

    // 滚动停止后上报阅读数据
    private val scrollHandler = Handler(Handler.Callback { msg ->
        if (msg.what == SCROLL_CHECK_MESSAGE) {
            // Scrolling counts as stopped when two checks 500 ms apart see the same scrollY.
            // Distance is expressed as a fraction of content height scaled by 10000. For example,
            // with recordedScrollY 1000, scrollY 3000 and contentHeight 8000, the result is 2000 /
            // 8000 * 10000 = 2500. No report is made while contentHeight is still 0.
            if (scrollY == previousScrollY) {
                val info = buildUserAnalysisInfo()
                if (info != null && contentHeight != 0) {
                    swipePages = (scrollY - recordedScrollY).toFloat() / contentHeight * 10000
                    val params = buildReadingParams(info, false)
                    BaseUserAnalysis.reportWithParams("reading", params)
                }
                recordedScrollY = scrollY
                readingTimerStarted = false
            } else {
                // Still moving, so the current position is remembered and the same handler is
                // asked to check again after another delay.
                previousScrollY = scrollY
                val handler = msg.target as Handler
                handler.sendEmptyMessageDelayed(SCROLL_CHECK_MESSAGE, SCROLL_CHECK_DELAY)
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        false
    })

    /**
     * Checks start only for agreement pages and only when none is already pending. Further scroll
     * events are absorbed by the pending check's polling.
     */
    private fun scheduleScrollCheck() {
        if (!readingTimerStarted && buildUserAnalysisInfo() != null) {
            readingTimerStarted = true
            scrollHandler.sendEmptyMessageDelayed(SCROLL_CHECK_MESSAGE, SCROLL_CHECK_DELAY)
        }
    }



    private val webViewClient = object : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            url?.log2("web_url")
            common_webview_progress?.visibility = View.VISIBLE
            // The status view is set to state 3 on every page start. onPageFinished later sets it
            // to 2 or 0, depending on whether onReceivedError fired in between.
            common_webview_status_view?.viewState = 3
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            common_webview_progress?.visibility = View.GONE
            val settings = common_webview.getSettings()
            if (!settings.loadsImagesAutomatically) {
                settings.loadsImagesAutomatically = true
            }
            // The error flag is consumed here, so a later successful load shows state 0 again.
            // Content height is measured after every finish.
            if (loadError) {
                loadError = false
                common_webview_status_view?.viewState = 2
            } else {
                common_webview_status_view?.viewState = 0
            }
            measureContentHeight()
        }

        override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            loadError = true
        }

        // Certificate errors always cancel the load, and the page never proceeds.
        override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
        ) {
            // 证书错误时取消加载
            handler?.cancel()
        }


        // Only http and https URLs stay in the WebView. Any other scheme is handed to the system
        // as ACTION_VIEW. Failures, such as no activity handling the scheme, are swallowed, and
        // true is still returned so the WebView does not try to load it.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && (url.startsWith("https://") || url.startsWith("http://"))) {
                return super.shouldOverrideUrlLoading(view, url)
            }
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (throwable: Throwable) {
            }
            return true
        }

        override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
        ): Boolean {
            // The request-based variant applies the same split. Below API 21 the external-intent
            // branch is skipped too, yet the method still returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null && request.url != null && request.url.toString()
                                .startsWith("https://")
                ) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                if (request != null && request.url != null && request.url.toString()
                                .startsWith("http://")
                ) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val intent = Intent(Intent.ACTION_VIEW, request?.url)
                    startActivity(intent)
                }
            } catch (throwable: Throwable) {
            }
            return true
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            common_webview_progress?.progress = newProgress
        }

        // When autoTitle is true the page's own title replaces the configured title. A null title
        // becomes an empty string.
        override fun onReceivedTitle(view: WebView?, title: String?) {
            if (param?.autoTitle == true) {
                common_webview_title?.text = title ?: ""
            }

            super.onReceivedTitle(view, title)
        }

        override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions
                .Callback?
        ) {
            // Every origin is granted geolocation, and the grant is not retained between requests.
            if (callback != null) {
                callback.invoke(origin, true, false)
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    /**
     * At most one of these two callbacks is expected to be pending. Each one must receive exactly
     * one onReceiveValue, either with a result or with null, after which the field is cleared.
     */
    private var uploadCallback: ValueCallback<Uri>? = null

    private var uploadCallbackArray: ValueCallback<Array<Uri>>? = null
    private var imagePath: String? = null
    private var photoDialog: CustomDialog? = null
    private var videoPath: String? = null
    private var videoDialog: CustomDialog? = null
    private var loadError = false

    private var reloadView: View? = null


    /**
     * Posting defers measurement until after the current layout pass. Measuring with UNSPECIFIED
     * specs makes measuredHeight reflect the full content rather than the visible viewport, and
     * the result becomes the denominator for swipePages.
     */
    private fun measureContentHeight() {
        common_webview?.post {
            common_webview?.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            0, View
                            .MeasureSpec.UNSPECIFIED
                    ),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            contentHeight = common_webview?.measuredHeight ?: 0
        }
    }



    /**
     * A new dialog is built on each call. It is not cancelable, so the user must choose one of the
     * buttons, and each button leads to the pending upload callback being resolved.
     */
    private fun showPhotoDialog() {
        photoDialog = CustomDialog(this, R.layout.dialog_image_photo, R.style.dialog_show_navg,
                matchParent, gravity = Gravity.BOTTOM)
        photoDialog!!.setCancelable(false)
        photoDialog!!.findViewById<TextView>(R.id.tv_open_album).setOnClickListener {
            photoDialog?.dismiss()
            val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO)
        }
        // Cancelling resolves the pending callback with null, which releases the page's file
        // chooser.
        photoDialog!!.findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            photoDialog?.dismiss()
            clearUploadCallbacks()
        }
        photoDialog!!.findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            photoDialog?.dismiss()
            requestCapturePermission(TYPE_PHOTO)

        }




        photoDialog?.show()
    }

    private fun showVideoDialog() {
        videoDialog = CustomDialog(this, R.layout.dialog_video, R.style.dialog_show_navg,
                matchParent, gravity = Gravity.BOTTOM)
        videoDialog!!.setCancelable(false)
        videoDialog!!.findViewById<TextView>(R.id.tv_dismiss).setOnClickListener {
            videoDialog?.dismiss()
            clearUploadCallbacks()
        }

        videoDialog!!.findViewById<TextView>(R.id.tv_take_video).setOnClickListener {
            videoDialog?.dismiss()
            requestCapturePermission(TYPE_VIDEO)
        }

        videoDialog?.show()
    }

    /**
     * The array callback takes precedence. The single-Uri callback is cleared only when no array
     * callback is pending, because run returns a non-null Unit and so skips the elvis branch.
     */
    private fun clearUploadCallbacks() {
        uploadCallbackArray?.run {
            onReceiveValue(null)
            uploadCallbackArray = null
        }
                ?: run {
                    uploadCallback?.run {
                        onReceiveValue(null)
                        uploadCallback = null
                    }
                }

    }

    /**
     * Camera permission is requested before either capture. Denial, including "never ask again",
     * resolves the pending callback with null so the page is not left waiting.
     */
    private fun requestCapturePermission(type: Int) {
        PermissionUtil.getPermissions(this, arrayOf(Manifest.permission.CAMERA), true, false, object :
                Permission.GrantedFailAnother {
            override fun onGranted() {
                when (type) {
                    TYPE_PHOTO -> {
                        launchImageCapture()

                    }
                    TYPE_VIDEO -> {
                        launchVideoCapture()
                    }
                }
            }

            override fun onDenid() {
                clearUploadCallbacks()
            }


            override fun onDenidNeverAsk() {
                clearUploadCallbacks()
            }
        })
    }

    /**
     * The image is written to a timestamp-named .jpg in the public Pictures directory, and its
     * path is kept so the result handler can build a file Uri. Above API 23 the camera receives a
     * FileProvider content Uri with read access granted; older versions receive a plain file Uri.
     */
    private fun launchImageCapture() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val save = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file = File(save, "${System.currentTimeMillis()}.jpg")
        imagePath = file.absolutePath
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val contentUri = FileProvider.getUriForFile(
                    BaseApplication.appContext,
                    "com.evralix.livetv.fileprovider", file
            )
            grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }
        startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE)
    }

    /**
     * This mirrors launchImageCapture but uses an .mp4 file in the same Pictures directory, and it
     * also puts the read-grant flag on the intent itself.
     */
    private fun launchVideoCapture() {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        val save = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file = File(save, "${System.currentTimeMillis()}.mp4")
        videoPath = file.absolutePath
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val contentUri = FileProvider.getUriForFile(
                    BaseApplication.appContext,
                    "com.evralix.livetv.fileprovider", file
            )
            grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CODE_VIDEO_CAPTURE)
    }

    override fun onBack() {
        finish()
    }

    override fun onShare(title: String, content: String, urlStr: String, imageUrl: String) {
        showShareDialog(urlStr,title)
    }

    /**
     * The WebView's own history is used up before the activity handles back.
     */
    override fun onBackPressed() {
        if (null != common_webview && common_webview.canGoBack()) {
            common_webview?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        common_webview?.onResume()
        super.onResume()
        // The resume time is stored after super so that onPause can add the elapsed seconds of
        // this visible period.
        resumeTimestamp = (System.currentTimeMillis() / 1000).toInt()
    }

    override fun onPause() {
        common_webview?.onPause()
        super.onPause()
        val pauseTimestamp = (System.currentTimeMillis() / 1000).toInt()
        accumulatedSeconds += pauseTimestamp - resumeTimestamp
    }

    /**
     * The dialogs are dismissed and the WebView is emptied, cleared, detached from its parent and
     * destroyed before super.onDestroy. The final reading report is built afterwards with
     * zeroResume true, because onPause has already added the last visible interval.
     */
    override fun onDestroy() {
        shareDialog?.dismiss()
        videoDialog?.dismiss()
        photoDialog?.dismiss()
        if (null != common_webview) {
            common_webview?.loadDataWithBaseURL(null,"","text/html","utf-8",null)
            common_webview?.clearHistory()
            var parent:ViewGroup = common_webview?.parent as ViewGroup
            parent?.removeView(common_webview)
            common_webview?.destroy()
        }
        super.onDestroy()
        val info = buildUserAnalysisInfo()
        if (info != null) {
            val params = buildReadingParams(info, true)
            BaseUserAnalysis.reportWithParams("reading", params)
        }
    }

    /**
     * When zeroResume is true, only the accumulated seconds are used. Otherwise the currently
     * running interval is added. For example, 60 accumulated seconds, a resume at 200 s and a
     * current time of 230 s give 90. swipePages is whatever the last scroll check computed.
     */
    private fun buildReadingParams(
            info: UserAnalysisInfo,
            zeroResume: Boolean
    ): ParamsBuilder {
        val overTime = if (zeroResume) {
            accumulatedSeconds
        } else {
            val current = (System.currentTimeMillis() / 1000).toInt()
            accumulatedSeconds + (current - resumeTimestamp)
        }
        return ParamsBuilder()
                .add("info_type", "reading")
                .add("agreement_type", info.agreementType)
                .add("swipe_screen_pages", swipePages.toInt())
                .add("over_times", overTime)
    }






    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pick-photo results are only logged. Only the two capture results are routed to the
        // upload callbacks.
        when (requestCode) {
            REQUEST_CODE_PICK_PHOTO -> {
                Log.i("PICK_PHOTO", "三方库权限问题屏蔽REQUEST_CODE_PICK_PHOTO功能")
            }
            REQUEST_CODE_IMAGE_CAPTURE -> handleImageResult(resultCode)
            REQUEST_CODE_VIDEO_CAPTURE -> handleVideoResult(resultCode)
        }

        // Every result, whatever its request code, is also forwarded to the share SDK so it can
        // finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }



    /**
     * The path saved in launchImageCapture is turned into a file Uri when the result is OK, and
     * null is delivered otherwise. The array callback is served first, and the single-Uri callback
     * only when no array callback exists.
     */
    private fun handleImageResult(resultCode: Int) {
        uploadCallbackArray?.run {
            if (resultCode == Activity.RESULT_OK) {
                val uri = Uri.fromFile(File(imagePath))
                uploadCallbackArray?.onReceiveValue(arrayOf(uri))
                uploadCallbackArray = null
            } else {
                uploadCallbackArray?.onReceiveValue(null)
                uploadCallbackArray = null
            }
        } ?: run {
            uploadCallback?.run {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = Uri.fromFile(File(imagePath))
                    uploadCallback?.onReceiveValue(uri)
                    uploadCallback = null
                } else {
                    uploadCallback?.onReceiveValue(null)
                    uploadCallback = null
                }
            }
        }

    }

    /**
     * The same delivery rules as handleImageResult apply, using the path saved by
     * launchVideoCapture.
     */
    private fun handleVideoResult(resultCode: Int) {
        uploadCallbackArray?.run {
            if (resultCode == Activity.RESULT_OK) {
                val uri = Uri.fromFile(File(videoPath))
                uploadCallbackArray?.onReceiveValue(arrayOf(uri))
                uploadCallbackArray = null
            } else {
                uploadCallbackArray?.onReceiveValue(null)
                uploadCallbackArray = null
            }
        } ?: run {
            uploadCallback?.run {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = Uri.fromFile(File(videoPath))
                    uploadCallback?.onReceiveValue(uri)
                    uploadCallback = null
                } else {
                    uploadCallback?.onReceiveValue(null)
                    uploadCallback = null
                }
            }
        }
    }

    private val uploadChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            webChromeClient.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            webChromeClient.onReceivedTitle(view, title)
        }

        override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
        ) {
            webChromeClient.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        // Only the first accepted MIME type is checked. Image and video open their dialogs, and
        // anything else, including no types, resolves the callback with null at once. Returning
        // true tells the WebView that the callback will be resolved later.
        override fun onShowFileChooser(
                webView: WebView?, filePathCallback:
                ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
        ): Boolean {
            uploadCallbackArray = filePathCallback
            when (fileChooserParams?.acceptTypes?.firstOrNull()) {
                "image/*" -> showPhotoDialog()
                "video/*" -> showVideoDialog()
                else -> clearUploadCallbacks()
            }
            return true
        }


        // The dialog is shown before the callback is stored. This works because the callback is
        // only read later, from button or activity-result handlers.
        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            showPhotoDialog()
            uploadCallback = uploadMsg
        }

        // These overloads store the single-Uri callback and choose a dialog by the exact accept
        // type string, just as onShowFileChooser does.
        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
            uploadCallback = uploadMsg
            when (acceptType) {
                "image/*" -> showPhotoDialog()
                "video/*" -> showVideoDialog()
                else -> clearUploadCallbacks()
            }
        }

        override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>,
                acceptType: String,
                capture: String
        ) {
            uploadCallback = uploadMsg
            when (acceptType) {
                "image/*" -> showPhotoDialog()
                "video/*" -> showVideoDialog()
                else -> clearUploadCallbacks()
            }
        }
    }

    private var shareDialog: CustomDialog? = null

    private fun onShareClicked() {
        showShareDialog()
    }

    /**
     * With no url argument, both the URL and the title come from the current page, and any title
     * argument is ignored. A blank URL is only logged, and no dialog is shown.
     */
    private fun showShareDialog(url: String? =null,title:String? = null) {
        val shareUrl = if (url.isNullOrEmpty()) common_webview?.url else url
        val shareTitle = if (url.isNullOrEmpty()) common_webview?.title else title
        if (shareUrl.isNullOrBlank()) {
            "分享url异常".log2()
            return
        }

        val shareAction: (SHARE_MEDIA) -> Unit = { platform ->
            ThirdUtil.share(this@CommonWebviewActivity, platform,
                shareUrl, "", shareTitle ?: "", listener = null)
        }
        val refreshAction: () -> Unit = {
            common_webview?.reload()  // 刷新
        }

        // A new dialog is created on each call. Only the most recent one is kept in shareDialog,
        // and that is the one dismissed in onDestroy.
        shareDialog = CustomDialog(this, R.layout.dialog_webview_share_and_refresh,
                width = matchParent, height = wrapContent, gravity = Gravity.BOTTOM)


        shareDialog?.run {
            findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
                shareAction(SHARE_MEDIA.WEIXIN)
            }
            findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener {
                shareAction(SHARE_MEDIA.QQ)
            }
            findViewById<LinearLayout>(R.id.ll_sina).setOnClickListener {
                shareAction(SHARE_MEDIA.SINA)
            }
            findViewById<LinearLayout>(R.id.ll_wechat_circle).setOnClickListener {
                shareAction(SHARE_MEDIA.WEIXIN_CIRCLE)
            }
            findViewById<LinearLayout>(R.id.ll_qq_circle).setOnClickListener {
                shareAction(SHARE_MEDIA.QZONE)
            }
            // The dialog is dismissed before reloading, so the reload happens with the dialog
            // already closed.
            findViewById<LinearLayout>(R.id.ll_refresh).setOnClickListener {
                dismiss()
                refreshAction()
            }
            findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
                dismiss()
            }
            show()
        }
    }

    /**
     * A URL counts as the user agreement when it contains the configured path, case-sensitively.
     * The other three agreements must match their paths exactly. Any other URL, a null param or
     * URL, or any exception gives null, and null turns off the open report, scroll checks and
     * reading reports.
     */
    private fun buildUserAnalysisInfo(): UserAnalysisInfo? {
        return runCatching {
            // This return exits buildUserAnalysisInfo itself, because runCatching is inline.
            val url = param?.url ?: return null

            UserAnalysisInfo().apply {
                when {
                    url.contains(AppConfig.userAgreementPath, false) -> {
                        agreementType = "user"
                        title = "用户服务协议"
                    }
                    url == AppConfig.privacyPath -> {
                        agreementType = "privacy"
                        title = "隐私政策"
                    }
                    url == AppConfig.declarationPath -> {
                        agreementType = "disclaimer"
                        title = "免责声明"
                    }
                    url == AppConfig.protocolPath -> {
                        agreementType = "vip"
                        title = "VIP协议"
                    }
                    else -> return null
                }
            }
        }.getOrNull()
    }

}
