/*
 * Adapts ijkplayer to the module's player contract, owning a SurfaceView for video output. Each
 * prepare() clears the prepared flag, discards any native player and builds a new one with fixed
 * options and listeners, then sets the data source and display and calls prepareAsync. The native
 * callbacks flow back through setPrepared and the IPlayerListener, and onPrepared optionally
 * starts playback. The surface callback and prepare both attach the display, so whichever runs
 * later binds the view. Seek positions cross this class in seconds and are converted with toMillis
 * on the way in and divided by 1000 on the way out.
 */
package com.galmevel.module_player.mediaplayer.ijkplayer

import android.content.Context
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.galmevel.module_player.mediaplayer.IPlayerListener
import com.galmevel.module_player.mediaplayer.MediaPlayer
import com.galmevel.module_player.mediaplayer.toMillis
import com.galmevel.module_player.utils.SCLogger
import java.io.IOException
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class IJKMediaPlayer(private val context: Context, listener: IPlayerListener?) : MediaPlayer(listener) {

    private var mediaPlayer: IMediaPlayer? = null

    private var surfaceView: SurfaceView? = null

    /**
     * Cached from the view on the first surfaceCreated and reused on later recreations.
     */
    var surfaceHolder: SurfaceHolder? = null

    override val view: View?
        get() = surfaceView

    /**
     * Redeclares the listener property with its own backing field, seeded from the constructor
     * argument.
     */
    override var listener: IPlayerListener? = listener

    init {
        createSurfaceView()
        loadLibrariesOnce()
    }

    /**
     * Zero when no native player exists, e.g. before the first prepare or after release.
     */
    override val duration: Long
        get() = if (mediaPlayer != null) mediaPlayer!!.duration else 0

    override val currentPosition: Long
        get() = if (mediaPlayer != null) mediaPlayer!!.currentPosition else 0

    private fun createSurfaceView() {
        surfaceView = SurfaceView(context)
        // Holder callbacks can arrive before or after a player exists, so the display is attached
        // here as well as in prepare.
        surfaceView!!.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // First creation caches the holder; either way an existing player is re-bound to
                // the cached holder.
                if (surfaceHolder == null) {
                    surfaceHolder = surfaceView!!.holder
                    if (mediaPlayer != null) {
                        mediaPlayer!!.setDisplay(surfaceHolder)
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer!!.setDisplay(surfaceHolder)
                    }
                }
                SCLogger.debug(TAG, "surfaceCreated")
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                SCLogger.debug(TAG, "surfaceChanged")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                SCLogger.debug(TAG, "surfaceDestroyed")
            }
        })
    }

    override fun prepare() {
        SCLogger.debug(TAG, "prepareAsync")
        if (surfaceView == null) createSurfaceView()
        // Without a holder there is nothing to render into, so preparation is abandoned before
        // touching the player.
        if (surfaceView?.holder == null) return
        // Cleared before rebuilding so the later onPrepared is a false-to-true change and the
        // listener is notified again.
        setPrepared(false)
        // Despite the name, this also creates and configures the new player that the next lines
        // use.
        releasePlayer()
        try {
            mediaPlayer?.dataSource = dataSource
        } catch (e: IOException) {
            e.printStackTrace()
            listener?.onError(this, "setDataSource failed: ${e.message}")
            return
        }
        mediaPlayer?.setDisplay(surfaceView!!.holder)
        mediaPlayer?.prepareAsync()
    }

    // releases the current player and replaces it with a newly configured one
    private fun releasePlayer() {
        // The old instance is stopped, detached from the surface and released before the reference
        // is replaced.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.setDisplay(null)
            mediaPlayer!!.release()
        }
        val player = IjkMediaPlayer()
        // Static call, so the log level is set on the class each time a player is rebuilt.
        IjkMediaPlayer.native_setLogLevel(4)
        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "enable-accurate-seek",
            1
        )

        // Disables MediaCodec hardware decoding for this player.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0)
        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "overlay-format",
            IjkMediaPlayer.SDL_FCC_RV32.toLong()
        )
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1)

        // Native autostart is off; starting is decided in onPrepared from isStartOnPrepared.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)

        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "http-detect-range-support",
            0
        )

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", -16)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_idct", -16)

        // Probe size of 1024 * 1024 = 1,048,576 bytes.
        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "probesize",
            (1024 * 1024).toLong()
        )

        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "packet-buffering",
            0
        )
        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "dns_cache_clear",
            1
        )
        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "soundtouch",
            1
        )
        // Assigned before setupListeners, which reads mediaPlayer to register the callbacks.
        mediaPlayer = player

        setupListeners()
    }

    /**
     * start, pause and the other controls are silent no-ops while no native player exists.
     */
    override fun start() {
        if (mediaPlayer != null) {
            mediaPlayer!!.start()
        }
    }

    override fun pause() {
        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
        }
    }

    override fun stop() {
        // The base call clears prepared and dataSource before the native player is stopped.
        super.stop()
        if (mediaPlayer != null) mediaPlayer!!.stop()
    }

    override val isPlaying: Boolean
        get() = mediaPlayer != null && mediaPlayer!!.isPlaying

    override fun reset() {
        super.reset()
        if (mediaPlayer != null) mediaPlayer!!.reset()
    }

    /**
     * The reference is dropped, so later controls do nothing until prepare builds a new player.
     */
    override fun release() {
        super.release()
        if (mediaPlayer != null) mediaPlayer!!.release()
        mediaPlayer = null
    }

    /**
     * Takes seconds: seekTo(30) asks the native player for 30000 ms.
     */
    override fun seekTo(position: Long) {
        if (mediaPlayer != null) {
            mediaPlayer!!.seekTo(position.toMillis())
        }
    }

    override fun setSpeed(speed: Float) {
        // The speed call exists only on the concrete ijk class; other or missing players ignore
        // it.
        if (mediaPlayer is IjkMediaPlayer) {
            val ijk: IjkMediaPlayer = mediaPlayer as IjkMediaPlayer
            ijk.setSpeed(speed)
        }
    }

    private fun setupListeners() {
        mediaPlayer?.setOnPreparedListener(object : IMediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: IMediaPlayer) {
                SCLogger.info(TAG, "onPrepared")
                // Fires the listener's onPrepared before any autostart below, so the owner sees
                // prepared first.
                setPrepared(true)

                if (isStartOnPrepared) {
                    start()
                }
            }
        })

        mediaPlayer?.setOnCompletionListener(object : IMediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: IMediaPlayer) {
                SCLogger.info(TAG, "OnCompletion")
                listener?.onCompletion(this@IJKMediaPlayer)
            }
        })

        mediaPlayer?.setOnInfoListener(object : IMediaPlayer.OnInfoListener {
            override fun onInfo(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
                Log.i(TAG, "ijkplayer info , " + describeInfo(what) + " p2:" + extra)
                when (what) {
                    // Only these two info codes reach the listener; all others are just logged.
                    IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> listener?.onRenderingStart(
                        this@IJKMediaPlayer
                    )
                    // extra is divided by 1000 as a Long: an extra of 12500 reports position 12.
                    IMediaPlayer.MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE -> listener?.onSeekPosition(
                        this@IJKMediaPlayer,
                        extra / 1000.toLong()
                    )
                }
                // Returning true marks every info event as handled.
                return true
            }
        })

        mediaPlayer?.setOnSeekCompleteListener(object : IMediaPlayer.OnSeekCompleteListener {
            override fun onSeekComplete(mp: IMediaPlayer) {
                SCLogger.debug(
                    TAG,
                    mp.toString() + " onSeekComplete, position: " + mediaPlayer?.currentPosition
                )
            }
        })

        mediaPlayer?.setOnBufferingUpdateListener(object : IMediaPlayer.OnBufferingUpdateListener {
            override fun onBufferingUpdate(mp: IMediaPlayer, percent: Int) {
                SCLogger.debug(TAG, "$mp onBufferingUpdate p1:$percent")
                // The percent value is passed on unchanged as cacheProgress.
                listener?.onBufferingUpdate(this@IJKMediaPlayer, percent.toLong())
            }
        })

        mediaPlayer?.setOnErrorListener(object : IMediaPlayer.OnErrorListener {
            override fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
                SCLogger.info(TAG, "onError p1:$what, p2: $extra")
                listener?.onError(
                    this@IJKMediaPlayer,
                    "onErrorListener p1: $what, p2:$extra "
                )
                // Returning true marks the error as handled after the listener is told.
                return true
            }
        })

        // Registered with an empty body, so size changes are ignored.
        mediaPlayer?.setOnVideoSizeChangedListener { _, _, _, _, _ -> }
    }

    companion object {
        const val TAG = "IJKMediaPlayerLog"

        /**
         * Companion state, so the load below runs at most once per process within this class.
         */
        private var librariesLoaded = false

        private fun loadLibrariesOnce() {
            if (librariesLoaded) return
            librariesLoaded = true
            IjkMediaPlayer.loadLibrariesOnce(null)
            IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        }
    }
}

