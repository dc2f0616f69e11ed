/*
 * Requests the FAQ list through MyModel and shows it only on a clean result. Failures are
 * swallowed, so the view is given nothing to render.
 */
package com.galmevel.module_my.presenter.feedback

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.data.net.bean.RspFAQList
import com.galmevel.module_base_component.data.net.module.MyModel
import com.trello.rxlifecycle2.components.support.RxFragment

class FAQFragmentPresenter : BasePresenter<FAQFragmentContract.View>, FAQFragmentContract.Presenter {

    constructor(v: FAQFragmentContract.View) : super(v)

    override fun loadFaqList() {
        // The view must be an RxFragment, or this cast throws.
        MyModel.getFAQList(view as RxFragment, ParamsBuilder(), object :
            TryCatchResponse<RspFAQList>() {
            override fun handleSuccess(list: RspFAQList?) {
                // The view is updated only when err_code is 0 and data is neither null nor empty.
                // Every other case leaves the view unchanged.
                list?.takeIf { it.err_code == 0 }
                    ?.takeIf { !it.data.isNullOrEmpty() }?.let { view?.showFaqList(it) }
            }

            override fun handleFailure(t: Throwable) {}
        })
    }


}
