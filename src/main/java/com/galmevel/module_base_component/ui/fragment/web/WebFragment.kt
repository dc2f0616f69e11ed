/*
 * Shows one configured web page inside a lazily loaded fragment and keeps a progress bar and a
 * status view in step with the WebView. initView reads the page bean and category from the
 * arguments, onViewCreated wires the page and chrome clients and the retry view, and onFirstShow
 * starts the first load of the page URL. The page client sets loadFailed on an error, and
 * onPageFinished reads and clears it to pick the status state. onShow and onHide resume and pause
 * the WebView, and onShow also sends a usage report built from the page bean.
 */
package com.galmevel.module_base_component.ui.fragment.web

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.log
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.view.webview.InteractWebView
import com.kennyc.view.MultiStateView

class WebFragment: BaseLazyloadV4Fragment(), View.OnClickListener {
    /**
     * Filled from the "page" argument in initView; its url is loaded in onFirstShow, and its id,
     * name and alias feed the report in onShow.
     */
    var pages: RspConfig.DataBean.PagesBean? = null
    /**
     * The child view the status view shows for state 2; clicking it reloads the WebView through
     * onClick.
     */
    var errorView: View? = null
    private var category: String? = null

    /**
     * Set by onReceivedError, then read and cleared in onPageFinished, so an error only affects
     * the load that raised it: a failing load ends in state 2, and the next successful one ends in
     * state 0.
     */
    private var loadFailed:Boolean = false
    private val pageClient = object : WebViewClient(){
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Each page start shows the progress bar and puts the status view into state 3 until
            // onPageFinished.
            getView()?.findViewById<ProgressBar>(com.galmevel.module_base_component.R.id.common_webview_progress)?.visibility =View.VISIBLE
            getView()?.findViewById<MultiStateView>(com.galmevel.module_base_component.R.id.common_webview_status_view)?.viewState = 3
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            getView()?.findViewById<ProgressBar>(com.galmevel.module_base_component.R.id.common_webview_progress)?.visibility =View.GONE
            // Images are switched back on after a load if the settings had them off, so a WebView
            // set to hold back images gets them once the page has finished.
            if (getView()?.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.settings?.loadsImagesAutomatically == false){
                getView()?.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.settings?.loadsImagesAutomatically =true
            }
            if (loadFailed){
                loadFailed = false
                getView()?.findViewById<MultiStateView>(com.galmevel.module_base_component.R.id.common_webview_status_view)?.viewState = 2
            }else{
                getView()?.findViewById<MultiStateView>(com.galmevel.module_base_component.R.id.common_webview_status_view)?.viewState = 0
            }
        }

        // Only this older overload is overridden, so only errors reported through it set
        // loadFailed.
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            loadFailed = true
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            if(handler != null)
                handler.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Only http and https are left to the WebView through super's result; any other
            // scheme, such as tel: or mailto:, is handed to an ACTION_VIEW intent and true is
            // returned so the WebView does not load it itself. A null url also takes this branch.
            if (!(url?.startsWith("https://") == true || url?.startsWith("http://") == true)){
                // If starting the activity throws, for example because no app handles the scheme,
                // the exception is dropped and the link still counts as handled.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } catch (e:Throwable) {
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Same split as the String overload, read from request.url: web schemes return super,
            // and everything else goes to ACTION_VIEW and is consumed with true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request?.url != null){
                if (request.url.toString().startsWith("https://") || request.url.toString().startsWith("http://")){
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val intent = Intent(Intent.ACTION_VIEW, request?.url)
                    startActivity(intent)
                }
            } catch (e: Throwable) {
            }
            return true
        }
    }

    private val chromeClient = object : WebChromeClient(){
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // newProgress runs from 0 to 100 and is written straight to the bar.
            getView()?.findViewById<ProgressBar>(com.galmevel.module_base_component.R.id.common_webview_progress)?.progress =newProgress
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            // With no context there is no way to show a dialog, so the request is denied at once.
            val ctx = context
            if (ctx == null) {
                callback?.invoke(origin, false, false)
                return
            }
            // The dialog shows the origin; OK grants, while Cancel or dismissing denies. Retain is
            // false in every case, so the question is asked again on the next request.
            AlertDialog.Builder(ctx)
                .setMessage(origin)
                .setPositiveButton(android.R.string.ok) { _, _ -> callback?.invoke(origin, true, false) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> callback?.invoke(origin, false, false) }
                .setOnCancelListener { callback?.invoke(origin, false, false) }
                .show()
        }

    }

    override fun getLayoutId(): Int {
        return com.galmevel.module_base_component.R.layout.child_fragment_web
    }

    override  fun initView() {
        super.initView()
        // With no arguments, pages and category stay null, which later gives a null load URL and
        // an empty report title.
        arguments?.let {
            pages = it.getSerializable("page") as RspConfig.DataBean.PagesBean?
            category =it.getString("category")
        }
        pages?.log()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both clients are set here, before onFirstShow calls loadUrl, so the first load already
        // drives the progress bar and status view.
        view.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.webChromeClient = chromeClient
        view.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.webViewClient = pageClient
        // No safe call here: the layout must contain the status view, or this throws.
        errorView = view.findViewById<MultiStateView>(com.galmevel.module_base_component.R.id.common_webview_status_view).getView(2)
        errorView?.setOnClickListener(this)
    }

    override fun onFirstShow() {
        super.onFirstShow()
        getView()?.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.loadUrl(pages?.url)
    }

    override fun onClick(view: View?) {
        when(view){
            errorView ->{
                getView()?.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.reload()
            }
        }

    }

    override fun isAutoRefresh(): Boolean {
        // If the WebView has history it steps back one page and true is returned; otherwise false
        // is returned and nothing changes.
        return if (getView()?.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.canGoBack() == true) {
            getView()?.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.goBack()
            true
        } else {
            false
        }
    }

    override fun onShow() {
        // The WebView is resumed before super.onShow, just as onHide pauses it before
        // super.onHide.
        getView()?.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.onResume()
        super.onShow()
        try {//统计
            // The title is the category plus an optional suffix: category "news" with name "Top"
            // gives "news:Top", an empty name with alias "Hot" gives "news:Hot", and both empty
            // gives "news". A null category starts from "". Any exception while building or
            // reporting is swallowed.
            val uData = UserAnalysisAData().also {
                it.content_id = pages?.id ?: 0
                it.content_type = 11
                it.content_title = category ?: ""
                if (!pages?.name.isNullOrEmpty()) {
                    it.content_title += ":${pages?.name}"
                } else if (!pages?.alias.isNullOrEmpty()) {
                    it.content_title += ":${pages?.alias}"
                }
            }
            BaseUserAnalysis.report(1, uData)
        } catch (e: Throwable) {
        }
    }

    override fun onHide() {
        getView()?.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.onPause()
        super.onHide()
    }

    override fun refresh() {
        super.refresh()
        // Reloads whatever page the WebView currently shows, not pages.url, so a page reached by
        // following a link stays loaded.
        getView()?.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.reload()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The page is blanked and its history cleared, then the WebView is detached from its
        // parent before destroy(). A WebView is meant to be out of the view hierarchy when
        // destroyed. The fragment's view is gone by onDestroy, so this runs here.
        getView()?.findViewById<InteractWebView>(com.galmevel.module_base_component.R.id.common_webview)?.let {
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            it.clearHistory()
            (it.parent as ViewGroup).removeView(it)
            it.destroy()
        }
        super.onDestroyView()
    }
}
