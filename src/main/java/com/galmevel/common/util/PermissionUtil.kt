/*
 * Requests Android runtime permissions through RxPermissions, merging all the requested
 * permissions into a single result that goes either to a callback or to a dialog. If the user
 * denies but may still be asked, the dialog's confirm button runs the same request again. If the
 * user denies with "don't ask again", confirm opens the system app-details settings screen and,
 * when finishSelf is set, finishes the host activity. The three private alert overloads build the
 * same dialog and differ only in host type and callback type; the function argument decides what
 * confirm does. getPermissionWithoutDialog only reports results, and checkPermission reads the
 * current state without prompting.
 */
package com.galmevel.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import com.galmevel.common.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import org.jetbrains.anko.alert

/**
 *简述: 权限辅助工具类
 */
object PermissionUtil {

    /**
     * Dialog type codes for alert: type_denid selects the rationale message and OK button, and any
     * other value selects the never-ask message and settings button.
     */
    private const val type_denid = 0
    private const val type_denid_never_ask = 1

    /**
     * onGranted fires only when every permission is granted. Denials show a dialog instead of
     * reaching the callback, so GrantedSuccess callers never hear of failure. Stream errors are
     * only printed.
     */
    fun getPermission(activity: RxAppCompatActivity,
                      permissions: Array<String>,
                      cancle: Boolean = true,
                      finishSelf: Boolean = false,
                      permissionCallback: Permission.GrantedSuccess) {
        // requestEachCombined emits one Permission. Its granted is true only if all permissions
        // are granted, and its shouldShowRequestPermissionRationale is true if any denied
        // permission can still be asked for again.
        RxPermissions(activity)
                .requestEachCombined(*permissions)
                .subscribe({
                    if (it.granted) {
                        permissionCallback.onGranted()
                    } else if (it.shouldShowRequestPermissionRationale) {
                        // Passing getPermission as the confirm action re-requests with the same
                        // flags, so each further denial brings the dialog back. Only the cancel
                        // button, present when cancle is true, ends the loop.
                        alert(type_denid, activity, permissions, cancle, finishSelf, permissionCallback, PermissionUtil::getPermission)
                    } else {
                        //不在申请
                        alert(type_denid_never_ask, activity, permissions, cancle, finishSelf, permissionCallback) { activity13, _, _, finish, _ ->
                            goAppPermissionSetting(activity13)
                            // finishSelf is read only on this never-ask path, after the settings
                            // screen has been started.
                            if (finish) {
                                activity13.finish()
                            }
                        }
                    }

                }, { it.printStackTrace() })
    }

    /**
     * Same flow as getPermission, but the callback also hears about each denial. No error handler
     * is given to subscribe.
     */
    fun getPermissions(activity: RxAppCompatActivity,
                       permissions: Array<String>,
                       cancle: Boolean = true,
                       finishSelf: Boolean = false,
                       permissionCallback: Permission.GrantedFailAnother) {
        RxPermissions(activity)
                .requestEachCombined(*permissions)
                .subscribe {
                    if (it.granted) {
                        permissionCallback.onGranted()
                    } else if (it.shouldShowRequestPermissionRationale) {
                        //点击了禁止按钮
                        permissionCallback.onDenid()
                        // onDenid runs before the dialog, and confirming calls getPermissions
                        // again. Two denials in a row therefore call onDenid twice.
                        alert(type_denid, activity, permissions, cancle, finishSelf, permissionCallback, PermissionUtil::getPermissions)
                    } else {
                        permissionCallback.onDenidNeverAsk()
                        // onDenidNeverAsk has already run by now, so the callback learns of the
                        // outcome even if the user dismisses the dialog with cancel.
                        alert(type_denid_never_ask, activity, permissions, cancle, finishSelf, permissionCallback) { activity13, _, _, finish, _ ->
                            goAppPermissionSetting(activity13)
                            if (finish) {
                                activity13.finish()
                            }
                        }
                    }
                }
    }

    /**
     * 静默申请权限
     */
    fun getPermissionWithoutDialog(activity: FragmentActivity,
                                   permissions: Array<String>,
                                   cancle: Boolean = true,
                                   finishSelf: Boolean = false,
                                   permissionCallback: Permission.GrantedFailAnother) {
        // No dialog is ever shown here, so cancle and finishSelf are accepted but not read.
        RxPermissions(activity)
                .requestEachCombined(*permissions)
                .subscribe {
                    if (it.granted) {
                        permissionCallback.onGranted()
                    } else if (it.shouldShowRequestPermissionRationale) {
                        permissionCallback.onDenid()
                    } else {
                        permissionCallback.onDenidNeverAsk()
                    }
                }
    }

    /**
     * Fragment variant of getPermission. The dialog is shown on the fragment's activity, and the
     * retry goes through the fragment.
     */
    fun getPermission(fragment: RxFragment,
                      permissions: Array<String>,
                      cancle: Boolean = true,
                      finishSelf: Boolean = false,
                      permissionCallback: Permission.GrantedSuccess) {
        RxPermissions(fragment)
                .requestEachCombined(*permissions)
                .subscribe({
                    if (it.granted) {
                        permissionCallback.onGranted()
                    } else if (it.shouldShowRequestPermissionRationale) {
                        alert(type_denid, fragment, permissions, cancle, finishSelf, permissionCallback, PermissionUtil::getPermission)
                    } else {
                        //在不在申请
                        alert(type_denid_never_ask, fragment, permissions, cancle, finishSelf, permissionCallback) { fragment13, _, _, finish, _ ->
                            goAppPermissionSetting(fragment13.context)
                            if (finish) {
                                // The safe call skips finishing when the fragment is detached.
                                fragment13.activity?.finish()
                            }
                        }
                    }

                }, { it.printStackTrace() })
    }

