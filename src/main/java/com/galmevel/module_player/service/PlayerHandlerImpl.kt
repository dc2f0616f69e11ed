/*
 * Adapts an IPlayer, either RealPlayer or IJKMediaPlayer, to the PlayerHandler interface, driven
 * by a MediaViewModel. startPlay subscribes to the model's LiveData. Each URL posted to message
 * tears down the current player, builds a new one into the container and prepares it. Player
 * callbacks and control calls go through updateState, which notifies stateListener only when the
 * state actually changes. Position and duration queries read the live model's EPG values for a
 * LiveViewModel and the player otherwise.
 */
package com.galmevel.module_player.service

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galmevel.module_player.MediaViewModel
import com.galmevel.module_player.currentUrlProvider
import com.galmevel.module_player.live.LiveViewModel
import com.galmevel.module_player.mediaplayer.IPlayer
import com.galmevel.module_player.mediaplayer.IPlayerError
import com.galmevel.module_player.mediaplayer.IPlayerListener
import com.galmevel.module_player.mediaplayer.ijkplayer.IJKMediaPlayer
import com.galmevel.module_player.mediaplayer.realplayer.RealPlayer
import com.galmevel.module_player.player.PlayerHandler
import com.galmevel.module_player.player.PlayerState
import com.galmevel.module_player.vod.VodViewModel
import org.jetbrains.anko.matchParent

class PlayerHandlerImpl(context: Context? = null) : PlayerHandler {
    override fun setUrl(url: String?) {
        // A null url becomes an empty data source. Nothing happens while no player exists.
        player?.dataSource = url ?: ""
    }

    /**
     * Only live models handle this seek. For any other model the call does nothing.
     */
    override fun seekTo(position: Long) {
        (viewModel as? LiveViewModel)?.lookback(position)
    }

    /**
     * Set from the first context passed to startPlay. buildPlayer force-unwraps it, so it must be
     * set before any player is built.
     */
    private var appContext: Context? = null

    override var progressListener: ((currentPosition: Long, duration: Long) -> Unit?)? = null

    override var viewModel: MediaViewModel? = null
    override var state: PlayerState = PlayerState.Stop
    override fun setStartPosition(position: Long) {

        // For live content, isPlaying becomes true only if seekToTime reports success. For other
        // content the player seeks and isPlaying is set unconditionally.
        when (viewModel) {
            is LiveViewModel -> {
                if ((viewModel as LiveViewModel).seekToTime(position)) {
                    isPlaying = true
                }
            }
            else -> {
                player?.seekTo(position)
                isPlaying = true
            }
        }
    }

    override fun setSpeed(speed: Float) {
        player?.setSpeed(speed)
    }

    override fun setVolume(value: Int) {
        when (viewModel) {
            is LiveViewModel -> (viewModel as LiveViewModel).onBuffering(value, currentPosition ?: 0)
            is VodViewModel -> (viewModel as VodViewModel).onBuffering(value, currentPosition ?: 0)
        }
    }

    override var stateListener: ((state: PlayerState) -> Unit)? = null

    private var container: ViewGroup? = null
    val tag = PlayerHandlerImpl::class.java.simpleName

    /**
     * Also true before the first player has been built.
     */
    override val isReleased: Boolean
        get() = player == null
    override val isPrepared: Boolean
        get() = player !is RealPlayer
    override var isPlaying: Boolean = false
    override val isBuffering: Boolean?
        get() = player?.isPrepared
    override val playerView: View?
        get() = container
    override val currentUrl: String?
        get() = player?.dataSource
    override val duration: Long?
        get() {
            return when (viewModel) {
                is LiveViewModel -> (viewModel as LiveViewModel).epgDuration
                is VodViewModel -> player?.duration?.div(1000)
                else -> 0
            }

        }
    override val currentPosition: Long?
        get() = when (viewModel) {
            is LiveViewModel -> (viewModel as LiveViewModel).currentPosition
            else -> player?.currentPosition?.div(1000)
        }

    override val bufferedPosition: Long
        get() {
            return when (viewModel) {
                is LiveViewModel -> (viewModel as LiveViewModel).epgStartTime
                else -> 0
            }
        }

    override val startPosition: Long
        get() {
            return when (viewModel) {
                is LiveViewModel -> (viewModel as LiveViewModel).epgEndTime
                else -> player?.duration ?: 0
            }
        }

