/*
 * Loads search results for the current keywords from SearchViewModel and lists them vertically,
 * passing item clicks to the host through OnReminderClickListener. keywords must be set before
 * initData runs, because that is when the query is issued. onAttach captures the listener and
 * initView builds the adapter around it. The observer in initData then either fills the adapter or
 * switches to the empty view.
 */
package com.galmevel.search.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.galmevel.common.base.fragment.BaseLazyloadV4StateFragment
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_search.R
import com.galmevel.search.data.viewmodel.SearchViewModel

import kotlinx.android.synthetic.main.fragment_search_reminder.*

/**
 * A simple [Fragment] subclass.
 *
 */
class SearchReminderFragment : BaseLazyloadV4StateFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_search_reminder

    // Read by initData for the query, and again on each emission to set the adapter's keyword.
    var keywords: String = ""
    private var listener: OnReminderClickListener? = null
    private lateinit var mAdapter: ReminderAdapter

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only a host implementing OnReminderClickListener is accepted. Any other context,
        // including null, throws.
        if (context is OnReminderClickListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnReminderClickListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private lateinit var model: SearchViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProviders.of(this)[SearchViewModel::class.java]
    }

    override fun initView() {
        showLoading()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The !! throws if initView runs while detached, since onDetach clears listener.
        mAdapter = ReminderAdapter(listener!!);
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        // The observer is tied to this fragment's lifecycle, and each emission goes through the
        // checks below.
        model.loadSearchResult(this, keywords).observe(this, object : Observer<RspSearchResult> {
            override fun onChanged(result: RspSearchResult?) {
                //滤掉异常
                when {
                    // An err_code of -1 and a null or empty result list both show the empty view
                    // and return early, leaving the adapter's previous items in place.
                    result != null && result.err_code == -1 -> {
                        showEmpty()
                        return
                    }
                    result?.data?.result.isNullOrEmpty() -> {
                        showEmpty()
                        return
                    }
                    else -> resetState()
                }
                mAdapter.keyword = keywords
                // Each successful emission replaces the adapter's items with the new result list.
                result?.data?.result?.let { mAdapter.items = it }
            }
        })
    }

    override fun changeState(loading: Boolean, error: Boolean, empty: Boolean) {
        this.loading.visibility = if (loading) View.VISIBLE else View.GONE
        this.empty.visibility = if (empty) View.VISIBLE else View.GONE
        this.error.visibility = if (error) View.VISIBLE else View.GONE
    }

    interface OnReminderClickListener {
        fun onKeywordClick(keyword: String)
    }
}
