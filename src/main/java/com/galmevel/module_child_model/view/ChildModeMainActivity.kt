package com.galmevel.module_child_model.view

import android.app.Activity
import android.content.Intent
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.constant.Constant
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.play.ChildModeManager
import com.galmevel.module_base_component.ui.fragment.HomeChildFragmentFactory
import com.galmevel.module_child_model.R
import com.galmevel.module_child_model.presenter.ChildModeMainContact
import com.galmevel.module_child_model.presenter.ChildModeMainPresenter
import com.kennyc.view.MultiStateView
import kotlinx.android.synthetic.main.activity_child_mode_main.*

/**
 * The child-mode main screen (/model/childmodel_main_activity): the config's teen-mode page, the
 * one page the main tabs leave out, and the way out of child mode behind the password.
 */
class ChildModeMainActivity : BaseAppCompatActivity<ChildModeMainContact.Presenter>(), ChildModeMainContact.View {

    override fun createPresenter(): ChildModeMainContact.Presenter = ChildModeMainPresenter(this, this)

    override fun getLayoutResId(): Int = R.layout.activity_child_mode_main

    override fun initListeners() {
        tv_exit_child.setOnClickListener {
            ARouterUtil.buildPostcard("/model/activity_close_confirm").navigation(this, REQUEST_CLOSE)
        }
        child_msv.getView(MultiStateView.VIEW_STATE_ERROR)?.setOnClickListener { presenter?.loadConfig() }
    }

    override fun initData() {
        ChildModeManager.setChildMode(true)
        presenter?.loadConfig()
    }

    override fun showLoading() {
        child_msv.viewState = MultiStateView.VIEW_STATE_LOADING
    }

    override fun hideLoading() {
        child_msv.viewState = MultiStateView.VIEW_STATE_CONTENT
    }

    override fun showConfig(config: RspConfig) {
        val page = config.data?.pages?.firstOrNull { it.name == Constant.PageAlias.getTeenModeTitle() }
        val fragment = page?.let { HomeChildFragmentFactory.createFragment(0, it, it.name, "child") }
            ?: return showLoadError()
        hideLoading()
        supportFragmentManager.beginTransaction().replace(R.id.child_content, fragment).commitAllowingStateLoss()
    }

    override fun showLoadError() {
        child_msv.viewState = MultiStateView.VIEW_STATE_ERROR
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CLOSE && resultCode == Activity.RESULT_OK) {
            SharedPreferencesUtil.saveChildModeOpenState(false)
            ChildModeManager.setChildMode(false)
            ARouterUtil.buildPostcard("/main/main_activity").navigation()
            finish()
        }
    }

    companion object {
        const val REQUEST_CLOSE = 2
    }
}
