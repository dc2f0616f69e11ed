/*
 * A ConstraintLayout that inflates a PIN-entry layout and passes finished PINs on to an external
 * listener. Its two text buttons open the change-password route, and its public methods switch
 * which buttons and error text are shown and clear the entry. Listeners are bound once, right
 * after inflation in each constructor.
 */
package com.galmevel.module_child_model.customview

import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_child_model.R
import kotlinx.android.synthetic.main.common_verify_layout.view.*

class VerifyView : ConstraintLayout {

    companion object {
        /**
         * The host Activity receives these request codes with the route's result, so it can tell a
         * reset from a forgotten password.
         */
        const val REQUEST_RESET_PASSWORD = 1000
        const val REQUEST_FORGET_PASSWORD = 1001
    }
    // Each constructor inflates before bindListeners, because the synthetic view properties look
    // up children that must already be inside this view.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.common_verify_layout, this)
        bindListeners()
    }

    constructor(context: Context, attribute: AttributeSet) : super(context, attribute) {
        LayoutInflater.from(context).inflate(R.layout.common_verify_layout, this)
        bindListeners()
    }

    constructor(context: Context, attribute: AttributeSet, style: Int) : super(context, attribute, style) {
        LayoutInflater.from(context).inflate(R.layout.common_verify_layout, this)
        bindListeners()

    }

    private fun bindListeners() {

        tv_reset_password.setOnClickListener {
            if (context is Activity) {
                ARouterUtil.buildPostcard("/model/activity_change_password").navigation(context as Activity, REQUEST_RESET_PASSWORD)
            } else {
                ARouterUtil.buildPostcard("/model/activity_change_password").navigation()
            }

        }

        tv_forget_password.setOnClickListener {
            if (context is Activity) {
                // key_type 1 marks forget mode on the same route, and the reset button sends no
                // type.
                ARouterUtil.buildPostcard("/model/activity_change_password").withInt("key_type", 1).navigation(context as Activity, REQUEST_FORGET_PASSWORD)
            } else {
                ARouterUtil.buildPostcard("/model/activity_change_password").withInt("key_type", 1).navigation()
            }

        }

        et_pin_entry.setOnPinEnteredListener(object : PinEntryEditText.OnPinEnteredListener {
            override fun onPinEntered(str: CharSequence?) {
                // The call goes through the nullable field, so a PIN entered before any listener
                // is set is dropped.
                onPinEnteredListener?.onPinEntered(str)
            }
        })
    }


    var onPinEnteredListener: PinEntryEditText.OnPinEnteredListener? = null

    fun setOnPinEnteredListener(listener: (CharSequence?) -> Unit) {
        // The Kotlin lambda is wrapped by SAM conversion and replaces any earlier listener.
        onPinEnteredListener = PinEntryEditText.OnPinEnteredListener(listener)
    }

    fun showResetButtons() {
        tv_reset_password.visibility = View.VISIBLE
        tv_forget_password.visibility = View.VISIBLE
    }

    fun showForgetOnly() {
        // GONE also removes the view from layout, so the remaining constraints reflow.
        tv_reset_password.visibility = View.GONE
        tv_forget_password.visibility = View.VISIBLE
    }

    fun hideButtons() {
        tv_reset_password.visibility = View.GONE
        tv_forget_password.visibility = View.GONE
    }

    // Shows the message and sets its text. Calling it with no argument uses the default text.
    fun showError(errorText: String = "密码错误") {
        tv_password_inconformity.visibility = View.VISIBLE
        tv_password_inconformity.text = errorText
    }

    fun clearPin() {
        // The text can be null, so the safe call makes clearing a no-op in that case.
        et_pin_entry.text?.clear()
    }

    fun hideError() {
        tv_password_inconformity.visibility = View.GONE
    }

}
