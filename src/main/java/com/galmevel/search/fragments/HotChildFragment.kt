/*
 * Shows one category's hot searches followed by the user's search history in a six-column grid.
 * The host context must implement OnHotChildInteractionListener. onAttach stores that listener and
 * hands it to MyAdapter, which forwards item clicks and clear-history requests to it. category
 * must be set before initData runs, since that is when it is passed to the view model. initData
 * observes the hot list and the history and pushes each result into the adapter, whose setters
 * redraw the list.
 */
package com.galmevel.search.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.module_search.R
import com.galmevel.search.data.viewmodel.SearchViewModel

class HotChildFragment : BaseLazyloadV4Fragment() {

    private var listener: OnHotChildInteractionListener? = null
    var category: String = ""
    var adapter: MyAdapter? = null
    private lateinit var model: SearchViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_hot_child
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnHotChildInteractionListener) {
            listener = context
        } else {
            // Failing here on attach is what lets initView use listener!! while the fragment is
            // attached.
            throw RuntimeException("$context must implement OnHotChildInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so each child
        // fragment gets its own instance and its own cached state.
        model = ViewModelProviders.of(this).get(SearchViewModel::class.java)

    }

    override fun initView() {
        // Six spans match MyAdapter's span sizes: 3 gives two hot items per row, 6 makes the title
        // full width, and 2 gives three history chips per row.
        val gridLayoutManager = GridLayoutManager(activity, 6)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        adapter = MyAdapter(listener!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initData() {
        model.loadHotSearchList(this, category).observe(this, Observer {
            // A null response or null data clears the hot rows, and the history offset shifts down
            // with them.
            adapter?.hotList = it?.data
        })
        model.loadSearchHistory().observe(this, Observer {
            // Blank history entries are dropped before reaching the adapter. A null list stays
            // null.
            adapter?.historyList = it?.filter { t -> t.isNotBlank() }
        })
    }

    interface OnHotChildInteractionListener {
        fun onHotItemClick(keyword: String)
        fun onClearHistory()
    }

}
