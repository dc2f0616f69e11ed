/*
 * Shows a centred, non-cancelable message dialog whose title, content and two button texts come
 * from Builder fields. build inflates layoutRes, fills in the texts and hands the two buttons and
 * the title and content views to the caller's lambda. It then sets button visibility and click
 * handlers. The dialog's init sizes the window to wrap content before build sets the content view.
 */
package com.galmevel.module_base_component.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.galmevel.module_base_component.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.wrapContent

class CommonMsgDialog constructor(context: Context, theme: Int = R.style.dialog) : Dialog(context, theme) {

    class Builder {
        var leftText: String = ""
        var rightText: String = ""
        var title: String = ""
        var content: String = ""
        var leftClickListener: View.OnClickListener? = null
        var rightClickListener: View.OnClickListener? = null
        var showLeftButton = false
        var layoutRes = R.layout.dialog_common_msg

        fun build(context: Context, build: (TextView, TextView, TextView, TextView) -> Unit): Dialog {
            val dialog = CommonMsgDialog(context)
            val view = LayoutInflater.from(context).inflate(layoutRes, null)
            view.findViewById<TextView>(R.id.tv_common_title).text = title
            view.findViewById<TextView>(R.id.tv_common_content).text = content
            view.findViewById<TextView>(R.id.btn_right).text = rightText
            view.findViewById<TextView>(R.id.btn_left).text = leftText
            // The lambda runs after the texts are set, so it can change them, but the handlers set
            // below replace any click listener it gives the right button.
            build(view.findViewById(R.id.btn_left), view.findViewById(R.id.btn_right), view.findViewById(R.id.tv_common_title), view.findViewById(R.id.tv_common_content))
            if (showLeftButton) {
                view.findViewById<TextView>(R.id.btn_left).setVisibility(View.VISIBLE)
                view.findViewById<TextView>(R.id.btn_left).setOnClickListener(leftClickListener)
                view.findViewById<TextView>(R.id.btn_right).onClick {
                    rightClickListener?.onClick(it)
                }
            } else {
                // In single-button mode the visible right button runs leftClickListener, and
                // rightClickListener is not used.
                view.findViewById<TextView>(R.id.btn_left).setVisibility(View.GONE)
                view.findViewById<TextView>(R.id.btn_right).onClick {
                    leftClickListener?.onClick(it)
                }
            }
            dialog.setContentView(view)
            // The back key and outside taps cannot close it; only an explicit dismiss call does.
            dialog.setCancelable(false)
            return dialog
        }
    }

    init {
        val window: Window? = this.window
        // window!! throws if the Dialog has no window; the edited attributes are assigned back
        // below so the window applies them.
        val params: WindowManager.LayoutParams = window!!.attributes
        params.width = wrapContent
        params.height = wrapContent
        params.gravity = Gravity.CENTER
        window.attributes = params
        window.setWindowAnimations(0)
    }
}
