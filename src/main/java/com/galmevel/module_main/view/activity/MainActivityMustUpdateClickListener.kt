/*
 * Click handler for the mandatory-update dialog. It closes the dialog and asks the presenter to
 * download the APK from apkUrl, passing true as the last argument, where the optional-update
 * handler passes false.
 */
package com.galmevel.module_main.view.activity

import android.view.View
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_main.presenter.MainPresenter

/**
 * 强制更新apk
 */
internal class MainActivityMustUpdateClickListener(
    private val dialog: CustomDialog,
    private val activity: MainActivity,
    private val version: String,
    private val apkUrl: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // With a null presenter nothing is downloaded, although the dialog has already closed.
        activity.presenter?.downloadApk(MainPresenter.DownloadApkType.versionType, apkUrl, true)
    }
}
