/*
 * Pairs a presenter that requests the FAQ list with a view that displays it.
 */
package com.galmevel.module_my.presenter.feedback

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspFAQList

interface FAQFragmentContract {
    interface View : BaseContract.View {
        fun showFaqList(list: RspFAQList)
    }

    interface Presenter : BaseContract.Presenter {
        fun loadFaqList()
    }

}
