/*
 * Lets the user set a six-digit child-mode password by entering it twice in the same PIN field.
 * The first full entry is held in fields and the screen text switches to a confirmation prompt. A
 * matching second entry is stored together with the child-mode-on flag, then the code routes to
 * one of two screens and finishes. Keyboard display is delayed, and its pending callback is
 * removed in onDestroy.
 */
package com.galmevel.module_child_model.view

import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_child_model.R

import kotlinx.android.synthetic.main.activity_password_setting.*
import kotlinx.android.synthetic.main.activity_password_setting.view.*
import kotlinx.android.synthetic.main.common_verify_layout.*
import kotlinx.android.synthetic.main.common_verify_layout.view.*

class PasswordSettingActivity : BaseAppCompatActivity<BaseContract.Presenter>(){

    private val openSoftKeyboardRunnable = Runnable {
        showKeyboard(et_pin_entry)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_password_setting
    }

    override fun initListeners() {
        // Forget and reset options appear only when a password is already stored; an empty stored
        // value hides both.
        if (SharedPreferencesUtil.getChildPassword().isNotEmpty()){
            tv_alater_password?.tv_forget_password?.visibility = View.VISIBLE
            tv_alater_password?.tv_reset_password?.visibility = View.VISIBLE
        }else{
            tv_alater_password?.tv_forget_password?.visibility = View.GONE
            tv_alater_password?.tv_reset_password?.visibility = View.GONE
        }
        onClearHistory()
        setupPinEntry()
    }

    private fun onClearHistory() {
        // Installs the toolbar as the action bar with a back indicator and no title; the home
        // press is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
            setDisplayShowTitleEnabled(false)
        }
    }

    // The first complete entry is kept in memory, the second one has to confirm it before it is stored.
    private var isFirstInput = true
    private var firstPin = ""

    private fun setupPinEntry() {
        et_pin_entry?.requestFocus()
        // The keyboard opens 300 ms after setup and focus is requested again at 100 ms; the
        // keyboard runnable is posted on verifyView, which is why onDestroy removes it from
        // verifyView.
        verifyView?.postDelayed(openSoftKeyboardRunnable,300)
        et_pin_entry?.postDelayed({et_pin_entry?.requestFocus()},100)
        et_pin_entry?.setOnPinEnteredListener {
            // Entries shorter than six digits are ignored, leaving the stage and the held value
            // unchanged.
            if (it.toString().length == 6){
                if (isFirstInput){
                    // The first entry is kept in memory, so the second entry is compared
                    // against it.
                    firstPin = it.toString()
                    tv_title.text = "确认密码"
                    textView4.visibility = View.GONE
                    textView3.text = "请再次输入刚才的6位数字密码"
                    et_pin_entry.text?.clear()
                    isFirstInput = false
                }else{
                    // After a mismatch isFirstInput stays false, so every later entry is compared
                    // with the same firstPin until one matches.
                    if (it.toString() == firstPin){
                        SharedPreferencesUtil.saveChildPassword(firstPin)
                        Toast.makeText(this, "设置成功!", Toast.LENGTH_SHORT).show()
                        SharedPreferencesUtil.saveChildModeOpenState(true)
                        // When DateUtils.isLockedPlayScreen() is true the child-mode main screen
                        // opens; when false the locked screen opens with total_forty set to false.
                        if (DateUtils.isLockedPlayScreen()){
                            ARouterUtil.buildPostcard("/model/childmodel_main_activity")
                                    .navigation()
                        }else{
                            ARouterUtil.buildPostcard("/model/childmodel_locked")
                                    .withBoolean("total_forty",false)
                                    .navigation()
                        }
                        finish()
                    }else{
                        et_pin_entry.text?.clear()
                        tv_password_inconformity.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun createPresenter(): BaseContract.Presenter? {
        // No presenter is used; the whole flow is driven by the PIN listener.
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == android.R.id.home) {
            onBackPressed(); true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        verifyView?.removeCallbacks(openSoftKeyboardRunnable)
        hideKeyboard()
    }
}
