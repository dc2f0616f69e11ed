package com.galmevel.module_live.presenter.live

import com.galmevel.common.base.presenter.BaseContract

/**
 * The live tab adds nothing beyond the base contract.
 */
interface LivePageContract {
    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View
}
