/*
 * Click handler on the update dialog that closes it and asks the presenter to request permissions,
 * rather than starting a download.
 */
package com.galmevel.module_main.view.activity

import android.view.View
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog

/**
 * 提示更新apk
 */
internal class MainActivityUpdateAppPermissionClickListener(
    private val dialog: CustomDialog,
    private val activity: MainActivity,
    private val version: String,
    private val apkUrl: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // Skipped silently when the activity has no presenter.
        activity.presenter?.requestPermissions()
    }
}
