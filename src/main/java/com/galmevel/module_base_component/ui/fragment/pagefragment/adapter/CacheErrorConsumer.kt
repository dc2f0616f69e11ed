/*
 * Logs a stream failure with the binder's log tag, then hands it to CacheErrorAction for display.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.util.Log
import com.galmevel.module_base_component.app.BaseApp
import io.reactivex.functions.Consumer
import org.jetbrains.anko.runOnUiThread

internal class CacheErrorConsumer(val binder: ChannelRow_LivePlayer_ViewBinder) : Consumer<Throwable> {
    override fun accept(t: Throwable) = binder.run {
        Log.i(logTag, "playChannelAtIndex error:$t")
        // The action is routed through the application context, so the error is shown on the main
        // thread whatever thread emitted it.
        BaseApp.instance.appContext.runOnUiThread(CacheErrorAction(this@CacheErrorConsumer, t))
    }
}
