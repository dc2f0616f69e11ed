/*
 * Adapts an RMHD player view to the MediaPlayer base class, so the rest of the module can drive it
 * through the shared player interface. The RMHD instance is created lazily the first time view is
 * read. At that point createPlayer registers callbacks that forward preparation, completion and
 * errors to the current listener. Every control call goes through the nullable player field, so
 * prepare, start and the rest do nothing until view has been read. release drops the instance, and
 * reading view again builds a fresh one.
 */
package com.galmevel.module_player.mediaplayer.realplayer

import android.content.Context
import android.util.Log
import android.view.View
import com.galmevel.module_player.mediaplayer.IPlayer
import com.galmevel.module_player.mediaplayer.IPlayerListener
import com.galmevel.module_player.mediaplayer.MediaPlayer
import com.galmevel.module_player.utils.SCLogger
import com.real.rmhd.RMHDPlayer

class RealPlayer(
    private val context: Context,
    mListener: IPlayerListener?
) : MediaPlayer(mListener) {
    /**
     * Null until view is first read and again after release; while null, every forwarding method
     * returns without effect and the getters report 0 or false.
     */
    private var player: RMHDPlayer? = null

    /**
     * Callbacks read this listener when they fire, so a listener set after creation
     * still receives them.
     */
    override var listener: IPlayerListener? = mListener


    companion object {
        const val TAG = "RealPlayer"
    }

    /**
     * Reading this getter has a side effect: the first read builds and configures the player, so
     * it has to happen before prepare or start can reach it.
     */
    override val view: View? get() {
        if (player == null) {
            createPlayer()
        }
        return player
    }

    override val duration: Long get() {
        // Without a player this reports 0, the same as an empty stream.
        return (player?.duration ?: 0).toLong()
    }

    override val currentPosition: Long get() {
        return (player?.currentPosition ?: 0).toLong()
    }

    /**
     * Preparation is asynchronous. Its result arrives later through the prepared callback
     * registered in createPlayer, which marks the state prepared and may start playback.
     */
    override fun prepare() {
        player?.setDataSource(dataSource)
        player?.prepareAsync()
    }

    /**
     * Creates the RMHD player view, wires up its listeners and applies the
     * current data source when one is set.
     */
    private fun createPlayer() {
        player = RMHDPlayer(context)

        player?.setRenderMode(1)
        player?.setKeepScreenOn(true)

        player?.setLogPrintLevel(4)

        player?.setOnPreparedListener(object : RMHDPlayer.OnPreparedListener {
            override fun onPrepared(rmhdPlayer: RMHDPlayer) {
                SCLogger.info(TAG) { "OnPreparedListener" }
                this@RealPlayer.setPrepared(true) // tells the listener onPrepared
                // Playback begins here only when the base class asked for it; otherwise the caller
                // must call start after preparation.
                if (this@RealPlayer.isStartOnPrepared) {
                    this@RealPlayer.start()
                }
            }
        })
        player?.setOnVideoSizeChangedListener(object : RMHDPlayer.OnVideoSizeChangedListener {
            override fun onVideoSizeChanged(
                rmhdPlayer: RMHDPlayer,
                width: Int,
                height: Int
            ) {
                SCLogger.info(TAG) { "OnVideoSizeChanged p1:$width pi:$height" }
            }
        })
        player?.setOnCompletionListener(object : RMHDPlayer.OnCompletionListener {
            override fun onCompletion(rmhdPlayer: RMHDPlayer) {
                SCLogger.info(TAG) { "OnCompletionListener p1: " }
                this@RealPlayer.listener?.onCompletion(this@RealPlayer)
            }
        })
        player?.setOnErrorListener(object : RMHDPlayer.OnErrorListener {
            override fun onError(
                rmhdPlayer: RMHDPlayer,
                what: Int,
                extra: Int
            ): Boolean {
                SCLogger.info(TAG) { "OnErrorListener p1:$what p2:$extra" }
                this@RealPlayer.listener?.onError(this@RealPlayer, "RealPlayer p1:$what p2:$extra")
                // Returning true tells the RMHD player that the error was handled, after the
                // listener has been told.
                return true
            }
        })
        player?.setOnInfoListener(object : RMHDPlayer.OnInfoListener {
            override fun onInfo(
                rmhdPlayer: RMHDPlayer,
                what: Int,
                extra: Int
            ): Boolean {
                // Info events are consumed here and are neither logged nor forwarded.
                return true
            }
        })
        player?.setOnBufferingUpdateListener(object : RMHDPlayer.OnBufferingUpdateListener {
            override fun onBufferingUpdate(
                rmhdPlayer: RMHDPlayer,
                percent: Int
            ) {
                SCLogger.info(TAG) { "OnBufferingUpdateListener p1: $percent" }
            }
        })
        player?.setOnHLSBitrateInfoListener(object : RMHDPlayer.OnHLSBitrateInfoListener {
            override fun onHLSBitrateInfoChanged(
                rmhdPlayer: RMHDPlayer,
                outputBandWidth: IntArray,
                rotRate: Int
            ) {
                SCLogger.info(TAG) { "OnHLSBitrateInfoListener p1: $outputBandWidth p2:$rotRate" }
            }
        })
        player?.setOnSwitchingStateUpdateListener(object : RMHDPlayer.OnSwitchingStateUpdateListener {
            override fun onSwitchingStateUpdate(
                rmhdPlayer: RMHDPlayer,
                arg1: Int,
                arg2: Int
            ) {
                SCLogger.info(TAG) { "OnSwitchingStateUpdateListener p1: $arg1 p2:$arg2" }
            }
        })
        player?.setVideoScalingMode(3)
        // With no source yet, the player is left wired but empty, and prepare supplies the source
        // later.
        if (dataSource.isEmpty()) {
            return
        }
        try {
            Log.i(TAG, "set Rmhd player dataSource : $dataSource")
            player?.setDataSource(dataSource)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun start() {
        Log.i(TAG, "start isPrepare: $isPrepared")
        // onRenderingStart is reported only once prepared. An earlier call still reaches the
        // player, but the listener is not notified.
        if (isPrepared) {
            listener?.onRenderingStart(this)
        }
        player?.start()
    }

    override fun pause() {
        Log.i(TAG, "pause")
        player?.pause()
    }

    override fun stop() {
        // Base class state is updated before the RMHD player is stopped.
        super.stop()
        player?.stop()
    }

    override val isPlaying: Boolean get() {
        return player?.isPlaying ?: false
    }

    override fun reset() {
        super.reset()
        player?.reset()
    }

    override fun release() {
        super.release()
        player?.release()
        // Clearing the field makes later calls no-ops until view creates a new player.
        player = null
    }

    override fun seekTo(positionInMs: Long) {
        player?.seekTo(positionInMs)
    }

    override fun setSpeed(speed: Float) {
        player?.setPlaybackRate(speed)
    }
}
