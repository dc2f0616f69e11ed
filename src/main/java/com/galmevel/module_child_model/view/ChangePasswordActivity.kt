/*
 * Runs a six-digit PIN flow for changing the child-mode password, driven by the step counter
 * inside one pin-entered listener: check the stored password, enter a new one, then confirm it. A
 * nonzero KEY_TYPE extra skips the check, starts at step 1, and first opens the login screen with
 * request code 1. If that login does not return RESULT_OK, onActivityResult closes this screen. A
 * confirmed password is saved before the screen finishes.
 */
package com.galmevel.module_child_model.view

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_child_model.R
import com.galmevel.module_child_model.customview.VerifyView

class ChangePasswordActivity : BaseAppCompatActivity<BaseContract.Presenter>() {
    companion object {
        /**
         * Any nonzero int under this key selects the recovery path, and a missing extra reads as
         * 0.
         */
        const val KEY_TYPE = "key_type"
    }

    /**
     * On a mismatch at step 2 the step stays at 2, so the user re-enters only the confirmation
     * against the same firstPassword.
     */
    private var step: Int = 0//0是第一次进去修改密码的情况，1是第一次输入新密码的情况，2是第二次输入新密码

    /**
     * This runnable is posted 300 ms after focus is requested and is removed in onDestroy, so it
     * cannot run after the screen is gone.
     */
    private val openSoftKeyBroadRunnable = Runnable { showKeyboard(findViewById(R.id.et_pin_entry)) }

    /**
     * Holds the step-1 entry until step 2 compares the confirmation against it.
     */
    private var firstPassword: String = ""
    override fun getLayoutResId(): Int = R.layout.activity_change_password

    override fun createPresenter(): BaseContract.Presenter? = null

    override fun initListeners() {
        onClearHistory()
        initViews2()
    }

    private fun onClearHistory() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back)
            actionBar.setDisplayShowTitleEnabled(false)
            // The result starts as canceled and becomes RESULT_OK only after a successful change
            // while child mode is already open.
            setResult(RESULT_CANCELED)
        }
    }

    private fun initViews2() {
        findViewById<PinEntryEditText>(R.id.et_pin_entry)?.requestFocus()
        findViewById<VerifyView>(R.id.verifyView).postDelayed(openSoftKeyBroadRunnable, 300)

        findViewById<VerifyView>(R.id.verifyView).setOnPinEnteredListener { str ->
            if (str.toString().isNotEmpty()){
                findViewById<VerifyView>(R.id.verifyView).hideError()
            }
            // The listener also fires for partial input, and nothing happens until at least six
            // characters are entered, so "12345" simply returns.
            if (str.toString().length < 6) {
                return@setOnPinEnteredListener
            } else when (step) {
                0 -> {
                    // A wrong old password shows a toast and clears the pin, and the step stays at
                    // 0.
                    if (str.toString() == SharedPreferencesUtil.getChildPassword()) {
                        step = 1
                        findViewById<VerifyView>(R.id.verifyView).clearPin()
                        val subTitle = findViewById<TextView>(R.id.tv_sub_title)
                        subTitle.text = R.string.input_new_password.toResString()
                    } else {
                        ToastUtil.customToast(R.string.child_password_error)
                        findViewById<VerifyView>(R.id.verifyView).clearPin()
                    }
                }
                1 -> {
                    step = 2
                    firstPassword = str.toString()
                    findViewById<VerifyView>(R.id.verifyView).clearPin()
                    val subTitle = findViewById<TextView>(R.id.tv_sub_title)
                    subTitle.text = R.string.input_new_password_again.toResString()
                }
                2 -> {
                    if (str.toString() == firstPassword) {
                        val toast = Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT)
                        toast.show()
                        SharedPreferencesUtil.saveChildPassword(firstPassword)
                        // If child mode is already open, the caller gets RESULT_OK. Otherwise the
                        // child-mode main screen is opened and child mode is marked open.
                        if (SharedPreferencesUtil.isChildModeOpen()) {
                            setResult(RESULT_OK)
                        } else {
                            ARouterUtil.buildPostcard("/model/childmodel_main_activity").navigation()
                            SharedPreferencesUtil.saveChildModeOpenState(true)
                        }
                        finish()
                    } else {
                        findViewById<VerifyView>(R.id.verifyView).showError("两次密码不一致，" +
                                "请重新输入")
                        findViewById<VerifyView>(R.id.verifyView).clearPin()
                    }
                }
            }
        }
        if (intent.getIntExtra(KEY_TYPE, 0) != 0) {
            step = 1
            val title = findViewById<TextView>(R.id.tv_title)
            title.text = "找回密码"
            val subTitle = findViewById<TextView>(R.id.tv_sub_title)
            subTitle?.text = "请输入新密码"

            // Request code 1 is the one onActivityResult checks.
            ARouterUtil.buildPostcard("/login/login").withString("login_type", "onlyPhone").navigation(this,1)

        }else{
            findViewById<VerifyView>(R.id.verifyView).showForgetOnly()
        }
    }


    /**
     * 从忘记密码页面登录成功的返回
     * 成功继续，失败退出
     * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A login that fails or is backed out of ends this screen as canceled. On success the user
        // continues at step 1.
        if (requestCode == 1 && resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar up arrow behaves like the back button.
        return if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VerifyView>(R.id.verifyView)?.removeCallbacks(openSoftKeyBroadRunnable)
        hideKeyboard()
    }
}
