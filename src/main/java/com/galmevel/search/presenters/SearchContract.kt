package com.galmevel.search.presenters

import com.galmevel.common.base.presenter.BaseContract

/**
 * The search screen's work is in its view model and fragments: neither side declares anything beyond BaseContract.
 */
interface SearchContract {
    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter
}
