/*
 * Click handler that opens the child-mode screen through ARouter, sets the shared flag so the
 * dialog's creator can tell this option was chosen, then closes the dialog.
 */
package com.galmevel.module_main.view.activity

import android.view.View
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import kotlin.jvm.internal.Ref

internal class MainActivityChildModelClickListener(
    private val dialog: CustomDialog,
    private val flag: Ref.BooleanRef
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouterUtil.buildPostcard("/model/childmodel_activity").navigation()
        flag.element = true
        dialog.dismiss()
    }
}