    override fun startPlay(context: Context, viewModel: MediaViewModel, position: Long) {

        // Returns without changing state because the observers below need a lifecycle owner.
        if (context !is LifecycleOwner) return

        updateState(PlayerState.Loading)

        if (appContext == null) {
            appContext = context.applicationContext
        }

        this.viewModel = viewModel

        // Observers are added on every call and are tied to the context's lifecycle. The replayed
        // position is the startPlay argument, not the current position.
        viewModel.finished.observe(context, Observer {
            viewModel.onPositionChanged(position)
        })

        viewModel.message.observe(context, Observer { url ->
            url?.let {
                Log.i(tag, "playerUrl changed ,url: $it")
                // The old player is stopped, its view is detached and the reference is cleared
                // before rebuilding, so only one player view stays in the container.
                player?.stop()
                (player?.view?.parent as? ViewGroup)?.removeView(player?.view)
                player = null

                buildPlayer()

                // If buildPlayer returned early, player is still null and these calls do nothing.
                player?.dataSource = url
                player?.prepare()
            }
        })

        viewModel.error.observe(context, Observer {
            it?.let {
                updateState(PlayerState.Error(it))
            }
        })

        // Any seek emission clears isPlaying, including the ones posted by onSeekPosition.
        viewModel.seekTime.observe(context, Observer {
            isPlaying = false
        })
        // Called only after every observer is attached.
        viewModel.onReady()
    }

    override fun setUrlAndAutoPlay(url: String, autoPlay: Boolean) {
        // With autoPlay, this runs a full release, which also releases the view model and sets
        // Stop. Without it, an existing player is reused through reset.
        if (autoPlay) {
            release()
            buildPlayer()
        } else {
            if (player != null) {
                player?.reset()
            } else {
                buildPlayer()
            }
        }
        player?.dataSource = url
        player?.prepare()
    }

    private var player: IPlayer? = null

    private fun buildPlayer() {

        // Nothing is built when there is no view model or no URL provider.
        val model = viewModel ?: return
        val providerId = model.currentUrlProvider ?: return

        val playerListener = object : IPlayerListener {
            override fun onPrepared(iPlayer: IPlayer) {

                // urlId acts as a one-shot pending seek position. It is cleared after use, so
                // later prepares do not seek again.
                if (!model.isReleased && model.urlId != null) {
                    model.urlId?.let {
                        player?.seekTo(it)
                    }
                    model.urlId = null
                }
                updateState(PlayerState.Prepare)
            }

            override fun onBufferingUpdate(iPlayer: IPlayer, percent: Long) {
                // The buffering percent is passed in the listener's first, position-named
                // argument.
                progressListener?.invoke(percent, iPlayer.duration)
            }

            override fun onCompletion(iPlayer: IPlayer) {
                updateState(PlayerState.Complete)
            }

            override fun onRenderingStart(iPlayer: IPlayer) {
                updateState(PlayerState.Playing)
            }

            override fun onError(iPlayer: IPlayer, message: String) {
                updateState(PlayerState.Error(IPlayerError(message)))
            }

            override fun onSeekPosition(iPlayer: IPlayer, position: Long) {
                (viewModel as? VodViewModel)?.let {
                    // For example, a current position of 100 and a new position of 160 give a
                    // distance of 60.
                    val distanceOfSeek = position - it.currentPosition
                    isPlaying = false
                    Log.i(tag, "seekFinish currentPosition:${it.currentPosition}  newPosition:$position, distanceOfSeek:$distanceOfSeek")
                    it.seekTime.postValue(MediaViewModel.SeekTime(distanceOfSeek, position))
                }
            }

        }
        // provider 7 uses RealPlayer, every other provider uses the IJK player
        player = if (providerId == 7) RealPlayer(appContext!!, playerListener) else IJKMediaPlayer(appContext!!, playerListener)

        // If there is no container, the view is never attached.
        player?.view?.let { container?.addView(it, matchParent, matchParent) }

    }

    override fun resume() {
        Log.i(tag, "start")
        player?.start()
        // Only Pause moves to Playing here. Other states are left for the player callbacks to
        // update.
        if (state == PlayerState.Pause) {
            updateState(PlayerState.Playing)
        }
    }

    /**
     * Unlike release, this keeps the view model and leaves state unchanged.
     */
    override fun stop() {
        player?.release()
        player?.view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        player = null
        isPlaying = false
    }

    override fun pause() {

        // Pausing has an effect only while Playing.
        if (state == PlayerState.Playing) {
            player?.pause()
            updateState(PlayerState.Pause)
        }
    }

    override fun release() {
        Log.i(tag, "stop")
        player?.release()
        player?.view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        player = null
        viewModel?.release()
        isPlaying = false
        updateState(PlayerState.Stop)
    }

    init {
        if (context != null) {
            container = FrameLayout(context).apply { setBackgroundColor(Color.BLACK) }
        }
    }

    private fun updateState(newState: PlayerState) {
        // Suppressing equal states means listeners see only transitions.
        if (newState == state) return
        state = newState
        this.stateListener?.invoke(state)
    }

}
