/*
 * Shows the videos of one package in a two-column grid wrapped in a multi-state view. The package
 * id is injected, and then initData asks the presenter to load it. The presenter drives the screen
 * through showLoading, showEmpty, showError or showVideos. Each of these switches the state view,
 * and showVideos also refills the list.
 */
package com.galmevel.module_vip.view.activity

import android.support.v7.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.module_base_component.data.net.bean.RspVideoPackageDetail
import com.galmevel.module_vip.adapter.ItemVipVideoPackageViewBinder
import com.galmevel.module_vip.presenter.purchasevideopackage.PurchaseVideoPackageContract
import com.galmevel.module_vip.presenter.purchasevideopackage.PurchaseVideoPackagePresenter
import com.galmevel.module_vip_page.R
import com.kennyc.view.MultiStateView
import kotlinx.android.synthetic.main.activity_purchase_video_package.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.register

class PurchaseVideoPackageActivity : BaseAppCompatActivity<BaseContract.Presenter>(), PurchaseVideoPackageContract.View {

    @JvmField
    @Autowired
    var packageId: String? = null

    /**
     * The same list object is handed to the adapter, so showVideos refills it in place instead of
     * replacing it.
     */
    private val items = Items()
    private val adapter = MultiTypeAdapter()

    override fun createPresenter(): BaseContract.Presenter {
        return onBack()
    }


    protected fun onBack(): PurchaseVideoPackageContract.Presenter {
        return PurchaseVideoPackagePresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_purchase_video_package
    }

    override fun initListeners() {
        super.initListeners()
        img_back.setOnClickListener {
            finish()
        }
        vip_rcy.layoutManager= GridLayoutManager(this,2)
        // Each VideosBean in items is drawn by this binder, and no binder is registered for other
        // item types.
        adapter.register(RspVideoPackageDetail.DataBean.VideosBean::class, ItemVipVideoPackageViewBinder())
        adapter.items = items
        vip_rcy.adapter=adapter

    }

    override fun initData() {
        // packageId is null when the intent had no such extra, and it is passed on as it is.
        super.initData()
        (presenter as PurchaseVideoPackageContract.Presenter?)?.loadVideoPackage(packageId)
    }

    override fun showVideos(data: MutableList<RspVideoPackageDetail.DataBean.VideosBean>) {
        vip_msv.viewState=MultiStateView.VIEW_STATE_CONTENT
        items.clear()
        items.addAll(data)
        adapter.notifyDataSetChanged()
    }

    override fun showEmpty() {
        vip_msv.viewState=MultiStateView.VIEW_STATE_EMPTY
    }

    override fun showError() {
        vip_msv.viewState=MultiStateView.VIEW_STATE_ERROR
    }

    override fun showLoading() {
        vip_msv.viewState=MultiStateView.VIEW_STATE_LOADING
    }

    override fun onResume() {
        super.onResume()
        var data = UserAnalysisAData()
        data.content_type = 11
        // With a null packageId the string template writes the text null into the title.
        data.content_title = "展示视频包:$packageId"
        BaseUserAnalysis.report(1, data)
    }
}
