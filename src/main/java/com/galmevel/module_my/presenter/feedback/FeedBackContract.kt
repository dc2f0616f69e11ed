package com.galmevel.module_my.presenter.feedback

import com.galmevel.common.base.presenter.BaseContract

/**
 * The feedback screen only hosts its two pages: neither side declares anything beyond BaseContract.
 */
interface FeedBackContract {
    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter
}
