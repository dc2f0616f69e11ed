package com.galmevel.module_play.play.dlna.activities

import com.galmevel.common.base.presenter.BaseContract

class DLNAListContract {
    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View
}
