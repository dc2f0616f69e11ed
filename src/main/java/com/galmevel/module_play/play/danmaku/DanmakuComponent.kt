/*
 * Drives a danmaku overlay from a player's view models. It builds the view and context on create,
 * then observes channel, position, playback, buffering and media-state LiveData to load, show,
 * hide, pause, resume and seek the overlay. Comment data flows from DanmakuHelper.loadComments
 * back through onCommentsLoaded into addComments, which turns each bean into a scrolling item on
 * the view. Position-driven loads happen in 30-second steps, and live streams are also polled on a
 * Handler every 10 seconds. onCreate must run first, because owner and danmakuContext are lateinit
 * and most paths use them.
 */
package com.galmevel.module_play.play.danmaku

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.Log

import com.galmevel.common.util.EmojiUtil
import com.galmevel.common.util.Logger
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.DanmakuStyle
import com.galmevel.module_base_component.data.net.bean.RspComments
import com.galmevel.module_play.R
import com.galmevel.module_play.play.OperationCallback
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaState
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.selnofen.sdk.base.lifecycle.SimpleLifecycle
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.danmaku.util.DanmakuUtils
import master.flame.danmaku.ui.widget.DanmakuView

/**
 * The view models are held as base types and cast to Live or Vod subclasses; a dataViewModel that
 * is neither makes observeViewModels throw ClassCastException. handler is made with the
 * no-argument Handler constructor, so the component must be created on a thread with a Looper, and
 * the refresh runnable runs on that thread.
 */
