/*
 * Full-width ad item built on AutoPlayFrameLayout's auto-play contract. autoPlay only logs and
 * cancels whatever the parent list reports as playing. The layout is inflated in the
 * three-argument constructor, which the other two chain to. isPlaying holds while
 * isPlayHasBeenPerformed is set or the optional mediaPlayerView plays, and cancelPlay, also run on
 * deactivation, stops the player and clears that flag.
 */
package com.galmevel.module_page.ui.playitemview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.player.MediaPlayerView

class FullFillAdView : AutoPlayFrameLayout {
    companion object {
        const val TAG = "FillPageItemView"
    }

    override var exposeView: View?=null
    override var autoPlayView: View? = null
    override var isActive: Boolean = false
    var onPlayFinished: (() -> Unit)? = null
    /**
     * While set, isPlaying reports true even when mediaPlayerView is null; only cancelPlay resets
     * it.
     */
    var isPlayHasBeenPerformed = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        iniView(context)
    }

    /**
     * Every use goes through a safe call, so while this is null stop is skipped and isPlaying
     * relies on the flag alone.
     */
    var mediaPlayerView: MediaPlayerView? = null

    var onItemClick: ((PageDetailBean.SectionBean.FeedBean) -> Unit)? = null

    override fun autoPlay() {
        Log.d(TAG, "autoPlay")
        stopCurrentPlaying()
    }

    override val isPlaying: Boolean get() {
        // Elvis binds tighter than ||, so this reads as flag || (player playing, or false when
        // there is no player).
        return isPlayHasBeenPerformed || mediaPlayerView?.isPlaying() ?: false
    }

    override fun cancelPlay() {
        Log.d(TAG, "cancelPlay")
        mediaPlayerView?.stop()
        isPlayHasBeenPerformed = false
    }


    private fun iniView(context: Context) {
        Log.d(TAG, "iniView")
        // Inflating with a null root drops the XML root's layout params, so addView gives the
        // child this container's default params.
        val view = (LayoutInflater.from(context).inflate(R.layout.page_item_full_fill_ad_item, null, false) as ViewGroup)
        initView(view)
        addView(view)
    }

    private fun initView(view: ViewGroup) {

    }

    override fun onActive() {
        super.onActive()
        Log.i(TAG, "LiveChannelPlayView onActive")
    }

    override fun onDeactivate() {
        super.onDeactivate()
        // Cancelling here resets the flag, so a deactivated item stops reporting as playing
        // through it.
        cancelPlay()
        Log.i(TAG, "LiveChannelPlayView onDeactivate")
    }


}
