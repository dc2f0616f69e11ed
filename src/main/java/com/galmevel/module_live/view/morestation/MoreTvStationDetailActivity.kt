/*
 * Shows the items of one entry passed in through param as a two-column grid, loaded by the
 * presenter from that entry's id. The presenter reports back through the four show methods, which
 * switch the MultiStateView between loading, empty, error and content; showDetails also fills the
 * shared items list. initListeners must run before results arrive, since it registers the row
 * binder and binds items to the adapter, and both the back button and the error view route through
 * onClick.
 */
package com.galmevel.module_live.view.morestation

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.module_base_component.data.net.bean.RspCooperationItemList
import com.galmevel.module_base_component.ui.activity.menupage.bean.MenuPageParamBean
import com.galmevel.module_live.R
import com.galmevel.module_live.adapter.morestation.MoreTvStationDetailViewBinder
import com.galmevel.module_live.presenter.morestation.MoreTvStationDetailContract
import com.galmevel.module_live.presenter.morestation.MoreTvStationDetailPresenter
import com.kennyc.view.MultiStateView
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class MoreTvStationDetailActivity : BaseAppCompatActivity<BaseContract.Presenter>(),
    View.OnClickListener,
    MoreTvStationDetailContract.View {

    // Filled by ARouter from the "menu" extra
    @Autowired(name = "menu")
    @JvmField
    var param: MenuPageParamBean? = null

    /**
     * Error-state view of the MultiStateView, reused as a retry button; onClick matches the
     * clicked view against it to reload.
     */
    private var retryView: View? = null

    private val adapter = MultiTypeAdapter()

    private val items = Items()

    /**
     * Delegates to onBack so the presenter is the detail contract type that initData and onClick
     * cast it back to; if presenter is null the safe call skips the load.
     */
    override fun createPresenter(): BaseContract.Presenter = onBack()

    protected fun onBack(): MoreTvStationDetailContract.Presenter = MoreTvStationDetailPresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_more_tv_station_detail

    override fun initListeners() {
        super.initListeners()
        val backBut: ImageView = findViewById(R.id.img_back)
        backBut.setOnClickListener(this)
        val stateView: MultiStateView = findViewById(R.id.msv)
        retryView = stateView.getView(MultiStateView.VIEW_STATE_ERROR)
        retryView?.setOnClickListener(this)
        val rcyView: RecyclerView = findViewById(R.id.rcy)
        rcyView.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        // The binder receives the entry's title and id, which are null if param has not been
        // injected by this point.
        adapter.register(
            RspCooperationItemList.DataBean::class.java,
            MoreTvStationDetailViewBinder(param?.title, param?.id)
        )
        adapter.items = items
        rcyView.adapter = adapter
    }

    override fun initData() {
        super.initData()
        val tv_title: TextView = findViewById(R.id.tv_title)
        // Falls back to an empty title; the load that follows requires both param and its id to be
        // non-null, or the !! throws.
        tv_title.text = param?.title ?: ""
        (presenter as MoreTvStationDetailContract.Presenter?)?.loadDetail(param?.id!!.toInt())
    }

    override fun onClick(v: View?) {
        // The back button is looked up again on each click and compared with the clicked view.
        if (v == findViewById<ImageView>(R.id.img_back)) {
            finish()
        } else if (v == retryView) {
            (presenter as MoreTvStationDetailContract.Presenter?)?.loadDetail(param?.id!!.toInt())
        }
    }

    override fun showDetails(data: List<RspCooperationItemList.DataBean>) {
        val stateView: MultiStateView = findViewById(R.id.msv)
        stateView.viewState = MultiStateView.VIEW_STATE_CONTENT
        // Content state is shown even for an empty list; rows are appended without clearing, so a
        // second call adds to what is already shown, and five items fill three grid rows.
        if (data.isNotEmpty()) {
            items.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    override fun showDetailEmpty() {
        val stateView: MultiStateView = findViewById(R.id.msv)
        stateView.viewState = MultiStateView.VIEW_STATE_EMPTY
    }

    override fun showDetailError() {
        val stateView: MultiStateView = findViewById(R.id.msv)
        stateView.viewState = MultiStateView.VIEW_STATE_ERROR
    }

    override fun showDetailLoading() {
        val stateView: MultiStateView = findViewById(R.id.msv)
        stateView.viewState = MultiStateView.VIEW_STATE_LOADING
    }

    override fun onResume() {
        super.onResume()
        val userAnalysisData = UserAnalysisAData()
        userAnalysisData.content_type = 11
        // Reported on every resume; a null param makes the title end in the text null through
        // string templating.
        userAnalysisData.content_title = "合作媒体:${param?.title}"
        BaseUserAnalysis.report(1, userAnalysisData)
    }
}
