/*
 * Shows the child-mode locked screen, with a message chosen by totalForty and a button that opens
 * the password screen for request code 1. On entry, reporting is switched on. A correct password
 * turns child mode and reporting off and clears the locked flag, and the two injected flags decide
 * where the user goes next. The back key calls ActivityStackUtil.appExit.
 */
package com.galmevel.module_child_model.view

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.util.ActivityStackUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.play.ChildModeManager
import com.galmevel.module_child_model.R

class LockedAppActivity : BaseAppCompatActivity<BaseContract.Presenter>() {
    override fun createPresenter(): BaseContract.Presenter? {
     return null
    }

    @Autowired(name = "from_start")
    @JvmField
    var fromStart: Boolean = false

    @Autowired(name = "total_forty")
    @JvmField
    var totalForty: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_locked
    }

    override fun initWidget() {
        if (totalForty) {
            val textView = findViewById<TextView>(R.id.textView6)
            textView?.text = getString(R.string.alart_child_mode_time)
        } else {
            val textView = findViewById<TextView>(R.id.textView6)
            textView?.text = getString(R.string.alart_child_mode)
        }
        // isOpenChild 1 makes the password screen show its open-mode title, and request code 1
        // matches the check in onActivityResult.
        findViewById<TextView>(R.id.tv_close_child_mode)?.setOnClickListener {
            //退出家庭模式
            ARouterUtil
                    .buildPostcard("/model/activity_close_confirm")
                    .withInt("isOpenChild", 1)
                    .navigation(this, 1)
        }
        // An empty handler makes the guide image clickable, so taps on it do nothing.
        findViewById<ImageView>(R.id.iv_guide)?.setOnClickListener { }
    }


    override fun initData() {
        super.initData()
        ChildModeManager.setReportEnabled(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Only when totalForty is set and fromStart is not does it also reset the keep time to
            // 0 and return RESULT_OK to its caller. For example, totalForty true with fromStart
            // true takes the else branch, which opens the child model main route instead.
            if (totalForty && !fromStart) {
                ChildModeManager.setChildMode(false)
                ChildModeManager.setReportEnabled(false)
                SharedPreferencesUtil.saveLockedstatus(false)
                SharedPreferencesUtil.savePlayKeepTime(0L)
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ChildModeManager.setReportEnabled(false)
                SharedPreferencesUtil.saveLockedstatus(false)
                ChildModeManager.setChildMode(false)
                ARouterUtil.buildPostcard("/model/childmodel_main_activity").navigation()
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // appExit runs first, and super.onKeyDown is still called afterwards with the same
            // key.
            ActivityStackUtil.appExit()
        }
        return super.onKeyDown(keyCode, event)
    }
}
