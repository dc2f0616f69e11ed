/*
 * Callback interface for reporting that an ad of a given type has finished playing.
 */
package com.galmevel.module_page.player.adview

interface ADComponentListener {
    fun onADPlayFinish(type: ADType)
}