class DanmakuComponent(
    val danmakuView: DanmakuView,
    private val stateViewModel: MediaStateViewModel,
    private val dataViewModel: MediaDataViewModel
) : SimpleLifecycle(), OperationCallback, DanmakuCallback {
    // 宿主 LifecycleOwner
    lateinit var owner: LifecycleOwner

    // 弹幕上下文
    private lateinit var danmakuContext: DanmakuContext

    // 上次加载位置，初始为 -30
    private var lastPosition: Long = -30

    // 弹幕帮助类
    private val helper = DanmakuHelper(this)

    // 定时刷新用 Handler
    private val handler = Handler()

    /*
     * 前置操作
     * 1、获取 LifecycleOwner
     * 2、初始化弹幕
     * 3、观察 ViewModel
     * */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        this.owner = owner
        // The owner is stored and the context is built before observers are registered, so any
        // callback that reaches syncDanmaku or the view finds both lateinit fields set.
        initDanmaku()
        observeViewModels(owner)
    }

    /*
     * 观察 ViewModel 的数据以控制弹幕
     * 1、观察频道以加载数据
     * 2、观察播放进度以加载数据
     * 3、观察播放和停止以控制显示和隐藏
     * 4、同步 Live 弹幕
     * 5、根据进度跳转弹幕
     * 6、媒体控制同步
     */
    private fun observeViewModels(owner: LifecycleOwner) {
        // 观察频道数据以加载弹幕数据
        if (dataViewModel is LiveDataViewModel) {
            // The owner must be an RxAppCompatActivity, because helper.loadComments later receives
            // it cast the same way.
            dataViewModel.channelLive.observe(owner as RxAppCompatActivity, Observer { channelLive ->
                if (channelLive != null) {
                    // Each non-null channel resets the load window, live or vod alike.
                    onChannelChanged(channelLive)
                }
            })
        } else {
            (dataViewModel as VodDataViewModel).channel.observe(owner as RxAppCompatActivity, Observer { channelVod ->
                if (channelVod != null) {
                    onChannelChanged(channelVod)
                }
            })
        }

        // 观察播放进度
        stateViewModel.position.observe(
            owner,
            Observer<Long> { this.syncDanmaku(it) })

        // 观察播放状态
        dataViewModel.playing.observe(owner, Observer { isPlaying ->
            if (dataViewModel.paused.value == true && isPlaying == true) {
                // The playing and paused observers mirror each other. The overlay is shown only
                // while both LiveData hold true, and any other combination, null included, hides
                // it. For live streams the polling timer starts and stops under the same rule.
                showDanmaku()
                if (stateViewModel is LiveStateViewModel) {
                    // 开启定时刷新弹幕数据
                    startUpdating()
                }
            } else {
                hideDanmaku()
                if (stateViewModel is LiveStateViewModel) {
                    // 结束定时刷新弹幕数据
                    stopUpdating()
                }
            }
        })
        // 观察暂停
        dataViewModel.paused.observe(owner, Observer { isPaused ->
            if (dataViewModel.playing.value == true && isPaused == true) {
                showDanmaku()
                if (stateViewModel is LiveStateViewModel) {
                    // 开启定时刷新弹幕数据
                    startUpdating()
                }
            } else {
                hideDanmaku()
                if (stateViewModel is LiveStateViewModel) {
                    // 结束定时刷新弹幕数据
                    stopUpdating()
                }
            }
        })

        // 加载进度变化
        stateViewModel.bufferedTime.observe(owner, Observer { bufferedTime ->
            if (bufferedTime != null) {
                // Buffered time goes straight to seekDanmaku as milliseconds.
                seekDanmaku(bufferedTime)
            }
        })

        // 媒体控制同步
        stateViewModel.mediaState.observe(owner, Observer { mediaState ->
            if (mediaState != null) {
                // Only PAUSE and START change the overlay; every other state is ignored.
                when (mediaState) {
                    MediaState.PAUSE -> {
                        pauseDanmaku()
                    }
                    MediaState.START -> {
                        resumeDanmaku()
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Loads comments when playback has moved at least 30 seconds from the last load, in either
     * direction. It returns unless playing and paused both hold true and position is positive.
     * Example: from the initial -30, position 45000 ms gives pos 45 and distance 75, so it loads
     * and stores 45. Position 60000 gives distance 15 and is skipped. 75000 or a jump back to
     * 10000 loads again.
     */
    private fun syncDanmaku(position: Long?) {
        if (dataViewModel.playing.value != true || dataViewModel.paused.value != true || position == null || position <= 0) {
            return
        }
        // 获取播放位置（秒）
        val pos = (position / 1000).toInt()
        // 已包含该时间时跳过加载
        if (helper.containsTime(pos)) {
            return
        }
        // 获取时间长度
        val distance = Math.abs(pos - lastPosition)
        // 如果距离上次加载不小于 30 秒，即加载弹幕
        if (distance >= SEEK_THRESHOLD_SECONDS) {
            // lastPosition moves before the channel is read. If the channel is still null, no load
            // happens, and the next attempt waits for another 30-second gap.
            lastPosition = pos.toLong()
            val channel = if (dataViewModel is LiveDataViewModel) {
                dataViewModel.channelLive.value ?: return
            } else {
                (dataViewModel as VodDataViewModel).channel.value ?: return
            }
            // The position is passed in milliseconds, with false as the fourth argument; the
            // polling runnable passes true instead.
            helper.loadComments(owner as RxAppCompatActivity, channel, channel.videoId, false, position)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        pauseDanmaku()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        resumeDanmaku()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        danmakuView.k()
        // Removes any pending refresh so the Handler keeps no posted runnable after destroy.
        stopUpdating()
    }

    /**
     * Reposts itself every REFRESH_INTERVAL_MS, forming a loop that ends on stopUpdating or when
     * the channel reads null. In that case it returns before posting again. An unset position is
     * sent as 0.
     */
    private val updateDanmakuRunnable = object : Runnable {
        override fun run() {
            val channel = when (dataViewModel) {
                is LiveDataViewModel -> dataViewModel.channelLive.value ?: return
                is VodDataViewModel -> dataViewModel.channel.value ?: return
                else -> return
            }
            helper.loadComments(
                owner as RxAppCompatActivity,
                channel,
                channel.videoId,
                true,
                stateViewModel.position.value ?: 0
            )
            handler.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    // 设置播放器最大弹幕数等属性
    private fun initDanmaku() {
        // Right-to-left scrolling items are mapped to 5, and the overlapping map enables the same
        // type.
        val vmap = mutableMapOf<Int, Int>()
        vmap[BaseDanmaku.TYPE_SCROLL_RL] = 5
        // 设置最大显示行数
        // 设置防弹幕重叠
        val overlappingEnablePair = mutableMapOf<Int, Boolean>()
        overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = true


        danmakuContext = DanmakuContext.a()
        danmakuContext
            .a(2, 3.0f)
            .h(false)
            .c(1.8f)
            .b(1.2f)
            .a(SpannedCacheStuffer(), cacheStufferAdapter)
            .a(vmap)
            .c(overlappingEnablePair)
        danmakuContext.a(vmap)

        // Of the four callbacks, only b() does work: it calls g() on the view and then hides the
        // overlay.
        danmakuView.setCallback(object : DrawHandler.Callback {

            override fun a(centiseconds: DanmakuTimer) {

            }

            override fun a(danmaku: BaseDanmaku) {

            }

            override fun a() {

            }

            override fun b() {
                danmakuView.g()
                hideDanmaku()
            }
        })

        // This runs after danmakuContext is assigned, since the view is prepared with that context
        // and the parser below.
        danmakuView.a(danmakuParser, danmakuContext)
        danmakuView.a(true)
    }

    /**
     * Passed to the context in initDanmaku together with a SpannedCacheStuffer.
     */
    private val cacheStufferAdapter = object : BaseCacheStuffer.Proxy() {

        override fun a(danmaku: BaseDanmaku) {
        }

        override fun a(danmaku: BaseDanmaku, drawItem: Boolean) {

            if (danmaku.T != -1 && danmaku.w == Color.GREEN) {
                danmaku.w = 0x00000000
                danmaku.m = (danmaku.m as String).substring(0, (danmaku.m as String).length)
                danmakuView.a(danmaku, false)
            }
        }

    }


    /**
     * Takes milliseconds and is called from buffered-time changes and onActionCode. It does
     * nothing unless danmakuView.c() returns true.
     */
    fun seekDanmaku(millTime: Long) {
        if (danmakuView.c()) {
            danmakuView.a(millTime)
        }
    }

    fun resumeDanmaku() {
        if (danmakuView.c() && danmakuView.c()) {
            danmakuView.j()
        }
    }

    fun pauseDanmaku() {
        if (danmakuView.c()) {
            danmakuView.i()
        }
    }

    /**
     * Showing and hiding check isShown first, so the repeated calls from both playback observers
     * do not call m() or n() again.
     */
    fun showDanmaku() {
        if (!danmakuView.isShown) {
            danmakuView.m()
        }
    }

    fun hideDanmaku() {
        if (danmakuView.isShown) {
            danmakuView.n()
        }
    }


    /**
     * Schedules the first refresh REFRESH_INTERVAL_MS later, not at once. It runs only for
     * channels with playType 4 while paused holds true. Any pending runnable is removed first, so
     * repeated calls from both observers keep a single loop.
     */
    fun startUpdating() {
        val channel = when (dataViewModel) {
            is LiveDataViewModel -> dataViewModel.channelLive.value ?: return
            is VodDataViewModel -> dataViewModel.channel.value ?: return
            else -> return
        }

        if (channel.playType == 4 && dataViewModel.paused.value == true) {
            handler.removeCallbacks(updateDanmakuRunnable)
            handler.postDelayed(updateDanmakuRunnable, REFRESH_INTERVAL_MS)
        }
    }

    fun stopUpdating() {
        handler.removeCallbacks(updateDanmakuRunnable)
    }

    /**
     * Turns each bean into a right-to-left item. Content passes through
     * EmojiUtil.UnicodeStrToEmoji. Text over 50 characters is cut, so a 60-character comment
     * becomes its first 50 characters plus three dots, 53 in all. play_position in seconds becomes
     * milliseconds, so 12 gives 12000. Beans for which the factory returns null are skipped.
     */
    private fun addComments(comments: List<RspComments.DataBean>) {
        for (i in comments.indices) {
            val commentNew = comments[i]
            val danmaku = danmakuContext.t.a(BaseDanmaku.TYPE_SCROLL_RL)
            if (danmaku != null) {
                var content = EmojiUtil.UnicodeStrToEmoji(commentNew.content)
                if (!TextUtils.isEmpty(content) && content.length > MAX_TEXT_LENGTH) {
                    content = content.substring(0, MAX_TEXT_LENGTH) + "..."
                }
                DanmakuUtils.a(danmaku, content)
                Logger.d("dev_tester", "commentNew.play_position :" + commentNew.play_position)
                danmaku.d(commentNew.play_position.toLong()*1000)
                val displayer = danmakuParser.b()
                // The same formula is used in addStyledDanmaku: the displayer's g() minus 0.6,
                // times 18.
                danmaku.v = (displayer.g()-0.6f) * (3 * 6.0f)
                // An unknown or null colour code falls back to the white resource through
                // parseColor.
                danmaku.q=parseColor(commentNew.color)
                danmaku.t = Color.BLACK
                // The loop index within this batch is stored on each item.
                danmaku.C=i
                danmakuView.b(danmaku)
            }
        }
    }

    /*
     * add newComment danmaku to danmakuView
     */
    fun addStyledDanmaku(danmakuStyle: DanmakuStyle?, isBroadCast: Boolean) {
        val danmaku = danmakuContext.t.a(BaseDanmaku.TYPE_SCROLL_RL)
        var newStyle = danmakuStyle
        if (newStyle == null) {
            newStyle = DanmakuStyle()
        }
        var content = EmojiUtil.UnicodeStrToEmoji(newStyle.content)

        // The factory result is checked only after the content is converted; nothing is added when
        // it is null.
        if (danmaku == null) {
            return
        }
        if (!TextUtils.isEmpty(content) && content.length > MAX_TEXT_LENGTH) {
            content = content.substring(0, MAX_TEXT_LENGTH) + "..."
        }
        //set danmaku style
        danmaku.x = BaseDanmaku.TYPE_FIX_TOP
        if (isBroadCast) {
            danmaku.y = 0
            danmaku.d(danmakuView.currentTime + newStyle.extraTime)
            DanmakuUtils.a(danmaku, content)
            danmaku.w = Color.WHITE
            danmaku.q = parseColor("fba726")
        } else {
            danmaku.y = 1
            danmaku.d(danmakuView.currentTime + 1000)
            danmaku.w = Color.WHITE
            danmaku.q = parseColor("fba726")
            DanmakuUtils.a(danmaku, content)
        }
        danmaku.I = false
        val displayer = danmakuParser.b()
        danmaku.v = (displayer.g()-0.6f) * (3 * 6.0f)
        danmaku.t = Color.BLACK
        danmakuView!!.b(danmaku)
    }

    /**
     * Receives results from DanmakuHelper and adds them to the view as they arrive.
     */
    override fun onCommentsLoaded(comments: List<RspComments.DataBean>) {
        addComments(comments)
    }

    // 将颜色代码映射为弹幕颜色资源
    private fun parseColor(color: String?): Int {
        // Maps nine known lowercase codes to colour resources. Null, any other string and
        // uppercase forms all give the white resource.
        return when (color) {
            "f0e754" -> ResourceUtil.getColor(R.color.danmaku_yellow)
            "fba726" -> ResourceUtil.getColor(R.color.danmaku_gold)
            "fd5d5c" -> ResourceUtil.getColor(R.color.danmaku_orange)
            "a449fb" -> ResourceUtil.getColor(R.color.danmaku_purple)
            "60edef" -> ResourceUtil.getColor(R.color.danmaku_sky)
            "2da6f6" -> ResourceUtil.getColor(R.color.danmaku_blue)
            "f26fee" -> ResourceUtil.getColor(R.color.danmaku_pink)
            "5bef64" -> ResourceUtil.getColor(R.color.danmaku_green)
            "ffffff" -> ResourceUtil.getColor(R.color.danmaku_white)
            else -> ResourceUtil.getColor(R.color.danmaku_white)
        }
    }

    /**
     * Returns a fresh Danmakus collection, so items reach the view only through addComments and
     * addStyledDanmaku.
     */
    private val danmakuParser: BaseDanmakuParser = object : BaseDanmakuParser() {
        override fun a(): IDanmakus {
            return Danmakus()
        }
    }

    private fun addTestDanmaku() {
        var danmaku: BaseDanmaku?
        for (i in 0..1000) {
            danmaku = danmakuContext.t.a(BaseDanmaku.TYPE_SCROLL_RL)
            if (danmaku == null) {
                return
            }
            danmaku.m = "这是一条弹幕" + System.nanoTime()
            danmaku.x = 5
            danmaku.y = 0
            danmaku.I = false
            danmaku.d(danmakuView.currentTime + i * 1000)
            val displayer = danmakuParser.b()
            danmaku.v = (displayer.g()-0.6f) * (3 * 6.0f)
            danmaku.q = -0x1
            danmaku.t = Color.BLACK
            danmakuView.b(danmaku)
            danmakuView.b(danmaku)
            danmakuView.b(danmaku)
            danmakuView.b(danmaku)
        }
    }

    /**
     * Prepares loading for a new channel. The helper's ranges are cleared and lastPosition goes
     * back to -30, so the next accepted position loads again, since even pos 0 gives a distance of
     * 30.
     */
    fun onChannelChanged(currentChannel: Channel) {
        helper.ranges.clear()
        lastPosition = -30
        helper.clearRanges()
    }

    override fun onActionCode(code: Int) {
        // The code is treated as a time in milliseconds.
        seekDanmaku(code.toLong())
    }

    override fun onAction() {
        // 暂停弹幕渲染
        pauseDanmaku()
    }

    override fun onDismiss() {
        // 恢复弹幕渲染
        resumeDanmaku()
    }

    /**
     * Typed text is drawn locally only while playing and paused both hold true. style.time takes
     * the current position or 0, and the item is added as a broadcast with a 1200 ms delay.
     */
    override fun onTextInput(value: String) {
        Log.i(TAG, "add newComment , msg:$value")
        if (value == null || value.isEmpty()) {
            return
        }

        if (dataViewModel.playing.value == true && dataViewModel.paused.value == true) {
            val style = DanmakuStyle()
            style.color = "fd5d5c"
            style.time = stateViewModel.position.value ?: 0
            style.content = value
            style.extraTime = 1200
            addStyledDanmaku(style, true)
        }
    }

}

/**
 * TAG is used by onTextInput's log, and MAX_TEXT_LENGTH caps item text before the three dots are
 * appended.
 */
internal const val TAG = "Player##DanmakuCpt"
internal const val MAX_TEXT_LENGTH = 50
/**
 * The gap in whole seconds between position-driven loads.
 */
internal const val SEEK_THRESHOLD_SECONDS = 30
/**
 * Delay in milliseconds before the first live refresh and between later ones.
 */
const val REFRESH_INTERVAL_MS = 10_000L
