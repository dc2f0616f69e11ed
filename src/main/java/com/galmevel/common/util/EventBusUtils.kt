/*
 * Registers and unregisters subscribers on the default EventBus, skipping null and checking
 * isRegistered first, so repeated calls do nothing instead of throwing.
 */
package com.galmevel.common.util

import org.greenrobot.eventbus.EventBus

object EventBusUtils {
    fun register(any: Any?) {
        if (any != null && !EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().register(any)
        }
    }

    fun unRegister(any: Any?) {
        if (any != null && EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().unregister(any)
        }
    }

}
