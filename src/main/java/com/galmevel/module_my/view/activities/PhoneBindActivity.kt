/*
 * Lets the user bind or change a phone number with an SMS code. Text watchers on the phone and
 * code fields enable the send-code and bind buttons, and the presenter sends the code, runs the
 * countdown through showCountdown and reports success through onUserInfoUpdated. On success the
 * screen opens the VIP page, shows the bound number and follows the injected path route.
 * smsCodeSent links the countdown to the phone watcher, so typing cannot turn the send button back
 * on while a countdown is running.
 */
package com.galmevel.module_my.view.activities

import android.support.design.button.MaterialButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.PathRoute
import com.galmevel.module_base_component.aroute.VipPageService
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_my.R
import com.galmevel.module_my.presenter.phonebind.PhoneBindContract
import com.galmevel.module_my.presenter.phonebind.PhoneBindPresenter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.find

class PhoneBindActivity : BaseAppCompatActivity<BaseContract.Presenter>(), PhoneBindContract.View {

    /**
     * Set to true while a countdown is running and cleared when it finishes; while it is true,
     * edits to the phone field leave the send-code button as it is.
     */
    private var smsCodeSent = false

    @JvmField
    var path: PathRoute? = null

    @JvmField
    var service: VipPageService? = null

    override fun createPresenter(): BaseContract.Presenter? {
        return onBack()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_phone_bind
    }

    /**
     * Creates a new PhoneBindPresenter on every call, so each tap below sends its request through
     * a fresh presenter instead of the one from createPresenter.
     */
    protected fun onBack(): PhoneBindContract.Presenter? {
        return PhoneBindPresenter(this)
    }

    override fun initListeners() {
        addTextWatchers()

        find<MaterialButton>(R.id.bindBtn).setOnClickListener {
            onBack()?.apply {
                bindPhone(find<AppCompatEditText>(R.id.phoneEdit).text.toString(), find<AppCompatEditText>(R.id.smsCodeEdit).text.toString())
            }
        }
        find<TextView>(R.id.smsCodeText).setOnClickListener {
            onBack()?.apply {
                sendSmsCode(find<AppCompatEditText>(R.id.phoneEdit).text.toString())
            }
        }

        find<AppCompatImageView>(R.id.backImage).setOnClickListener {
            this@PhoneBindActivity.finish()
        }

        // Empty strings disable both buttons until the user types, because neither reaches 11
        // characters or a non-empty code.
        updateSmsCodeButton("")
        updateBindButton("", "")

        // The labels read "change" only for a logged-in user who already has a non-empty phone;
        // otherwise they read "bind".
        if (UserInstance.instance.isLoggedIn && UserInstance.instance.phone.isNotEmpty()) {
            find<MaterialButton>(R.id.bindBtn).text = getString(R.string.my_phone_change)
            find<TextView>(R.id.tv_bind).text = getString(R.string.my_phone_change_number)
        } else {
            find<MaterialButton>(R.id.bindBtn).text = getString(R.string.my_phone_bind)
            find<TextView>(R.id.tv_bind).text = getString(R.string.my_phone_bind_number)
        }
    }

    /**
     * When finished is false, countdown is shown in the formatted label, e.g. 42 gives the label
     * with 42 seconds, and the button stays disabled and grey. When finished is true, the label is
     * restored and updateSmsCodeButton recomputes the enabled state and colour from the current
     * phone text.
     */
    override fun showCountdown(countdown: Int, finished: Boolean) {
        if (finished) {
            smsCodeSent = false
            find<TextView>(R.id.smsCodeText).text = getString(R.string.login_get_sms_code)
            find<TextView>(R.id.smsCodeText).isEnabled = true
            updateSmsCodeButton(find<AppCompatEditText>(R.id.phoneEdit).text.toString())
        } else {
            smsCodeSent = true
            find<TextView>(R.id.smsCodeText).isEnabled = false
            find<TextView>(R.id.smsCodeText).text = String.format(getString(R.string.login_get_sms_code_with_time), countdown)
            find<TextView>(R.id.smsCodeText).setTextColor(resources.getColor(R.color.argb_777777))
        }
    }

    /**
     * Clearing both fields fires the text watchers, which disables the bind button again. The
     * activity finishes only inside the navigation callback, after the route in path has been
     * handled.
     */
    override fun onUserInfoUpdated() {
        service?.openVipPage()
        showToastRes(R.string.my_third_bind_success)

        find<AppCompatEditText>(R.id.phoneEdit).text?.clear()
        find<AppCompatEditText>(R.id.smsCodeEdit).text?.clear()

        updateBindingContainer()

        ARouterUtil.instance.navigateRoute(path,{
            this@PhoneBindActivity.finish()
        })

    }

    override fun getActivity(): RxAppCompatActivity {
        return this
    }

    private fun updateBindingContainer() {
        // Uses isNotBlank, so a phone made only of spaces hides the binding row here, even though
        // the isNotEmpty check in initListeners counts it as bound.
        if (UserInstance.instance.isLoggedIn && UserInstance.instance.phone.isNotBlank()) {
            find<LinearLayout>(R.id.bindingContainer).visibility = View.VISIBLE
            Glide.with(this@PhoneBindActivity)
                    .load(UserInstance.instance.headImageUrl)
                    .into(find<CircleImageView>(R.id.headImage))
            find<TextView>(R.id.bindingText).text = String.format(getString(R.string.binding_phone), UserInstance.instance.phone)
        } else {
            find<LinearLayout>(R.id.bindingContainer).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        BaseUserAnalysis.report(1, UserAnalysisAData().apply {
            content_type = 11
            content_title = "绑定手机"
        })
    }

    private fun addTextWatchers() {
        find<AppCompatEditText>(R.id.phoneEdit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The bind button is re-evaluated on every edit; the send-code button only when no
            // countdown is running.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!smsCodeSent) updateSmsCodeButton(s.toString())
                updateBindButton(s.toString(), find<AppCompatEditText>(R.id.smsCodeEdit).text.toString())
            }

        })

        find<AppCompatEditText>(R.id.smsCodeEdit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateBindButton(find<AppCompatEditText>(R.id.phoneEdit).text.toString(), s.toString())
            }

        })
    }

    private fun updateBindButton(phone: String, verifyCode: String) {
        // Enabled only for exactly 11 phone characters and any non-empty code, e.g. a 10-character
        // phone keeps it disabled whatever the code.
        find<MaterialButton>(R.id.bindBtn).isEnabled = phone.length == 11 && verifyCode.isNotEmpty()
        Logger.d(getLogTag(), "phone.length==${phone.length} and verifyCode.length == ${verifyCode.length}")
    }

    private fun updateSmsCodeButton(phone: String) {
        // Only a length of exactly 11 enables sending, and any shorter entry is greyed with
        // argb_777777.
        find<TextView>(R.id.smsCodeText).isEnabled = phone.length == 11
        if (phone.length < 11) {
            find<TextView>(R.id.smsCodeText).setTextColor(resources.getColor(R.color.argb_777777))
        } else {
            find<TextView>(R.id.smsCodeText).setTextColor(resources.getColor(R.color.colorAccentCIBN))
        }
    }

}
