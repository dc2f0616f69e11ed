/*
 * Validates and escapes feedback text, then posts it as JSON with the user id and token. It also
 * fetches the user's earlier feedback. Both requests cast the view to RxFragment. Text problems
 * and send failures surface through showMessage.
 */
package com.galmevel.module_my.presenter.feedback

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.data.net.bean.RspFeedbackList
import com.galmevel.module_base_component.data.net.bean.RspSimple
import com.galmevel.module_base_component.data.net.module.MyModel
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_my.R
import com.trello.rxlifecycle2.components.support.RxFragment

class SuggestionFragmentPresenter : BasePresenter<SuggestionFargmentContract.View>,
    SuggestionFargmentContract.Presenter {

    constructor(v: SuggestionFargmentContract.View) : super(v)

    override fun submitFeedback(content: String?) {
        if (content.isNullOrEmpty()) {
            view?.showMessage(toResString(R.string.my_feedback_not_null))
            return
        }

        // Escaping runs before the length check, so the limit applies to the escaped text.
        val filterContent = escapeUnicode(content)
        // For example, 250 plain characters plus one escaped control character give 256
        // characters, which is rejected.
        if (filterContent.length > 255) {
            view?.showMessage(toResString(R.string.my_feedback_too_long))
            return
        }

        val builder = ParamsBuilder()
            .add("content", filterContent)
            .add("timestamp", System.currentTimeMillis())
            .add("user_id", UserInstance.getUserId())

        MyModel.sendFeedback(view as RxFragment,
            UserInstance.getToken(),
            builder.toJsonBody(),
            object : TryCatchResponse<RspSimple>() {
                override fun handleSuccess(simple: RspSimple?) {
                    // A null response gives a null err_code, which is not 0, so it shows the
                    // failure message.
                    if (simple?.err_code != 0)
                        view?.showMessage(toResString(R.string.my_feebcak_fail))
                    else
                        view?.showSubmitSuccess()
                }

                override fun handleFailure(t: Throwable) {
                    view?.showMessage(toResString(R.string.my_feebcak_fail))
                }

            }
        )

    }

    override fun loadFeedbackList() {
        val builder = ParamsBuilder().add("user_id", UserInstance.getUserId())
        MyModel.getFeedbackList(view as RxFragment, builder, object : TryCatchResponse<RspFeedbackList>() {
            override fun handleSuccess(list: RspFeedbackList?) {
                // A null response, a non-zero err_code or a failure leaves the view unchanged.
                if (list != null && list.err_code == 0)
                    view?.showFeedbackList(list)
            }

            override fun handleFailure(t: Throwable) {
            }

        })
    }

    /**
     * Works per UTF-16 char, so a character outside the BMP arrives as two surrogate halves. Each
     * half is escaped separately, making 12 characters.
     */
    private fun escapeUnicode(input: String): String {
        val sb = StringBuffer()
        for (char in input) {
            if (needsEscape(char.toInt())) {
                sb.append(String.format("\\u%04x", char.toInt()))
            } else {
                sb.append(char)
            }
        }
        return sb.toString()
    }

    /**
     * Keeps 0x0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD as they are. Everything else is
     * escaped, including surrogates and 0xFFFE–0xFFFF. A char never exceeds 0xFFFF, so the last
     * range test always passes for input from escapeUnicode.
     */
    private fun needsEscape(codePoint: Int): Boolean {
        return codePoint != 0x0 &&
                codePoint != 0x9 &&
                codePoint != 0xA &&
                codePoint != 0xD &&
                (0x20 > codePoint || codePoint > 0xD7FF) &&
                (0xE000 > codePoint || codePoint > 0xFFFD) &&
                (0x10000 > codePoint || codePoint > 0x10FFFF)
    }
}
