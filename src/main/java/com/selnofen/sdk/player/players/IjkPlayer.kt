/*
 * Wraps an ijkplayer IjkMediaPlayer behind PlayerInterface, with one instance shared through the
 * companion object. getPlayer clears all earlier state, parses JSON headers and builds a
 * configured native player with the URL set. getView attaches a SurfaceRenderView whose surface
 * callbacks bind, rebind or detach the player's display as the surface comes and goes. Player
 * events arrive here as listener callbacks, are logged or used to update size, aspect and rotation
 * on the render view, and are forwarded to the PlayerLinstener with this wrapper as the source.
 * Call order matters: getPlayer clears the listener and render view, so setLinstener and getView
 * must follow it.
 */
package com.selnofen.sdk.player.players

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.galmevel.common.BaseApplication
import com.galmevel.common.util.ToastUtil
import com.google.gson.Gson
import com.selnofen.sdk.player.IRenderView
import com.selnofen.sdk.player.SurfaceRenderView

import java.io.IOException

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.IjkTimedText

class IjkPlayer : PlayerInterface, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener {
    private val TAG = "IjkPlayer"

    /**
     * Fixed type code, also shown in the toast initPlayer raises when no URL is set.
     */
    override fun getPlayerType(): Int
        = 0

    /**
     * Receives every forwarded event; resetVar clears it, so it must be set again after each
     * getPlayer.
     */
    private var mMeaidPlayerLinstener: PlayerLinstener? = null
    /**
     * Null until initPlayer succeeds, and null again after release or a failed open; isWorking and
     * most calls depend on this.
     */
    private var mMediaPlayer: tv.danmaku.ijk.media.player.IMediaPlayer? = null
    private var mRenderView: IRenderView? = null
    /**
     * Set in onSurfaceCreated and cleared in onSurfaceDestroyed; initPlayer binds whatever is held
     * at that moment, and a null here only detaches the display.
     */
    private var mSurfaceHolder: IRenderView.ISurfaceHolder? = null
    private var mHeaders: HashMap<String, String>? = null
    private var mVideoWidth: Int = 0
    private var mVideoHeight: Int = 0
    /**
     * Sample aspect ratio parts, filled only by onVideoSizeChanged; 0 means unknown, and
     * setRenderView skips them unless both are positive.
     */
    private var mVideoSarNum: Int = 0
    private var mVideoSarDen: Int = 0
    /**
     * Last surface size reported by onSurfaceChanged for the current render view.
     */
    private var mSurfaceWidth: Int = 0
    private var mSurfaceHeight: Int = 0
    /**
     * Rotation taken from the info event the code labels 10001; setRenderView reapplies it to each
     * new render view.
     */
    private var mVideoRotationDegree: Int = 0
    private var s_allAspectRatio = intArrayOf(1, 4, 5)
    private var mCurrentAspectRatioIndex = 0
    /**
     * Starts at the second entry, 4, and setRenderView applies it to each view it installs;
     * toggleAspectRatio does not change it.
     */
    private var mCurrentAspectRatio = s_allAspectRatio[1]
    private var mContext: Context? = null
    private var mUrl: String? = null
    /**
     * Set by getPlayer; makes getDuration report -1 whatever the stream is.
     */
    private var mIsLive: Boolean = false

    /**
     * Picks mediacodec option 1 or 0 in createPlayer, so it must be set before initPlayer runs, as
     * getPlayer does.
     */
    private var mUseMediaCodec: Boolean=false

    /**
     * Live streams give -1, a player not yet built gives 0, and otherwise the native duration is
     * returned.
     */
    override fun getDuration(): Long {
            if (mIsLive)
                return -1
            return if (!isWorking()) 0 else mMediaPlayer!!.duration
        }
    override fun getCurrentPosition(): Long
        = if (!isWorking()) 0 else mMediaPlayer!!.currentPosition
    /**
     * A null player makes the !! throw, and the catch turns that into false, as it does for any
     * error from the native call.
     */
    override fun isPlaying(): Boolean
        = try {
            mMediaPlayer!!.isPlaying
        } catch (e: Exception) {
            false
        }

    //判断是否初始化
    override fun isWorking(): Boolean {
        return mMediaPlayer != null
    }

