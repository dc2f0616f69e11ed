package com.galmevel.lib_xm_ad

import android.app.Activity
import android.view.ViewGroup
import com.galmevel.lib_xm_ad.abs.JS2NativeBusiness
import com.galmevel.lib_xm_ad.webview.XmJsInterface
import com.galmevel.lib_xm_ad.webview.XmWebView

/**
 * Shows a Xiaoman H5 ad page: attachWebView(activity, container, business) puts an XmWebView in the
 * container with the page's bridge (XmJsInterface, under that name) to the app's business, loadUrl(url)
 * loads the page, getWebView() is the web view and setWebView(webView) replaces it (null once the
 * screen has destroyed it).
 */
class XmAdDisplay {
    private var webView: XmWebView? = null

    fun attachWebView(activity: Activity, container: ViewGroup, business: JS2NativeBusiness): XmAdDisplay {
        webView = XmWebView(activity).also {
            it.addJavascriptInterface(XmJsInterface(business), "XmJsInterface")
            container.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        return this
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    fun getWebView(): XmWebView? = webView

    fun setWebView(webView: XmWebView?) {
        this.webView = webView
    }
}
