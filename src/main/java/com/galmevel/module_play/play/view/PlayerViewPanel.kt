/*
 * Hosts the player's side drawer and switches which panel it shows, driven by a
 * MediaStateViewModel. bindViewModels must run before anything else, because the view models are
 * lateinit and the click handlers and observers read them. Taps only write a DrawState. The
 * drawState observer then swaps the matching panel into the `navigation` container and opens the
 * drawer. Panels are built lazily on first use and reused on later opens until clearViews drops
 * them.
 */
package com.galmevel.module_play.play.view

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.galmevel.module_play.R
import com.galmevel.module_play.play.adapter.DefinitionAdapter
import com.galmevel.module_play.play.adapter.LandscapeEpisodeAdapter
import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.viewmodel.base.DrawState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel

import kotlinx.android.synthetic.main.view_player_panel.view.*
import org.jetbrains.anko.dip
import android.support.v4.view.ViewPager
import android.widget.FrameLayout
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_play.play.adapter.SwitchChannelPagerAdapter

class PlayerViewPanel : DrawerLayout {
    private var epgView: LandscapeEpgView? = null

    private var channelView: ChannelView? = null
    /**
     * Reading this or dataViewModel before bindViewModels throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var stateViewModel: MediaStateViewModel
    private lateinit var dataViewModel: MediaDataViewModel
    private var definitionView: View? = null
    private var definitionAdapter: DefinitionAdapter? = null
    private var episodeList: RecyclerView? = null
    private var episodeAdapter: LandscapeEpisodeAdapter? = null
    private var settingView: View? = null


    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_player_panel, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_player_panel, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_player_panel, this)
    }

    /**
     * Each call registers the observers again, so calling it twice gives duplicate observers.
     */
    fun bindViewModels(
            stateViewModel: MediaStateViewModel,
            dataViewModel: MediaDataViewModel
    ) {
        this.stateViewModel = stateViewModel
        this.dataViewModel = dataViewModel
        bindClickListeners()
        observeViewModels()
    }

    /**
     * The first call builds a ChannelView, which takes the current channel in its constructor.
     * Later calls refresh the cached view instead. Any Throwable from that refresh is swallowed,
     * so the drawer still opens.
     */
    private fun showChannelPanel() {
        // Clearing first detaches whichever panel was shown, including this cached one. Adding a
        // view that still has a parent would throw.
        navigation.removeAllViews()
        if (channelView == null) {
            channelView = ChannelView(context)
        }else{
            try {
                channelView?.channel = ChannelManager.currentChannel
                channelView?.reload()
            }catch (e:Throwable){
            }
        }
        navigation.addView(channelView)
        openDrawer(navigation)
    }

    private fun bindClickListeners() {
        // The lock only stops the user from swiping the drawer open. The openDrawer calls below
        // still open it from code.
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED)
        first_tv.setOnClickListener {
            // This tap does nothing unless the state model is a LiveStateViewModel.
            if (stateViewModel is LiveStateViewModel) stateViewModel.drawState.value = DrawState.EPG
        }

        second_tv.setOnClickListener {
            // On live this button opens the channel list; on any other model it opens the episode
            // list.
            if (stateViewModel is LiveStateViewModel) stateViewModel.drawState.value = DrawState.CHANNEL
            else stateViewModel.drawState.value = DrawState.EPISODE
        }