    /**
     * resetVar runs first, releasing any earlier player and clearing listener, render view and
     * flags; the new options are then stored before initPlayer reads them. With a null url the
     * toast path leaves mMediaPlayer null and isWorking false. Returns this same instance, not a
     * new object.
     */
    fun getPlayer(url: String?, headers: String?, useMediaCodec:Boolean, isLive: Boolean): PlayerInterface {
        resetVar()
        this.mUseMediaCodec =useMediaCodec
        this.mUrl = url

        this.mHeaders = paraseHeaders(headers)
        this.mIsLive = isLive
        initPlayer()
        return this
    }


    /**
     * Parses a JSON object into a string map; null, empty or unparsable input gives null, which
     * initPlayer passes on as no headers. A value without a space gets one space put in front:
     * {"Referer":"abc"} yields " abc", while "a b" stays as it is. Numbers go through toString, so
     * Gson's 5.0 becomes " 5.0".
     */
    private fun paraseHeaders(headers: String?): HashMap<String, String>? {
        if (headers == null || headers.length == 0) {
            return null
        }
        var gson=Gson()
        try {
            val map = gson.fromJson(headers,HashMap::class.java)
            val map2: MutableMap<String, String> = HashMap()
            for ((key, value1) in map.entries) {
                val value = value1.toString()
                if (value.contains(" ")) {
                    map2[key.toString()] = value
                } else {
                    map2[key.toString()] = " " + value
                }
            }
            // The map built above is a java.util.HashMap, so this cast holds.
            return map2 as HashMap<String, String>
        } catch (e: Exception) {
            return null
        }
    }


    /**
     * Detaches and releases any current player before nulling it, then returns each field to its
     * starting value; mCurrentAspectRatio itself is left unchanged.
     */
    private fun resetVar() {
        //先清理之前的变量
        mMeaidPlayerLinstener = null
        removeRenderView()
        mMediaPlayer?.release()
        mMediaPlayer = null
        mRenderView = null
        mSurfaceHolder = null
        mVideoSarNum = 0
        mVideoSarDen = 0
        mHeaders = null
        mVideoWidth = 0
        mVideoHeight = 0
        mSurfaceWidth = 0
        mSurfaceHeight = 0
        mVideoRotationDegree = 0
        mCurrentAspectRatioIndex = 0
        mContext = null
        mUrl = null
        mIsLive = false
        this.mUseMediaCodec =false
    }


    /**
     * Acts only on an existing player; errors are logged, not reported to the listener, as in the
     * calls below.
     */
    override fun setDataSource(url: String?) {
        Log.d(TAG, "setDataSource ->url: $url")
        try {
            mMediaPlayer?.setDataSource(url)

        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }

    }

    /**
     * Does nothing; display binding is driven by the render view's surface callbacks.
     */
    override fun setDisplay() {}

    /**
     * Completion arrives through onPrepared; with start-on-prepared set to 0 in createPlayer,
     * start must still be called afterwards.
     */
    override fun prepareAsync() {
        Log.d(TAG, "prepareAsync")
        try {
            mMediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }

    }

    override fun start() {
        Log.d(TAG, "start")
        try {
            mMediaPlayer?.start()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }

    }

    override fun stop() {
        Log.d(TAG, "stop")
        try {
            mMediaPlayer?.stop()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }

    }

    override fun pause() {
        Log.d(TAG, "pause")
        try {
            mMediaPlayer?.pause()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }

    }

    /**
     * Widens milliseconds to Long for the native call; completion arrives through onSeekComplete.
     */
    override fun seekTo(msec: Int) {
        Log.d(TAG, "seekTo:  " + msec)
        try {
            mMediaPlayer?.seekTo(msec.toLong())
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }

    }

    override fun prepare() {}

    /**
     * Unlike the calls above, exceptions here reach the caller.
     */
    override fun reset() {
        //reset
        Log.d(TAG, "reset")
        mMediaPlayer?.reset()
    }


    /**
     * Detaches the display, releases the native player and ends the native profiling begun in
     * initPlayer; resetVar then clears the rest, including the listener, so getPlayer is needed
     * before this instance plays again.
     */
    override fun release() {
        //重置
        Log.d(TAG, "release")
        removeRenderView()
        mMediaPlayer?.release()
        mMediaPlayer = null
        IjkMediaPlayer.native_profileEnd()
        resetVar()
    }


