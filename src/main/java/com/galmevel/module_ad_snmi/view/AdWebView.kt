/*
 * Shows an ad landing page in a full-screen WebView and handles its toolbar, the offline fallback,
 * outgoing links and APK downloads. onCreate inflates the layout and reads the URL from the
 * launching intent. init then wires the buttons, configures the WebView and passes the URL to
 * setUrl. setUrl, the refresh button and the no-data image all check connectivity first. When
 * offline they show the progress bar and post DisplayRunnable for two seconds later, which swaps
 * it for the tappable no-data image. The WebViewClient hides that image when a page starts, hides
 * the progress bar and reveals the title bar when a page finishes, and sends non-http links to
 * other apps.
 */
package com.galmevel.module_ad_snmi.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.galmevel.module_ad_snmi.R
import com.galmevel.module_ad_snmi.SnmiConfiger
import com.galmevel.module_ad_snmi.utils.download.DownloadAdUtils

class AdWebView : AppCompatActivity() {
    companion object {

        const val TAG = "AdWebView"
    }

    /**
     * Inflated in onCreate before init runs; every view lookup and title update goes through it,
     * so it must be set first.
     */
    private var mRootView: View? = null

    private var mWebView: WebView? = null
    private var mProgressBar: ProgressBar? = null
    private var mImgNoData: View? = null

    /**
     * Always this activity; back() casts it to Activity in order to finish it.
     */
    private var mContext: Context? = null

    /**
     * URL from the launch intent; refresh and the no-data image load it again when the WebView has
     * no history.
     */
    private var mUrl: String? = null

