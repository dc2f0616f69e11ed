/*
 * Receives a string and long pair and schedules PlayErrorPlayAction on the main thread, and it
 * carries no forcePlay flag because that action passes true itself.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import com.galmevel.module_base_component.app.BaseApp
import io.reactivex.functions.Consumer
import org.jetbrains.anko.runOnUiThread

internal class PlayErrorPlayConsumer(val binder: ChannelRow_LivePlayer_ViewBinder) : Consumer<Pair<String, Long>> {
    override fun accept(it: Pair<String, Long>) = binder.run {
        BaseApp.instance.appContext.runOnUiThread(PlayErrorPlayAction(this@PlayErrorPlayConsumer, it))
    }
}
