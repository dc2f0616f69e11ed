/*
 * Holds the options for opening a web page view as one Serializable value, so the whole set can be
 * stored and passed as a single extra.
 */
package com.galmevel.module_base_component.ui.activity.webview.bean

import java.io.Serializable

/**
 * Every field is a defaulted var, so an instance can be built with no arguments and filled in
 * afterwards.
 */
data class WebviewParamBean(var url: String? = null,
                            var showTitle: Boolean = true,
                            var title: String? = null,
                            var autoTitle: Boolean = true,
                            var share: Boolean = true,
                            var showToolBar: Boolean = true,
                            var appSecret: String? = "",
                            var needSign: Boolean = false,
                            var  hasParam:Boolean? = false):Serializable
