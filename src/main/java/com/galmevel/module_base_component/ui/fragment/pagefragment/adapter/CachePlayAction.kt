/*
 * On the UI thread, passes the cached pair and the consumer's forcePlay flag to checkEpgAndPlay.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.content.Context

internal class CachePlayAction(private val owner: CachePlayConsumer, private val pair: Pair<String, Long>) : (Context) -> Unit {
    override fun invoke(p1: Context) = owner.binder.run {
        checkEpgAndPlay(pair, owner.forcePlay)
    }
}
