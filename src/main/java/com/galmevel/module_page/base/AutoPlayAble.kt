/*
 * Declares playback state and start and cancel calls for activatable items that may play
 * automatically.
 */
package com.galmevel.module_page.base

/**可自动播放*/
interface AutoPlayAble : Activeable {
    val isPlaying: Boolean

    val isCanAutoPlay: Boolean

    fun autoPlay()
    fun cancelPlay()
}
