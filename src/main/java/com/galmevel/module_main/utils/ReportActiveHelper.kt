/*
 * Gates a one-time activation report for the Oppo and Vivo channels. reportActive runs only after
 * several checks pass and then hands the work to FlavorFunction along with a stored Vivo access
 * token. In-memory flags keep a finished success from being repeated and stop a pending request
 * from being duplicated. requestReadPhonePermission asks for READ_PHONE_STATE only once ever, and
 * whatever the answer, it then calls reportActive.
 */
package com.galmevel.module_main.utils

import android.content.Context
import android.util.Log

import com.galmevel.common.init.ad.ADSwitch
import com.galmevel.common.util.Permission
import com.galmevel.common.util.PermissionUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.util.PermissionManager
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import unnamed.FlavorFunction

object ReportActiveHelper {

  private var TAG = "ReportActiveHelper"
  /**
   * Both flags live only in memory, so they reset when the process restarts. The access token, by
   * contrast, is persisted through SharedPreferencesUtil.
   */
  private var reported = false
  private var reporting = false

  fun setVivoAccessToken(vivoAccessToken: String) {
    SharedPreferencesUtil.setVivoAccessToken(vivoAccessToken)
  }

  fun getVivoAccessToken(): String {
    return SharedPreferencesUtil.getVivoAccessToken()
  }

  fun getTag(): String = TAG

  fun setReported(reported: Boolean) {
    this.reported = reported
  }

  fun isReported() = reported

  fun setReporting(reporting: Boolean) {
    this.reporting = reporting
  }

  /**
   * 是否正在上报中
   * */
  fun isReporting() = reporting

  /**
   * 判断是否支持激活上报
   * */
  fun isChannelSupported(): Boolean = ADSwitch.isOppo() || ADSwitch.isVivo()

  /**
   * 激活上报
   */
  fun reportActive(context: Context) {
    if (!isChannelSupported()) {
      Log.i(TAG, "不支持的渠道跳过")
      return
    }
    Log.i(TAG, "reportActive")
    if (reported) {
      Log.i(TAG, "已上报成功，跳过")
      return
    }
    if (reporting) {
      Log.i(TAG, "已上报成功或者上报还没有结果，跳过")
      return
    }
    if (!PermissionManager.getInstance().isPolicyAgreed()) {
      Log.i(TAG, "隐私协议还没有同意，跳过")
      return
    }
    if (!SharedPreferencesUtil.getHasRequestOneTime()) {
      Log.i(TAG, "还没有申请imei权限，跳过")
      return
    }
    // Set before the async call so repeat calls are skipped while a result is pending. On success
    // it stays true alongside reported. On failure it is cleared so a later call can retry.
    reporting = true
    val flavorFunction = FlavorFunction()
    val vivoAccessToken = getVivoAccessToken()
    flavorFunction.reportActive(context,vivoAccessToken, {
      Log.i(TAG, "reportActive success")
      setReported(true)
    }, {
      Log.i(TAG, "reportActive failure")
      setReporting(false)
    })
  }

  /**
   * 申请READ_PHONE_STATE权限
   * */
  fun requestReadPhonePermission(activity: RxAppCompatActivity) {
    if (!SharedPreferencesUtil.getHasRequestOneTime()) {
      // The persisted flag is set before asking, so the request happens at most once. It also
      // means reportActive's check on this flag passes in every callback below.
      SharedPreferencesUtil.setHasRequestOneTime(true)
      val permissions = arrayOf(android.Manifest.permission.READ_PHONE_STATE)
      PermissionUtil.getPermissionWithoutDialog(activity, permissions, true, false, object : Permission.GrantedFailAnother {
        override fun onGranted() {
          Log.i(TAG, "requestReadPhonePermission onGranted")
          reportActive(activity)
        }

        override fun onDenid() {
          Log.i(TAG, "requestReadPhonePermission onDenid")
          reportActive(activity)
        }

        override fun onDenidNeverAsk() {
          Log.i(TAG, "requestReadPhonePermission onDenidNeverAsk")
          reportActive(activity)
        }
      })
    } else {
      Log.i(TAG, "requestReadPhonePermission 已经申请过权限")
    }
  }

}
