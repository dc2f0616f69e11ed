/*
 * Shows search results for keyword as two pages in a ViewPager, with a MagicIndicator tab bar
 * above it. initView builds the view model, the pager adapter and the tab navigator. initData must
 * run after initView because it reads the lateinit model. initData observes the search response,
 * shows the empty state when nothing usable comes back, and otherwise hands the data to
 * bindResults. The fragments list backs both the pager adapter and the navigator adapter, so both
 * show as many pages as bindResults last put in it, which is zero until the first response
 * arrives.
 */
package com.galmevel.search.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.galmevel.common.base.fragment.BaseLazyloadV4StateFragment
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_base_component.data.net.bean.RspSearchResult.DataBean.ResultBean
import com.galmevel.module_search.R
import com.galmevel.search.data.viewmodel.SearchViewModel
import com.trello.rxlifecycle2.components.support.RxFragment
import kotlinx.android.synthetic.main.fragment_search_result.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.jetbrains.anko.dip

class SearchResultFragment : BaseLazyloadV4StateFragment() {

    /**
     * Page titles by index, read by getTitleView: index 0 is the live title and index 1 the vod
     * title.
     */
    private val titles: List<String> = listOf(ResourceUtil.getString(R.string.live), ResourceUtil.getString(R.string.vod))
    /**
     * Cleared and refilled on every bindResults call; both adapters read this list directly at
     * call time.
     */
    private val fragments: ArrayList<ResultChildFragment> = arrayListOf()
    private lateinit var model: SearchViewModel
    /**
     * Must be set before initData runs; it is sent with the request, passed to each child page and
     * included in the analytics title.
     */
    var keyword: String = ""

    override fun getLayoutId(): Int = R.layout.fragment_search_result

    override fun initView() {
        showLoading()
        model = ViewModelProviders.of(this)[SearchViewModel::class.java]
        setupViewPager()
        setupIndicator()
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    override fun initData() {
        showLoading()
        // A response with err_code -1 shows the empty state. A null response also ends in
        // showEmpty, because both isNullOrEmpty checks are true for null.
        model.loadReminders(this as RxFragment, keyword).observe(this, Observer { data: RspSearchResult? ->
            if (data != null && data.err_code == -1) {
                this.showEmpty()
                return@Observer
            }
            if (data?.data?.result.isNullOrEmpty() && data?.data?.recommend.isNullOrEmpty()) {
                showEmpty()
                return@Observer
            }

            // resetState runs before binding so that the loading view shown by showLoading is
            // cleared.
            resetState()
            bindResults(data, keyword)
        })
        // Reported once per initData call, whether or not the search returns results.
        UserAnalysisAData().run {
            content_id = 0
            content_title = "搜索:$keyword"
            content_type = 11
            BaseUserAnalysis.report(1, this)
        }
    }

    override fun changeState(loading: Boolean, error: Boolean, empty: Boolean) {
        loading.also {
            this.loading.visibility = if (it) View.VISIBLE else View.GONE
            this.empty.visibility = if (empty) View.VISIBLE else View.GONE
            this.error.visibility = if (error) View.VISIBLE else View.GONE

            // The pager is visible only when none of the three states is on; for example, loading
            // false with empty true still hides it.
            val isHide = it || empty || error
            viewPager.visibility =
                    if (isHide) View.GONE else View.VISIBLE
        }

    }


    /**
     * Splits result items by content_type (4 goes to vods, 1 to lives, any other value is dropped)
     * and picks the page to open. A list with any item whose sort is above zero (null counts as
     * zero) is marked as matched, and that flag is passed to its child page.
     */
    private fun bindResults(data: RspSearchResult?, keyword: String) {
        fragments.clear()
        val lives = mutableListOf<ResultBean>()
        val vods = mutableListOf<ResultBean>()
        data?.data?.result?.forEach {
            when (it.content_type) {
                4 -> vods.add(it)
                1 -> lives.add(it)
            }
        }
        val vodHasLikes = vods.size > 0 && vods.find { s -> s.sort ?: 0 > 0 } != null
        // -1 means no page is chosen yet; a matched vod list claims page 0.
        var position: Int = if (vodHasLikes) 0 else -1
        val isMatchVods = vodHasLikes
        val liveHasLikes = lives.size > 0 && lives.find { s -> s.sort ?: 0 > 0 } != null
        val isMatchLives = liveHasLikes
        // Page 1 is chosen only when lives match and vods do not. For example, vods whose sorts
        // are all null plus lives with sort 5 gives position 1.
        if (liveHasLikes && position != 0)
            position = 1
        if (position == -1)
            // With no matches at all, page 1 is chosen only when lives has items and vods is
            // empty; otherwise page 0.
            position = if (lives.size > 0 && vods.size == 0) 1 else 0//表示只有直播，默认跳到直播那页
        val recommendMatche = data?.data?.recommend
        // The order of these two adds sets the pager positions: vods at 0 and lives at 1. Both
        // pages receive the same recommend list.
        fragments.add(ResultChildFragment.newInstance(vods,recommendMatche, keyword, isMatchVods))
        fragments.add(ResultChildFragment.newInstance(lives,recommendMatche, keyword, isMatchLives))

        // The ?. calls turn these steps into no-ops when the views are null.
        viewPager?.adapter?.notifyDataSetChanged()
        magicIndicator?.navigator?.c()
        // Set after notifyDataSetChanged so the pager already holds both pages when the position
        // is applied.
        viewPager?.currentItem = position
    }

    private fun setupViewPager() {
        viewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            // The identity hash gives each new child fragment instance its own id, so
            // FragmentPagerAdapter does not reattach the old fragment it cached for the same
            // position.
            override fun getItemId(position: Int): Long {
                return System.identityHashCode(fragments[position]).toLong()
            }

            // POSITION_NONE makes notifyDataSetChanged drop every current page and call getItem
            // again for each position.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
    }

    private fun setupIndicator() {
        val navigator = CommonNavigator(activity)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(context)
                titleView.normalColor = Color.parseColor("#777777")
                titleView.selectedColor = ResourceUtil.getColor(R.color.colorAccentCIBN)
                titleView.text = titles[index]
                titleView.textSize = 18f
                // Tapping a tab scrolls the pager to that index with animation.
                titleView.setOnClickListener { viewPager?.setCurrentItem(index, true) }
                titleView.layoutParams
                titleView.setWidth(titleView.context.dip(180))

                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = indicator.context.dip(18f).toFloat()
                indicator.lineHeight = indicator.context.dip(3f).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator()
                indicator.setColors(ResourceUtil.getColor(R.color.colorAccentCIBN))
                return indicator
            }
        }
        navigator.scrollPivotX=0.5f
        magicIndicator?.navigator = navigator
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
