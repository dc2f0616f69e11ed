/*
 * Shows a play failure through the owner's binder on the UI thread, where a RowError passes
 * through and any other Throwable becomes NetWorkError.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.content.Context

internal class PlayErrorHandlerAction(private val owner: PlayErrorHandlerConsumer, private val error: Throwable) : (Context) -> Unit {
    override fun invoke(c: Context) = owner.binder.run {
        if (error is ChannelRow_LivePlayer_ViewBinder.RowError) showError(error)
        else showError(ChannelRow_LivePlayer_ViewBinder.RowError.NetWorkError())

    }
}
