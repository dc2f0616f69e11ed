/*
 * Checks a set of runtime permissions and reports the outcome to a callback. The user is asked
 * through RxPermissions only when at least one permission is not yet granted.
 */
package com.galmevel.common.util

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.util.Log

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 *权限请求
 */

class AppPermissionRequest {

    /**
     * Returns true only when every permission is already granted, so an empty array counts as
     * granted. Any exception gives false, so the request path runs instead.
     */
    private fun isHasPermission(permissions: Array<String>, context: Context): Boolean {
        return try {
            val denyPer = arrayListOf<String>()
            //过滤已申请的权限
            permissions.forEach {
                if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                    denyPer.add(it)
                }
            }
            denyPer.isEmpty()
        } catch (t: Exception) {
            Log.i("PermissionRequest", "err", t)
            false
        }
    }

    fun requestPermission(permissions: Array<String>, activity: FragmentActivity,
                          listener: PermissionRequestCallBack) {
        if (isHasPermission(permissions, activity)) {
            listener.onGranted()
        } else {
            // requestEachCombined emits one combined result, which is granted only if all
            // requested permissions were granted. On error the failure is only logged and the
            // listener is not called.
            RxPermissions(activity).requestEachCombined(*permissions).
                subscribe({ permission ->
                    if (permission.granted) {
                        listener.onGranted()
                    } else {
                        listener.onDenied()
                    }
                }, {
                    Log.i("PermissionRequest", "err", it)
                })
        }
    }

}
