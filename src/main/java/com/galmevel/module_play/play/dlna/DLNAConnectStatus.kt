/*
 * Defines three integer play states and a source-retained IntDef annotation that limits annotated
 * ints to them.
 */
package com.galmevel.module_play.play.dlna

import android.support.annotation.IntDef

/**
 * DLNA 连接状态
 */
internal object DLNAConnectStatus {

    const val STATE_PLAYING = 1
    const val STATE_PAUSED = 2
    const val STATE_STOPPED = 3

    @IntDef(STATE_PLAYING, STATE_PAUSED, STATE_STOPPED)
    @Retention(AnnotationRetention.SOURCE)
    annotation class DLANPlayStates
}
