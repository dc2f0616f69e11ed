package com.galmevel.module_base_component.ui.view.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The app's WebView: JavaScript and DOM storage on, and a scroll listener that also works before
 * API 23's setOnScrollChangeListener.
 */
open class CustomWebView : WebView {

    interface MyOnScrollChangeListener {
        fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int)
    }

    private var myOnScrollChangeListener: MyOnScrollChangeListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        init()
    }

    private fun init() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    fun setMyOnScrollChangeListener(listener: MyOnScrollChangeListener?) {
        myOnScrollChangeListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        myOnScrollChangeListener?.onScrollChanged(l, t, oldl, oldt)
    }
}
