/*
 * Builds, shows and returns a cancelable confirmation dialog that displays detail and reports the
 * OK button as true and the other button as false to onClick.
 */
package com.galmevel.module_ad_snmi.view

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import com.galmevel.module_ad_snmi.R

/*
* 下载确认弹窗
* */
fun showAppSnmiDownloadDialog(context: Context, detail: String, onClick: (Boolean) -> Unit): Dialog {
    // Cancelling the dialog dismisses it without calling onClick.
    return CustomDialog(context, R.layout.layout_alert_download).also { dialog ->
        dialog.setCancelable(true)
        dialog.findViewById<TextView>(R.id.tv_content).text = detail
        // The callback runs before the dialog is dismissed.
        dialog.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            onClick(true)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.btn_no).setOnClickListener {
            onClick(false)
            dialog.dismiss()
        }
        dialog.show()
    }
}
