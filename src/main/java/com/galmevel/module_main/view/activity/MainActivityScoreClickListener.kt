/*
 * Click handler on the score dialog that asks the activity's presenter to run checkAd, skipped
 * when the presenter is null, and then closes the dialog.
 */
package com.galmevel.module_main.view.activity

import android.view.View
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog

internal class MainActivityScoreClickListener(
    private val dialog: CustomDialog,
    private val activity: MainActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.presenter?.checkAd()
        dialog.dismiss()
    }
}
