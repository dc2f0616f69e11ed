/*
 * Receives a Throwable from the play path and schedules PlayErrorHandlerAction on the main thread,
 * and unlike CacheErrorConsumer it logs nothing first.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import com.galmevel.module_base_component.app.BaseApp
import io.reactivex.functions.Consumer
import org.jetbrains.anko.runOnUiThread

internal class PlayErrorHandlerConsumer(val binder: ChannelRow_LivePlayer_ViewBinder) : Consumer<Throwable> {
    override fun accept(it: Throwable) = binder.run {
        BaseApp.instance.appContext.runOnUiThread(PlayErrorHandlerAction(this@PlayErrorHandlerConsumer, it))
    }
}
