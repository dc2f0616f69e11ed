package com.galmevel.module_child_model.view

import android.app.Activity
import android.content.Intent
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_child_model.R
import kotlinx.android.synthetic.main.activity_child_mode.*

/**
 * The child-mode entry (/model/childmodel_activity, from the settings and the main screen's
 * prompt): opening sets a password the first time, later it asks for the one set.
 */
class ChildModeActivity : BaseAppCompatActivity<BaseContract.Presenter>() {

    override fun createPresenter(): BaseContract.Presenter? = null

    override fun getLayoutResId(): Int = R.layout.activity_child_mode

    override fun initListeners() {
        img_back.setOnClickListener { onBackPressed() }
        btn_open_child.setOnClickListener {
            if (SharedPreferencesUtil.getChildPassword().isEmpty()) {
                ARouterUtil.buildPostcard("/model/setting_password").navigation()
                finish()
            } else {
                ARouterUtil.buildPostcard("/model/confirm_password").navigation(this, REQUEST_OPEN)
            }
        }
    }

    /**
     * A confirmed password opens child mode, as PasswordSettingActivity does after setting one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_OPEN && resultCode == Activity.RESULT_OK) {
            SharedPreferencesUtil.saveChildModeOpenState(true)
            if (DateUtils.isLockedPlayScreen()) {
                ARouterUtil.buildPostcard("/model/childmodel_main_activity").navigation()
            } else {
                ARouterUtil.buildPostcard("/model/childmodel_locked").withBoolean("total_forty", false).navigation()
            }
            finish()
        }
    }

    companion object {
        const val REQUEST_OPEN = 1
    }
}
