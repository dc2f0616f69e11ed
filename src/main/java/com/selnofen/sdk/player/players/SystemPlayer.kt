/*
 * Plays a URL through Android's MediaPlayer behind PlayerInterface, using one shared instance.
 * getPlayer releases any earlier player, clears all state and opens the new URL with prepareAsync.
 * It passes every MediaPlayer callback on to one PlayerLinstener, with this wrapper as the source.
 * getView makes a SurfaceRenderView whose surface callbacks bind the player's display when the
 * surface exists and detach it when the surface goes away. release undoes all of this, so the next
 * getPlayer starts from empty fields.
 */
package com.selnofen.sdk.player.players

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.selnofen.sdk.player.IRenderView
import com.selnofen.sdk.player.SurfaceRenderView
import java.io.IOException

class SystemPlayer private constructor() : MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener
        , PlayerInterface {
    private val TAG = "SystemPlayer"

    companion object {
        /**
         * There is one object per process, so each getPlayer call returns this same instance and
         * releases the MediaPlayer opened by any earlier call.
         */
        val instance = SystemPlayer()
    }

    private var mMeaidPlayerLinstener: PlayerLinstener? = null
    private var mMediaPlayer: MediaPlayer? = null
    private var mRenderView: IRenderView? = null
    private var mSurfaceHolder: IRenderView.ISurfaceHolder? = null

    // setRenderView passes these on only when both are positive, and onPrepared passes them on
    // whenever a render view is attached.
    private var mVideoSarNum: Int = 0
    private var mVideoSarDen: Int = 0

    // On the newer-API branch of initPlayer these go to setDataSource as request headers; null
    // sends none.
    private var mHeaders: Map<String, String>? = null

    private var mVideoWidth: Int = 0
    private var mVideoHeight: Int = 0

    private var mSurfaceWidth: Int = 0
    private var mSurfaceHeight: Int = 0
    private var mVideoRotationDegree: Int = 0

    // mCurrentAspectRatio starts as the first entry and is the value setRenderView gives each new
    // render view; resetVar clears only the index, not this value.
    private var s_allAspectRatio = intArrayOf(1, 4, 5)
    private var mCurrentAspectRatioIndex: Int = 0
    private var mCurrentAspectRatio = s_allAspectRatio[0]

    private var mContext: Context? = null
    private var mUrl: String? = null
    private var mIsLive: Boolean = false
    // resetVar clears the listener as well, so setLinstener has to be called after getPlayer. No
    // surface holder is set at this point, so initPlayer binds a null display and the video
    // surface is attached later by onSurfaceCreated.
    fun getPlayer(context: Context, url: String?, isLive: Boolean): PlayerInterface {
        mMediaPlayer?.release()
        resetVar()
        mContext = context
        mUrl = url
        mIsLive = isLive
        initPlayer()

        return this
    }

    // Only drops references and does not release anything, so each caller releases mMediaPlayer
    // before calling this.
    private fun resetVar() {
        mMeaidPlayerLinstener = null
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
    }

    override fun prepare() {
    }

    // initPlayer already calls prepareAsync, so a second call while preparing throws
    // IllegalStateException; that exception is logged here and not passed on.
    override fun prepareAsync() {
        try {
            mMediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    override fun start() {
        mMediaPlayer?.start()
    }

    override fun stop() {
        try {
            mMediaPlayer?.stop()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    override fun pause() {
        try {
            mMediaPlayer?.pause()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    override fun seekTo(msec: Int) {
        try {
            mMediaPlayer?.seekTo(msec)
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    // With no player this throws, while the void controls above do nothing; callers can check
    // isWorking first.
    override fun getCurrentPosition(): Long {
        return mMediaPlayer?.currentPosition?.toLong() ?: throw NullPointerException()
    }

    override fun getDuration(): Long {
        return mMediaPlayer?.duration?.toLong() ?: throw NullPointerException()
    }

    override fun reset() {
        mMediaPlayer?.reset()
    }

    // removeRenderView runs first so the display is detached and the surface callback unregistered
    // before the player is released. After that, events from the old view are no longer handled.
    override fun release() {
        Log.d(TAG, "release")
        removeRenderView()
        mMediaPlayer?.release()

        resetVar()
    }

    override fun setVolume(volume: Float) {
        mMediaPlayer?.setVolume(volume, volume)
    }

    override fun isPlaying(): Boolean {
        return mMediaPlayer?.isPlaying ?: throw NullPointerException()
    }

    // True from a successful initPlayer until release; false when the URL was null or opening
    // failed.
    override fun isWorking(): Boolean {
        return mMediaPlayer != null
    }

    override fun setLinstener(linstener: PlayerLinstener?) {
        mMeaidPlayerLinstener = linstener
    }

    // Each call makes a new view, and setRenderView unregisters the previous one. The caller has
    // to add the returned view to a RelativeLayout for its centred layout params to apply.
    override fun getView(context: Context): View {
        val render = SurfaceRenderView(context)
        setRenderView(render)

        return render as View
    }

    override fun getCurrentDefinition(): Int {
        return -1
    }

    override fun setDefinition(definition: Int) {

    }

    // No definition choices are offered: the current one is -1 and the list is null.
    override fun getDefinitionList(): List<Int>? {
        return null
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        mMeaidPlayerLinstener?.onBufferingUpdate(this, percent)
    }

    // Without a listener this returns false, and with false MediaPlayer goes on to call
    // onCompletion after the error.
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return mMeaidPlayerLinstener?.onError(this, what, extra) ?: false
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return mMeaidPlayerLinstener?.onInfo(this, what, extra) ?: false
    }

    override fun onCompletion(mp: MediaPlayer) {
        mMeaidPlayerLinstener?.onCompletion(this)
    }

    // Width and height are 0 for audio-only or not-yet-known video, so the render view is sized
    // only when both are non-zero and a view is attached. The listener is notified in every case.
    override fun onPrepared(mp: MediaPlayer?) {
        mVideoWidth = mp!!.videoWidth
        mVideoHeight = mp.videoHeight

        if (mVideoWidth != 0 && mVideoHeight != 0) {
            Log.d(TAG, "[OnPreparedListener] mVideoWidth:" + mVideoWidth + ", mVideoHeight:" + mVideoHeight)
            Log.d(TAG, "[OnPreparedListener] mVideoSarNum:" + mVideoSarNum + ", mVideoSarDen:" + mVideoSarDen)

            if (mRenderView != null) {
                mRenderView?.setVideoSize(mVideoWidth, mVideoHeight)
                mRenderView!!.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen)
            }
        }
        mMeaidPlayerLinstener?.onPrepared(this)
    }

    override fun onSeekComplete(mp: MediaPlayer) {
        mMeaidPlayerLinstener?.onSeekComplete(this)
    }

    override fun setDataSource(url: String?) {

    }

    override fun setDisplay() {

    }

    override fun setVideoScalingMode(mode: Int) {

    }

    override fun getPlayerType(): Int {
        return 3
    }

    // A null URL leaves mMediaPlayer null, so isWorking stays false. The listeners are set before
    // setDataSource and prepareAsync so that no callback from preparing is lost.
    private fun initPlayer() {
        if (null == mUrl)
            return

        try {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.setOnPreparedListener(this)
            mMediaPlayer?.setOnCompletionListener(this)
            mMediaPlayer?.setOnErrorListener(this)
            mMediaPlayer?.setOnInfoListener(this)
            mMediaPlayer?.setOnBufferingUpdateListener(this)
            mMediaPlayer?.setOnSeekCompleteListener(this)

            // Up to ICE_CREAM_SANDWICH the URL is passed as a plain string, with no context and no
            // headers.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mMediaPlayer?.setDataSource(mContext?.applicationContext, Uri.parse(mUrl), mHeaders)
            } else {
                mMediaPlayer?.setDataSource(Uri.parse(mUrl).toString())
            }

            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder)
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.setScreenOnWhilePlaying(true)
            mMediaPlayer?.prepareAsync()
            Log.d(TAG, "[openVideo] STATE_PREPARING")
        } catch (ex: IOException) {
            Log.w(TAG, "Unable to open content: " + mUrl, ex)
            // Open failures reach the listener as MEDIA_ERROR_UNKNOWN with extra 0. The created
            // MediaPlayer is released, so isWorking() returns false.
            mMediaPlayer?.release()
            mMediaPlayer = null
            mMeaidPlayerLinstener?.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            return
        } catch (ex: IllegalArgumentException) {
            Log.w(TAG, "Unable to open content: " + mUrl, ex)
            mMediaPlayer?.release()
            mMediaPlayer = null
            mMeaidPlayerLinstener?.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            return
        } finally {
            // This runs on every path, success included, after any catch block has returned.
            Log.e(TAG, "[openVideo] finally")
        }
    }

    // Only detaches the surface; playback state, position and audio go on unchanged.
    private fun releaseWithoutStop() {
        mMediaPlayer?.setDisplay(null)
    }

    // Replays the cached video size, SAR and rotation, so a view attached after onPrepared is
    // still sized correctly.
    private fun setRenderView(renderView: IRenderView?) {
        Log.d(TAG, "[setRenderView]")
        if (mRenderView != null) {
            removeRenderView()
        }

        if (renderView == null) {
            return
        }

        mRenderView = renderView
        mRenderView?.setAspectRatio(mCurrentAspectRatio)
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mRenderView?.setVideoSize(mVideoWidth, mVideoHeight)
        }
        if (mVideoSarNum > 0 && mVideoSarDen > 0) {
            mRenderView?.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen)
        }

        val renderUIView = mRenderView!!.view
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        renderUIView.layoutParams = lp

        Log.d(TAG, "[setRenderView] addRenderCallback")
        mRenderView?.addRenderCallback(mSHCallback)
        mRenderView?.setVideoRotation(mVideoRotationDegree)
    }

    // Clears the display before unregistering, so the player holds no surface of the outgoing
    // view.
    private fun removeRenderView() {
        if (mMediaPlayer != null && mMediaPlayer != null) {
            mMediaPlayer!!.setDisplay(null)
        }

        mRenderView?.let {
            it.removeRenderCallback(mSHCallback)
            mRenderView = null
        }
    }

    // A null holder sets a null display, so the player keeps running with no video output.
    private fun bindSurfaceHolder(mp: MediaPlayer?, holder: IRenderView.ISurfaceHolder?) {
        if (mp == null)
            return

        if (holder == null) {
            mp.setDisplay(null)
            return
        }

        holder.bindToPlayer(mp)
    }

    // Each event is ignored unless its holder belongs to the current mRenderView, so a replaced
    // view's late callbacks cannot bind or clear the active surface.
    internal var mSHCallback: IRenderView.IRenderCallback = object : IRenderView.IRenderCallback {
        override fun onSurfaceChanged(holder: IRenderView.ISurfaceHolder, format: Int, w: Int, h: Int) {
            Log.e(TAG, "onSurfaceChanged\n")
            if (holder.renderView !== mRenderView) {
                Log.e(TAG, "onSurfaceChanged: unmatched render callback\n")
                return
            }
        }

        // If a player exists, only the display is bound. If none exists, for example after a
        // failed open or a surface recreated later, initPlayer reopens mUrl, which then binds this
        // holder.
        override fun onSurfaceCreated(holder: IRenderView.ISurfaceHolder, width: Int, height: Int) {
            Log.e(TAG, "onSurfaceCreated\n")
            if (holder.renderView !== mRenderView) {
                Log.e(TAG, "onSurfaceCreated: unmatched render callback\n")
                return
            }

            mSurfaceHolder = holder
            if (mMediaPlayer != null) {
                bindSurfaceHolder(mMediaPlayer, holder)
            } else {
                initPlayer()
            }
        }

        // Clearing mSurfaceHolder means a later initPlayer binds no display until a new surface is
        // created.
        override fun onSurfaceDestroyed(holder: IRenderView.ISurfaceHolder) {
            Log.e(TAG, "onSurfaceDestroyed\n")
            if (holder.renderView !== mRenderView) {
                Log.e(TAG, "onSurfaceDestroyed: unmatched render callback\n")
                return
            }

            mSurfaceHolder = null
            releaseWithoutStop()
        }
    }
}
