/*
 * Receives a loaded string and long pair from an RxJava stream and schedules LoadPlayAction on the
 * main thread through the application context.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import com.galmevel.module_base_component.app.BaseApp
import io.reactivex.functions.Consumer
import org.jetbrains.anko.runOnUiThread

internal class LoadPlayConsumer(val binder: ChannelRow_LivePlayer_ViewBinder, val forcePlay: Boolean) : Consumer<Pair<String, Long>> {
    override fun accept(it: Pair<String, Long>) = binder.run {
        BaseApp.instance.appContext.runOnUiThread(LoadPlayAction(this@LoadPlayConsumer, it))
    }
}
