/*
 * When overlay data has been fetched, waits five seconds on the main thread and then calls
 * callShowOverlay for the activity.
 */
package com.galmevel.module_main.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivityFetchedOverlayListener(
    val activity: MainActivity
) :
    FetchedOverlayListener {
    override fun onFetched() {
        GlobalScope.launch(Dispatchers.Main) {
            delay(5000)
            callShowOverlay(activity)
        }
    }
}
