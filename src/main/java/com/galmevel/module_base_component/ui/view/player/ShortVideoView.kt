/*
 * Plays one short video inside a list row: binding shows a cover, and tapping the play control
 * releases the players of the other rows before loading this row's video. The play URL comes from
 * the shared `playCache` or from a video-detail request. A `TextureView` is created on the first
 * play, and the player is prepared once its surface exists; later plays reuse that surface. One
 * main-thread handler drives two delayed loops: auto-hiding the controls and refreshing the seek
 * bar. The companion fields are shared by every instance, so volume, cached URLs and liked keys
 * carry over between rows.
 */
package com.galmevel.module_base_component.ui.view.player

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.NumberFormatUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.common.util.log2
import com.galmevel.common.util.setViewsGone
import com.galmevel.common.util.setViewsVisible
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.analysis_and_report.v3.AnalyticsManager
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.RspAdmire
import com.galmevel.module_base_component.data.net.bean.RspVideoDetail
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.getRequest
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Video_Player_Pause_Play_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ShortVideoData
import com.galmevel.module_base_component.user.UserInstance
import com.seltara.ad.placement.background.BackgroundAdView
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ConcurrentModificationException
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.layout_short_vidoe.view.*
import org.jetbrains.anko.textColorResource
import tv.danmaku.ijk.media.player.IMediaPlayer

class ShortVideoView : FrameLayout {
    @Volatile
    var player: IMediaPlayer? = null
    /**
     * Posts to the main looper, so `HdCallback` touches views on the UI thread; only
     * `MSG_HIDE_CONTROLS` and `MSG_PROGRESS` are handled.
     */
    val hd: Handler = Handler(Looper.getMainLooper(), HdCallback(this))
    private var textureView: TextureView? = null
    private var surface: Surface? = null
    private lateinit var playUrl: String
    internal var vod: ShortVideoData? = null
    /**
     * Null until the first `showControls` or `hideControls`; `toggleControls` does nothing while
     * it is null.
     */
    private var controlState: ControlState? = null
    /**
     * Seek-bar progress in ms saved when a drag starts, so the bar can be put back if the player
     * is not playing when the drag ends.
     */
    private var position: Long = 0

    /**
     * Number of `preparePlayer` calls. At 0 the first play goes through `setupTextureView` and the
     * surface callback; after that `playVideo` prepares directly on the existing surface.
     */
    private var playTimes: Int = 0
    /**
     * The `source_id` for type 40, otherwise `showId` as text; it is the key into `playCache`.
     */
    internal var cacheKey: String? = null
    /**
     * This row's key in `holders`; the play-control loop skips it so this view is not released by
     * its own click.
     */
    private var index: Int? = null
    private var holders: SparseArray<WeakReference<ChannelRow_Video_Player_Pause_Play_ViewBinder.ViewHolder>>? = null
    /**
     * Stops `releasePlayer` from running twice in a row; cleared again by `preparePlayer`.
     */
    private var released = false
    /**
     * Used only by `reportEvent`: any event except `play_start` sets it, so one `play_stop` is
     * sent per start and a `play_stop` after only `play_show` is dropped.
     */
    private var reported = false
    private var playFinishListener: OnPlayFinishListener? = null
    /**
     * Whole seconds at the moment `startPlayback` ran; sent as `start_time` with `play_stop`.
     */
    private var startTimeSec: Int = 0

    private var admiredBlock: ((Int) -> Unit)? = null

    private val lifecycleObserver: LifecycleObserver

    companion object {
        const val MSG_HIDE_CONTROLS = 1
        const val MSG_PROGRESS = 2
        const val HIDE_DELAY_MS = 2000L
        const val PROGRESS_DELAY_MS = 100L
        /**
         * One flag for all instances: muting one row mutes every player prepared later, at 0 or
         * 0.3 per channel.
         */
        var volumeOn = true
        /**
         * Maps `cacheKey` to (play URL, position in ms). `releasePlayer` updates the position,
         * `onPlayerFinished` sets it back to 0, and `playVideo` reads the URL.
         */
        var playCache = HashMap<String, Pair<String, Long>>()

        /**
         * Keys are `showId` followed by `source_id` in a string template, so showId 12 with a null
         * source_id gives "12null".
         */
        var likedKeys = ArrayList<String>()//喜欢的id
    }

