/*
 * Wraps an RMHDPlayer-based view behind PlayerInterface, using one shared instance that is reused
 * for each playback. getPlayer clears the per-playback fields, creates a new RealSurfaceView,
 * registers this object for most of the engine's callbacks and gives it the URL. Callers then
 * drive prepareAsync, start, seekTo and release through the interface. Engine callbacks come back
 * here: this class records the video size, pushes it to the render view, and forwards prepared,
 * size, completion, error and info events to the PlayerLinstener. Because getPlayer clears that
 * listener, setLinstener must be called after getPlayer.
 */
package com.selnofen.sdk.player.players

import android.content.Context
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.galmevel.common.util.ToastUtil
import com.real.rmhd.RMHDPlayer
import com.real.rmhd.RMHDPlayer.OnBufferingUpdateListener
import com.real.rmhd.RMHDPlayer.OnCompletionListener
import com.real.rmhd.RMHDPlayer.OnErrorListener
import com.real.rmhd.RMHDPlayer.OnHLSBitrateInfoListener
import com.real.rmhd.RMHDPlayer.OnInfoListener
import com.real.rmhd.RMHDPlayer.OnPreparedListener
import com.real.rmhd.RMHDPlayer.OnSeekCompleteListener
import com.real.rmhd.RMHDPlayer.OnSwitchingStateUpdateListener
import com.real.rmhd.RMHDPlayer.OnVideoSizeChangedListener
import com.selnofen.sdk.player.IRenderView

/**
 * The private constructor leaves the companion's instance as the only one, so state from one
 * playback stays in these fields until getPlayer or release resets it.
 */
