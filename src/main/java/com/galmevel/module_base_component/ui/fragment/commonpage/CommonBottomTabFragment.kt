/*
 * Shows a configured list of pages as a swipeable pager with a tab strip above it. The fragment
 * arguments carry a serialized PagesBean, whose child pages become the tabs. On first show, after
 * a short delay on the main thread, prepareApp builds the pager adapter and the indicator
 * navigator and binds them together. Live child fragments are tracked by position, so refresh,
 * isAutoRefresh and jumpTo act on the current page. Views are looked up through getCachedView, and
 * that cache is cleared when the view is destroyed.
 */
package com.galmevel.module_base_component.ui.fragment.commonpage

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.base.fragment.JumpInterface
import com.galmevel.common.base.fragment.Refresh
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.callback.PageChangeListener
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.ui.fragment.HomeChildFragmentFactory
import com.galmevel.module_base_component.ui.view.indicator.ScaleTransitionPagerTitleView
import com.galmevel.module_base_component.ui.view.viewpager.StableViewPager
import com.kennyc.view.MultiStateView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.jetbrains.anko.dip

class CommonBottomTabFragment: BaseLazyloadV4Fragment(), JumpInterface {
    /**
     * Stays null until onCreate reads the arguments. The adapters dereference it with !!, so they
     * are only installed once prepareApp has seen a non-empty list.
     */
    private var pages: List<RspConfig.DataBean.PagesBean>? = null
    private var pageBean: RspConfig.DataBean.PagesBean? = null
    /**
     * Maps pager position to its live child fragment. getItem fills an entry and destroyItem sets
     * it back to null, so a lookup returns null for pages the pager is not currently holding.
     */
    private val fragments = HashMap<Int, Fragment?>()

