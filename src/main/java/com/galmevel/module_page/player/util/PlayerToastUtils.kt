/*
 * Shows a long toast built from layout_toast_error, with the given text placed in its tvToastStr
 * view, centred on screen and offset by 40 on the y axis.
 */
package com.galmevel.module_page.player.util

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.galmevel.module_page.R
import android.view.LayoutInflater

fun Context.showWarningToast(error: String) {
    Toast(this).run {
        view = LayoutInflater.from(this@showWarningToast).inflate(R.layout.layout_toast_error, null)
        view.findViewById<TextView>(R.id.tvToastStr).text = error
        duration = Toast.LENGTH_LONG
        setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 40)
        show()
    }
}