        third_tv.setOnClickListener {
            stateViewModel.drawState.value = DrawState.DEFINITION
        }
        iv_collapsing.setOnClickListener {
            stateViewModel.drawState.value = DrawState.ASPECT_RADIO
        }
    }

    private fun observeViewModels() {
        // Switches between the portrait and landscape controllers
        stateViewModel.isMuted.observe(context as? FragmentActivity ?: return, Observer<Boolean> {
            // A null value counts as false and takes the else branch.
            if (it == true) {
                operation_view_port.visibility = View.GONE
                operation_view_land.visibility = View.VISIBLE
            } else {
                operation_view_port.visibility = View.VISIBLE
                operation_view_land.visibility = View.GONE
                // This write is picked up by the drawState observer below, which closes the
                // drawer.
                stateViewModel.drawState.value = DrawState.CLOSE
            }
        })

        stateViewModel.drawState.observe(context as? FragmentActivity ?: return, Observer<DrawState> {
            // Each non-CLOSE state replaces the drawer content and opens the drawer, even if it is
            // already open with another panel.
            if(it != null) when (it) {
                DrawState.CLOSE -> {
                    // The check avoids closing a drawer that is already closed.
                    if (isDrawerOpen(navigation)) closeDrawer(Gravity.END)
                }
                DrawState.EPG -> {
                    showEpgPanel()
                }
                DrawState.CHANNEL -> showChannelPanel()
                DrawState.DEFINITION -> showDefinitionPanel()
                DrawState.ASPECT_RADIO -> showSettingPanel()
                DrawState.EPISODE -> showEpisodePanel()
            }
        })
    }

    private fun showDefinitionPanel() {
        navigation.removeAllViews()
        if (definitionView == null) {
            definitionView = LayoutInflater.from(context).inflate(R.layout.layout_player_definition, null)
            definitionView?.apply {
                fitsSystemWindows = true
                definitionAdapter = DefinitionAdapter()
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.adapter = definitionAdapter
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            }
        }
        navigation.addView(definitionView)
        openDrawer(navigation)
    }

    private fun showEpisodePanel() {
        navigation.removeAllViews()
        if (episodeList == null) {
            episodeList = RecyclerView(context)
            episodeList?.apply {
                fitsSystemWindows = true
                // This requires the context to be a FragmentActivity.
                episodeAdapter = LandscapeEpisodeAdapter(context as FragmentActivity)
                adapter = episodeAdapter
                // The layout manager is chosen once, from the first episode present at creation.
                // With no VodDataViewModel or an empty list the result is linear. If the first
                // episode has isSeries true, the result is a 3-column grid. It is not re-chosen
                // until clearViews drops the list.
                layoutManager = when (val first = (dataViewModel as? VodDataViewModel)?.episodes?.value?.firstOrNull()) {
                    null -> LinearLayoutManager(context)
                    else -> when (first.isSeries) {
                        true -> GridLayoutManager(context, 3)
                        else -> LinearLayoutManager(context)
                    }
                }
            }
        }
        // This runs on every open; dip(4) converts 4dp to pixels for the current density.
        episodeList!!.setPadding(dip(4), 0, dip(4), 0)
        navigation.addView(episodeList)
        openDrawer(navigation)
    }

    private fun showSettingPanel() {
        navigation.removeAllViews()
        if (settingView == null) {
            settingView = PlayerSettingDrawerView(context)
        }

        navigation.addView(settingView)
        openDrawer(navigation)
    }

    /**
     * Dropping these references makes the next show rebuild each panel. epgView and channelView
     * are kept.
     */
    fun clearViews() {
        definitionView = null
        definitionAdapter = null
        episodeList = null
        episodeAdapter = null
        settingView = null
    }

    private fun showEpgPanel() {
        navigation.removeAllViews()
        if (epgView == null) {
            epgView = LandscapeEpgView(context)
        }

        navigation.addView(epgView)
        openDrawer(navigation)
    }
}

/**
 * The landscape channel drawer: the live list, the grouped list and the favourites, paged by
 * SwitchChannelPagerAdapter, with the playing channel marked.
 */
class ChannelView(context: Context) : FrameLayout(context) {
    /**
     * The adapter is seeded once with the channel playing when this view is built. reload later
     * pushes `channel` to it.
     */
    private val pagerAdapter = SwitchChannelPagerAdapter(context, ChannelManager.currentChannel)

    var channel: Channel? = ChannelManager.currentChannel

    init {
        addView(ViewPager(context).apply { adapter = pagerAdapter }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun reload() {
        pagerAdapter.updateChannel(channel)
    }
}