    /**
     * Only inspects the current grant state and never shows the system prompt.
     */
    fun checkPermission(activity: RxAppCompatActivity,
                        permissions: Array<String>,
                        permissionCallback: Permission.Callback2) {
        val rxPermissions = RxPermissions(activity)
        permissions.forEach {
            // Stops at the first missing permission, so onFail is called at most once. If every
            // permission is granted, or the array is empty, onGranted runs.
            if (!rxPermissions.isGranted(it)) {//有一个没有权限，就不继续了
                permissionCallback.onFail()
                return
            }
        }
        permissionCallback.onGranted()

    }

    /**
     * 跳转app权限设置界面
     *
     * @param context
     */
    internal fun goAppPermissionSetting(context: Context?) {
        val intent = Intent()
        // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK, and
        // this method accepts any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // This action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val packgName = "com.evralix.livetv"
        // Builds a "package:<name>" URI that selects which app's details page opens. The name is
        // fixed here rather than taken from the context.
        intent.data = Uri.fromParts("package", packgName, null)
        // A null context starts nothing.
        context?.startActivity(intent)
    }

    /**
     * 弹出权限提示框，点击确认后执行 function
     */
    private fun alert(type: Int,
                      activity: RxAppCompatActivity,
                      permissions: Array<String>,
                      cancle: Boolean = true,
                      finishSelf: Boolean = false,
                      permissionCallback: Permission.GrantedSuccess,
                      function: (RxAppCompatActivity, Array<String>, Boolean, Boolean, Permission.GrantedSuccess) -> Unit) {
        // isCancelable = false blocks back-press and outside-touch dismissal, so the only way out
        // is through the buttons.
        activity.alert {
            title = toResString(R.string.common_permission_title)
            message = if (type == type_denid) toResString(R.string.common_permission_denid) else toResString(R.string.common_permission_denid_never)
            isCancelable = false
            // The button label follows the type: OK for a rationale denial, go-to-settings
            // otherwise.
            positiveButton(if (type == type_denid) R.string.common_permission_button_ok else R.string.common_permission_button_go_setting) {
                it.dismiss()
                // The dialog is dismissed before invoking, so a dialog from a re-request replaces
                // this one instead of stacking on it.
                function.invoke(activity, permissions, cancle, finishSelf, permissionCallback)
            }
            // Without cancle there is no negative button, and the user must take the confirm
            // action.
            if (cancle) {
                negativeButton(toResString(R.string.common_permission_button_cancle)) {
                    it.dismiss()
                }
            }
        }.show()
    }

    /**
     * 弹出权限提示框，点击确认后执行 function
     */
    private fun alert(type: Int,
                      activity: RxAppCompatActivity,
                      permissions: Array<String>,
                      cancle: Boolean = true,
                      finishSelf: Boolean = false,
                      permissionCallback: Permission.GrantedFailAnother,
                      function: (RxAppCompatActivity, Array<String>, Boolean, Boolean, Permission.GrantedFailAnother) -> Unit) {
        // Same dialog as the overload above, typed for GrantedFailAnother so the getPermissions
        // retry keeps its richer callback.
        activity.alert {
            title = toResString(R.string.common_permission_title)
            message = if (type == type_denid) toResString(R.string.common_permission_denid) else toResString(R.string.common_permission_denid_never)
            isCancelable = false
            positiveButton(if (type == type_denid) R.string.common_permission_button_ok else R.string.common_permission_button_go_setting) {
                it.dismiss()
                function.invoke(activity, permissions, cancle, finishSelf, permissionCallback)
            }
            if (cancle) {
                negativeButton(toResString(R.string.common_permission_button_cancle)) {
                    it.dismiss()
                }
            }
        }.show()
    }

    /**
     * Fragment overload. The function gets the fragment rather than its activity, so a retry
     * re-enters the fragment-based request.
     */
    private fun alert(type: Int,
                      fragment: RxFragment,
                      permissions: Array<String>,
                      cancle: Boolean = true,
                      finishSelf: Boolean = false,
                      permissionCallback: Permission.GrantedSuccess,
                      function: (RxFragment, Array<String>, Boolean, Boolean, Permission.GrantedSuccess) -> Unit) {
        // requireActivity throws IllegalStateException if the fragment is not attached when the
        // result arrives.
        val activity = fragment.requireActivity()
        activity.alert {
            title = toResString(R.string.common_permission_title)
            message = if (type == type_denid) toResString(R.string.common_permission_denid) else toResString(R.string.common_permission_denid_never)
            isCancelable = false
            positiveButton(if (type == type_denid) R.string.common_permission_button_ok else R.string.common_permission_button_go_setting) {
                it.dismiss()
                // Passes the fragment so the confirm action can re-request or reach its context
                // and activity.
                function.invoke(fragment, permissions, cancle, finishSelf, permissionCallback)
            }
            if (cancle) {
                negativeButton(toResString(R.string.common_permission_button_cancle)) {
                    it.dismiss()
                }
            }
        }.show()
    }

}
