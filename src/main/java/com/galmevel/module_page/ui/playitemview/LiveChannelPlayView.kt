/*
 * Shows a media player above a horizontal channel strip and plays the selected channel's feed when
 * auto-play is triggered. Construction inflates the layout, sets up the player's control panel and
 * full-screen delegate, and gives the channel adapter a click handler that reloads the player with
 * the tapped feed. bind supplies the feeds and selects the first one, which autoPlay then loads.
 * autoPlay sets isPlayHasBeenPerformed and cancelPlay clears it, so isPlaying is true from the
 * load request on, even before the player itself reports playing.
 */
package com.galmevel.module_page.ui.playitemview

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean.SectionBean.FeedBean
import com.galmevel.module_page.player.MediaPlayerView
import com.galmevel.module_page.player.MediaPlayerViewDelegate
import com.galmevel.module_page.player.controllview.DefaultControlView
import com.galmevel.module_page.player.controllview.buildControlPanel
import com.galmevel.module_page.player.controllview.protocol.LiveTimeFormatter
import com.galmevel.module_page.player.controllview.protocol.VodTimeFormatter
import com.galmevel.module_page.ui.dialog.toggleToFullScreen

class LiveChannelPlayView : AutoPlayFrameLayout {
    companion object {
        const val TAG = "LiveChannelPlay-NewPage"
    }

    private var channelListView: RecyclerView? = null
    private var channelRecyclerAdapter: ChannelRecyclerAdapter? = null
    var mediaPlayerView: MediaPlayerView? = null
    override var exposeView: View? = null
    override var autoPlayView: View? = null
    override var isActive: Boolean = false
    /**
     * A load that autoPlay has requested but that has not started yet still counts as playing.
     */
    override val isPlaying: Boolean get() {
        return isPlayHasBeenPerformed || mediaPlayerView?.isPlaying == true
    }

    var isPlayHasBeenPerformed = false


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        iniView(context)
    }

    override fun autoPlay() {
        Log.d(TAG, "autoPlay")
        // This is called before the selection check, so it runs even when the adapter has no
        // current item and the method then returns without loading.
        stopCurrentPlaying()
        val channelItem = channelRecyclerAdapter?.currentItem ?: return
        channelItem.feed?.apply {
            // The feed must carry both contentId and contentType, because both are force-unwrapped
            // here.
            mediaPlayerView?.load(contentId!!, contentType!!)
            isPlayHasBeenPerformed = true
        }
    }

    override fun cancelPlay() {
        Log.d(TAG, "cancelPlay")
        mediaPlayerView?.stop()
        isPlayHasBeenPerformed = false
    }

    private fun iniView(context: Context) {
        Log.d(TAG, "iniView")
        // The layout is inflated without a parent and is attached to this view by addView below.
        val defaultView =
            LayoutInflater.from(context).inflate(R.layout.page_item_live_channel_play, null, false)

        defaultView.apply {
            initView(this as ViewGroup)
            this@LiveChannelPlayView.addView(this)
        }
    }

    var onItemClick: ((feed: FeedBean?) -> Unit)? = null

    private fun initView(parent: ViewGroup) {
        mediaPlayerView = parent.findViewById(R.id.live_play_view)
        configMediaPlayerView()
        channelListView = parent.findViewById(R.id.channel_list_view)

        // The whole view is used for exposure, while only the player is the auto-play target.
        exposeView = this@LiveChannelPlayView
        autoPlayView = mediaPlayerView
        channelListView?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        channelRecyclerAdapter = ChannelRecyclerAdapter()
        channelListView?.adapter = channelRecyclerAdapter
        channelRecyclerAdapter?.let {
            // A tapped channel is reported to onItemClick, marked selected and loaded with
            // explicit extra arguments. Unlike autoPlay, this path does not set
            // isPlayHasBeenPerformed.
            val channelItem: (item: ChannelItem) -> Unit = { item ->
                onItemClick?.invoke(item.feed)
                channelRecyclerAdapter?.changeItemSelected(item)
                mediaPlayerView?.load(
                    item.feed.contentId!!, item.feed.contentType!!, 0L,
                    MediaPlayerView.ADSetting(false, false, true)
                )
            }
            it.onItemClick = channelItem
        }

        // isActive starts true, so the full-screen callback resumes playback until something
        // clears it.
        this@LiveChannelPlayView.isActive = true
    }

    private fun configMediaPlayerView() {
        // The player passes the isLive flag, which picks a live or on-demand time formatter for
        // each control panel it builds.
        mediaPlayerView?.setMediaPlayerControlBuild { isLive ->
            DefaultControlView(context).also { controlView ->
                controlView.setPanel(
                    buildControlPanel(controlView.context).apply {
                        timeFormatter = (
                            if (isLive) {
                                LiveTimeFormatter()
                            } else {
                                VodTimeFormatter()
                            }
                        )
                    })
            }
        }
        mediaPlayerView?.buildOrSetPlayerHandler(null)
        mediaPlayerView?.delegate = object : MediaPlayerViewDelegate {
            override fun toggleScreen() {
                toggleToFullScreen()
            }
        }
    }

    private fun toggleToFullScreen() {
        mediaPlayerView?.let { playView ->
            toggleToFullScreen(context as FragmentActivity, playView) {
                if (isActive) {
                    playView.playerHandler?.resume()
                }
            }
        }
    }

    fun bind(list: List<FeedBean>?) {
        // A null list is treated as empty. An empty list leaves the adapter and the strip's
        // visibility unchanged, so the previous channels stay. With 3 feeds the strip is shown and
        // the first feed is selected; with 1 feed that feed is selected and the strip is hidden.
        val channelList = list ?: emptyList()

        val feedItems = channelList.map { ChannelItem(it, false) }
        if (feedItems.isNotEmpty()) {
            channelRecyclerAdapter?.setData(feedItems)
            channelRecyclerAdapter?.changeItemSelected(feedItems.first())
            if (feedItems.size > 1) {
                findViewById<RecyclerView>(R.id.channel_list_view).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.channel_list_view).visibility = View.GONE
            }
        }
    }

    override fun onActive() {
        super.onActive()
        Log.i(TAG, "LiveChannelPlayView onActive")
    }

    override fun onDeactivate() {
        super.onDeactivate()
        // Deactivation always stops the player and clears the performed-play flag.
        cancelPlay()
        Log.i(TAG, "LiveChannelPlayView onDeactivate")
    }

}
