/*
 * Asks for the six-digit child-mode password and reports RESULT_OK to the caller only on a match,
 * or when a 1000 or 1001 request comes back OK. initWidget sets up the toolbar with a cancelled
 * default result and then wires the pin entry. The pin field shows the keyboard at once and again
 * after 300 ms. onDestroy removes the pending keyboard runnable so it cannot fire after the screen
 * is gone.
 */
package com.galmevel.module_child_model.view

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_child_model.R
import kotlinx.android.synthetic.main.activity_close_confirm.*
import kotlinx.android.synthetic.main.common_verify_layout.*
import org.jetbrains.anko.textResource

//退出家庭模式输入密码页面
class CloseConfirmActivity : BaseAppCompatActivity<BaseContract.Presenter>() {
    override fun createPresenter(): BaseContract.Presenter {
        return BasePresenter(this)
    }

    /**
     * Injected from the route extras; LockedAppActivity passes 1, which swaps in the open-mode
     * title once before the flag is reset to 0.
     */
    @Autowired(name = "isOpenChild")
    @JvmField
    var isOpenChild = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_close_confirm
    }

    override fun initWidget() {
        onClearHistory()
        initPinEntry()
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
        if (isOpenChild == 1) {
            tv_child_title.textResource = R.string.child_model_open
            isOpenChild = 0
        }
        verifyView.showResetButtons()
        et_pin_entry?.requestFocus()
        verifyView.postDelayed(openSoftKeyBroadRunnable, 300)
        showKeyboard(et_pin_entry)

        verifyView.setOnPinEnteredListener {
            if (it.toString().isNotEmpty()) {
                verifyView.hideError()
            }
            // Only the sixth character triggers a check: typing 12345 just hides any earlier
            // error, while 123456 is compared with the stored child password, and a mismatch shows
            // the error and empties the field for another try.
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

    private val openSoftKeyBroadRunnable = Runnable {
        showKeyboard(et_pin_entry)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result for request code 1000 or 1001 is passed up as this screen's own OK and the
        // screen closes, the same as a correct password.
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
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
