/*
 * Pairs a presenter that submits and lists feedback with a view that shows messages, submit
 * success and the feedback list.
 */
package com.galmevel.module_my.presenter.feedback

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspFeedbackList

interface SuggestionFargmentContract {
    interface View : BaseContract.View {
        fun showMessage(msg: String)
        fun showSubmitSuccess()
        fun showFeedbackList(list: RspFeedbackList)
    }

    interface Presenter : BaseContract.Presenter {
        fun submitFeedback(content: String?)
        fun loadFeedbackList()
    }
}