/**
 * Turns an info code into its constant name for logging; unlisted codes give "unknow event: " plus
 * the number.
 */
private fun describeInfo(what: Int): String {
    when (what) {
        IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> return "MEDIA_INFO_VIDEO_RENDERING_START"
        IMediaPlayer.MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE -> return "MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE"

        IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE -> return "MEDIA_INFO_UNSUPPORTED_SUBTITLE"
        IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT -> return "MEDIA_INFO_SUBTITLE_TIMED_OUT"
        IMediaPlayer.MEDIA_INFO_VIDEO_SEEK_RENDERING_START -> return "MEDIA_INFO_VIDEO_SEEK_RENDERING_START"
        IMediaPlayer.MEDIA_INFO_AUDIO_SEEK_RENDERING_START -> return "MEDIA_INFO_AUDIO_SEEK_RENDERING_START"
        IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING -> return "MEDIA_INFO_VIDEO_TRACK_LAGGING"
        IMediaPlayer.MEDIA_INFO_BUFFERING_START -> return "MEDIA_INFO_BUFFERING_START"
        IMediaPlayer.MEDIA_INFO_BUFFERING_END -> return "MEDIA_INFO_BUFFERING_END"
        IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH -> return "MEDIA_INFO_NETWORK_BANDWIDTH"
        IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING -> return "MEDIA_INFO_BAD_INTERLEAVING"
        IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE -> return "MEDIA_INFO_NOT_SEEKABLE"
        IMediaPlayer.MEDIA_INFO_METADATA_UPDATE -> return "MEDIA_INFO_METADATA_UPDATE"
        IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED -> return "MEDIA_INFO_VIDEO_ROTATION_CHANGED"
        IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START -> return "MEDIA_INFO_AUDIO_RENDERING_START"

        IMediaPlayer.MEDIA_INFO_AUDIO_DECODED_START -> return "MEDIA_INFO_AUDIO_DECODED_START"
        IMediaPlayer.MEDIA_INFO_VIDEO_DECODED_START -> return "MEDIA_INFO_VIDEO_DECODED_START"
    }
    return "unknow event: $what"
}
