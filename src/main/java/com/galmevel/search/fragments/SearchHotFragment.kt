/*
 * Shows hot-search categories as swipeable tabs, with one HotChildFragment page per category name
 * and a MagicIndicator tab strip bound to the ViewPager. initView creates the pager adapter first
 * and then the navigator, which reads its tab count and titles from that adapter, and binds the
 * two together. initData asks SearchViewModel for the categories. If the returned LiveData already
 * holds them, each name becomes a page at once; otherwise an observer waits for the response.
 * changeState maps the loading, error and empty flags onto their three views.
 */
package com.galmevel.search.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.galmevel.common.base.fragment.BaseLazyloadV4StateFragment
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.data.net.bean.RspHotSearchCategory
import com.galmevel.module_base_component.ui.view.indicator.ScaleTransitionPagerTitleView
import com.galmevel.module_search.R
import com.galmevel.search.data.viewmodel.SearchViewModel

import kotlinx.android.synthetic.main.fragment_search_hot.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.jetbrains.anko.dip

/**
 * A simple [Fragment] subclass.
 *
 */
class SearchHotFragment : BaseLazyloadV4StateFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_search_hot

    private lateinit var model: SearchViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so this instance and the data it holds belong to this fragment
        // alone.
        model = ViewModelProviders.of(this)[SearchViewModel::class.java]
    }

    private lateinit var pagerAdapter: HotFragmentStatePagerAdapter
    override fun initView() {
        showLoading()
        // The pager adapter must exist before setupIndicator, since the navigator's getCount and
        // getTitleView read pagerAdapter.
        setupPager()
        setupIndicator()
        ViewPagerHelper.bind(magicIndicator, viewPager)
        loading.visibility = View.VISIBLE
    }

    override fun initData() {
        // If the LiveData already carries categories they are paged immediately; otherwise the
        // observer handles the later value.
        model.loadHotCategories(this).run {
            when {
                // isNullOrEmpty is true for a null value, a null list and an empty list, so all
                // three cases wait on the observer.
                value?.category.isNullOrEmpty() -> {
                    observe(this@SearchHotFragment, object : Observer<RspHotSearchCategory> {
                        override fun onChanged(category: RspHotSearchCategory?) {
                            //滤掉异常
                            when (category?.err_code) {
                                -1 -> showEmpty()
                                else -> {
                                    if (category?.category.isNullOrEmpty()) {
                                        showEmpty()
                                        return
                                    }
                                    resetState()
                                    // addPages only appends, so each non-empty emission adds its
                                    // categories after any pages already present.
                                    category?.category?.let { addPages(it) }
                                }
                            }
                        }
                    })
                }
                else -> {
                    // On this path the pages are added before resetState, the reverse of the
                    // observer path.
                    value?.category?.run {
                        addPages(this)
                        resetState()
                    }
                }
            }
        }
    }

    override fun changeState(loading: Boolean, error: Boolean, empty: Boolean) {
        // Each flag drives one view on its own, so more than one state view can be visible at
        // once.
        this.loading.visibility = if (loading) View.VISIBLE else View.GONE
        this.empty.visibility = if (empty) View.VISIBLE else View.GONE
        this.error.visibility = if (error) View.VISIBLE else View.GONE
    }

    /**
     * Each category name becomes one HotChildFragment whose category doubles as its tab title in
     * getTitleView. After appending, the ViewPager's adapter is notified so the new page count
     * takes effect.
     */
    private fun addPages(list: List<String>) {
        list.forEach {
            HotChildFragment().apply { category = it }
                    .run { pagerAdapter.addFragment(this) }
        }
        viewPager.adapter?.notifyDataSetChanged()
        magicIndicator?.navigator?.c()
    }

    private fun setupPager() {
        pagerAdapter = HotFragmentStatePagerAdapter(childFragmentManager)
        viewPager?.run { adapter = pagerAdapter }
        // Keeps up to four pages on each side of the current one alive, so nearby categories are
        // not torn down while swiping.
        viewPager.offscreenPageLimit = 4
    }

    private fun setupIndicator() {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count follows the pager adapter, which keeps tabs and pages one-to-one
                // by index.
                return pagerAdapter.count
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.setPadding(context.dip(7f), 0, context.dip(7f), 0)
                simplePagerTitleView.normalColor = Color.parseColor("#777777")
                simplePagerTitleView.selectedColor = ResourceUtil.getColor(R.color.colorAccentCIBN)
                // The title is the category set on the page at the same index in addPages.
                simplePagerTitleView.text = pagerAdapter.fragments[index].category
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.setOnClickListener {
                    // Tapping a tab scrolls smoothly to its page. Swipes are kept in step with the
                    // tabs by ViewPagerHelper.bind in initView.
                    viewPager?.setCurrentItem(index, true)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth below rather than at the
                // title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = context.dip(12f).toFloat()
                indicator.lineHeight = context.dip(3f).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator()
                indicator.setColors(ResourceUtil.getColor(R.color.colorAccentCIBN))
                return indicator
            }
        }
        // Keeps the selected tab centred when the strip scrolls.
        commonNavigator.scrollPivotX = 0.5f
        magicIndicator?.navigator = commonNavigator
    }

    /**
     * Clears historyList on every page's adapter and skips any page whose adapter is null.
     */
    fun clearChildAdapters() {
        pagerAdapter.fragments.forEach {
            it.adapter?.run {
                historyList = null
            }
        }
    }

    /**
     * Pages are kept in a plain list in insertion order. getItem and getCount read that list
     * directly, so a page's position is its index there.
     */
    class HotFragmentStatePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        val fragments: MutableList<HotChildFragment> = mutableListOf()

        fun addFragment(fragment: HotChildFragment) {
            fragments.add(fragment)
        }

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