    override fun getLayoutId(): Int = R.layout.layout_common_tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        bundle?.let {
            // Both lines deserialize the same "pages" argument: pages takes the bean's child list,
            // and pageBean keeps the bean itself so getItem can pass on its name.
            pages = (it.getSerializable("pages") as RspConfig.DataBean.PagesBean).pages
            pageBean = it.getSerializable("pages") as RspConfig.DataBean.PagesBean
        }
    }

    override fun onFirstShow() {
        super.onFirstShow()
        // Waits 100 ms off the main thread, then does the UI work on Dispatchers.Main. The view
        // pager lookup returns null if the view was destroyed during the delay, and in that case
        // setup is skipped.
        GlobalScope.launch {
            delay(100)
            launch(Dispatchers.Main) {
                if (getCachedView(R.id.viewPager) as StableViewPager? != null) {
                    prepareApp()
                }
            }
        }
    }

    /**
     * When the festival theme is active, applies the festival background 800 ms later. The
     * runnable looks the layout up again with a nullable cast, so it does nothing if the view has
     * gone.
     */
    private fun isParentInvisible() {
        if (BaseCommonModel.isFestivalThemeActive()) {
            (getCachedView(R.id.parent_layout) as FrameLayout).postDelayed(object : Runnable {
                override fun run() {
                    (getCachedView(R.id.parent_layout) as FrameLayout?)?.setBackgroundColor(ResourceUtil.getColor(R.color.color_festival))
                }
            }, 800)
        }
    }

    private fun prepareApp() {
        (getCachedView(R.id.common_msv) as MultiStateView?)?.viewState = MultiStateView.VIEW_STATE_CONTENT
        if (pages.isNullOrEmpty())
            return

        initViewPager()
        initMagicIndicator()
        // Runs after both the adapter and the navigator exist, so the indicator follows pager
        // scrolls and selections.
        ViewPagerHelper.bind(getCachedView(R.id.magicIndicator) as MagicIndicator?, getCachedView(R.id.viewPager) as StableViewPager?)
        isParentInvisible()
    }

    private fun initViewPager() {
        (getCachedView(R.id.viewPager) as StableViewPager?)?.offscreenPageLimit = 1
        (getCachedView(R.id.viewPager) as StableViewPager?)?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {

            override fun getItem(position: Int): Fragment {
                pages!![position].needCache = true
                // If the factory returns null, a blank Fragment takes its place so every position
                // still has a page. The parent name falls back to "common" when pageBean has no
                // name.
                return (HomeChildFragmentFactory.createFragment(position, pages!![position], pages!![position].name, pageBean?.name ?: "common") ?: Fragment()).apply {
                    fragments[position] = this}

            }

            override fun getCount(): Int = pages!!.size

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                super.destroyItem(container, position, obj)
                fragments[position] = null
            }
        }

        (getCachedView(R.id.viewPager) as StableViewPager?)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                (activity as? PageChangeListener)?.onPageChanged(position, 1)
            }
        })
    }

    private fun initMagicIndicator() {
        val context = activity ?: return
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return pages!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                // Colors are chosen when each title view is created, so they follow the festival
                // theme as it stands at that moment.
                simplePagerTitleView.normalColor = if (BaseCommonModel.isFestivalThemeActive()) ResourceUtil.getColor(R.color.color_text_festival) else ResourceUtil.getColor(R.color.colorTabUnSelected)
                simplePagerTitleView.selectedColor = if (BaseCommonModel.isFestivalThemeActive()) ResourceUtil.getColor(R.color.color_text_accent_festival) else ResourceUtil.getColor(R.color.colorAccentCIBN)
                simplePagerTitleView.text = pages!![index].name ?: ""
                simplePagerTitleView.textSize = 18f
                // Tapping a tab scrolls the pager smoothly to that index.
                simplePagerTitleView.setOnClickListener {
                    (getCachedView(R.id.viewPager) as StableViewPager?)?.setCurrentItem(index, true)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context).apply {
                    // In MODE_EXACTLY the line keeps its fixed 12dp width whatever the title width
                    // is.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineWidth = dip(12f).toFloat()
                    lineHeight = dip(3f).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator()
                    setColors(if (BaseCommonModel.isFestivalThemeActive()) ResourceUtil.getColor(R.color.color_text_accent_festival) else ResourceUtil.getColor(R.color.colorAccentCIBN))
                }
                return indicator
            }
        }
        // Puts the navigator's scroll pivot at the horizontal middle of the strip.
        commonNavigator.scrollPivotX = 0.5f
        (getCachedView(R.id.magicIndicator) as MagicIndicator?)?.navigator = commonNavigator
    }

    /**
     * Defers to the current child fragment. It returns false when there are no pages, when no
     * fragment is held at the current position, or when the child is not a BaseLazyloadV4Fragment,
     * such as the blank fallback.
     */
    override fun isAutoRefresh(): Boolean {
        if(pages.isNullOrEmpty()) {
            return false
        }

        val currentItem = (getCachedView(R.id.viewPager) as StableViewPager?)?.currentItem
        val f: Fragment? = if (currentItem != null) fragments[currentItem] else null

        return if (f != null && f is BaseLazyloadV4Fragment)
            f.isAutoRefresh()
        else
            false
    }

    /**
     * After the base refresh, forwards the refresh only to the currently shown child, and only if
     * that child implements Refresh.
     */
    override fun refresh() {
        super.refresh()
        val currentItem = (getCachedView(R.id.viewPager) as StableViewPager?)?.currentItem
        val f: Fragment? = if (currentItem != null) fragments[currentItem] else null

        if (f != null && f is Refresh) {
            f.refresh()
        }
    }

    override fun onShow() {
        super.onShow()
        // Refreshes once each time the interactive flag is set, then clears the flag so later
        // shows don't refresh again.
        if (isInteractive()) {
            refresh()
            setInteractive(false)
        }
    }

    /**
     * Finds the position of the page whose config id matches. For example, with page ids [5, 9,
     * 12], jumpTo(9) selects index 1, while jumpTo(7) finds -1 and leaves the pager where it is.
     */
    override fun jumpTo(id: Int) {
        if (pages == null) {
            return
        }
        var index: Int = 0
        index = pages?.indexOfFirst { it.id == id }!!
        if (index == -1 || index < 0) {
            return
        }
        (getCachedView(R.id.viewPager) as StableViewPager?)?.currentItem = index
    }

    /**
     * Created lazily on the first lookup and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    // Finds a view in the fragment's layout by id and caches it until the view is destroyed
    fun getCachedView(layoutId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cacheView = viewCache!![layoutId]
        // A miss searches the current view. If the view doesn't exist yet, nothing is cached and
        // null is returned. An id that isn't found is stored as null, so it is searched for again
        // on the next call.
        if (cacheView == null) {
            view?.let {
                val view = it.findViewById<View>(layoutId)
                cacheView = view
                viewCache!![layoutId] = cacheView
            }
        }
        return cacheView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy. Without clearing, a recreated view would
        // get the old views back from getCachedView.
        clearViewCache()
    }
}
