/*
 * Runs the login screen, which supports phone-plus-SMS-code login and WeChat, QQ and Sina sign-in,
 * and acts as the view half of the login presenter contract. initListeners wires the clicks and
 * text watchers, and each keystroke enables or disables the SMS-code button and the login button
 * from the current field contents. Every login click is gated on the user-agreement checkbox
 * before the matching presenter call runs. The presenter reports back through setCountdown,
 * onUserLoggedIn and showError. The smsCountingDown flag is shared by the click handler,
 * setCountdown and updateSmsButton, and it stops a second code request while a countdown is
 * running.
 */
package com.galmevel.module_login.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.button.MaterialButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.galmevel.common.AppConfig
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.PathRoute
import com.galmevel.module_base_component.aroute.VipPageService
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.net.module.LoginModel
import com.galmevel.module_base_component.data.net.module.VipModel
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.user.User
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_login.LoginViewUtils
import com.galmevel.module_login.R
import com.galmevel.module_login.presenter.LoginContract
import com.galmevel.module_login.presenter.LoginPresenter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.socialize.UMShareAPI

class LoginActivity : BaseAppCompatActivity<LoginContract.Presenter>(), View.OnClickListener, LoginContract.View {
    override fun getLayoutResId(): Int = R.layout.activity_login
    /**
     * ARouter fills this from the "path" extra, and onUserLoggedIn passes it to
     * ARouterUtil.navigateRoute once login succeeds.
     */
    @Autowired(name = "path")
    @JvmField
    var path: PathRoute? = null


    // true while the sms code countdown is running
    private var smsCountingDown = false
    /**
     * This is injected by ARouter and used only after login, to open the VIP page when the
     * logged-in user is a VIP.
     */
    @Autowired(name = "/vip/vip_fragment")
    @JvmField
    var service: VipPageService? = null

    /**
     * The presenter gets this activity as its view, so its results come back through the
     * LoginContract.View callbacks below.
     */
    override fun createPresenter(): LoginContract.Presenter = LoginPresenter(this)

    /**
     * Registers the WeChat receiver through the presenter when the activity is created; if the
     * presenter is null, the safe call skips this and nothing is registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (presenter as LoginContract.Presenter?)?.registerWeChatReceiver(this)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.third_login_hint).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.third_login_container).visibility = View.INVISIBLE
        findViewById<AppCompatImageButton>(R.id.backImage).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.weChatImage).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.qqImage).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.sinaImage).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.loginBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.smsCodeText).setOnClickListener(this)
        initTextWatchers()
        initProxyText()
        // Starting both buttons from empty strings leaves the SMS button disabled and grey, and
        // clears the login button's click listener until valid input is typed.
        updateSmsButton("")
        updateLoginButton("", "")
        run {
            // In "onlyPhone" mode the screen becomes a phone-only step. If no user is logged in
            // but a token is stored, the user is fetched first so the phone can be prefilled; with
            // a blank token nothing is prefilled.
            if (intent.getStringExtra("login_type") == "onlyPhone") {
                findViewById<TextView>(R.id.loginText).visibility = View.INVISIBLE
                findViewById<MaterialButton>(R.id.loginBtn).text = "下一步"
                findViewById<TextView>(R.id.third_login_hint).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.third_login_container).visibility = View.INVISIBLE
                if (!UserInstance.isLogin()) {
                    val token = SharedPreferencesUtil.getUserToken()
                    if (!token.isNullOrBlank()) {
                        // Both onSuccess and onFail end in fillSavedPhone, so the phone field is
                        // filled from whatever UserInstance holds once the request settles.
                        LoginModel.getUser(this, token, object : ResponseListener<RspUser> {
                            override fun onSuccess(respData: RspUser) {
                                respData?.let {
                                    // The user is saved only when err_code is 0; any other code
                                    // leaves UserInstance as it was.
                                    if (it.err_code == 0) {
                                        UserInstance.saveUser(User.fromRspUser(it), 0)
                                    }
                                }
                                fillSavedPhone()
                            }

                            override fun onFail(e: Throwable) {
                                fillSavedPhone()
                                Log.i(simpleName, e.message, e)
                            }
                        })
                    }
                } else {
                    fillSavedPhone()
                }
            }
        }
    }

    /**
     * Locks the phone field to the stored number so the user cannot change it. An empty stored
     * phone leaves the field editable, and setText fires the phone watcher, which refreshes both
     * buttons.
     */
    private fun fillSavedPhone() {
        if (UserInstance.getPhone().isNotEmpty()) {
            findViewById<AppCompatEditText>(R.id.phoneEdit).setText(UserInstance.getPhone())
            findViewById<AppCompatEditText>(R.id.phoneEdit).isEnabled = false
        }
    }

