/*
 * Defines an activation contract for pages and items. Implementers keep an isActive flag.
 * setIsActive changes the flag and fires onActive or onDeactivate only when the value actually
 * changes. By default only a View can be active, and only when its exposure check at ratio 1f
 * passes.
 */
package com.galmevel.module_page.base

import android.util.Log
import android.view.View
import com.galmevel.module_page.itembinder.isCanExposeInRecyclerView

/**可激活的接口*/
interface Activeable {
    companion object {
        const val Tag = "Activeable.Tag-NewPage"
    }

    /**是否处于激活状态*/
    var isActive: Boolean

    /**可否激活*/
    fun canActive(): Boolean = if (this is View) this.isCanExposeInRecyclerView(1f) else false

    /**
     * 激活了
     */
    fun onActive() {
        Log.i(Tag, "${this::class.java.simpleName} onActive")
    }

    /**
     * 失去激活了
     */
    fun onDeactivate() {
        Log.i(Tag, "${this::class.java.simpleName} onDeactivate")
    }
}

fun Activeable.setIsActive(b: Boolean) {
    // A repeated call with the same value returns here, so the same callback never fires twice in
    // a row.
    if (b == isActive)
        return
    isActive = b
    if (isActive) {
        onActive()
    } else {
        onDeactivate()
    }
}
