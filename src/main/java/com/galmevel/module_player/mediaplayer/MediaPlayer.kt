/*
 * Base player that holds the data source, the start-on-prepared flag and the prepared state.
 * Subclasses flip the state through setPrepared, which fires onPrepared only on a false-to-true
 * change.
 */
package com.galmevel.module_player.mediaplayer

/**
 * 基础播放服务类
 */
abstract class MediaPlayer(override var listener: IPlayerListener?) : IPlayer {

    override var dataSource: String = ""

    override var isStartOnPrepared: Boolean = false

    private var prepared = false

    override val isPrepared: Boolean
        get() = prepared

    fun setPrepared(prepared: Boolean) {
        // notify only when switching into the prepared state
        val sendReady = this.prepared != prepared && prepared
        this.prepared = prepared
        if (sendReady) {
            listener?.onPrepared(this)
        }
    }

    override fun stop() {
        resetState()
    }

    override fun reset() {
        resetState()
    }

    override fun release() {
        resetState()
    }

    /**
     * stop, reset and release all end here, so a new dataSource must be set before preparing
     * again.
     */
    private fun resetState() {
        setPrepared(false)
        dataSource = ""
    }
}
