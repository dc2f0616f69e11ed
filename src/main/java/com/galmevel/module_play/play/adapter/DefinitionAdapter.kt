/*
 * Lists the definition (quality) URLs of the channel being played and switches the player to the
 * one tapped. On attach it picks the live view models if a live channel is loaded, otherwise the
 * VOD ones. It then observes the channel URL list, which replaces urls, and the current URL, which
 * triggers a rebind that moves the highlight. A click saves the level as a preference, publishes
 * it as the current URL, sets it on the player, reports it and closes the drawer. Both observers
 * are removed on detach.
 */
package com.galmevel.module_play.play.adapter

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galmevel.common.util.SharedPreferencesUtils
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.R
import com.galmevel.module_play.play.reporter.ExternalAnalysisManager
import com.galmevel.module_play.play.viewmodel.base.DrawState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel
import com.selnofen.sdk.base.types.ChannelUrl
import com.selnofen.sdk.player.players.PlayersFactory

class DefinitionAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>(){



    /**
     * Both view models are assigned only in onAttachedToRecyclerView. Before that they are null,
     * and the ?. calls skip the view-model updates.
     */
    var dataViewModel: MediaDataViewModel? = null
    var stateViewModel: MediaStateViewModel? = null
    /**
     * Every assignment rebinds the whole list, including one from urlsObserver.
     */
    var urls: List<ChannelUrl>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val definitionText: TextView? = view.findViewById(R.id.tv_definition)
        val layout: RelativeLayout? = view.findViewById(R.id.ll_defition)
        val vipIcon: ImageView? = view.findViewById(R.id.iv_vip)

        init {
            itemView.setOnClickListener {
                val size = urls!!.size
                // This drops NO_POSITION (-1) and positions past a list that has shrunk since
                // binding. With 3 URLs, a position of 3 is ignored.
                if (adapterPosition < 0 || size <= adapterPosition)
                    return@setOnClickListener
                val url: ChannelUrl = urls!![adapterPosition]
                // A non-VIP level is always saved as the non-VIP preference. A VIP-only level is
                // saved only for VIP users. A VIP-only level chosen by a non-VIP user saves
                // nothing, but the switch below still happens.
                if (!url.isVipOnly) {
                    SharedPreferencesUtils.saveUnVipDefinition(url.level)
                }
                if (url.isVipOnly && UserInstance.isVip()) {
                    SharedPreferencesUtils.saveDefinition(url.level)
                }
                dataViewModel?.currentChannelUrl?.apply {
                    // The flag is set on the chosen URL object before that object becomes the view
                    // model's current URL. The click runs on the main thread, as a LiveData value
                    // assignment requires.
                    url.isSwitchDefinition = true
                    value = url
                }
                PlayersFactory.getPlayer()?.setDefinition(url.level)
                ExternalAnalysisManager.reportKeyword(url.level)
                notifyDataSetChanged()
                stateViewModel?.drawState?.value = DrawState.CLOSE
            }
        }
    }


    /**
     * These observers are held in fields so the same instances can be removed in
     * onDetachedFromRecyclerView.
     */
    private val urlsObserver = object : Observer<List<ChannelUrl>> {
        override fun onChanged(t: List<ChannelUrl>?) {
           onUrlsChanged(t)
        }

        private fun onUrlsChanged(t: List<ChannelUrl>?) {
            this@DefinitionAdapter.urls  = t
        }
    }

    private val urlObserver  = object : Observer<ChannelUrl> {
        override fun onChanged(t: ChannelUrl?) {
            onUrlChanged(t)
        }

        private fun onUrlChanged(t: ChannelUrl?) {
            notifyDataSetChanged()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createDefinitionViewHolder(parent,viewType)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindDefinition(holder as ViewHolder, position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Live view models when a live channel is loaded, otherwise the VOD ones
        dataViewModel = ViewModelProviders.of(recyclerView.context as FragmentActivity).get(LiveDataViewModel::class.java)
        if ((dataViewModel as LiveDataViewModel).channelLive.value != null) {
            stateViewModel = ViewModelProviders.of(recyclerView.context as FragmentActivity).get(LiveStateViewModel::class.java)
        } else {
            dataViewModel = ViewModelProviders.of(recyclerView.context as FragmentActivity).get(VodDataViewModel::class.java)
            stateViewModel = ViewModelProviders.of(recyclerView.context as FragmentActivity).get(VodStateViewModel::class.java)
        }
        // The observers are bound to the activity's lifecycle, which outlives this list. That is
        // why they are removed by hand on detach.
        dataViewModel?.channelUrls?.observe(recyclerView.context as FragmentActivity, urlsObserver)
        dataViewModel?.currentChannelUrl?.observe(recyclerView.context as FragmentActivity, urlObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        dataViewModel?.channelUrls?.removeObserver(urlsObserver)
        dataViewModel?.currentChannelUrl?.removeObserver(urlObserver)
    }
    fun createDefinitionViewHolder(parent: ViewGroup, viewType: Int): DefinitionAdapter.ViewHolder {
        val view = parent.inflater.inflate(R.layout.item_definition, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return urls?.size ?: 0
    }

    fun bindDefinition(holder: DefinitionAdapter.ViewHolder, position: Int) {
        // Null or empty lists leave the holder untouched. Otherwise position is assumed to be
        // within urls.
        urls?.takeIf { it.isNotEmpty() }?.let {
             val url: ChannelUrl = urls!![position]
            // A title "HD" with name "720P" shows "HD(720P)". A null or empty name shows the title
            // alone.
            holder.definitionText?.text = if (url.name.isNullOrEmpty()) url.title else String.format("%s(%s)", url.title, url.name)
            // The row is highlighted when its urlId matches the current URL. urlObserver's rebind
            // keeps this in step when the current URL changes.
            holder.layout?.isSelected = dataViewModel?.currentChannelUrl?.value?.urlId == url.urlId
            if (url.isVipOnly) {
                holder.vipIcon?.visibility = View.VISIBLE
            } else {
                holder.vipIcon?.visibility = View.GONE
            }
        }
    }
}
