package com.galmevel.module_base_component.ui.view.webview.jsInterface

/**
 * Calls of the app-promotion pages: install, open, browse and check an app.
 */
interface XwzzInterface {
    fun InstallAPP(url: String)
    fun OpenAPP(packageName: String)
    fun Browser(url: String)
    fun CheckInstall(packageName: String): Int

    companion object {
        const val JSNAME = "xwzz"
    }
}
