/*
 * Calls checkEpgAndPlay on the UI thread with the pair and forcePlay fixed to true.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.content.Context

internal class PlayErrorPlayAction(private val owner: PlayErrorPlayConsumer, private val pair: Pair<String, Long>) : (Context) -> Unit {
    override fun invoke(p1: Context) = owner.binder.run {
        checkEpgAndPlay(pair, true)
    }
}
