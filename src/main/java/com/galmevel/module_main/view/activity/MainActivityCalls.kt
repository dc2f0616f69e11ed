package com.galmevel.module_main.view.activity

/**
 * The calls MainActivity's listener classes make on the screen's own members.
 */
internal fun getDialogSize(activity: MainActivity): Int = activity.dialogSize

internal fun setDialogSize(activity: MainActivity, size: Int) {
    activity.dialogSize = size
}

internal fun callInitAdViews(activity: MainActivity) = activity.initAdViews()

/** Once the policy is agreed: the ad manager and the score and notification checks. */
internal fun initAdsAfterAgree(activity: MainActivity) {
    activity.presenter?.checkPermissions()
}

internal fun callShowOverlay(activity: MainActivity) = activity.showOverlay()

internal fun callOpenAppSettings(activity: MainActivity) = activity.startAppSettings()
