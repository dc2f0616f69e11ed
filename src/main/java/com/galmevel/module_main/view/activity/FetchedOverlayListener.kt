/*
 * Declares one no-argument callback, onFetched, for implementers to receive.
 */
package com.galmevel.module_main.view.activity

interface FetchedOverlayListener {

    fun onFetched()
}
