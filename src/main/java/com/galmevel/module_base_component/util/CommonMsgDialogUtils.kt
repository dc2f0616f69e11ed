/*
 * Builds two dialogs for the caller to show. One is a message dialog configured through
 * CommonMsgDialog.Builder. The other is a full-screen loading dialog that cannot be cancelled and
 * that passes back gestures to the activity that owns it.
 */
package com.galmevel.module_base_component.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.ScreenUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ui.view.dialog.CommonMsgDialog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.jetbrains.anko.textColor

object CommonMsgDialogUtils {
    fun createCommonMsgDialog(context: Context,
                              titleStr: String = "", contentStr: String = "",
                              showLeftButton: Boolean = false,
                              leftBtnNme: String = "确定", rightBtnNme: String = "取消",
                              leftListener: View.OnClickListener? = null,
                              rightListener: View.OnClickListener? = null) =
        CommonMsgDialog.Builder().let {
            it.title = titleStr
            it.leftText = leftBtnNme
            it.rightText = rightBtnNme
            it.content = contentStr
            it.showLeftButton = showLeftButton
            it.leftClickListener = leftListener
            it.rightClickListener = rightListener
            // The callback given to build only turns the left button gray. The right button, title
            // and content views it receives are left as they are.
            it.build(context) { btnLeft, btnRight, tvTitle, tvContent ->
                btnLeft.textColor = ResourceUtil.getColor(R.color.text_gray_777777)
            }
    }

    fun createLoadingDialog(
        activity: RxAppCompatActivity,
        titleStr: String = ""
    ): Dialog {
        val context = activity
        val dialog = Dialog(context, R.style.dialog)
        dialog.setCancelable(false)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_loading_can_back, null)
        (view.findViewById(R.id.loading_text) as TextView).text = titleStr
        val backTouch = view.findViewById<View>(R.id.back_touch)
        // Tapping this area and pressing the back key both call onBackPressed. Leaving the page is
        // therefore up to the activity, not to dismissing the dialog.
        backTouch.setOnClickListener { activity.onBackPressed() }
        // The window is centered and set to match parent, and the content view is sized to the
        // screen width and height, so the dialog covers the whole display.
        dialog.window!!.attributes.gravity = Gravity.CENTER
        dialog.window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.setContentView(view, ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)))
        // 返回键交给页面处理
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back key's down and up events are both consumed, but only the up event acts,
                // so one press calls onBackPressed once. Other keys return false and get default
                // handling.
                if (event.action == KeyEvent.ACTION_UP) {
                    activity.onBackPressed()
                }
                true
            } else {
                false
            }
        }
        return dialog
    }
}
