/*
 * Sets up a back-arrow toolbar, focuses the pin field and schedules the keyboard after 300 ms. It
 * then immediately opens the login route in phone-only mode with request code 1. The login
 * screen's result is handed only to the superclass, and onDestroy removes the pending keyboard
 * runnable and hides the keyboard.
 */
package com.galmevel.module_child_model.view

import android.content.Intent
import android.view.MenuItem
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_child_model.R
import kotlinx.android.synthetic.main.activity_forget_password.*
import kotlinx.android.synthetic.main.common_verify_layout.*

class ForgetPasswordActivity : BaseAppCompatActivity<BaseContract.Presenter>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_forget_password
    }

    override fun initWidget() {
        onClearHistory()
        //重置密码
        et_pin_entry?.requestFocus()
        verifyView.postDelayed(openSoftKeyBroadRunnable, 300)


        //打开登录页面更改密码
        ARouterUtil.buildPostcard("/login/login").withString("login_type", "onlyPhone").navigation(this, 1)


    }

    private fun onClearHistory() {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
            setDisplayShowTitleEnabled(false)
        }
    }

    private val openSoftKeyBroadRunnable = Runnable {
        showKeyboard(et_pin_entry)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar back arrow behaves like the system back key, and the event is reported as
        // handled.
        return if (item?.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        verifyView?.removeCallbacks(openSoftKeyBroadRunnable)
        hideKeyboard()
    }

    // No presenter is created for this screen.
    override fun createPresenter(): BaseContract.Presenter? {
        return null
    }
}
