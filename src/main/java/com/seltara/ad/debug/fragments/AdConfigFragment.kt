/*
 * Shows the shared ad configuration as an expandable debug list whose rows the user can toggle. On
 * first creation it fetches the configuration if AdConfigInstance holds none, stores the response
 * there and refreshes the adapter. Clicking a parent row flips that config's isExpanded flag, and
 * clicking a child row flips one unit's isChecked flag. The request's Disposable is held from
 * onSubscribe until onDestroyView.
 */
package com.seltara.ad.debug.fragments

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.seltara.ad.R
import com.seltara.ad.debug.adapters.AdDebugAdapter
import com.seltara.ad.debug.data.AdConfigInstance
import com.seltara.ad.network.NetworkService
import com.seltara.ad.network.ParamsBuilder
import com.seltara.ad.protocol.PlayAdConfigRequest
import com.seltara.ad.protocol.RspAdUpdate
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_ad_config.*

class AdConfigFragment: Fragment(){
    private var viewModel: AdConfigViewModel? = null
    private val adapter = AdDebugAdapter()
    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ad_config, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AdConfigViewModel::class.java)
        // Fetches only when nothing is loaded yet, so reopening the screen keeps the toggles
        // already held in AdConfigInstance.
        if (AdConfigInstance.adBean == null) {
            requestConfig()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before onActivityCreated, so the adapter is attached before any config request
        // can complete.
        setupRecyclerView()

    }
    private fun setupRecyclerView(){
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setOnItemClickListener { view, adapterPosition ->
            if (adapter.isParentItem(adapterPosition)) {
                val parentItemPosition = adapter.parentItemPosition(adapterPosition)
                if (adapter.isExpanded(parentItemPosition)) {
                    AdConfigInstance.adBean!!.configs[parentItemPosition].isExpanded = false
                    adapter.notifyParentChanged(parentItemPosition)
                    adapter.collapseParent(parentItemPosition)
                } else {
                    AdConfigInstance.adBean!!.configs[parentItemPosition].isExpanded = true
                    adapter.notifyParentChanged(parentItemPosition)
                    adapter.expandParent(parentItemPosition)
                }
            } else {
                // Child rows map the flat adapter position back to a parent index and a child
                // index, then flip that unit's isChecked in unitsOriginal. The safe calls leave
                // the model untouched when no configuration is loaded, but the row is still
                // redrawn.
                val parentItemPosition = adapter.parentItemPosition(adapterPosition)
                val childItemPosition = adapter.childItemPosition(adapterPosition)
                AdConfigInstance.adBean
                    ?.configs?.get(parentItemPosition)
                    ?.ad?.unitsOriginal?.get(childItemPosition)?.apply {
                        isChecked = !isChecked
                    }
                adapter.notifyItemChanged(adapterPosition)
            }
        }
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
    }


    fun requestConfig(){
        val builder = ParamsBuilder()
        // The request runs on the IO scheduler and delivers its result on the main thread, where
        // the adapter can be touched and a Toast shown.
        NetworkService.get().create(PlayAdConfigRequest::class.java)
            .updateAdConfig(builder.build())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<RspAdUpdate> {
                override fun onNext(t: RspAdUpdate) {
                    // Replaces the whole configuration, discarding earlier toggles, and the toast
                    // asks the user to configure again.
                    AdConfigInstance.adBean = t.data
                    adapter.notifyDataSetChanged()
                    Toast.makeText(activity, "已刷新，请重新配置", Toast.LENGTH_SHORT).show()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onError(e: Throwable) {
                    // Failures are only logged, and AdConfigInstance is left unchanged.
                    Log.e(TAG, "onError: "+e.message)
                }

                override fun onComplete() {

                }

            })
    }



    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        // Disposing here stops a late response from notifying the adapter after the view is gone.
        disposable?.dispose()
        disposable = null
        super.onDestroyView()
    }

    companion object{
        private const val TAG = "AdConfigFragment"
        fun newInstance(): AdConfigFragment {
            return AdConfigFragment()
        }
    }
}
