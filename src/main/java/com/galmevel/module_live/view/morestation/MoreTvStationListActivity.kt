/*
 * Shows the full list of entries in a vertical list, loaded by the presenter without any argument.
 * The presenter drives the screen through showLoading, showEmpty, showError and showStations,
 * which switch the MultiStateView and, for results, append to the items list bound to the adapter
 * in initListeners. The back button finishes the screen and the error view retries the load, both
 * through onClick.
 */
package com.galmevel.module_live.view.morestation

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.module_base_component.data.net.bean.RspCooperation
import com.galmevel.module_live.R
import com.galmevel.module_live.adapter.morestation.MoreTvStationListViewBinder
import com.galmevel.module_live.presenter.morestation.MoreTvStationListContract
import com.galmevel.module_live.presenter.morestation.MoreTvStationListPresenter
import com.kennyc.view.MultiStateView
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class MoreTvStationListActivity : BaseAppCompatActivity<BaseContract.Presenter>(),
    View.OnClickListener, MoreTvStationListContract.View {

    private var retryView: View? = null

    /**
     * Returns the list contract presenter from onBack, which initData and onClick cast back to
     * that type; if presenter is null the safe call skips the load.
     */
    override fun createPresenter(): BaseContract.Presenter = onBack()

    protected fun onBack(): MoreTvStationListContract.Presenter = MoreTvStationListPresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_more_tv_station_list

    override fun initListeners() {
        super.initListeners()
        val backBtn : ImageView = findViewById(R.id.img_back)
        backBtn.setOnClickListener(this)
        val rcyView: RecyclerView = findViewById(R.id.rcy)
        // Tells the RecyclerView its own size does not change with adapter contents, so
        // notifyDataSetChanged does not trigger a resize of the list itself.
        rcyView.setHasFixedSize(true)
        rcyView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter.register(RspCooperation.DataBean::class.java, MoreTvStationListViewBinder())
        adapter.items = items
        rcyView.adapter = adapter
        val stateView: MultiStateView = findViewById(R.id.msv)
        retryView = stateView.getView(MultiStateView.VIEW_STATE_ERROR)
        retryView?.setOnClickListener(this)
    }

    /**
     * Declared below initListeners but still initialized during construction, before any lifecycle
     * callback reads it.
     */
    private val adapter = MultiTypeAdapter()

    private val items = Items()

    override fun initData() {
        super.initData()
        (presenter as MoreTvStationListContract.Presenter?)?.loadStations()
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.img_back)) {
            finish()
        } else if (v == retryView) {
            (presenter as MoreTvStationListContract.Presenter?)?.loadStations()
        }
    }

    override fun showStations(data: List<RspCooperation.DataBean>) {
        val stateView: MultiStateView = findViewById(R.id.msv)
        stateView.viewState = MultiStateView.VIEW_STATE_CONTENT
        // An empty list still shows the content state; non-empty results are appended without
        // clearing earlier ones, so a retry after success adds to the rows already shown.
        if (data.isNotEmpty()) {
            items.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    override fun showEmpty() {
        val stateView: MultiStateView = findViewById(R.id.msv)
        stateView.viewState = MultiStateView.VIEW_STATE_EMPTY
    }

    override fun showError() {
        val stateView: MultiStateView = findViewById(R.id.msv)
        stateView.viewState = MultiStateView.VIEW_STATE_ERROR
    }

    override fun showLoading() {
        val stateView: MultiStateView = findViewById(R.id.msv)
        stateView.viewState = MultiStateView.VIEW_STATE_LOADING
    }

    override fun onResume() {
        super.onResume()
        val userAnalysisData = UserAnalysisAData()
        userAnalysisData.content_type = 11
        // Unlike the detail screen, this title carries no entry name, so every resume reports the
        // same text.
        userAnalysisData.content_title = "合作媒体"
        BaseUserAnalysis.report(1, userAnalysisData)
    }
}
