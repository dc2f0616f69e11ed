/*
 * Loads reserved EPG entries from ReservationModel on an IO thread through RxScheduler and hands
 * the whole list to the view in onComplete. Failures go to the task's default onFail handling, and
 * the view receives nothing.
 */
package com.galmevel.module_my.presenter.reservation

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_my.model.reservation.ReservationModel

class ReservationPresenter(view: ReservationContract.View) : BasePresenter<ReservationContract.View>(view), ReservationContract.Presenter {
    private var epg: EpgBean? = null

    override fun loadReservations() {
        RxScheduler.runOnIOThread(object : IOTask<List<EpgBean>> {
            override fun doOnIOThread(): List<EpgBean> = ReservationModel.getReserved()

            override fun onComplete(t: List<EpgBean>) {
                // Keeps the first entry; an empty list leaves epg unchanged but is still passed to
                // the view.
                if (t.isNotEmpty()) epg = t[0]
                view?.showReservations(t)
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }
        })
    }

}
