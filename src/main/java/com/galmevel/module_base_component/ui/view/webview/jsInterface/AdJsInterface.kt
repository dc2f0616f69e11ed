package com.galmevel.module_base_component.ui.view.webview.jsInterface

/**
 * Calls of H5 ad pages: download an app, open an installed one.
 */
interface AdJsInterface {
    fun downloadApp(url: String, appName: String)
    fun ForcedDowloadApp(url: String, appName: String)
    fun dowloadApps(Url: Array<String>): Array<String>?
    fun intentOtherApp(pkgName: String, cls: String): Boolean
    fun intentOtherApp(uri: String): Boolean

    companion object {
        const val JSNAME = "adJs"
    }
}
