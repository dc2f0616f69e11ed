/*
 * Sets inited once, only if getContext was assigned first; later init calls do nothing.
 */
package com.seltara.ad.utils

import android.content.Context

object KushouSDK {
    private const val TAG = "KushouSDK"

    lateinit var getContext: () -> Context
    var inited = false

    fun init() {
        if (inited) return
        if (!::getContext.isInitialized) return

        inited = true
    }
}
