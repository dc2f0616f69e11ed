/*
 * Spreads activation through a tree. Activating or deactivating a container logs, then passes the
 * same state to each child through setIsActive. Nested containers therefore recurse, and children
 * already in that state are skipped.
 */
package com.galmevel.module_page.base

/**可激活的容器，用于递归*/
interface ActiveableContainer : Activeable {
    val activeables: Set<@JvmSuppressWildcards Activeable>

    override fun onActive() {
        super.onActive()
        activeables.forEach {
            it.setIsActive(true)
        }
    }

    override fun onDeactivate() {
        super.onDeactivate()
        activeables.forEach {
            it.setIsActive(false)
        }
    }
}
