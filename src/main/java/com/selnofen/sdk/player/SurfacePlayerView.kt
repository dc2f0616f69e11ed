/*
 * Wraps a pluggable player in a view. play() builds a PlayerInterface from PlayersFactory by
 * player type, adds the player's own view as a child, and then waits for callbacks through the
 * PlayerLinstener methods implemented here. currentState tracks where the player is and
 * targetState tracks what the caller last asked for. isPlayable() gates the control calls on these
 * states, so early calls are skipped, or deferred in the case of seeks. A 15-second timeout
 * reports onTimeOut unless onPrepared, onError, stop or a release cancels it. Player events are
 * forwarded to mediaCallBack.
 */
package com.selnofen.sdk.player

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.galmevel.common.util.SharedPreferencesUtils
import com.selnofen.sdk.base.media.AbsractPlayersView
import com.selnofen.sdk.player.players.MediaCallback
import com.selnofen.sdk.player.players.PlayerInterface
import com.selnofen.sdk.player.players.PlayerLinstener
import com.selnofen.sdk.player.players.PlayersFactory
import com.selnofen.sdk.player.players.innerAdInterface

open class SurfacePlayerView : AbsractPlayersView, PlayerLinstener, innerAdInterface {
    private val TAG = "SurfacePlayerView"

    /**
     * Player lifecycle states; isPlayable treats ERROR, IDLE and PREPARING (also named LOADING) as
     * not ready.
     */
    private val STATE_ERROR = -1
    private val STATE_IDLE = 0
    private val STATE_PREPARING = 1
    private val STATE_PREPARED = 2
    private val STATE_PLAYING = 3
    private val STATE_PAUSED = 4
    private val STATE_COMPLETED = 5
    private val STATE_LOADING = STATE_PREPARING
    private val defaultTargetState = STATE_LOADING
    private var currentState: Int = 0
    private var targetState: Int = 0

    /**
     * Seek target held while the player is not yet playable; start() applies it and then resets it
     * to 0.
     */
    private var seekPosition: Int = 0
    private var bufferPercent: Int = 0

    private var videoUri: Uri? = null
    private var extraUrl: String? = null
    private var playerType = -1
    private var playerListener: PlayerLinstener? = null
    private var measureHelper: MeasureHelper? = null

    /**
     * Set by onVideoSizeChanged so that setScalingMode reapplies a mode even when it equals the
     * stored one.
     */
    private var sizeChanged: Boolean = false
    var mWidth: Int = 0
    var mHeight: Int = 0

    private var reservedValue: Int = 0
    private var reservedCounter: Int = 0
    /**
     * A value of -1 means no mode has been chosen yet, so the first video size applies mode 4.
     */
    private var scalingMode = -1

    private var playerContext: Context? = null
    private var appContext: Context? = null
    var mMediaPlayer: PlayerInterface? = null
    var mSurfaceView: View? = null
    var mediaCallBack: MediaCallback? = null

