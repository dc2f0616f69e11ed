/*
 * Declares the view and presenter pair for the reservations screen: the presenter loads reserved
 * EPG entries, and the view shows them and exposes its hosting activity.
 */
package com.galmevel.module_my.presenter.reservation

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class ReservationContract {
    interface View: BaseContract.View {
        fun getActivity(): RxAppCompatActivity?
        fun showReservations(items: List<EpgBean>)
    }
    interface Presenter: BaseContract.Presenter {
        fun loadReservations()
    }
}
