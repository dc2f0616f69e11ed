package com.galmevel.module_base_component.ui.view.player

import io.reactivex.functions.Consumer

/**
 * An Rx error consumer that runs the given callback first, then prints the throwable's stack
 * trace.
 */
internal class VideoDetailErrorConsumer(private val function: () -> Unit) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        this.handleError(throwable)
    }

    private fun handleError(throwable: Throwable) {
        this.function()

        throwable.printStackTrace()
    }

}