    override fun initData() {
    }

    /**
     * The presenter calls this on each countdown tick, e.g. seconds = 42 is formatted into the
     * timed label in grey. On finished, the flag is cleared and the SMS button is recomputed from
     * the phone currently in the field, so it turns active again only if that phone still has 11
     * characters.
     */
    override fun setCountdown(seconds: Int, finished: Boolean) {
        if (finished) {
            smsCountingDown = false
            findViewById<TextView>(R.id.smsCodeText).text = getString(R.string.login_get_sms_code)
            updateSmsButton(findViewById<AppCompatEditText>(R.id.phoneEdit).text.toString())
        } else {
            findViewById<TextView>(R.id.smsCodeText).text = String.format(getString(R.string.login_get_sms_code_with_time), seconds)
            findViewById<TextView>(R.id.smsCodeText).setTextColor(ResourceUtil.getColor(R.color.argb_777777))
        }
    }

    override fun getActivity(): RxAppCompatActivity? = this

    /**
     * Only swaps the overlay text to the logging-in message; navigation waits for onUserLoggedIn.
     */
    override fun onThirdLoginSuccess(platform: Int) {
        showLoadingText(getString(R.string.during_login))
    }

    private fun isProxyUnchecked(): Boolean {
        return !findViewById<CheckBox>(R.id.user_proxy_check).isChecked
    }

