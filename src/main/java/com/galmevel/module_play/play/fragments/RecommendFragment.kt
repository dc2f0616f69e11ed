/*
 * Lists recommendations for the short video held by the activity-scoped VodDataViewModel. initView
 * must run before initData: it fetches the shared view model and attaches the adapter. initData
 * then subscribes to shortVideo and, for each non-null value, requests recommendations and passes
 * the result to the adapter. The observer is kept in a field so onDestroyView can detach it.
 */
package com.galmevel.module_play.play.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.request
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ShortVideoData
import com.galmevel.module_play.R
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_recommend.*

class RecommendFragment : BaseLazyloadV4Fragment() {
    private lateinit var vodDataViewModel: VodDataViewModel
    // Created with the fragment, so the adapter and its last list outlive view recreation and are
    // reattached in initView.
    private val adapter = RecommendAdapter()
    private var shortVideoObserver: Observer<ShortVideoData>? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend
    }

    override fun initView() {
        // Scoping to the activity shares one instance with every fragment of that activity.
        vodDataViewModel = ViewModelProviders.of(activity!!).get(VodDataViewModel::class.java)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

    }

    override fun initData() {
        // The activity is the lifecycle owner, so this observer is removed when the fragment's
        // view is destroyed; each new short video triggers a fresh recommendation request.
        val observer = object : Observer<ShortVideoData> {
            override fun onChanged(data: ShortVideoData?) {
                if (data == null) {
                    return
                }
                val builder = ParamsBuilder()
                builder.add("content_type", 40)
                builder.add("content_id", data.showId)
                // A null source_id is still sent, as an empty value, so the key is always present
                // in the request.
                builder.add("source_id", data.source_id ?: "")
                // A new request starts on every shortVideo change and earlier ones are not
                // cancelled, so whichever successful response arrives last sets the list.
                backgroundToMain(request.getRecommends(builder.toIdentityMap()))
                    .subscribe(Consumer {
                        // A non-zero err_code leaves the current list unchanged; request failures
                        // go to RecommendsRequestErrorLogger.
                        if (it.err_code != 0) {
                            return@Consumer
                        }
                        adapter.items = it.data
                    }, RecommendsRequestErrorLogger)

            }
        }
        shortVideoObserver = observer
        vodDataViewModel.shortVideo.observe(activity!!, observer)
    }

    override fun onDestroyView() {
        shortVideoObserver?.let { vodDataViewModel.shortVideo.removeObserver(it) }
        // Clearing the field after removal makes a repeated onDestroyView do nothing.
        shortVideoObserver = null
        super.onDestroyView()
    }


    companion object {
        fun newInstance(): RecommendFragment {
            return RecommendFragment()
        }
    }
}
