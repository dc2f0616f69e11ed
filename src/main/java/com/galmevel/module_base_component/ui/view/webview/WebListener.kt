/*
 * Callbacks a host supplies to receive share and back requests from pages.
 */
package com.galmevel.module_base_component.ui.view.webview

interface WebListener {
    fun onShare(title : String, content : String, urlStr : String, imageUrl : String);
    fun onBack();
}
