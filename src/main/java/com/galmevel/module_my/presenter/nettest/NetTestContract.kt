/*
 * Contract for a network diagnosis: the presenter starts it, and the view appends text and then
 * gets a finish or failure call.
 */
package com.galmevel.module_my.presenter.nettest

import com.galmevel.common.base.presenter.BaseContract

interface NetTestContract {
    interface View : BaseContract.View {
        fun appendResult(s: String)
        fun onDiagnoseFinished()
        fun onDiagnoseFailed()
    }
    interface Presenter : BaseContract.Presenter {
        fun startDiagnose()
    }
}
