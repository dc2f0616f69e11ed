package com.galmevel.module_base_component.ui.view.webview.jsInterface

/**
 * Calls of the car pages: price, detail, share and back.
 */
interface CarInterface {
    fun askprice(url: String)
    fun cardetail(url: String)
    fun openshare(title: String, content: String, urlStr: String, imageUrl: String)
    fun goback()

    companion object {
        const val JSNAME = "car"
    }
}
