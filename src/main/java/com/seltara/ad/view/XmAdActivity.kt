/*
 * Activity that shows the page named by the xmUrl intent extra in a web view managed by
 * XmAdDisplay, with a back button, a title bar and a progress bar. onCreate sets the layout and
 * the status bar, reads the URL, attaches the web view to the frame with an XmNativeBusiness
 * bridge, and then loads the URL. This order matters because loadUrl goes through ad, which
 * initWebView creates. Back presses go to the bridge first, and onDestroy removes the web view,
 * destroys it and destroys the bridge.
 */
package com.seltara.ad.view

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.galmevel.lib_xm_ad.XmAdDisplay
import com.galmevel.lib_xm_ad.abs.JS2NativeBusiness
import com.galmevel.lib_xm_ad.webview.XmWebView
import com.seltara.ad.R

class XmAdActivity : AppCompatActivity() {

    var mWebView: XmWebView? = null
    var xmNativeBusiness: XmNativeBusiness? = null
    var mUrl: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xiao_man_ad)
        initStatusBar()
        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener{
            onBackPressed()
        }
        initData()
        initWebView()
        loadUrl()
    }

    private fun initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            //设置透明状态栏,这样才能让 ContentView 向上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //设置状态栏颜色
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE
            // keeps the insets steady when the system bars change.
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#AAEFFC")
        }
    }

    private fun initData() {
        mUrl = intent.getStringExtra("xmUrl")
    }

    private fun loadUrl() {
        // When the intent has no xmUrl extra, mUrl is null and no page is loaded.
        mUrl?.let {
            ad?.loadUrl(it)
        }
    }


    var ad: XmAdDisplay? = null
    private fun initWebView() {
        xmNativeBusiness = XmNativeBusiness(this)
        ad = XmAdDisplay().attachWebView(
                this,
                findViewById<FrameLayout>(R.id.frame_layout),
                xmNativeBusiness as JS2NativeBusiness
        )
       // The super calls keep the base chrome client's behaviour, and each callback also updates
       // the progress bar or the title.
       ad?.getWebView()?.setWebChromeClient(object : XmWebView.MyWebChromeClient() {
           override fun onProgressChanged(view: WebView?, newProgress: Int) {
               super.onProgressChanged(view, newProgress)
               updateProgress(newProgress)
           }

           override fun onReceivedTitle(view: WebView?, webTitle: String?) {
               super.onReceivedTitle(view, webTitle)
               getActionTitle(webTitle)
           }
       })
    }

    override fun onBackPressed() {
        // A true result means the bridge handled the back press. False, or a null bridge, falls
        // through to the default back handling.
        when(xmNativeBusiness?.onBankPressed()){
            true -> {
            }
            else -> super.onBackPressed()
        }
    }

    private fun updateProgress(newProgress: Int) {
        findViewById<ProgressBar>(R.id.progress_bar)?.let {
            // The bar is hidden from 90, not 100. For example, 95 hides it, and 40 shows it filled
            // to 40.
            if (newProgress >= 90) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.progress = newProgress
            }
        }
    }

    private fun getActionTitle(webTitle: String?) {
        // A null title leaves the current text unchanged.
        webTitle?.let {
            findViewById<TextView>(R.id.xmTitle).text = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only when ad.getWebView() is non-null. The frame's children are removed before destroy() is
        // called. xmNativeBusiness is destroyed either way.
        ad?.getWebView()?.let {
            findViewById<FrameLayout>(R.id.frame_layout).removeAllViews()
            ad?.getWebView()?.destroy()
            ad?.setWebView(null)
        }
        xmNativeBusiness?.destroy()
    }

}