    /**
     * Inflates with a null root and adds the view with MATCH_PARENT. `init` must follow, because
     * the listeners look up the inflated views.
     */
    constructor(context: Context) : super(context) {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.layout_short_vidoe, null)?.let { addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
        init()
        lifecycleObserver = com.galmevel.module_base_component.ui.view.player.ShortVideoLifecycleObserver(this)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.layout_short_vidoe, null)?.let { addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
        init()
        lifecycleObserver = com.galmevel.module_base_component.ui.view.player.ShortVideoLifecycleObserver(this)
    }

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i) {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.layout_short_vidoe, null)?.let { addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
        init()
        lifecycleObserver = com.galmevel.module_base_component.ui.view.player.ShortVideoLifecycleObserver(this)
    }


    private fun init() {
        setupListeners()
    }

    /**
     * Idle look: cover, total duration and play button, with the seek bar, time labels and volume
     * hidden.
     */
    private fun setCoverMode() {
        setViewsGone(view_control_bg, tv_start_time, tv_end_time, sk_player, img_volume)
        setViewsVisible(img_player_control, tv_total_time, img_cover)
    }

    /**
     * Removes any pending hide before posting a new one, so each call keeps the controls visible
     * for 2000 ms from the latest tap.
     */
    private fun showControls() {
        controlState = ControlState.SHOW
        setViewsVisible(img_player_control, view_control_bg, tv_start_time, tv_end_time, sk_player, img_volume)
        setViewsGone(tv_total_time, img_cover)
        hd.apply {
            removeMessages(MSG_HIDE_CONTROLS)
            sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS)
        }
    }

    /**
     * Hides the cover and total time as well, leaving only the video surface visible.
     */
    internal fun hideControls() {
        hd.removeMessages(MSG_HIDE_CONTROLS)
        controlState = ControlState.HIDE
        setViewsGone(img_player_control, view_control_bg, tv_start_time, tv_end_time, sk_player, img_volume, tv_total_time, img_cover)
    }

    private var playState: PlayState = PlayState.INIT

    /** Set by ShortVideoPlayerListener when the player reports an error. */
    internal fun setPlayState(state: PlayState) {
        playState = state
    }
    /**
     * One listener object, registered for every callback on each new player that `preparePlayer`
     * creates.
     */
    private val playerListener: PlayerListener = ShortVideoPlayerListener(this)
    /**
     * Only updates the views and shared references; the player is untouched, so any playback from
     * a previous binding is not stopped here.
     */
    fun bindVideo(vod: ShortVideoData, index: Int, holder: SparseArray<WeakReference<ChannelRow_Video_Player_Pause_Play_ViewBinder.ViewHolder>>) {
        holders = holder
        this.vod = vod
        this.index = index
        bindData()
        setCoverMode()
        reportEvent("play_show")
    }

    /**
     * `l` is a start position in ms. When it is non-zero the player seeks after `start` and
     * `startTimeSec` comes from `l`, so 65000 gives 65 and the label reads "01:05".
     */
    internal fun startPlayback(l: Long = 0L) {
        log2("startPlay")
        player?.start()
        if (l != 0L) {
            player?.seekTo(l)
        }
        startTimeSec = ((if (l != 0L) l else player?.currentPosition ?: 0L) / 1000).toInt()
        loading?.apply {
            progress = 1f
            cancelAnimation()
            visibility = View.GONE
        }
        img_player_control.setImageResource(R.drawable.icon_stop_play)
        img_player_control.visibility = View.VISIBLE
        // Formats the ms value as a date in UTC so the local offset does not shift it; only
        // minutes and seconds are shown.
        tv_start_time.text = SimpleDateFormat("mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(player?.currentPosition?.toInt() ?: 0)
        sk_player.max = player?.duration?.toInt() ?: 0
        sk_player.progress = (player?.currentPosition?.toInt() ?: 0)
        tv_end_time.text = SimpleDateFormat("mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(player?.duration)
        showControls()
        playState = PlayState.PLAY
        // Starts the progress loop; `HdCallback` posts the next tick only while the player reports
        // `isPlaying`.
        hd.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_DELAY_MS)
        trackEvent("view")
        reportEvent("play_start")
    }

    /**
     * Removes the progress tick so the bar freezes at the pause point; the state becomes `PAUSE`,
     * which sends the next control tap to `startPlayback`.
     */
    private fun pausePlayback() {
        img_player_control.setImageResource(R.drawable.icon_start_play)
        hd.removeMessages(MSG_PROGRESS)
        playState = PlayState.PAUSE
        player?.apply {
            pause()
        }
        reportEvent("play_stop")
    }

    /**
     * Unlike `pausePlayback`, this sends no `play_stop` report; the null-safe call allows it to
     * run when the control view is absent.
     */
    fun stopPlayback() {
        hd.removeMessages(MSG_PROGRESS)
        img_player_control?.setImageResource(R.drawable.icon_start_play)
        playState = PlayState.STOP
        player?.apply {
            stop()
        }

    }

    /**
     * `released` is set even when there is no player, so a later call returns early until
     * `preparePlayer` clears it.
     */
    fun releasePlayer() {
        if (released) return

        // Keeps the cached URL and stores the current position in ms. Nothing is stored when
        // cacheKey has no entry.
        cacheKey?.let {
            // Playing at 42 s stores (url, 42000). Nothing is written when `playCache` has no
            // entry for the key.
            val currentPos: Long = player?.currentPosition ?: 0
            playCache[it]?.let { entry ->
                playCache[it] = Pair(entry.first, currentPos)
            }
        }
        hd.removeMessages(MSG_HIDE_CONTROLS)
        hd.removeMessages(MSG_PROGRESS)
        released = true
        // The reports and the UI reset run only when a player exists; errors from the view updates
        // are swallowed by `runCatching`.
        player?.let {
            trackEvent("player_stop")
            reportEvent("play_stop")
            log2("releasePlayer")
            kotlin.runCatching {
                img_player_control.setImageResource(R.drawable.icon_start_play)
                img_player_control.visibility = View.VISIBLE
                loading?.apply {
                    progress = 1f
                    cancelAnimation()
                    visibility = View.GONE
                }
                hd.removeMessages(MSG_PROGRESS)
                playState = PlayState.RELEASE
                // The surface is detached on the main thread, while reset and release run on a new
                // thread on the player taken here; the field is cleared at once.
                player?.setSurface(null)
                val oldPlayer = player
                player = null
                thread {
                    oldPlayer?.reset()
                    oldPlayer?.release()
                }
            }
        }
    }

    /**
     * Does nothing without a player, so `preparePlayer` calls it only after creating one.
     */
    private fun setVolume(volumeLeft: Float, volumeRight: Float) {
        player?.apply {
            setVolume(volumeLeft, volumeRight)
        }
    }

    /**
     * Requires `player` to have been created by `preparePlayer`. Errors from `setDataSource` are
     * swallowed, but the later `!!` calls throw when `player` is null.
     */
    private fun setUrl(url: String) {
        kotlin.runCatching {
            player!!.setDataSource(url)
            player!!.isLooping = false
        }

        player!!.setSurface(surface)
        player!!.prepareAsync()
        playState = PlayState.PREPARE
        log2("setUrl $url")
        log2("prepareAsync")
    }

    /**
     * The context must be a `FragmentActivity`, otherwise the cast throws; the observer is
     * registered only while the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as FragmentActivity).lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Matches the registration in `onAttachedToWindow`, so the activity does not keep a detached
     * view through its observer.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as FragmentActivity).lifecycle.removeObserver(lifecycleObserver)
    }

    inner class ShortVideoLifecycleObserver(private val shortVideoView: ShortVideoView) : LifecycleObserver {
        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        private fun onResume() {
        }

        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        internal fun onPause() {
        }
    }

    private fun setupListeners() {
        sk_player.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            // Saved so that `onStopTrackingTouch` can restore it.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                position = seekBar?.progress?.toLong() ?: 0
            }

            // Seeks only in `PLAY`. Otherwise, paused at 10000 and dragged to 30000, the bar snaps
            // back to 10000.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (playState == PlayState.PLAY) {
                    player?.seekTo(seekBar?.progress?.toLong() ?: 0)
                    tv_start_time.text = SimpleDateFormat("mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(player?.currentPosition?.toInt() ?: 0)
                } else {
                    seekBar?.progress = position.toInt()
                }
            }
        })

        // Sets the player volume and icon together, then flips the shared flag that
        // `preparePlayer` reads.
        img_volume.setOnClickListener {
            img_volume.setImageResource(if (volumeOn) {
                setVolume(0.0f, 0.0f)
                volumeOn = false
                R.drawable.ic_volume_close
            } else {
                setVolume(0.3f, 0.3f)
                volumeOn = true
                R.drawable.ic_volume_open
            })
        }
        // Dispatches on `playState`: INIT loads, PLAY pauses, PAUSE and FINISH resume; other
        // states ignore the tap.
        img_player_control.setOnClickListener {
            when (playState) {
                PlayState.INIT -> {
                    kotlin.runCatching {
                        // Walks the other rows' holders and releases their players, so only one
                        // row plays at a time. If the array changes size during the loop it
                        // throws; the exception is only printed and `playVideo` still runs.
                        holders?.run {
                            val size = size()

                            for (i in 0 until size) {
                                if (size != this.size()) {
                                    throw ConcurrentModificationException()
                                }
                                val key = keyAt(i)
                                val weakReference = valueAt(i)
                                if (index != null && index!! == key) {
                                    continue
                                }
                                // Releases the row's player, returns its UI to cover mode and
                                // clears its ad container.
                                weakReference.get()?.itemView?.findViewById<ShortVideoView>(R.id.short_video)?.apply {
                                    releasePlayer()
                                    resetPlayer()
                                    resetAd()
                                }
                            }
                        }
                    }.onFailure {
                        it.printStackTrace()
                    }
                    playVideo(vod)
                }
                PlayState.PLAY -> {
                    pausePlayback()
                }
                PlayState.PAUSE -> {
                    startPlayback()
                }
                PlayState.FINISH -> {
                    img_player_control.setImageResource(R.drawable.icon_start_play)
                    startPlayback()
                }
                else -> {
                }
            }
        }
        // Stops the auto-hide while the bar is held and posts it again 2000 ms after the finger
        // lifts or the gesture is cancelled.
        sk_player?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> hd.removeMessages(MSG_HIDE_CONTROLS)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> hd.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS)
                else -> {
                }
            }
            super.onTouchEvent(event)
        }
        group_admire?.setOnClickListener {
            //点赞
            admireVideo()

        }

        // Opens the full player with the item and the current position in ms; the position is 0
        // unless the state is PLAY or PAUSE.
        view.setOnClickListener {
            var position: Long = 0
            if (playState == PlayState.PLAY || playState == PlayState.PAUSE) position = (player?.currentPosition
                    ?: 0)
            ARouterUtil.instance.buildPostcard("/play1/player_short_activity")
                    .withSerializable("ShortVideoData", vod).withLong("position", position)
                    .navigation()
        }

        // Same as the tap on the whole view, plus the `dump_comment` flag set to true.
        layer_comment.setOnClickListener {
            var position: Long = 0
            if (playState == PlayState.PLAY || playState == PlayState.PAUSE) position = (player?.currentPosition
                    ?: 0)
            ARouterUtil.instance.buildPostcard("/play1/player_short_activity").withSerializable("ShortVideoData", vod)
                    .withLong("position", position).withBoolean("dump_comment", true)
                    .navigation()
        }

    }

    /**
     * Decides like or unlike from `likedKeys` and sends `like` as the opposite. Type 40 items are
     * sent by `source_id`, others by `content_id`. Views and counts change only when `err_code` is
     * 0; failures leave everything as it was.
     */
    private fun admireVideo() {
        //点赞
        val isLike = likedKeys.contains("${vod?.showId}${vod?.source_id}") // 记录是点赞还是取消点赞
        val paramBuilder = ParamsBuilder()
        if (vod != null && vod!!.type == 40) {
            paramBuilder.add("source_id", vod?.source_id ?: "")
        } else {
            paramBuilder.add("content_id", vod?.showId ?: 0)
        }
        paramBuilder.add("content_type", vod?.type ?: 0)
        paramBuilder.add("like", !isLike)
        BaseCommonModel.admireShortVideo(paramBuilder, object : TryCatchResponse<RspAdmire>() {
            override fun handleSuccess(data: RspAdmire?) {
                if (data?.err_code == 0) {
                    if (isLike) {//取消点赞
                        // A null `likeNum` becomes 0 instead of a negative count.
                        vod?.likeNum = vod?.likeNum?.minus(1) ?: 0
                        likedKeys.remove("${vod?.showId}${vod?.source_id}")
                        img_admire.setImageResource(R.drawable.icon_admire)
                        tv_admire.textColorResource = R.color.argb_777777
                        img_admire.isSelected = false
                    } else {
                        vod?.likeNum = vod?.likeNum?.plus(1) ?: 0
                        likedKeys.add("${vod?.showId}${vod?.source_id}")
                        Glide.with(context).load(R.drawable.dianzan).into(img_admire)
                        img_admire.isSelected = true
                        // After 600 ms the image loaded through Glide is replaced by the static
                        // blue icon, unless an unlike has cleared `isSelected` in the meantime.
                        img_admire.postDelayed({
                            //600毫秒后若点赞小人仍为选中状态，把图还原为蓝色的小人
                            if (img_admire.isSelected) {
                                img_admire?.apply {
                                    setImageResource(R.drawable.icon_admire_blue)
                                }
                            }
                        }, 600)
                        tv_admire.textColorResource = R.color.argb_4b90ff
                    }
                    val likeCount = vod?.likeNum
                    // At 10000 or more the count is divided by 10000 and suffixed, so 12345 shows
                    // `formatNumber(1.2345)` followed by the suffix.
                    tv_admire.text = if (likeCount != null && likeCount >= 10000) "${NumberFormatUtil.formatNumber(likeCount.toDouble() / 10000)}万" else likeCount.toString()
                    // Passes the updated count out, so the owner can keep its own copy in step.
                    admiredBlock?.invoke(vod?.likeNum ?: 0)
                }
            }

            override fun handleFailure(e: Throwable) {
            }
        })
    }

    fun setAdmiredListener(block: (Int) -> Unit) {
        this.admiredBlock = block
    }

    /**
     * Used together with the next two helpers by code outside this view to start or stop the
     * handler loops.
     */
    internal fun startProgressUpdate() {
        hd.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_DELAY_MS)
    }

    internal fun stopProgressUpdate() {
        hd.removeMessages(MSG_PROGRESS)
    }

    internal fun cancelHideControls() {
        hd.removeMessages(MSG_HIDE_CONTROLS)
    }

    /**
     * Reports analytics first; `runCatching` absorbs the `!!` failure when `data` is null. Then
     * the loader is shown and the URL is resolved from the cache or the network. Both paths use
     * `playTimes` to choose between setting up the texture and preparing at once.
     */
    private fun playVideo(data: ShortVideoData?) {
        trackEvent("start_play")

        kotlin.runCatching {
            val newAData = UserAnalysisAData()
            newAData.content_id = data!!.showId
            newAData.content_type = data.type
            newAData.content_title = "短视频:${if (data.type == 40 && data.source_id != null) "[source_id:${data.source_id}]" else ""}${data.title}"
            BaseUserAnalysis.report(1, newAData)
        }

        loading?.apply {
            progress = 0f
            visibility = View.VISIBLE
            playAnimation()
        }
        img_player_control.visibility = View.GONE

        // An item needs a non-zero `showId` or a non-empty `source_id`. `&&` binds tighter than
        // `||`, so a null item also lands here.
        if (data == null || data.showId == 0 && data.source_id.isNullOrEmpty()) {
            ToastUtil.customToast("视频获取失败")
            resetPlayer()
            return
        }
        // A type 40 item with source_id "abc" gives "abc"; any other item with showId 12 gives
        // "12".
        cacheKey = if (data != null && data.type == 40) {
            data.source_id.toString()
        } else {
            data?.showId.toString()
        }
        // A cache hit skips the request and the early return prevents a second prepare.
        playCache[cacheKey!!]?.let {
            playUrl = it.first
            data?.url = playUrl
            if (playTimes == 0) {
                log2("first play cache")
                setupTextureView()
            } else {
                preparePlayer()
            }
            log2("use cache")
            return
        }
        // Types 1 and 40 take the first episode's first URL. Other types take the episode whose
        // `id` equals `showId`, so type 2 with showId 7 uses episode 7.
        requestPlayUrl(data, {
            val videoUrl = if (data == null || data.type != 1 && data.type != 40) {
                it.data?.episodes?.firstOrNull { epr ->
                    data != null && epr.id == data.showId
                }?.play_urls?.get(0)?.urls?.get(0)
            } else {
                it.data?.episodes?.get(0)?.play_urls?.get(0)?.urls?.get(0)
            }
            if (videoUrl.isNullOrEmpty()) {
                resetPlayer()
                ToastUtil.customToast("视频暂时无法播放")
                return@requestPlayUrl
            }
            // A new URL starts with position 0 in the cache.
            playCache[cacheKey!!] = Pair(videoUrl, 0L)
            playUrl = videoUrl
            data?.url = videoUrl
            if (playTimes == 0) {
                log2("first play")
                setupTextureView()
            } else {
                preparePlayer()
            }
            log2("use net")
        }, {
            resetPlayer()
            ToastUtil.customToast("视频暂时无法播放")
        })
    }

    /**
     * Fills the row from `vod`; `duration` is in seconds, so 95 becomes 95000 ms and shows
     * "01:35".
     */
    private fun bindData() {
        Glide.with(context).load(vod?.img)
                .into(img_cover)
        tv_total_time.text = SimpleDateFormat("mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }.format((vod?.duration
                ?: 0L) * 1000L)
        img_player_control.setImageResource(R.drawable.icon_start_play)
        img_volume.setImageResource(R.drawable.ic_volume_open)
        tv_name.text = vod?.name

        if (vod?.copyright.isNullOrBlank()) {
            tv_from.visibility = View.GONE
        } else {
            tv_from.visibility = View.VISIBLE
            tv_from.text = vod?.copyright
        }
        val likeCount = vod?.likeNum
        tv_admire.text = if (likeCount != null && likeCount >= 10000) {
            "${NumberFormatUtil.formatNumber(likeCount.toDouble() / 10000)}万"
        } else {
            (likeCount ?: 0).toString()
        }

        //判断当前视频是否已经点赞了
        if (likedKeys.contains("${vod?.showId}${vod?.source_id}")) {
            img_admire.setImageResource(R.drawable.icon_admire_blue)
            tv_admire.textColorResource = R.color.argb_4b90ff
        } else {
            img_admire.setImageResource(R.drawable.icon_admire)
            tv_admire.textColorResource = R.color.argb_777777
        }

        // INVISIBLE rather than GONE, so the layout keeps its space when comments are off.
        layer_comment.visibility = if (vod == null || !vod!!.commentEnable) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        tv_title.text = vod?.title
        Glide.with(context).load(vod?.icon).into(img_head)
    }

    /**
     * Reuses a texture view that is still available. Otherwise a new one replaces everything in
     * `player_container`, and playback waits for `onSurfaceTextureAvailable`.
     */
    private fun setupTextureView() {
        if (textureView != null && textureView!!.isAvailable) return
        textureView = TextureView(context)
        textureView!!.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Stops both loops, releases the `Surface` wrapper and the player, and returns the row
            // to cover mode. Returning false leaves the `SurfaceTexture` for the app to release,
            // as the platform documents.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                log2("surface destroy")
                hd.removeMessages(MSG_HIDE_CONTROLS)
                hd.removeMessages(MSG_PROGRESS)
                this@ShortVideoView.surface?.release()
                this@ShortVideoView.surface = null
                releasePlayer()
                resetPlayer()
                return false
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                log2("surface available")
                log2("playTimes $playTimes")
                this@ShortVideoView.surface = Surface(surface)
                // Prepares only on the very first play; later surfaces are just stored for the
                // next `preparePlayer`.
                if (playState == PlayState.INIT && playTimes == 0) {
                    preparePlayer()
                }
            }
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        player_container.removeAllViews()
        player_container.addView(textureView, params)
    }

    /**
     * A nested class holding an explicit reference to the view; it returns true for the two known
     * messages and false for any other.
     */
    private class HdCallback(private val shortVideoView: ShortVideoView) : Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            return when (msg?.what) {
                MSG_HIDE_CONTROLS -> {
                    shortVideoView.hideControls()
                    true
                }
                MSG_PROGRESS -> {
                    // Once the player stops playing, no tick is posted again, so the loop ends
                    // until `startPlayback` or `startProgressUpdate` starts it.
                    if (shortVideoView.player?.isPlaying == true) {
                        shortVideoView.sk_player.max = shortVideoView.player?.duration?.toInt()
                                ?: 0
                        shortVideoView.sk_player.progress = shortVideoView.player?.currentPosition?.toInt()
                                ?: 0
                        shortVideoView.tv_start_time.text = SimpleDateFormat("mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(shortVideoView.player?.currentPosition?.toInt()
                                ?: 0)
                        shortVideoView.hd.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_DELAY_MS)
                    }
                    true
                }
                else -> {
                    false
                }
            }
        }

    }

    /**
     * `play_stop` is reported while the state is still FINISH, so `report_reason` is 0.
     * `resetPlayer` then returns the state to INIT, so the next tap calls `playVideo`, which finds
     * the cache entry and prepares directly. The `!!` calls require `cacheKey` and its cache entry
     * to exist.
     */
    internal fun onPlayerFinished() {
        log2("setPlayerFinish")
        playState = PlayState.FINISH
        // A null token removes every pending message and callback of this handler, both loops
        // included.
        hd.removeCallbacksAndMessages(null)
        img_player_control.setImageResource(R.drawable.icon_start_play)
        tv_start_time.text = SimpleDateFormat("mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(0)
        position = 0
        sk_player.progress = 0
        reportEvent("play_stop")
        player?.reset()
        playCache[cacheKey!!] =
                Pair(playCache[cacheKey!!]!!.first, 0L)
        resetPlayer()
        //播放完成回调
        playFinishListener?.onPlayFinish()
        //短视频播放完加载一个广告
        loadAd()
    }

    fun setPlayFinishListener(l: OnPlayFinishListener) {
        this.playFinishListener = l
    }

    /**
     * VIP users get no ad; the listener set after the request calls `resetAd` when it fires.
     */
    private fun loadAd() {
        if (UserInstance.instance.isVip()) return
        ad_container.requestAd()
        ad_container.setAdLoadedListener {
            resetAd()
        }
    }

    fun resetAd() {
        ad_container.reset()
    }

    /**
     * Resets only the UI and `playState`; the player object and its resources are left as they
     * are.
     */
    fun resetPlayer() {
        loading?.apply {
            progress = 1f
            cancelAnimation()
            visibility = View.GONE
        }
        tv_start_time.text = "00:00"
        playState = PlayState.INIT
        setCoverMode()
    }

    /**
     * Toggles only once a player exists and playback has left INIT. Returning false means the view
     * does not take the gesture, so it sees only the down event of each tap.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (player != null && playState != PlayState.INIT) {
            toggleControls()
        }
        return false
    }

    private fun toggleControls() {
        when (controlState) {
            ControlState.SHOW -> hideControls()
            ControlState.HIDE -> showControls()
            else -> {
            }
        }
    }

    /**
     * Needs `playUrl` to be set, otherwise the lateinit read throws. Any previous player is
     * released before a new one is built with the shared listener. The stored volume is applied
     * before the URL is loaded.
     */
    private fun preparePlayer() {
        playTimes++
        released = false
        player?.release()
        player = ShortVideoPlayer.createPlayer().apply {
            setScreenOnWhilePlaying(true)
            setOnPreparedListener(playerListener)
            setOnInfoListener(playerListener)
            setOnSeekCompleteListener(playerListener)
            setOnBufferingUpdateListener(playerListener)
            setOnErrorListener(playerListener)
            setOnBufferingUpdateListener(playerListener)
            setOnCompletionListener(playerListener)
        }
        if (volumeOn) {
            setVolume(0.3f, 0.3f)
            img_volume.setImageResource(R.drawable.ic_volume_open)
        } else {
            setVolume(0f, 0f)
            img_volume.setImageResource(R.drawable.ic_volume_close)
        }
        setUrl(playUrl)
    }

    /**
     * A null item returns without calling either callback, so the loader stays visible.
     * `backgroundToMain` runs the callbacks on the main thread, where they change views.
     */
    private fun requestPlayUrl(data: ShortVideoData?, onSuccess: (RspVideoDetail) -> Unit, onError: () -> Unit) {
        data ?: return
        val paramsBuilder = ParamsBuilder()
        paramsBuilder.add("content_type", data.type)
        if (data.type == 40) {
            paramsBuilder.add("source_id", data.source_id ?: "")
        } else {
            paramsBuilder.add("content_id", data.showId)
        }
        getRequest().getVideoDetail(paramsBuilder.toEncryptedBody()).backgroundToMain().subscribe({ onSuccess(it) }, { onError() })
    }

    /**
     * Only type 40 items are reported. `play_show` is dropped when the item is already marked
     * reported, and `play_stop` when `reported` is set. Only `play_stop` adds `report_reason` (0
     * after completion, 1 otherwise), `start_time` and `end_time`, all times in whole seconds.
     */
    private fun reportEvent(event: String) {
        kotlin.runCatching {
            if (vod?.type != 40) return
            if (vod?.reported == true && event == "play_show" || event == "play_stop"
                    && reported) return
            reported = true
            if (event == "play_start") {
                reported = false
            }
            val map = HashMap<String, Any?>()
            map["content_type"] = vod?.type
            map["content_title"] = vod?.title
            map["url"] = vod?.url
            map["show_name"] = vod?.title
            map["event"] = event
            map["source_id"] = vod?.source_id
            map["sort"] = vod?.position
            map["page_alias"] = PageFragment.currentPageAlias
            if (event == "play_stop") {
                map["report_reason"] = if (playState == PlayState.FINISH) 0 else 1
                map["start_time"] = startTimeSec
                map["end_time"] = (player?.currentPosition ?: 0) / 1000
            }
            AnalyticsManager.getInstance().report(map)
        }
    }

    private fun trackEvent(event: String) {

    }
}