    /**
     * Posted 15000 ms after play adds the player's view; if preparation has not finished by then,
     * it reports a timeout.
     */
    private var timeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            mediaCallBack?.onTimeOut()
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        this.playerContext = context
        this.appContext = context.applicationContext
        measureHelper = MeasureHelper(this)
        setBackgroundColor(Color.BLACK)
    }

    override fun play(url: String?, title: String?, mun: String, flag: Boolean, playerType: Int) {
        Log.d(TAG, "[play] url:" + url)
        play(Uri.parse(url), title, mun, flag, playerType)
    }

    override fun play(uri: Uri, title: String?, mun: String, flag: Boolean, playerType: Int) {
        play(uri, title, mun, null, flag, playerType)
    }

    /**
     * Resets the per-video state, releases any previous player and creates a new one for the given
     * type. It then starts asynchronous preparation and swaps in the new player's view. mWidth and
     * mHeight go back to 0, so the first size report always triggers scaling.
     */
    override fun play(uri: Uri, title: String?, mun: String, extra: String?, flag: Boolean, playerType: Int) {
        videoUri = uri
        extraUrl = extra
        seekPosition = 0
        mWidth = 0
        mHeight = 0
        sizeChanged = false
        (appContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        this.playerType = playerType
        releasePlayer(true)
        currentState = STATE_IDLE
        currentState = STATE_PREPARING
        // adEnabled, set through setLooping, is read only here, when a player is created.
        mMediaPlayer = PlayersFactory.createPlayer(playerContext!!, this.playerType, videoUri.toString(), extraUrl, title, mun, adEnabled, flag)
        mMediaPlayer?.setLinstener(this)
        mMediaPlayer?.prepareAsync()
        removeSurfaceView()
        mSurfaceView = mMediaPlayer?.getView(context)
        // The timeout is armed only when the player supplies a view; a player without one gets no
        // timeout.
        mSurfaceView?.let {
            addView(it)
            scaleX = 1f
            scaleY = 1f
            requestLayout()
            invalidate()
            if (mMediaPlayer != null) {
                Log.i("VideoUrlUtil", "start timeout runnable")
                removeCallbacks(timeoutRunnable)
                postDelayed(timeoutRunnable, 15000)
            }
        }
    }


    open fun setLinstener(listener: PlayerLinstener) {
        playerListener = listener
    }

    override fun setVolume(left: Float, right: Float) {
        if (isPlayable()) {
            mMediaPlayer?.setVolume(left)
        }
    }

    /**
     * targetState and the callback change even when the player is not ready, and only the call to
     * the player is skipped.
     */
    override fun start() {
        Log.d(TAG, "[start] state:" + isPlayable())
        if (isPlayable()) {
            mMediaPlayer?.start()
            // Applies a seek stored during preparation. For example, seekTo(30000) while PREPARING
            // stores 30000, and start() once PREPARED seeks there and clears it.
            if (seekPosition != 0) {
                mMediaPlayer?.seekTo(seekPosition)
                seekPosition = 0
            }
            currentState = STATE_PLAYING
        }
        targetState = STATE_PLAYING
        mediaCallBack?.start()
    }

    /**
     * While not playable, only the latest position is kept, so of two early seeks only the second
     * takes effect.
     */
    override fun seekTo(position: Int) {
        if (isPlayable()) {
            mMediaPlayer?.seekTo(position)
            seekPosition = 0
        } else {
            seekPosition = position
        }
    }

    override fun getCurrentPosition(): Long {
        // Reports 0 until the player is prepared, or after an error.
        return if (isPlayable()) mMediaPlayer?.getCurrentPosition()!! else 0
    }

    override fun getDuration(): Long {
        // -1 signals an unknown duration while the player is not playable.
        return if (isPlayable()) mMediaPlayer?.getDuration()!! else -1
    }

    override fun pause() {
        // Only a player that reports it is playing gets paused, but the target state and the
        // callback change regardless.
        if (isPlayable()) {
            if (mMediaPlayer?.isPlaying()!!) {
                mMediaPlayer?.pause()
                currentState = STATE_PAUSED
            }
        }
        targetState = STATE_PAUSED
        mediaCallBack?.pause()
    }

    /**
     * Stops and releases without a reset and leaves the player's view attached. Both states return
     * to IDLE, and mediaCallBack.stop is called even when there is no player.
     */
    override fun stop() {
        Log.e(TAG, "stop-0")
        removeCallbacks(timeoutRunnable)
        if (mMediaPlayer != null) {
            Log.e(TAG, "stop-1")
            mMediaPlayer?.stop()
            mMediaPlayer?.release()
            mMediaPlayer = null
            currentState = STATE_IDLE
            targetState = currentState
            (appContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(null)
        }
        mediaCallBack?.stop()
    }

    override fun isPlaying(): Boolean {
        if (isPlayable()) {
            if (mMediaPlayer?.isPlaying()!!) {
                return true
            }
        }
        return false
    }

    override fun getBufferPercentage(): Int {
        return if (mMediaPlayer != null) bufferPercent else 0
    }

    private fun removeSurfaceView() {
        mSurfaceView?.let {
            removeView(it)
            mSurfaceView = null
        }
    }

    override fun stopPlayback() {
        removeSurfaceView()
        releasePlayer(true)
    }


    /**
     * The flag reaches only players created by later play calls.
     */
    override fun setLooping(enabled: Boolean) {
        adEnabled = enabled
    }


    private var adEnabled = false

    /**
     * Stops, resets and releases the current player, cancels the timeout and abandons audio focus.
     * With updateTarget false, targetState keeps the caller's last request.
     */
    fun releasePlayer(updateTarget: Boolean) {
        Log.d(TAG, "[release]-0")
        removeCallbacks(timeoutRunnable)
        if (mMediaPlayer != null) {
            Log.d(TAG, "[release]-1")
            mMediaPlayer?.stop()
            mMediaPlayer?.reset()
            mMediaPlayer?.release()
            mMediaPlayer = null
            currentState = STATE_IDLE
            if (updateTarget) {
                targetState = STATE_IDLE
            }
            (appContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(null)
        }
    }

    /**
     * Does the same as releasePlayer, except that audio focus is kept.
     */
    fun releasePlayerOnly(updateTarget: Boolean) {
        Log.d(TAG, "[release]-0")
        removeCallbacks(timeoutRunnable)
        if (mMediaPlayer != null) {
            Log.d(TAG, "[release]-1")
            mMediaPlayer?.stop()
            mMediaPlayer?.reset()
            mMediaPlayer?.release()
            mMediaPlayer = null
            currentState = STATE_IDLE
            if (updateTarget) {
                targetState = STATE_IDLE
            }
        }
    }

    /**
     * True only in PREPARED, PLAYING, PAUSED or COMPLETED with a player present.
     */
    private fun isPlayable(): Boolean {
        return (mMediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING)
    }

    /**
     * For player type 2, the stored definition is applied again on start, on top of onPrepared.
     */
    override fun onStarted() {
        if (mMediaPlayer != null && mMediaPlayer?.getPlayerType() == 2) {
            if (mMediaPlayer != null) {
                mMediaPlayer?.setDefinition(SharedPreferencesUtils.getDefinition())
            }
        }
    }

    override fun onAdError() {
    }

    override fun onAdPrepared() {
    }

    override fun onError(player: PlayerInterface, what: Int, extra: Int): Boolean {
        Log.d(TAG, "onError: $what $extra")
        removeCallbacks(timeoutRunnable)
        // ERROR keeps isPlayable false until the next play creates a new player.
        currentState = STATE_ERROR
        targetState = STATE_ERROR
        mediaCallBack?.onError(player, what, extra)
        return true
    }

    override fun onInfo(player: PlayerInterface, what: Int, extra: Int): Boolean {
        Log.d(TAG, "onInfo: $what $extra")
        return true
    }

    override fun onBufferingUpdate(player: PlayerInterface, percent: Int) {
        Log.d(TAG, "onBufferingUpdate: percent:" + percent)
        bufferPercent = percent
        mediaCallBack?.onBufferingUpdate(player, percent)
    }


    override fun onCompletion(player: PlayerInterface) {
        // COMPLETED still counts as playable, so seekTo and start act directly on the finished
        // player.
        currentState = STATE_COMPLETED
        targetState = STATE_COMPLETED
        mediaCallBack?.onCompletion(player)
    }

    override fun onPrepared(player: PlayerInterface) {
        // Only currentState moves here, and targetState stays as the caller set it. The stored
        // definition is applied for every player type.
        currentState = STATE_PREPARED
        if (mMediaPlayer != null) {
            mMediaPlayer?.setDefinition(SharedPreferencesUtils.getDefinition())
        }
        mediaCallBack?.onPrepared(player)
        removeCallbacks(timeoutRunnable)
    }


    override fun onVideoSizeChanged(player: PlayerInterface, width: Int, height: Int) {
        // Repeated reports of the same size are ignored. A new size reapplies the stored mode, or
        // mode 4 if none was set, and sizeChanged lets that pass the equality check in
        // setScalingMode.
        if (mWidth != width || mHeight != height) {
            mWidth = width
            mHeight = height
            sizeChanged = true
            if (scalingMode == -1) {
                setScalingMode(4)
            } else {
                setScalingMode(scalingMode)
            }
        }
    }

    /**
     * Player type 2 receives the mode unchanged. Other types treat 6 as 4: with 4 stored, a
     * request for 6 returns early. Otherwise the mode is stored with 6 turned into 4 and is sent
     * only to player types 0 and 1. For example, with 0 stored, mode 6 stores 4 and calls
     * setVideoScalingMode(4).
     */
    open fun setScalingMode(mode: Int) {
        if (scalingMode != mode || sizeChanged) {
            sizeChanged = false
            if (mMediaPlayer != null && mMediaPlayer?.getPlayerType() == 2) {
                mMediaPlayer?.setVideoScalingMode(mode)
                scalingMode = mode
            } else {
                // modes 4 and 6 are handled as the same mode here
                if (scalingMode == 4 && mode == 6 || scalingMode == 6 && mode == 4) {
                    return
                }
                scalingMode = mode
                if (scalingMode == 6) {
                    scalingMode = 4
                }
                val player = mMediaPlayer?.getPlayerType()
                if (player != null && player == 0 || player != null && player == 1) {
                    mMediaPlayer?.setVideoScalingMode(scalingMode)
                }
            }
        }
    }

    override fun onNetworkSpeedUpdate(player: PlayerInterface, speed: Int) {
    }

    override fun onSeekComplete(player: PlayerInterface) {
    }

    override fun onPlayerStatus(player: PlayerInterface, status: Int, detail: Int) {
    }

    override fun setVideoRect(left: Float, top: Float, right: Float, bottom: Float) {
    }

    override fun adStart() {
    }

    override fun adPause() {
    }

    override fun adRelease() {
    }

    override fun onAdComplete() {
    }

    override fun setUserAgent(userAgent: String) {
    }

    override fun setLastPos(pos: Int) {
    }

    override fun release() {
        releasePlayer(true)
    }

    override fun playUri(uri: Uri, title: String?, logo: String?, midAdFlag: Boolean?, seekPos: Int) {
        // A null logo becomes an empty string and a null midAdFlag becomes false.
        play(uri, title, logo ?: "", midAdFlag == true, seekPos)
    }

    override fun playUriWithExtras(uri: Uri, title: String?, logo: String?, extras: String?, midAdFlag: Boolean?, seekPos: Int) {
        play(uri, title, logo ?: "", extras, midAdFlag == true, seekPos)
    }

    override fun playUrl(url: String?, title: String?, logo: String?, midAdFlag: Boolean?, seekPos: Int) {
        play(url, title, logo ?: "", midAdFlag == true, seekPos)
    }

}
