/*
 * Logs a failed recommendations request with its message and stack trace, serving as the error
 * callback of RecommendFragment's subscription.
 */
package com.galmevel.module_play.play.fragments

import com.galmevel.common.util.Logger
import io.reactivex.functions.Consumer

internal object RecommendsRequestErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        logError(e)
    }

    private fun logError(e: Throwable) {
        Logger.e("VodDetailPresenter", "getRecommends failed! msg:"
                    + (e.message))
        e.printStackTrace()
    }

}
