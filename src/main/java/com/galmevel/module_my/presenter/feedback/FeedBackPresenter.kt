/*
 * Binds a feedback view to the base presenter and adds no behavior of its own.
 */
package com.galmevel.module_my.presenter.feedback

import com.galmevel.common.base.presenter.BasePresenter

class FeedBackPresenter : BasePresenter<FeedBackContract.View>,FeedBackContract.Presenter  {
    constructor(v:FeedBackContract.View):super(v)
}