    /**
     * Starts navigation to the injected route with finish as its callback, then opens the VIP page
     * for VIP users, hides the overlay and sets RESULT_OK. If VIP package ids exist, their videos
     * are fetched and the activity finishes whether that fetch succeeds or fails; otherwise it
     * finishes at once.
     */
    override fun onUserLoggedIn(userInfo: RspUser) {
        ARouterUtil.navigateRoute(path) { finish() }
        if (UserInstance.isVip()) {
            service?.openVipPage()
        }
        hideLoading()//不出错就直接取消Loading
        setResult(Activity.RESULT_OK)
        UserInstance.getVipPackageIds()?.let {
            val paramsBuilder = ParamsBuilder()
            paramsBuilder.add("id", it)
            VipModel.getAllVideoOfVipPackage(paramsBuilder, object : VipModel.Listener {
                override fun onSuccess() {
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFail() {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        } ?: let {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Any presenter-reported error removes the overlay so the user can retry, then shows msg as a
     * short toast.
     */
    override fun showError(errCode: Int, msg: String) {
        hideLoading()//有错误，隐藏Loading

        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Works in two stages. The first when returns early for a null view, Back, the SMS button and
     * unknown views. The four login views fall through only when the agreement box is checked, and
     * the second when then dispatches them.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        when {
            viewId == null -> return
            viewId == findViewById<AppCompatImageButton>(R.id.backImage).id -> {
                hideLoading()//隐藏所有Loading
                onBackPressed()
                return
            }
            viewId == findViewById<AppCompatImageView>(R.id.weChatImage).id
                    || viewId == findViewById<AppCompatImageView>(R.id.qqImage).id
                    || viewId == findViewById<AppCompatImageView>(R.id.sinaImage).id
                    || viewId == findViewById<MaterialButton>(R.id.loginBtn).id -> {
                if (isProxyUnchecked()) {
                    ToastUtil.shortToast(R.string.accept_login_user_proxy)
                    return
                }
            }
            viewId == findViewById<TextView>(R.id.smsCodeText).id -> {
                // A code is requested only when no countdown is running, so repeated taps during a
                // countdown do nothing but return.
                if (!smsCountingDown) {
                    (presenter as LoginContract.Presenter?)?.startCountdown()
                    (presenter as LoginContract.Presenter?)?.getVerifyCode(findViewById<AppCompatEditText>(R.id.phoneEdit).text.toString())
                }
                // The flag stays true until setCountdown(finished = true) clears it, and
                // updateSmsButton reads it to keep the button disabled.
                smsCountingDown = true
                return
            }
            else -> return
        }
        // Reached only for the four login views with the agreement checked; the "authorizing"
        // overlay is shown before each presenter call.
        when (viewId) {
            findViewById<AppCompatImageView>(R.id.weChatImage).id -> {
                showAuthorizing(null)
                (presenter as LoginContract.Presenter?)?.loginWithWeChat()
            }
            findViewById<AppCompatImageView>(R.id.qqImage).id -> {
                showAuthorizing(null)
                (presenter as LoginContract.Presenter?)?.loginWithQQ()
            }
            findViewById<AppCompatImageView>(R.id.sinaImage).id -> {
                showAuthorizing(null)
                (presenter as LoginContract.Presenter?)?.loginWithSina()
            }
            findViewById<MaterialButton>(R.id.loginBtn).id -> {
                showAuthorizing(null)
                (presenter as LoginContract.Presenter?)?.loginWithPhone(findViewById<AppCompatEditText>(R.id.phoneEdit).text.toString(),
                        findViewById<AppCompatEditText>(R.id.smsCodeEdit).text.toString())

            }
        }

    }

    /**
     * Builds the agreement sentence with two blue clickable spans, each opening the webview route
     * with its own config path and title.
     */
    private fun initProxyText() {
        val privacy = LoginViewUtils.createClickableText("《隐私政策》", Color.parseColor("#4B90FF"), object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouterUtil.buildPostcard("/service/webview_activity")
                        .withSerializable("web", WebviewParamBean(AppConfig.privacyPath, false, "隐私政策", false, false))
                        .navigation()
            }
        })
        val userAgreement = LoginViewUtils.createClickableText("《用户协议》", Color.parseColor("#4B90FF"),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ARouterUtil.buildPostcard("/service/webview_activity")
                                .withSerializable("web", WebviewParamBean(AppConfig.userAgreementPath, false, "用户协议", false, false))
                                .navigation()
                    }
                }
        )
        // The two %s placeholders are filled in order, privacy first and then the user agreement.
        val sps = LoginViewUtils.formatWithSpans("已阅读并同意%s与%s", privacy, userAgreement)
        findViewById<TextView>(R.id.user_proxy_text).text = sps
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        findViewById<TextView>(R.id.user_proxy_text).setMovementMethod(LinkMovementMethod.getInstance())
    }


    /**
     * Each watcher reads the other field's current text, so both buttons always reflect the two
     * fields together.
     */
    private fun initTextWatchers() {

        findViewById<AppCompatEditText>(R.id.phoneEdit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // A phone change updates both buttons, because the SMS button depends only on the
            // phone while the login button depends on both fields.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSmsButton(s.toString())
                updateLoginButton(s.toString(), findViewById<AppCompatEditText>(R.id.smsCodeEdit).text.toString())

            }

        })

        findViewById<AppCompatEditText>(R.id.smsCodeEdit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButton(findViewById<AppCompatEditText>(R.id.phoneEdit).text.toString(), s.toString())

            }

        })
    }


    /**
     * Forwards every result to UMShareAPI, which lets third-party authorization results returned
     * from another app reach the share SDK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private fun updateLoginButton(phone: String, smsCode: String) {
        // The click listener is this activity only when the phone has exactly 11 characters and
        // the code is non-empty; otherwise it is null and taps do nothing. For example,
        // "1381234567" (10 chars) with code "1234" yields null.
        findViewById<MaterialButton>(R.id.loginBtn).setOnClickListener(takeIf { phone.length == 11 && smsCode.isNotEmpty() }?.let { this })
        Log.d(simpleName, "phone.length==" + phone.length + " and verifyCode == " + smsCode)
    }

    /**
     * Enabled and accent-coloured only when the phone has 11 characters and no countdown is
     * running; in every other case it is disabled and grey.
     */
    private fun updateSmsButton(phone: String) {
        findViewById<TextView>(R.id.smsCodeText).isEnabled = phone.length == 11 && !smsCountingDown
        if (smsCountingDown.not() && phone.length == 11) {
            findViewById<TextView>(R.id.smsCodeText).setTextColor(ResourceUtil.getColor(R.color.colorAccentCIBN))
        } else {
            findViewById<TextView>(R.id.smsCodeText).setTextColor(ResourceUtil.getColor(R.color.argb_777777))
        }
    }

    /**
     * With the default null description, the overlay shows the R.string.authorization text.
     */
    private fun showAuthorizing(description: String? = null) {
        findViewById<ConstraintLayout>(R.id.login_loading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.loading_text).text = description ?: getString(R.string.authorization)
    }

    /**
     * GONE removes the overlay entirely, which serves both the error path and the Back button.
     */
    private fun hideLoading() {
        findViewById<ConstraintLayout>(R.id.login_loading).visibility = View.GONE
    }

    private fun showLoadingText(text: String) {
        findViewById<ConstraintLayout>(R.id.login_loading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.loading_text).text = text
    }

    /**
     * Reports a login-page analytics event with content type 11 on every resume, not just the
     * first display.
     */
    override fun onResume() {
        super.onResume()
        val userAnalysisAData = UserAnalysisAData()
        userAnalysisAData.content_type = 11
        userAnalysisAData.content_title = "用户登录"

        BaseUserAnalysis.report(1, userAnalysisAData)
    }


}
