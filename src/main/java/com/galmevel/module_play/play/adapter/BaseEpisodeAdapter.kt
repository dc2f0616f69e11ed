/*
 * An abstract RecyclerView adapter base that mirrors the VOD view model's episode list and
 * currently playing episode, and passes episode taps back to that view model. Observers are
 * registered in onAttachedToRecyclerView with the activity as lifecycle owner. The episode list
 * observer feeds the episodes property. The current-episode observer moves selectedPosition and
 * scrolls. Subclasses read episodes and selectedPosition when binding, and call onEpisodeSelected
 * or playEpisode from their click handling.
 */
package com.galmevel.module_play.play.adapter

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.local.entity.Episode
import com.galmevel.module_play.R
import com.galmevel.module_play.play.utils.EpisodeModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel

abstract class BaseEpisodeAdapter<T : RecyclerView.ViewHolder>(private val activity: FragmentActivity) : RecyclerView.Adapter<T>() {
    /**
     * Scoped to the activity, so this adapter shares the same episode data with everything else in
     * that activity.
     */
    private val vodDataViewModel: VodDataViewModel = ViewModelProviders.of(activity).get(VodDataViewModel::class.java)

    /**
     * The setter rebinds only on a real change, so setting the same index again costs nothing.
     */
    protected var selectedPosition = 0
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }
    protected var episodes: List<Episode>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        vodDataViewModel.episodes.observe(activity, object : Observer<List<Episode>> {
            override fun onChanged(t: List<Episode>?) {
                onEpisodesChanged(t)
            }

            private fun onEpisodesChanged(t: List<Episode>?) {
                episodes = t
            }
        })
        // Highlight the episode that is now playing and scroll to it
        vodDataViewModel.episode.observe(activity, object : Observer<Episode> {
            override fun onChanged(t: Episode?) {
                onEpisodeChanged(t)
            }

            private fun onEpisodeChanged(t: Episode?) {
                // The match uses the view model's list rather than the adapter's copy, and with no
                // list yet nothing happens. If the playing episode's videoId equals the third
                // item's, index 2 is selected; a null episode or no match (-1) leaves the
                // selection unchanged.
                val eps = vodDataViewModel.episodes.value ?: return
                val index = eps.indexOfFirst { it.videoId == t?.videoId }
                if (index >= 0) {
                    selectedPosition = index
                    // The scroll is posted 10 ms later on the RecyclerView's queue rather than run
                    // inline, after the rebind from the selectedPosition setter has been
                    // requested.
                    recyclerView.postDelayed({
                        recyclerView.scrollToPosition(index)
                    }, 10L)
                }
            }
        })
    }

    protected fun playEpisode(episode: Episode) {
        // A missing image URL is passed as an empty string.
        EpisodeModel.insertEpisodeAsync(episode.sort, episode.showId, episode.title, episode.imageUrl ?: "", 1, episode)
    }

    /**
     * Requires a non-null episodes list and an in-range index, or it throws. Blocked episodes only
     * show a toast, and tapping the already selected row does nothing. Any other tap asks the view
     * model to play the episode.
     */
    protected fun onEpisodeSelected(i: Int) {
        val channel = vodDataViewModel.channel.value as ChannelVod?
        val episode = episodes!![i]
        if (episode.blocked) {
            ToastUtil.shortToast(R.string.black_list_msg_1)
            return
        }
        if (selectedPosition == i) {
            return
        }
        val historyVideo = HistoryVideo.parseChannelToHistoryVideo(channel)
        historyVideo.videoId = episode.videoId
        historyVideo.lastPlayPosition = 0L
        historyVideo.episodeCount = episodes?.size ?: 1
        historyVideo.number = episode.sort.toString()
        vodDataViewModel.playEpisode(episode, "")
    }

}
