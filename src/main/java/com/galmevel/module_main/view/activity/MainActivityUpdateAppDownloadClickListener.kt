/*
 * Click handler for the download button of the optional-update dialog. It closes the dialog and
 * asks the presenter to download the APK at apkUrl with false as the last argument, unlike the
 * true passed on the forced path.
 */
package com.galmevel.module_main.view.activity

import android.view.View
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_main.presenter.MainPresenter

/**
 * 提示更新apk
 */
internal class MainActivityUpdateAppDownloadClickListener(
    private val dialog: CustomDialog,
    private val activity: MainActivity,
    private val version: String,
    private val apkUrl: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        //非强制更新
        activity.presenter?.downloadApk(MainPresenter.DownloadApkType.versionType, apkUrl, false)
    }
}
