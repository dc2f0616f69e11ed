/*
 * Shows a guide page with an image, title, subtitle and a tickable list of apps, then leads into
 * the main screen. Arguments from newInstance are read in onCreate and bound in onResume. Each
 * showing asks the presenter for apps, and showApps fills the adapter and its selection flags,
 * which row taps then flip. The start button runs a PermissionManager policy check. Only its
 * already-agreed answer calls navigateToMain, which resets restricted-mode preferences and routes
 * to the main activity with the last ticked app's URL.
 */
package com.galmevel.module_splash.view.guide.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.util.PermissionManager
import com.galmevel.module_splash.R
import com.galmevel.module_splash.adapter.guide.BindingApp
import com.galmevel.module_splash.adapter.guide.BindingAppsAdapter
import com.galmevel.module_splash.presenter.guide.AdGuideFragmentContract
import com.galmevel.module_splash.presenter.guide.AdGuideFragmentPresenter
import com.seltara.ad.common.AdManager
import com.selnofen.sdk.base.event.BusinessEvent
import kotlinx.android.synthetic.main.fragment_guide_ad.*

import org.greenrobot.eventbus.EventBus

class AdGuideFragment : BaseLazyLoadV4MvpFragment<AdGuideFragmentContract.Presenter>(), View.OnClickListener, AdGuideFragmentContract.View {
    override fun createPresenter() = prepareApp()

    private var imageRes: Int? = null
    private var title: String? = null
    private var subTitle: String? = null

    private lateinit var bindingAppsAdapter: BindingAppsAdapter

    var permissionManager: PermissionManager? = null

    override fun getLayoutId(): Int = R.layout.fragment_guide_ad

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // getInt yields 0 for an absent key, so imageRes is never null once arguments exist.
            imageRes = bundle.getInt("img_res")
            title = bundle.getString("title")
            subTitle = bundle.getString("sub_title")
        }
    }

    protected fun prepareApp(): AdGuideFragmentContract.Presenter {
        return AdGuideFragmentPresenter(this, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_start_experience.setOnClickListener(this)

        context?.let {
            bindingAppsAdapter = BindingAppsAdapter(it)
            lv_app.apply {
                setSelector(android.R.color.transparent)
                cacheColorHint = 0
                divider = null
                isVerticalScrollBarEnabled = false
                adapter = bindingAppsAdapter
                // Flips the tapped row's flag and redraws the list, so a second tap unticks the
                // row; selectedStatus needs an entry for every row shown.
                setOnItemClickListener { parent, view, position, id ->
                    bindingAppsAdapter.selectedStatus[position] = !bindingAppsAdapter.selectedStatus[position]
                    bindingAppsAdapter.notifyDataSetChanged()

                }
            }
        }
    }

    /**
     * A null presenter skips the request; otherwise apps are requested again on every showing.
     */
    override fun onShow() {
        super.onShow()
        (presenter as AdGuideFragmentContract.Presenter?)?.loadApps()
    }

    /**
     * Visibility and selection flags change only when selected has entries. With none, the rows
     * are still set, but the list keeps its layout visibility and its old flags.
     */
    override fun showApps(data: ArrayList<BindingApp>, selected: ArrayList<Boolean>) {
        bindingAppsAdapter.setApps(data)
        bindingAppsAdapter.notifyDataSetChanged()
        var isEmpty = selected.isEmpty()
        if (!isEmpty) {
            lv_app.visibility = View.VISIBLE
            bindingAppsAdapter.selectedStatus = selected
        }
    }

    override fun onResume() {
        super.onResume()
        context?.let { Glide.with(it).load(imageRes).into(splash_img_guide) }
        splash_tv_title.text = title
        splash_tv_sub_title.text = subTitle
    }

    override fun onClick(v: View?) {
        when (v) {
            btn_start_experience -> {
                requestPermissions()
            }
        }
    }

    /**
     * The manager and its listener are built on the first tap and reused afterwards, while
     * checkPolicy runs on every tap. Agreeing only posts an event on the default EventBus, having
     * already agreed goes to the main screen, and refusing finishes the host activity.
     */
    private fun requestPermissions() {
        if (null == permissionManager) {
            permissionManager = PermissionManager()
            permissionManager?.let {
                it.listener = (object : PermissionManager.Listener {
                    override fun onAgreed() {
                        EventBus.getDefault().post(BusinessEvent.AgreedCollectionPersonalInfo)
                    }

                    override fun onAlreadyAgreed() {
                        navigateToMain()
                    }

                    override fun onRefused() {
                        (context as? Activity)?.finish()
                    }

                    override fun onDialogShown() {
                    }
                })
            }
        }
        context?.let { permissionManager?.checkPolicy(it) }
    }

    /**
     * 导向主页面
     */
    private fun navigateToMain() {
        // 初始化限制模式
        SharedPreferencesUtil.saveChildModeOpenState(false)
        SharedPreferencesUtil.saveChildPassword("")
        SharedPreferencesUtil.saveLockedstatus(false)
        SharedPreferencesUtil.savePlayKeepTime(0)

        // 取最后一个选中的应用
        var app: BindingApp? = null
        // Each ticked row overwrites app, so the highest ticked index wins: flags [true, false,
        // true] pick index 2, and with none ticked app stays null.
        if (bindingAppsAdapter.selectedStatus.size > 0) {
            for (i in bindingAppsAdapter.selectedStatus.indices) {
                if (bindingAppsAdapter.selectedStatus[i]) {
                    app = bindingAppsAdapter.getApp(i)
                }
            }
        }
        var flag = false
        // A null app gives a null URL, which counts as empty, so reporting and the download flag
        // need a chosen app with a URL.
        if (app?.appUrl.isNullOrEmpty().not()) {
            flag = true
            AdManager.get().reportAdEventExplicit(3, app!!.adId, app!!.unitId)
        }
        DataRangerHelper.reportEnterMainScreen()

        //开启main
        ARouterUtil.buildPostcard("/main/main_activity")
            .withBoolean(KEY_DOWNLOAD, flag)
            .withString(KEY_URL, app?.appUrl)
            .withString(KEY_APP_NAME, "")
            .navigation()
        //结束当前页面
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Extra keys for the main route; the URL extra is null when no app was chosen.
         */
        const val KEY_DOWNLOAD = "download"
        const val KEY_URL = "url"
        const val KEY_APP_NAME = "appName"
        @JvmStatic
        fun newInstance(imgRes: Int, title: String = "", subTitle: String = "") = AdGuideFragment().apply {
            // Packs the arguments under the keys that onCreate reads back.
            val bundle = Bundle()
            bundle.putInt("img_res", imgRes)
            bundle.putString("title", title)
            bundle.putString("sub_title", subTitle)
            arguments = bundle
        }
    }
}
