/*
 * Asks for the six-digit child-mode password and finishes with RESULT_OK only when the entry
 * matches the stored one. initWidget sets up the toolbar with a cancelled default result, then
 * wires the pin field, whose keyboard appears only after a 300 ms delay, and shows the reset
 * buttons. onDestroy removes that delayed runnable and hides the keyboard.
 */
package com.galmevel.module_child_model.view

import android.app.Activity
import android.view.MenuItem
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_child_model.R
import kotlinx.android.synthetic.main.activity_open_confirm.*
import kotlinx.android.synthetic.main.common_verify_layout.*

class OpenConfirmActivity : BaseAppCompatActivity<BaseContract.Presenter>() {
    override fun createPresenter(): BaseContract.Presenter? {
        return null
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_open_confirm
    }

    override fun initWidget() {
        onClearHistory()
        initPinEntry()
        initVerifyView()
    }

    private fun onClearHistory() {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
            setDisplayShowTitleEnabled(false)
            // This runs inside run, so it only takes effect when an action bar exists.
            setResult(Activity.RESULT_CANCELED)
        }

    }

    private fun initPinEntry() {
        et_pin_entry?.requestFocus()

        verifyView.postDelayed(openSoftKeyBroadRunnable, 300)

        verifyView.showResetButtons()
        verifyView.setOnPinEnteredListener {
            if (it.toString().isNotEmpty()) {
                verifyView.hideError()
            }
            // A check happens only at six characters: a match sets RESULT_OK and closes the
            // screen, and a mismatch shows the error and clears the field. Any non-empty input
            // first hides an earlier error.
            if (it.toString().length == 6) {
                if (it.toString() == SharedPreferencesUtil.getChildPassword()) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    verifyView.showError()
                    verifyView.clearPin()
                }
            }
        }
    }

    // Kept as a field so the same instance can be removed in onDestroy.
    private val openSoftKeyBroadRunnable = Runnable {
        showKeyboard(et_pin_entry)
    }

    private fun initVerifyView() {
        verifyView.showResetButtons()
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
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
}
