/*
 * An Rx success consumer that passes each received RspVideoDetail, unchanged, to the wrapped
 * function.
 */
package com.galmevel.module_base_component.ui.view.player

import com.galmevel.module_base_component.data.net.bean.RspVideoDetail
import io.reactivex.functions.Consumer

internal class VideoDetailSuccessConsumer(private val function: (RspVideoDetail) -> Unit) : Consumer<RspVideoDetail> {

    override fun accept(detail: RspVideoDetail) {
        this.handleVideoDetail(detail)
    }

    private fun handleVideoDetail(detail: RspVideoDetail) {
        this.function(detail)
    }

}
