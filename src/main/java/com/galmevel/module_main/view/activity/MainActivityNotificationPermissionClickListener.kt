/*
 * Click handler on the notification-permission dialog that calls callOpenAppSettings for the
 * activity and then closes the dialog.
 */
package com.galmevel.module_main.view.activity

import android.view.View
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog

internal class MainActivityNotificationPermissionClickListener(
    private val dialog: CustomDialog,
    private val activity: MainActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        callOpenAppSettings(activity)
        dialog.dismiss()
    }
}
