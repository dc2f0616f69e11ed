/*
 * Shows the user's reservations in a pull-to-refresh list and switches between the loading, empty
 * and error views. initData and each pull-to-refresh ask the presenter to load. The presenter
 * answers through showReservations, which wraps the list for the adapter. Reserve actions from the
 * adapter go to the static processor, which must be set beforehand, and each onResume reports a
 * page-view event.
 */
package com.galmevel.module_my.view.activities

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.galmevel.common.base.activity.BaseAppCompatStateActivity
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.module.SwitchChannelManager
import com.galmevel.module_my.R
import com.galmevel.module_my.adapter.ReservationAdapter
import com.galmevel.module_my.entry.ReserverWrapper
import com.galmevel.module_my.model.reservation.ReservationModel
import com.galmevel.module_my.presenter.reservation.ReservationContract
import com.galmevel.module_my.presenter.reservation.ReservationPresenter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_reservation.*

class ReservationActivity : BaseAppCompatStateActivity<ReservationContract.Presenter>(), ReservationContract.View {

    private val adapter = ReservationAdapter()

    override fun initListeners() {
        onBack()
        initRecyclerView()


        refreshLayout.c(true)
        refreshLayout.b(false)
        refreshLayout.setOnRefreshListener {
            presenter?.loadReservations()
        }
        backImage.setOnClickListener(View.OnClickListener { onBackPressed() })
        // With no processor set, the action fails through an error Observable instead of throwing,
        // so the subscriber receives the failure.
        adapter.reserveAction = {
            processor?.invoke(it) ?: Observable.error(Exception("Processor not set"))
        }
    }

    override fun initData() {
        presenter?.loadReservations()
    }

    override fun onResume() {
        super.onResume()
        val userAnalysisData = UserAnalysisAData().run {
            this.content_type = 11
            this.content_title = "我的预约"
            return@run this
        }
        BaseUserAnalysis.report(1, userAnalysisData)
    }

    override fun getLayoutResId() = R.layout.activity_reservation



    override fun createPresenter(): ReservationContract.Presenter? {
        return ReservationPresenter(this)
    }

    override fun getActivity(): RxAppCompatActivity {
        return this
    }

    // An empty list shows the empty view. Otherwise changeState is called with no arguments, which
    // leaves each flag at its declared default.
    override fun showReservations(epgs: List<EpgBean>) {
        adapter.wrapper = ReserverWrapper(epgs)
        refreshLayout.h()
        adapter.notifyDataSetChanged()
        if (epgs.isEmpty()) {
            changeState(showEmpty = true)
        } else {
            changeState()
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    // Request code 2 reloads straight from ReservationModel.getReserved() instead of going through
    // the presenter.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 1 && resultCode == Activity.RESULT_OK -> {
            }
            requestCode == 2 -> {
                adapter.wrapper = ReserverWrapper(ReservationModel.getReserved())
                adapter.notifyDataSetChanged()
            }
        }
    }

    // Detaches the adapter from the RecyclerView explicitly before SwitchChannelManager is
    // released.
    override fun onDestroy() {
        super.onDestroy()
        adapter.onDetachedFromRecyclerView(recyclerView)
        SwitchChannelManager.release()
    }

    // Each flag drives one view on its own, so more than one state view can be visible when
    // several flags are true.
    override fun changeState(showLoading: Boolean, showEmpty: Boolean, showError: Boolean) {
        loading.visibility = if (showLoading) View.VISIBLE else View.GONE
        empty.visibility = if (showEmpty) View.VISIBLE else View.GONE
        error.visibility = if (showError) View.VISIBLE else View.GONE
    }

    // Held in the companion object, so it is shared by every instance and stays set after the
    // activity is destroyed.
    companion object {
        var processor: ((EpgBean) -> Observable<Boolean>)? = null
    }
}
