package com.galmevel.lib_xm_ad.webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/** The web view of a Xiaoman H5 ad page: JavaScript and DOM storage on, links kept in the view. */
@SuppressLint("SetJavaScriptEnabled")
class XmWebView(context: Context) : WebView(context) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
    }

    /** The page's chrome client; the screen extends it to follow progress and title. */
    open class MyWebChromeClient : WebChromeClient()
}
