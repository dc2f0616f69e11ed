/*
 * Runs on the UI thread to show a failure through the binder that owns the consumer.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.content.Context

internal class CacheErrorAction(private val owner: CacheErrorConsumer, private val error: Throwable) : (Context) -> Unit {
    override fun invoke(p1: Context) = owner.binder.run {
        if (error is ChannelRow_LivePlayer_ViewBinder.RowError) {
            showError(error)
        } else {
            // Any Throwable that is not a RowError is reported as a network error.
            showError(ChannelRow_LivePlayer_ViewBinder.RowError.NetWorkError())
        }
    }
}
