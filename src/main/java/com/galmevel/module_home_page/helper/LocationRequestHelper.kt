/*
 * Decides, through checks taken in a fixed order, whether and how to ask for location permission
 * when a permission event arrives. Granted permission only records the recommend-dialog flag, a
 * declined recommendation only logs, and an already shown request dialog leads straight to the
 * system request. Otherwise an explanatory dialog may come first, whose OK button starts the
 * request. The outcome is forwarded to the caller's callback and then saved as the need-recommend
 * preference, true on grant and false on refusal.
 */
package com.galmevel.module_home_page.helper

import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import com.galmevel.common.util.LocationUtils
import com.galmevel.common.util.PermissionRequestCallBack
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_home_page.R
import com.selnofen.sdk.base.event.BusinessEvent
import org.jetbrains.anko.wrapContent

class LocationRequestHelper {

    fun doPermissionRequest(activity: FragmentActivity, event: BusinessEvent.EventRequestLocationPermission,
                            callBack: PermissionRequestCallBack) {
        val place = event.place
        when {
            LocationUtils.isHasLocationPermission(activity) -> {
                Log.i("permission", "权限可用")
                SharedPreferencesUtil.saveIsRecommendDialogShow(true)
            }
            !LocationUtils.isAcceptLocationRecommend() -> {
                Log.i("permission", "48小时内不询问")
            }
            // Reached only without permission and while recommendation is still accepted, since
            // the branches are tested top to bottom.
            LocationUtils.isRequestLocationDialogHasShow() -> {
                requestLocationPermission(activity, place, callBack)
            }
            else -> {
                // Skipped when the event wants no dialog or one is already showing, so dialogs do
                // not stack; the No button only dismisses and calls nothing.
                if (event.needDialog && (recommendDialog == null || recommendDialog?.isShowing == false)) {
                    //点击事件
                    val dialog = CustomDialog(activity, R.layout.layout_alert_permission,
                            width = wrapContent, height = wrapContent, gravity = Gravity.CENTER)
                    dialog.setCancelable(false)
                    dialog.findViewById<TextView>(R.id.btn_ok)
                            .setOnClickListener {
                                dialog.dismiss()
                                requestLocationPermission(activity, place, callBack)
                            }
                    dialog.findViewById<TextView>(R.id.btn_no)
                            .setOnClickListener { dialog.dismiss() }
                    recommendDialog = dialog
                    recommendDialog?.show()
                    // Stored as soon as the dialog appears, before the user answers.
                    SharedPreferencesUtil.saveIsRecommendDialogShow(true)
                }
            }
        }
    }

    /**
     * Kept so a repeated event can see whether the last dialog is still showing.
     */
    private var recommendDialog: CustomDialog? = null

    private fun requestLocationPermission(activity: FragmentActivity?,
                                          place: LocationUtils.RequestPlace,
                                          back: PermissionRequestCallBack) {
        LocationUtils.requestLocationPermission(activity!!,
                object : PermissionRequestCallBack {
                    // Each outcome notifies the caller first, then stores whether recommending is
                    // still wanted.
                    override fun onGranted() {
                        back.onGranted()
                        SharedPreferencesUtil.saveNeedRecommend(true)
                    }

                    override fun onReject() {
                        back.onReject()
                        Log.i("permission", "请求 拒绝")
                        SharedPreferencesUtil.saveNeedRecommend(false)
                    }

                    override fun onHasNeverAsk() {
                        back.onHasNeverAsk()
                        Log.i("permission", "请求 永久拒绝")
                        SharedPreferencesUtil.saveNeedRecommend(false)
                    }
                })
    }

}
