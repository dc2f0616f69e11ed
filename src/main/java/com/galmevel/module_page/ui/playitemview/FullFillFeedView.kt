/*
 * A full-width feed cell that plays one feed item in an embedded media player. Around the player
 * it shows the item's channel header, a favorites button, a 16:9 thumbnail of the next feed and a
 * horizontal recommendation list. bind() stores the item and redraws these parts, and onActive()
 * redraws them again when the cell becomes active. autoPlay() loads the content from position 0
 * and observes the player view model's finished data so the favorites button follows what is
 * playing. cancelPlay(), also run by onDeactivate(), stops playback and removes that observer. A
 * finished VOD or a tap on the next-feed thumbnail calls onPlayFinished.
 */
package com.galmevel.module_page.ui.playitemview

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import com.bumptech.glide.Glide
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.FavoriteData
import com.galmevel.module_page.bean.FeedRecommendBean
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.player.MediaPlayerView
import com.galmevel.module_page.player.MediaPlayerViewDelegate
import com.galmevel.module_page.player.controllview.DefaultControlView
import com.galmevel.module_page.player.controllview.buildControlPanel
import com.galmevel.module_page.player.controllview.protocol.LiveTimeFormatter
import com.galmevel.module_page.player.controllview.protocol.VodTimeFormatter
import com.galmevel.module_page.ui.dialog.toggleToFullScreen
import com.galmevel.module_page.utils.CollectManager
import com.galmevel.module_player.live.LiveViewModel
import com.galmevel.module_player.vod.VodViewModel
import com.facebook.drawee.view.SimpleDraweeView

import kotlinx.android.synthetic.main.page_item_full_fill_feed_item.view.*

import org.jetbrains.anko.dip

class FullFillFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AutoPlayFrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "FillPageItemView"
    }

    /**
     * Passed as the second ADSetting flag on every load in autoPlay.
     */
    var showPostLoading: Boolean = false
    var recommendListAdapter: RecommendListAdapter? = null
    override var autoPlayView: View? = null
    override var isActive: Boolean = false
    override var exposeView: View? = null
    var mediaPlayerView: MediaPlayerView? = null
    var recommendListView: RecyclerView? = null
    var whenActive: (() -> Unit)? = null
    var onPlayFinished: (() -> Unit)? = null
    var onItemClick: ((PageDetailBean.SectionBean.FeedBean) -> Unit)? = null
    /**
     * Set by autoPlay and cleared by cancelPlay and playFinish, so isPlaying is true right after a
     * load and playFinish handles only the first finish of each load.
     */
    var isPlayHasBeenPerformed = false
    var nextFeedView: SimpleDraweeView? = null
    // Rebinds the favorites button to the content the player currently holds
    private val observer: Observer<Unit> = Observer {
        val model = mediaPlayerView?.playerHandler?.viewModel
        var favorite: FavoriteData? = null
        when (model) {
            is VodViewModel -> {
                if (model.vodInfo != null)
                    // This observer is registered only by autoPlay after it has found a non-null
                    // feed, so the feed was present at registration.
                    favorite = CollectManager.collectDataFromVodBean(model.vodInfo!!, dataItem?.feed!!)
            }
            is LiveViewModel -> {
                if (model.currentChannel != null)
                    favorite = CollectManager.collectDataFromLiveBean(model.currentChannel!!, dataItem?.feed!!)
            }
        }
        // If the model is neither type or has no content info yet, the listener is removed and
        // taps do nothing.
        if (favorite != null) {
            iv_favorites.setOnClickListener {
                // After the collection change completes, the callback repaints the star for the
                // same show.
                CollectManager.collectionDeal?.dealCollection(favorite, null, { displayCollect(favorite.showId!!) })
            }
        } else {
            iv_favorites.setOnClickListener(null)
        }
    }
    /**
     * Assigned only in bind and read by every display method.
     */
    var dataItem: PageItemDataSource.FullFillPageItem? = null

    init {
        // Inflates with this view as parent, so the layout's children attach directly to the cell.
        LayoutInflater.from(context).inflate(R.layout.page_item_full_fill_feed_item, this).apply {
            nextFeedView = findViewById<SimpleDraweeView>(R.id.next_feed_iv)
        }
        iniView()
    }

    override fun autoPlay() {
        isActive = true
        Log.d(TAG, "autoPlay")
        // Stops any current playback before the new load.
        stopCurrentPlaying()
        dataItem?.feed?.let {
            mediaPlayerView?.load(it.contentId!!, it.contentType!!, 0, MediaPlayerView.ADSetting(false, showPostLoading, false))
            isPlayHasBeenPerformed = true
            displayCollectUI()
        }
    }

    override val isPlaying: Boolean get() {
        return isPlayHasBeenPerformed || mediaPlayerView?.isPlaying() == true
    }

    override fun cancelPlay() {
        Log.d(TAG, "cancelPlay")
        mediaPlayerView?.stop()
        isPlayHasBeenPerformed = false
        // Removing the observer keeps a later finished emission from rebinding favorites for
        // content that is no longer playing. The next autoPlay adds it again.
        mediaPlayerView?.playerHandler?.viewModel?.finished?.removeObserver(observer)
    }

    fun setRecommendData(list: List<FeedRecommendBean>) {
        // For an empty list only the empty view is shown and the adapter keeps its data, which
        // bind has already cleared through clearDisplay.
        if (list.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
            recommendListAdapter?.setData(list)
        }
    }

    override fun onActive() {
        super.onActive()
        whenActive?.invoke()
        Log.i(TAG, "onActive")
        displayNextFeedContent()
        val list = dataItem?.refinedRecommendList ?: listOf()
        setRecommendData(list)
        displayChannel()
        // Throws if no item with a contentId has been bound before activation.
        displayCollect(dataItem?.feed?.contentId!!)
    }

    private fun displayChannel() {
        channel_title.text = dataItem?.feed?.sectionName
                ?: context.getString(R.string.item_hot_video)
        // The image load is posted to the view's message queue instead of run inline.
        channel_iv.post {
            Glide.with(context).load(dataItem?.feed?.sectionCover).error(R.drawable.channel_default_img)
                    .placeholder(R.drawable.channel_default_img)
                    .into(channel_iv)
        }
    }

    fun displayNextFeedContent() {
        nextFeedView?.post {
            // Posted so measuredWidth is known after layout. The height is derived as 16:9, for
            // example width 320 gives height 180.
            nextFeedView!!.layoutParams.height = (nextFeedView!!.measuredWidth * 9f / 16f).toInt()
            nextFeedView!!.setImageURI(dataItem?.nextFeed?.thumbX)
        }
    }

    override fun onDeactivate() {
        super.onDeactivate()
        cancelPlay()
        Log.i(TAG, "onDeactivate")
    }

    fun bind(dataItem: PageItemDataSource.FullFillPageItem?) {
        this.dataItem = dataItem
        // Clearing first stops the previous item's channel image, recommendations and favorites
        // action from lingering while the new item loads.
        clearDisplay()
        displayChannel()
        displayCollect(this.dataItem?.feed?.contentId!!)
        displayNextFeedContent()
        tv_title_content.text = dataItem?.feed?.title
        setRecommendData(dataItem?.refinedRecommendList ?: listOf())
        nextFeedView?.setOnClickListener {
            onPlayFinished?.invoke()
        }
        // If the player is still playing when a new item is bound, autoPlay reloads it with the
        // new feed.
        if (mediaPlayerView?.isPlaying() == true) {
            autoPlay()
        }
    }

    private fun clearDisplay() {
        // Loading an empty path makes Glide show the loading placeholder in place of the previous
        // channel image.
        Glide.with(context).load("").placeholder(R.drawable.loading_remote_image).into(channel_iv)
        channel_title.text = ""
        recommendListAdapter?.clearData()
        iv_favorites.setOnClickListener(null)
    }

    private fun iniView() {
        Log.d(TAG, "iniView")
        mediaPlayerView = rootView.findViewById<MediaPlayerView>(R.id.live_play_view)
        configMediaPlayerView()
        recommendListView = rootView.findViewById<RecyclerView>(R.id.recommend_list_view)
        // These are the AutoPlayFrameLayout hooks: the whole cell is the exposure target and the
        // player is the auto-play target.
        exposeView = this@FullFillFeedView
        autoPlayView = mediaPlayerView
        recommendListView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recommendListAdapter = RecommendListAdapter()
        recommendListView?.adapter = recommendListAdapter
    }

    private fun configMediaPlayerView() {
        mediaPlayerView?.setMediaPlayerControlBuild {
            DefaultControlView(context).apply {
                setPanel(buildControlPanel(context).apply {
                    timeFormatter = if (it) LiveTimeFormatter() else VodTimeFormatter()
                })
            }
        }
        mediaPlayerView?.buildOrSetPlayerHandler(null)
        mediaPlayerView?.setDelegate(object : MediaPlayerViewDelegate {
            override fun toggleScreen() {
                toggleToFullScreen()
            }

            override fun playFinish() {
                // Only VOD content moves on to the next item. A finish from a live model clears
                // the flag without calling onPlayFinished.
                if (isPlayHasBeenPerformed) {
                    isPlayHasBeenPerformed = false
                    Log.i(TAG, "playFinish")
                    val model = mediaPlayerView?.playerHandler?.viewModel
                    when (model) {
                        is VodViewModel -> {
                            onPlayFinished?.invoke()
                        }
                    }
                }
            }
        })
    }

    private fun toggleToFullScreen() {
        mediaPlayerView?.let {
            // The host context must be a FragmentActivity. When full screen is toggled back,
            // playback resumes only if this cell is still active.
            toggleToFullScreen(context as FragmentActivity, it, {
                if (isActive) {
                    it.startPlay()
                }
            })
        }
    }

    private fun displayCollectUI() {
        val model = mediaPlayerView?.playerHandler?.viewModel
        // Observation is tied to the activity's lifecycle, not to this view's, so the observer
        // stays registered until cancelPlay removes it.
        model?.finished?.observe(context as FragmentActivity, observer)
    }

    /**
     * Chooses the lit star when the show is collected. If collectionDeal is null or the show is
     * not collected, the plain star is used.
     */
    fun displayCollect(show_id: Long) {
        val drawable: Drawable? =
                if (CollectManager.collectionDeal?.isCollect(show_id) == true)
                    ContextCompat.getDrawable(context, R.drawable.icon_f_start_light)
                else
                    ContextCompat.getDrawable(context, R.drawable.icon_f_start)
        // setCompoundDrawables uses the drawable's existing bounds, so the bounds are set to the
        // drawable's minimum size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        iv_favorites.setCompoundDrawables(drawable, null, null, null)
        iv_favorites.compoundDrawablePadding = dip(4)
    }

}
