package com.galmevel.module_play.play.presenter

import com.galmevel.common.base.presenter.BaseContract

class WebPlayContract {
    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View
}