    /**
     * No definition switching: the list is null, the current value is -1, and setDefinition
     * ignores its input.
     */
    override fun getDefinitionList(): List<Int>? {
        return null
    }

    override fun getCurrentDefinition(): Int {
        return -1
    }

    override fun setDefinition(definition: Int) {}

    /**
     * Same gain for left and right; ignored when there is no player.
     */
    override fun setVolume(volume: Float) {
        Log.d(TAG, "setVolume volume: $volume")
        mMediaPlayer?.setVolume(volume, volume)
    }

    override fun setLinstener(listener: PlayerLinstener?) {
        mMeaidPlayerLinstener = listener
    }

    /**
     * Builds a fresh SurfaceRenderView on every call and makes it current, dropping the previous
     * view's callback; call it after getPlayer, since resetVar clears the render view.
     */
    override fun getView(context: Context): View {
        var renderView: IRenderView = SurfaceRenderView(context)
        setRenderView(renderView)
        return renderView as View
    }

    /**
     * The mode goes straight to the render view as an aspect-ratio value; with no render view it
     * is dropped.
     */
    override fun setVideoScalingMode(mode: Int) {
        toggleAspectRatio(mode)
    }


    /**
     * Each callback below passes this wrapper, not the native player, as the source.
     */
    override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
        if (mMeaidPlayerLinstener != null) {
            mMeaidPlayerLinstener!!.onBufferingUpdate(this,percent)
        }
    }


    override fun onCompletion(mp: IMediaPlayer?) {
        Log.i(TAG, "onCompletion")
        if (mMeaidPlayerLinstener != null) {
            mMeaidPlayerLinstener!!.onCompletion(this)
        }
    }


    /**
     * Returns the listener's verdict; with no listener it returns false.
     */
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        Log.d(TAG, "onError: $what $extra")
        if (mMeaidPlayerLinstener != null) {
            return mMeaidPlayerLinstener!!.onError(this,what,extra)
        }
        return false
    }

    /**
     * Everything here, the rotation update included, runs only when a listener is set; otherwise
     * the event is ignored and false is returned.
     */
    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        if (mMeaidPlayerLinstener != null) {

            when (what) {
                3 -> Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:")
                10001 -> {
                    // extra carries the rotation in degrees; it is applied to the render view now
                    // and kept for views created later.
                    mVideoRotationDegree = extra
                    Log.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: $extra")
                    if (mRenderView != null) {
                        mRenderView!!.setVideoRotation(mVideoRotationDegree)
                    }
                }
                10002 -> Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:")
                700 -> Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:")
                701 -> Log.d(TAG, "MEDIA_INFO_BUFFERING_START:")
                702 -> Log.d(TAG, "MEDIA_INFO_BUFFERING_END:")
                703 -> Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: $extra")
                800 -> Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:")
                801 -> Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:")
                802 -> Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:")
                901 -> Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:")
                902 -> Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:")
            }
            if (mMeaidPlayerLinstener != null) {
                return mMeaidPlayerLinstener!!.onInfo(this,what , extra)
            }

        }

        return false
    }


    /**
     * Size comes from the player, but the sample aspect comes from fields last set by
     * onVideoSizeChanged, still 0 and 0 if none has arrived. With a zero width or height the
     * render view is left alone, yet the listener is still told.
     */
    override fun onPrepared(mp: IMediaPlayer) {
        Log.i(TAG, "onPrepared")

        mVideoWidth = mp.videoWidth
        mVideoHeight = mp.videoHeight
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            Log.d(TAG, "[OnPreparedListener] mVideoWidth:$mVideoWidth, mVideoHeight:$mVideoHeight")
            Log.d(TAG, "[OnPreparedListener] mVideoSarNum:" + mVideoSarNum + ", mVideoSarDen:" + mVideoSarDen)
            if (mRenderView != null) {
                mRenderView!!.setVideoSize(mVideoWidth, mVideoHeight)


                mRenderView!!.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen)

            }
        }
        if (mMeaidPlayerLinstener != null) {
            mMeaidPlayerLinstener!!.onPrepared(this)
        }
    }


    override fun onSeekComplete(mp: IMediaPlayer?) {
        if (mMeaidPlayerLinstener != null) {
            mMeaidPlayerLinstener!!.onSeekComplete(this)
        }
    }

    override fun onTimedText(mp: IMediaPlayer?, text: IjkTimedText?) {}

    /**
     * Reads size and sample aspect from the player rather than from the arguments. Events with a
     * zero dimension are stored but neither pushed to the render view nor forwarded.
     */
    override fun onVideoSizeChanged(mp: IMediaPlayer, width: Int, height: Int, sar_num: Int, sar_den: Int) {
        mVideoWidth = mp.getVideoWidth()
        mVideoHeight = mp.getVideoHeight()
        mVideoSarNum = mp.videoSarNum
        mVideoSarDen = mp.videoSarDen
        if (mVideoWidth != 0 && mVideoHeight != 0) {

            if (mRenderView != null) {
                mRenderView!!.setVideoSize(mVideoWidth, mVideoHeight)

                mRenderView!!.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen)
            }

            if (mMeaidPlayerLinstener != null) {
                mMeaidPlayerLinstener!!.onVideoSizeChanged(this,mVideoWidth , mVideoHeight)
            }

        }
    }


    //初始化播放器
    private fun initPlayer() {
        // With no URL a toast is shown and no player is built. Otherwise the native libraries load
        // once, a player is created and every listener is hooked to this object before the data
        // source is set.
        if (mUrl == null) {
            ToastUtil.customToast("没有播放地址 " + getPlayerType())
            return
        }


        //加载ijk
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        try {
            mMediaPlayer=createPlayer()
            mMediaPlayer?.setOnPreparedListener(this)
            mMediaPlayer?.setOnSeekCompleteListener(this)
            mMediaPlayer?.setOnVideoSizeChangedListener(this)
            mMediaPlayer?.setOnCompletionListener(this)
            mMediaPlayer?.setOnErrorListener(this)
            mMediaPlayer?.setOnInfoListener(this)
            mMediaPlayer?.setOnBufferingUpdateListener(this)
            // Above ICE_CREAM_SANDWICH the URI goes in with the application context and the parsed
            // headers; on older versions only the URL string is passed, without headers.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mMediaPlayer?.setDataSource(BaseApplication.appContext, Uri.parse(mUrl) , mHeaders)
            } else {
                mMediaPlayer?.setDataSource(Uri.parse(mUrl).toString())
            }
            // Binds the held surface if there is one, or else detaches the display;
            // onSurfaceCreated binds later.
            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder)
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.setScreenOnWhilePlaying(true)
            Log.d(TAG, "[openVideo] STATE_PREPARING")
        } catch (ex: IOException) {
            Log.w(TAG, "Unable to open content: $mUrl", ex)
            mMediaPlayer?.release()
            mMediaPlayer = null
            if (mMeaidPlayerLinstener != null) {
                mMeaidPlayerLinstener!!.onError(this, 1,0)
            }

            return
        } catch (ex: IllegalArgumentException) {
            Log.w(TAG, "Unable to open content: $mUrl", ex)
            mMediaPlayer?.release()
            mMediaPlayer = null
            if (mMeaidPlayerLinstener != null) {
                mMeaidPlayerLinstener!!.onError(this, 1, 0)
            }
            return
        } finally {
            Log.e(TAG, "[openVideo] finally")
        }
    }

    /**
     * Options are set here, before initPlayer sets the data source: mediacodec follows
     * mUseMediaCodec, opensles is off, RV32 overlay, frame dropping on, no start on prepare, HTTP
     * range detection off, probesize 1024*1024 = 1048576 bytes, and packet-buffering off.
     */
    private fun createPlayer():IMediaPlayer{
        val ijkMediaPlayer = IjkMediaPlayer()
        if (mUseMediaCodec) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
        } else {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0)
        }

        //opensles
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0)

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32.toLong())

        //丢帧
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1)
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0)
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", -16)
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_idct", -16)
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", (1024 * 1024).toLong())

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0)

        return ijkMediaPlayer

    }

    /**
     * Only detaches the display; the native player and its playback state are kept.
     */
    private fun releaseWithoutStop() {
        mMediaPlayer?.setDisplay(null)
    }

    /**
     * Each callback first checks that the holder belongs to the current render view, so events
     * from a replaced view are ignored.
     */
    internal var mSHCallback: IRenderView.IRenderCallback = object : IRenderView.IRenderCallback {
        override fun onSurfaceChanged(holder: IRenderView.ISurfaceHolder, format: Int, w: Int, h: Int) {
            Log.e(TAG, "onSurfaceChanged\n")
            if (holder.getRenderView() !== mRenderView) {
                Log.e(TAG, "onSurfaceChanged: unmatched render callback\n")
                return
            }
            mSurfaceWidth = w
            mSurfaceHeight = h
        }


        override fun onSurfaceCreated(holder: IRenderView.ISurfaceHolder, width: Int, height: Int) {
            Log.e(TAG, "onSurfaceCreated\n")
            if (holder.getRenderView() !== mRenderView) {
                Log.e(TAG, "onSurfaceCreated: unmatched render callback\n")
                return
            }

            // The holder is kept so a later initPlayer can bind it; with a player already built it
            // is bound now, and otherwise the player is built here, which shows the no-URL toast
            // if mUrl is null.
            mSurfaceHolder = holder
            if (mMediaPlayer != null) {
                bindSurfaceHolder(mMediaPlayer, holder)
            } else {
                initPlayer()
            }
        }


        override fun onSurfaceDestroyed(holder: IRenderView.ISurfaceHolder) {
            Log.e(TAG, "onSurfaceDestroyed\n")
            if (holder.getRenderView() !== mRenderView) {
                Log.e(TAG, "onSurfaceDestroyed: unmatched render callback\n")
                return
            }
            // The player is not stopped; only its display is detached until a new surface is
            // created.
            mSurfaceHolder = null
            releaseWithoutStop()
        }
    }

    /**
     * Drops any earlier view first, then seeds the new one with the stored aspect ratio and any
     * known positive size and sample aspect, so it can lay out before the next player event. The
     * view is centred in a RelativeLayout parent at wrap-content size.
     */
    private fun setRenderView(renderView: IRenderView?) {
        Log.d(TAG, "[setRenderView]")
        if (mRenderView != null) {
            removeRenderView()
        }

        if (renderView == null) {
            return
        }

        mRenderView = renderView
        renderView.setAspectRatio(mCurrentAspectRatio)
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            renderView.setVideoSize(mVideoWidth, mVideoHeight)
        }
        if (mVideoSarNum > 0 && mVideoSarDen > 0) {
            renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen)
        }

        val renderUIView = renderView.getView()
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        renderUIView.setLayoutParams(lp)

        Log.d(TAG, "[setRenderView] addRenderCallback")
        // Registering the callback is what lets onSurfaceCreated bind or build the player once the
        // surface exists.
        if (mRenderView != null) {
            mRenderView!!.addRenderCallback(mSHCallback)

        }
        if (mRenderView != null) {
            mRenderView!!.setVideoRotation(mVideoRotationDegree)
        }
    }

    /**
     * Detaches the display before unregistering the callback; mSurfaceHolder is left as it is.
     */
    private fun removeRenderView() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer!!.setDisplay(null)
            }


        }

        if (mRenderView != null) {
            mRenderView!!.removeRenderCallback(mSHCallback)
            mRenderView = null
        }
    }

    /**
     * No player: nothing happens. No holder: the display is cleared. Otherwise the holder attaches
     * its own surface to the player.
     */
    private fun bindSurfaceHolder(mp: tv.danmaku.ijk.media.player.IMediaPlayer?, holder: IRenderView.ISurfaceHolder?) {
        if (mp == null) {
            return
        }

        if (holder == null) {
            mp.setDisplay(null)
            return
        }

        holder.bindToMediaPlayer(mp)
    }

    /**
     * Applies only to the current view and is not stored, so a view created later by getView
     * starts again from mCurrentAspectRatio.
     */
    fun toggleAspectRatio(aspectRatio: Int) {
        if (mRenderView != null) {
            mRenderView!!.setAspectRatio(aspectRatio)
        }
    }


    companion object {
        /**
         * Single shared instance; getPlayer resets it, so only one player is active through it at
         * a time.
         */
        val instance = IjkPlayer()
    }
}
