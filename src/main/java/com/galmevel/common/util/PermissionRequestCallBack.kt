package com.galmevel.common.util

/**
 * Result of a permission request (AppPermissionRequest, LocationUtils). Each listener overrides the
 * outcomes it cares about; a denial is a rejection unless onDenied is overridden.
 */
interface PermissionRequestCallBack {
    fun onGranted() {}
    fun onDenied() = onReject()
    fun onReject() {}
    fun onDismiss() {}
    fun onHasNeverAsk() {}
}
