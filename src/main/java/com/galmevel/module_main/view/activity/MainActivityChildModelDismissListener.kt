/*
 * On dialog dismissal, waits two seconds and then lowers the activity's dialog counter, undoing
 * the raise made in onDialogShown.
 */
package com.galmevel.module_main.view.activity

import android.content.DialogInterface
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MainActivityChildModelDismissListener(val activity: MainActivity) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        GlobalScope.launch {
            // GlobalScope is not tied to the activity, so the decrement still runs if the activity
            // is destroyed meanwhile.
            delay(2000)
            setDialogSize(activity, getDialogSize(activity) - 1)
        }
    }
}
