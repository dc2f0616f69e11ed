/*
 * Lazily loaded fragment that shows the activity's VodDataViewModel episodes in a grid, with a
 * count header and a close button. initView creates the adapter first. Only if the episodes value
 * already holds a list does it pick the column count, attach the layout manager and adapter, fill
 * in the header and wire up the close button. If the value is null, the list is left unwired.
 */
package com.galmevel.module_play.play.fragments

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.module_play.R
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel

class EpisodeListFragment : BaseLazyloadV4Fragment() {
    private lateinit var adapter: EpisodeAdapter

    companion object {

        @JvmStatic
        fun create(): EpisodeListFragment {
            return EpisodeListFragment()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_episode_list
    }

    override fun initView() {
        adapter = EpisodeAdapter(activity as FragmentActivity)
        // Scoped to the hosting activity, so this fragment reads the same episodes as anything
        // else in that activity that uses VodDataViewModel.
        val episodeDataViewModel = ViewModelProviders.of(activity as FragmentActivity)[VodDataViewModel::class.java]
        episodeDataViewModel.episodes.value?.let { scrs ->
            // Five columns for series or when all aliases are short, two otherwise
            val spanCount = if (scrs.isNotEmpty() && scrs[0].isSeries || scrs.none { it.alias.length > 3 })
                5 else 2
            view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity, spanCount)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            view!!.findViewById<TextView>(R.id.episode_num).text = String.format(getString(R.string.episode_size), scrs.size)
            view!!.findViewById<View>(R.id.cancel_image).setOnClickListener {
                // Removes the fragment even if state was already saved; in that case the removal
                // can be lost on restore.
                fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