class RealPlayer private constructor() : OnBufferingUpdateListener, OnCompletionListener,
        OnErrorListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener,
        OnInfoListener, OnHLSBitrateInfoListener, OnSwitchingStateUpdateListener, PlayerInterface {
    private val TAG = "RealPlayer"

    /**
     * initPlayer points this and mSurfaceView at the same RealSurfaceView object, and isWorking
     * only tests this field for null.
     */
    private var mMediaPlayer: RealSurfaceView? = null
    private var mMeaidPlayerLinstener: PlayerLinstener? = null
    private var mUrl: String? = null
    private var mContext: Context? = null
    /**
     * When true, seekTo is ignored, getDuration returns -1, and getCurrentPosition reads the
     * program time instead of the playback offset.
     */
    private var mIsLive: Boolean = false


    private var mSurfaceView: SurfaceView? = null

    /**
     * These hold the size last read from the engine in onPrepared or onVideoSizeChanged and are 0
     * until then; setRenderView only forwards them when both are positive.
     */
    private var mVideoWidth: Int = 0
    private var mVideoHeight: Int = 0


    private val SCALE_MODE_ORIGINAL = 1
    private var SCALE_MODE_FIT = 0
    private val SCALE_MODE_CROP = 2
    private val SCALE_MODE_STRETCH = 3

    private var s_allAspectRatio = intArrayOf(SCALE_MODE_ORIGINAL, 4, 5)
    private var mCurrentAspectRatioIndex: Int = 0
    /**
     * This starts as s_allAspectRatio[1], which is 4, and getView applies it. setVideoScalingMode
     * does not change it.
     */
    private var mCurrentAspectRatio = s_allAspectRatio[1]





    companion object {
        private val instance = RealPlayer()

        fun getInstance(): RealPlayer {
            return RealPlayer.instance
        }
    }

    /**
     * The fields are reset before the new context and URL are stored. A null URL only shows a
     * toast; initPlayer still runs and hands null to setDataSource.
     */
    fun getPlayer(context: Context, url: String?, isLive: Boolean): PlayerInterface {
        resetVar()
        mContext = context
        mUrl = url
        if (mUrl == null) {
            ToastUtil.customToast("没有播放地址 ${getPlayerType()}")
        }
        mIsLive = isLive
        initPlayer()

        return this
    }


    /**
     * mMediaPlayer, mSurfaceView and the video size are left untouched here; release clears
     * mMediaPlayer itself.
     */
    private fun resetVar() {

        mMeaidPlayerLinstener = null
        mUrl = null

        mContext = null
        mIsLive = false

    }

    /**
     * All listener registration and setDataSource share one try block, so an exception skips every
     * call after it and is only printed. The view is still created and setVideoScalingMode(0)
     * still runs.
     */
    private fun initPlayer() {

        mSurfaceView = RealSurfaceView(mContext)
        mMediaPlayer = mSurfaceView as RealSurfaceView
        mMediaPlayer?.setRenderMode(1)
        mMediaPlayer?.keepScreenOn = true

        try {
            mMediaPlayer?.setLogPrintLevel(3)
            mMediaPlayer?.setOnPreparedListener(this)
            mMediaPlayer?.setOnVideoSizeChangedListener(this)
            mMediaPlayer?.setOnCompletionListener(this)
            mMediaPlayer?.setOnErrorListener(this)
            mMediaPlayer?.setOnInfoListener(this)
            mMediaPlayer?.setOnBufferingUpdateListener(this)
            mMediaPlayer?.setOnHLSBitrateInfoListener(this)
            mMediaPlayer?.setOnSwitchingStateUpdateListener(this)
            mMediaPlayer?.setDataSource(mUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        mMediaPlayer?.setVideoScalingMode(0)
    }


    /**
     * setDataSource
     * @param url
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
     * 准备
     */
    override fun prepare() {

    }

    /**
     * 异步操作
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
        mMediaPlayer?.start()
    }

    override fun stop() {
        Log.d(TAG, "stop")

        mMediaPlayer?.stop()
    }

    override fun pause() {
        Log.d(TAG, "pause")
        mMediaPlayer?.pause()

    }

    /**
     * On live streams the request is dropped without notice; otherwise playSec is passed to the
     * engine unchanged.
     */
    override fun seekTo(playSec: Int) {
        Log.d(TAG, "seekTo: $playSec")
        if (!mIsLive) {
            mMediaPlayer?.seekTo(playSec)
        }
    }

    /**
     * This returns 0 before initPlayer or after release. For live streams it returns the time
     * value of currentProgramTime, and the !! throws if the engine returns null there.
     */
    override fun getCurrentPosition(): Long {
        return if (!isWorking()) {
            0
        } else if (mIsLive) {
            mMediaPlayer?.currentProgramTime!!.time
        } else {
            mMediaPlayer?.currentPosition!!.toLong()
        }
    }

    override fun getDuration(): Long {
        // Live is checked first, so a live stream reports -1 even when no player exists.
        return if (mIsLive) {
            -1
        } else if (!isWorking()) {
            0
        } else {
            mMediaPlayer?.duration!!.toLong()
        }

    }

    override fun isPlaying(): Boolean {
        return try {
            // With no player, the !! throws, and the catch turns that, or any engine exception,
            // into false.
            mMediaPlayer?.isPlaying!!
        } catch (e: Exception) {
            false
        }

    }

    /**
     * This only tells whether a view exists, not whether preparation has finished.
     */
    override fun isWorking(): Boolean {
        return mMediaPlayer!= null
    }



    override fun reset() {
        Log.d(TAG, "reset")
        mMediaPlayer?.reset()
    }

    override fun release() {
        Log.d(TAG, "release")
        // The surface is torn down before stop and release, and fields are cleared last.
        // mMediaPlayer is set to null as well.
        mMediaPlayer?.surfaceDestroyed(mSurfaceView?.holder)
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        resetVar()
        mMediaPlayer = null
    }

    /**
     * 设置音量
     * @param volume
     */
    override fun setVolume(volume: Float) {
        // The volume is only logged and never applied to the engine.
        Log.d(TAG, "setVolume volume: $volume" + "real can not setVolume!!!")
    }

    override fun setLinstener(p: PlayerLinstener?) {
        mMeaidPlayerLinstener = p
    }

    /**
     * The context argument is unused. The surface created in getPlayer is returned, so without an
     * earlier getPlayer the cast of a null mSurfaceView throws.
     */
    override fun getView(context: Context): View {
        setRenderView(mSurfaceView as IRenderView)
        return mSurfaceView as View
    }


    /**
     * This applies the stored aspect ratio and the known video size, for example 1280 and 720 if
     * onPrepared already ran. It then replaces the layout params with wrap-content centered in a
     * RelativeLayout parent, so RealSurfaceView.onMeasure decides the final size.
     */
    private fun setRenderView(renderView: IRenderView?) {
        Log.d(TAG, "[setRenderView]")
        if (renderView == null) {
            return
        }

        renderView.setAspectRatio(mCurrentAspectRatio)
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            renderView.setVideoSize(mVideoWidth, mVideoHeight)
        }

        val renderUIView = renderView.getView()
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)

        renderUIView.layoutParams = lp

        Log.d(TAG, "[setRenderView] addRenderCallback")

    }


    /**
     * Only the render view changes here; mCurrentAspectRatio keeps its value, so a later getView
     * reapplies the stored ratio.
     */
    override fun setVideoScalingMode(mode: Int) {
        if (mSurfaceView == null) {
            return
        }
        (mSurfaceView as IRenderView).setAspectRatio(mode)
    }

    override fun getCurrentDefinition(): Int {
        return -1
    }

    override fun getDefinitionList(): List<Int>? {
        return null
    }

    override fun setDefinition(d: Int) {

    }

    override fun getPlayerType(): Int {
        // This value also appears in the toast shown when no URL is given.
        return 1
    }

    override fun setDisplay() {

    }

    /**
     * off this function
     */
    override fun onBufferingUpdate(arg0: RMHDPlayer?, percent: Int) {
    }

    override fun onCompletion(arg0: RMHDPlayer?) {
        // Each forwarded event passes this wrapper as the source, not the RMHDPlayer.
        mMeaidPlayerLinstener?.onCompletion(this)
    }

    /**
     * error
     */
    override fun onError(mp: RMHDPlayer?, what: Int, extra: Int): Boolean {
        mMeaidPlayerLinstener?.onError(this, what, extra)
        return true
    }

    override fun onHLSBitrateInfoChanged(mp: RMHDPlayer?, bitratelist: IntArray?, defaultIndex: Int) {

        // For HLS streams, automatic bitrate switching is turned on; the bitrate list and default
        // index are ignored. The !! throws if release has already cleared mMediaPlayer.
        if (mMediaPlayer?.isHLSStream!!) {
            mMediaPlayer?.hlsSetAutoswitch(true)
        }
    }

    override fun onInfo(mp: RMHDPlayer?, what: Int, extra: Int): Boolean {
        mMeaidPlayerLinstener?.onInfo(this, what, extra)
        return true
    }

    override fun onPrepared(mp: RMHDPlayer?) {
        // The size is read from the engine. If the width or height is zero, the render view keeps
        // its old size, but onPrepared is still forwarded.
        mVideoWidth = mp?.videoWidth!!
        mVideoHeight = mp?.videoHeight!!

        if (mVideoWidth != 0 && mVideoHeight != 0) {
            Log.d(TAG, "[OnPreparedListener] mVideoWidth:$mVideoWidth, mVideoHeight:$mVideoHeight")
            mSurfaceView?.let {
                (it as IRenderView).setVideoSize(mVideoWidth, mVideoHeight)
            }
        }
        mMeaidPlayerLinstener?.onPrepared(this)
    }


    override fun onSeekComplete(arg0: RMHDPlayer?) {
        Log.d(TAG, "onSeekComplete!")
    }

    override fun onSwitchingStateUpdate(mp: RMHDPlayer?, oldIndex: Int, newIndex: Int) {

    }

    override fun onVideoSizeChanged(arg0: RMHDPlayer?, arg1: Int, arg2: Int) {
        Log.d(TAG, "Video Size width = " + arg1 + " height = " + arg2)
        // The size is read again from the player object; arg1 and arg2 are only logged. The
        // listener is notified only when both dimensions are nonzero.
        mVideoWidth = arg0?.videoWidth!!

        mVideoHeight = arg0?.videoHeight!!

        if (mVideoWidth != 0 && mVideoHeight != 0) {
            mSurfaceView?.let {
                var renderView = mSurfaceView as IRenderView
                renderView.setVideoSize(mVideoWidth, mVideoHeight)
            }


            mMeaidPlayerLinstener?.onVideoSizeChanged(this, mVideoWidth, mVideoHeight)
        }

    }


}
