/*
 * Shows one page of search results in a two-column grid, built from the arguments that newInstance
 * packs. onCreate reads the result list, the recommendations, the keywords and the suggest-page
 * flag back out of those arguments. onAttach captures the host's poster-click listener, and
 * initView builds the adapter around it. initData then hands the stored data to that adapter, so
 * initView must run first because initData uses the lateinit adapter.
 */
package com.galmevel.search.fragments

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_search.R
import kotlinx.android.synthetic.main.fragment_result_child.*

private const val TAG = "ResultChildFragment"
/**
 * Argument keys: newInstance writes each one and onCreate reads it back, so both sides must use
 * the same constant.
 */
private const val ARG_RESULT = "param_result"
private const val ARG_RECOMMEND = "param_recommend"
private const val ARG_KEYWORDS = "param_keywords"
private const val ARG_IS_SUGGEST_PAGE = "is_suggest_page"

private const val ZERO = 0
private const val CONTENT_TYPE_SPECIAL = 5
/**
 * Column count of the GridLayoutManager created in initView.
 */
private const val SPAN_COUNT = 2

private const val THREE = 3
private const val FOUR = 4

/**
 * A simple [Fragment] subclass.
 * Use the [ResultChildFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ResultChildFragment : BaseLazyloadV4Fragment() {
    val fragmentTag = javaClass.simpleName

    override fun getLayoutId(): Int = R.layout.fragment_result_child

    /**
     * Stays null when the arguments hold no list under ARG_RESULT, which happens when newInstance
     * got null. In that case the safe-call insert in initData adds nothing.
     */
    private var results: MutableList<RspSearchResult.DataBean.ResultBean>? = null
    private var recommendations: MutableList<RspSearchResult.DataBean.RecommendBean>? = null
    private var keywords: String? = null
    private var listener: OnPosterClickListener? = null
    private var isSuggestPage: Boolean = false
    private lateinit var mAdapter: SearchResultAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            results = it.getParcelableArrayList(ARG_RESULT)
            recommendations = it.getParcelableArrayList(ARG_RECOMMEND)
            keywords = it.getString(ARG_KEYWORDS)
            isSuggestPage = it.getBoolean(ARG_IS_SUGGEST_PAGE)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only a host implementing OnPosterClickListener is accepted. Any other context, including
        // null, throws a RuntimeException.
        if (context is OnPosterClickListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detaching, initView's non-null assertion on listener would throw.
        listener = null
    }

    override fun initView() {
        recyclerView.layoutManager = GridLayoutManager(activity, SPAN_COUNT)
        // The adapter gets the listener captured in onAttach, and the !! throws if this runs while
        // detached.
        mAdapter = SearchResultAdapter(listener!!)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        mAdapter.results = results
        // Outside the suggestion page an extra item of the special content type leads the list
        if (!isSuggestPage) {
            mAdapter.results?.add(ZERO, RspSearchResult.DataBean.ResultBean().apply {
                content_type = CONTENT_TYPE_SPECIAL
            })
        }

        mAdapter.recommends = recommendations
        // getString returns null for a missing key, so the adapter receives an empty string
        // instead.
        mAdapter.keyword = keywords ?: ""
        // A single full refresh after results, recommends and keyword are all set.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The host activity must implement this, and onAttach enforces it.
     */
    interface OnPosterClickListener {
        fun onPosterClick()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            results: List<RspSearchResult.DataBean.ResultBean>?,
            recommendations: List<RspSearchResult.DataBean.RecommendBean>?,
            keywords: String,
            isSuggestPage: Boolean
        ): ResultChildFragment {
            val fragment = ResultChildFragment()
            val args = Bundle()
            // A null list leaves the key unset, so onCreate reads null back for that field.
            results?.run { args.putParcelableArrayList(ARG_RESULT, this as ArrayList<RspSearchResult.DataBean.ResultBean?>?) }
            recommendations?.run { args.putParcelableArrayList(ARG_RECOMMEND, this as ArrayList<RspSearchResult.DataBean.RecommendBean>?) }
            args.putString(ARG_KEYWORDS, keywords)
            args.putBoolean(ARG_IS_SUGGEST_PAGE, isSuggestPage)
            fragment.arguments = args
            return fragment
        }
    }
}