    /**
     * Created in onCreate on the main thread, so the posted DisplayRunnable also runs there and
     * can change views.
     */
    private var mRefreshHandler: Handler? = null
    private var mCusRunnable: DisplayRunnable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRootView = View.inflate(this, R.layout.activity_ad_web_view, null)
        setContentView(mRootView)
        mRefreshHandler = Handler()
        mContext = this
        // Reads the extra stored under the key "AdWebView"; it is null when the caller set none,
        // and setUrl treats that as empty.
        mUrl = intent.getStringExtra("AdWebView")
        init(mUrl)
    }

    private fun init(url: String?) {
        mCusRunnable = DisplayRunnable()
        mProgressBar = mRootView!!.findViewById<View>(R.id.progressbar) as ProgressBar
        mImgNoData = mRootView!!.findViewById(R.id.img_nodate)
        // Retry action with the same steps as refresh(); mWebView is read only on a tap, after
        // init has assigned it.
        mImgNoData!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (NetworkIsUseable()) {
                    mProgressBar!!.visibility = View.VISIBLE
                    if (mWebView!!.canGoBack()) {
                        mWebView!!.reload()
                    } else {
                        mWebView!!.loadUrl(mUrl)
                    }
                } else {
                    isVisiable()
                    mRefreshHandler!!.postDelayed(mCusRunnable, 2000L)
                }
            }
        })
        mRootView!!.findViewById<View>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        mRootView!!.findViewById<View>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                back()
            }
        })

        mRootView!!.findViewById<View>(R.id.refresh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                refresh()
            }
        })

        mWebView = mRootView!!.findViewById<View>(R.id.webview) as WebView
        mWebView!!.webViewClient = mWebViewClient
        mWebView!!.webChromeClient = mWebChromeClient
        val setting = mWebView!!.settings
        setting.javaScriptEnabled = true
        /**
         * 设置为true才能支持网页
         * 1.支持Viewport属性
         * 2.让内容超过WebView加载的宽度
         */
        setting.useWideViewPort = true
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.allowFileAccess = true
        setting.loadWithOverviewMode = true  //设置WebView自适应屏幕大小
        setting.domStorageEnabled = true
        /**
         * 开启缓存
         */
        setting.setAppCacheEnabled(true)
        setting.saveFormData = true
        //缓存模式
        //不使用缓存
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        setting.blockNetworkImage = false
        //增加ua
        setting.userAgentString = SnmiConfiger.fetchUserAgent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // 网址不能直接下载的，需要加一个下载监听
        mWebView!!.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (!TextUtils.isEmpty(url)) {
                // No Content-Disposition is passed, so the name comes from the URL path; the
                // package-archive MIME type lets guessFileName add an .apk extension when the path
                // has none.
                val fileName = URLUtil.guessFileName(url, null,
                        "application/vnd.android.package-archive")
                if (TextUtils.isEmpty(fileName)) {
                    Log.e(TAG, "setDownloadListener get name from url is empty")
                } else {
                    // Only names ending in .apk reach the confirmation dialog; every other case is
                    // just logged.
                    if (fileName.endsWith(".apk")) {
                        // 网址真的是个 apk
                        showAppSnmiDownloadDialog(this@AdWebView, fileName) { confirmed ->
                            if (confirmed) {
                                // Runs only after the user taps OK; the user agent, disposition
                                // and length supplied by the WebView are not used.
                                DownloadAdUtils.getInstance().downloadApp(url, null)
                            }
                        }
                    } else {
                        Log.e(TAG, "setDownloadListener download file name is not end with .apk")
                    }
                }
            } else {
                Log.e(TAG, "setDownloadListener download url is empty")
            }
        })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }
        // Called last so that the clients, settings and download listener are in place before the
        // first load.
        setUrl(url)
    }

    fun setUrl(url: String?) {
        // A null or empty URL shows a toast and loads nothing, which leaves the page blank.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "url is empty !!", Toast.LENGTH_SHORT).show()
            return
        }
        if (NetworkIsUseable()) {
            mWebView!!.loadUrl(url)
        } else {
            isVisiable()
            mRefreshHandler!!.postDelayed(mCusRunnable, 2000L)
        }
    }


    override fun onResume() {
        super.onResume()
        mWebView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebView!!.onPause()
    }

    override fun onDestroy() {
        // Reports RESULT_OK to the caller however the page was left.
        this.setResult(Activity.RESULT_OK)
        // Detaches the WebView from its parent before destroy(); a WebView without a parent is
        // neither removed nor destroyed here.
        if (mWebView!!.parent != null) {
            (mWebView!!.parent as ViewGroup).removeView(mWebView)
            mWebView!!.destroy()// 释放资源
        }
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The back key steps through WebView history first; when there is none, the default handling
     * closes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null) {
                if (mWebView!!.canGoBack()) {
                    if (goBack()) {
                        return true
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Posted after an offline load attempt; after the delay it replaces the progress bar with the
     * no-data image so the user can retry.
     */
    inner class DisplayRunnable : Runnable {

        override fun run() {
            isVisibility()
        }
    }

    /**
     * Loading state: the progress bar is shown and the no-data image is hidden.
     */
    private fun isVisiable() {
        mImgNoData!!.visibility = View.GONE
        mProgressBar!!.visibility = View.VISIBLE
    }

    /**
     * Failure state: the progress bar is hidden and the no-data image is shown so it can be tapped
     * to retry.
     */
    private fun isVisibility() {
        mProgressBar!!.visibility = View.GONE
        mImgNoData!!.visibility = View.VISIBLE
    }

    /**
     * True only when an active network exists and reports itself available; it does not check that
     * the page's server can be reached.
     */
    private fun NetworkIsUseable(): Boolean {
        var flag = false
        val manager = mContext!!
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (manager != null) {
            val networkinfo = manager.activeNetworkInfo
            if (networkinfo != null && networkinfo.isAvailable) {
                // 网络可用
                flag = true
            }
        }
        return flag
    }

    private var mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            (mRootView!!.findViewById<View>(R.id.title) as TextView).text = title
        }
    }

    private val mWebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Clearing the no-data image here keeps it hidden once a retry starts loading.
            mImgNoData!!.visibility = View.GONE
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            mProgressBar!!.visibility = View.GONE
            // The title bar stays hidden until a page has finished loading.
            mRootView!!.findViewById<View>(R.id.lyt_title).visibility = View.VISIBLE
        }

        // Returning true stops the WebView from loading the URL itself; false lets http and https
        // pages load in place.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (isDeepLink(url)) {
                try {
                    // For example, "tel:123" is not http, so it goes out as an ACTION_VIEW intent.
                    // The BROWSABLE category and the cleared component and selector restrict it to
                    // apps that accept browsable links. If no app handles it, the exception is
                    // logged and the link is dropped.
                    val intent = Intent(Intent.ACTION_VIEW,
                            Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.i(TAG, "dplink", e)
                }

                return true
            }
            return false
        }
    }

    private fun isDeepLink(url: String) = !isHttpUrl(url)

    private fun isHttpUrl(url: String?): Boolean {
        return if (url == null) {
            false
        } else url.startsWith("http:") || url.startsWith("https:")
    }

    /**
     * Used by onKeyDown; it returns false when there is nothing to go back to, so the key falls
     * through to the default handling.
     */
    private fun goBack(): Boolean {
        if (mWebView != null) {
            if (mWebView!!.canGoBack()) {
                mWebView!!.goBack()
                return true
            }
        }
        return false
    }

    /**
     * Toolbar back button: steps back in history, or closes the activity when there is none.
     */
    private fun back() {
        if (mWebView != null) {
            if (mWebView!!.canGoBack()) {
                mWebView!!.goBack()
            } else {
                (mContext as Activity)!!.finish()
            }
        } else {
            (mContext as Activity)!!.finish()
        }
    }

    /**
     * With history, reload() repeats the current page; without it, the original mUrl is loaded
     * again.
     */
    private fun refresh() {
        if (NetworkIsUseable()) {
            mProgressBar!!.visibility = View.VISIBLE
            if (mWebView!!.canGoBack()) {
                mWebView!!.reload()
            } else {
                mWebView!!.loadUrl(mUrl)
            }
        } else {
            isVisiable()
            mRefreshHandler!!.postDelayed(mCusRunnable, 2000L)
        }
    }
}
