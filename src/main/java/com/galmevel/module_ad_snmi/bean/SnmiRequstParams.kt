/*
 * Immutable request parameters; manufacturer defaults to empty, so callers may omit it.
 */
package com.galmevel.module_ad_snmi.bean

data class SnmiRequstParams(val lId: String, val tag: String, val home_page: Boolean ,val manufacturer: String = "", val appId: String, val appKey: String)
