/*
 * Hosts the live tab: a pager of child pages built from the "pages" argument, with a scrollable
 * tab strip above it. onCreate reads the page list and registers a page-switch callback.
 * onFirstShow waits briefly, then builds the pager, navigator and indicator binding on the main
 * thread. The adapter records each live child in childFragments and fragmentHelper, which refresh,
 * isAutoRefresh, onShow and tab clicks use to reach the current child. Selecting a page updates
 * the BottomReportBean titles and reports a page view, and the callback lets outer navigation jump
 * to a sub page by id.
 */
package com.galmevel.module_live.view.live

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.base.fragment.BaseViewPageFragment
import com.galmevel.common.base.fragment.JumpInterface
import com.galmevel.common.base.fragment.Refresh
import com.galmevel.common.useranalysis.Iinterface.OnPageSwitch
import com.galmevel.common.useranalysis.Iinterface.SwitchPageLocation
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.callback.PageChangeListener
import com.galmevel.module_base_component.data.local.entity.BottomReportBean
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.ui.fragment.HomeChildFragmentFactory
import com.galmevel.module_base_component.ui.fragment.NewPageFragmentHelper
import com.galmevel.module_base_component.ui.fragment.TabClickHelper
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.ui.view.indicator.ScaleTransitionPagerTitleView
import com.galmevel.module_base_component.util.LehooParser
import com.galmevel.module_live.R
import com.galmevel.module_live.presenter.live.LivePageContract
import com.galmevel.module_live.presenter.live.LivePagePresenter
import com.kennyc.view.MultiStateView

import kotlinx.android.synthetic.main.fragment_live_page.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.jetbrains.anko.dip

class LivePageFragment : BaseViewPageFragment<LivePageContract.Presenter>(), View.OnClickListener, JumpInterface, LivePageContract.View {

    /**
     * Sub pages of the "pages" argument, null until onCreate. The adapter and navigator read it
     * with !!, and they are attached only after setupTabs has found it non-empty.
     */
    private var pageList: List<RspConfig.DataBean.PagesBean>? = null
    /**
     * Parent page bean. Its name becomes the channel handed to each child ("stream" when absent),
     * and onParentPageSwitch matches its id.
     */
    private var fromPage: RspConfig.DataBean.PagesBean? = null

    private val fragmentHelper = NewPageFragmentHelper()



    private val tabClickHelper = TabClickHelper()

    /**
     * Maps pager position to child fragment. instantiateItem sets an entry, and destroyItem sets
     * it to null but keeps the key, so a lookup can return null for a page that was created and
     * later dropped.
     */
    private val childFragments = HashMap<Int, Fragment?>()



    override fun createPresenter(): LivePageContract.Presenter {
        return LivePagePresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_live_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // Both fields come from the same "pages" bean: its nested list gives the tabs, and the
            // bean itself is the parent page.
            pageList = (getSerializable("pages") as RspConfig.DataBean.PagesBean).pages
            fromPage = getSerializable("pages") as RspConfig.DataBean.PagesBean
        }

        // onDestroy removes this same listener instance, because it is held in a property.
        getTabSwitch()?.addCallback(pageSwitchListener)
    }

    override fun initView() {
        img_all_channel?.setOnClickListener(this)
    }


    override fun onHide() {
        super.onHide()
        // Pauses the current child while this tab is hidden; onShow resumes it.
        fragmentHelper.pauseCurrent()
    }

    override fun onFirstShow() {
        super.onFirstShow()
        // Waits 100 ms off the main thread, then switches to Main for view work. A synthetic view
        // lookup returns null once the view is gone, so the check skips setup on a destroyed view.
        GlobalScope.launch {
            delay(100)
            launch(Dispatchers.Main) {
                if (viewPager == null) return@launch
                setupTabs()
            }
        }
    }

    override fun onTabPageSwitch() {
       super.onTabPageSwitch()
        // When the outer tab switches back here, reports a view of the current sub page. It
        // returns quietly if the index has no page or there is no context.
        viewPager?.run {
            val pos = currentItem
            val page = pageList?.getOrNull(pos) ?: return
            val context = context ?: return
            DataRangerHelper.reportPageView(context, page, fromPage)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            img_all_channel -> {
                ARouterUtil.buildPostcard("/live/more_tv_station_list_activity").navigation()
            }
        }
    }

    private fun applyFestivalTheme(){
        if (BaseCommonModel.isFestivalThemeActive()) {

            // The background changes after 800 ms through a null-safe access, while the indicator
            // container and channel icon change at once.
            parent_layout.postDelayed({parent_layout?.setBackgroundColor(ResourceUtil.getColor(R.color.color_festival))},800)

            //手动更新颜色
            indicator_container.setBackgroundColor(ResourceUtil.getColor(R.color.color_festival))

            img_all_channel.setImageResource(R.drawable.icn_channel_all_festival)

        }

    }

    private fun setupTabs() {
        // Content state is set before the emptiness check, so an empty list shows content with no
        // pager adapter.
        live_msv?.viewState = MultiStateView.VIEW_STATE_CONTENT

        val pages = pageList
        if (pages.isNullOrEmpty()) {
            return
        }

        setupViewPager()
        setupNavigator()
        // The helper gets a lambda rather than a copy, so it always sees the live map.
        tabClickHelper.fragments = { childFragments }
        // Binding runs only once both the adapter and the navigator exist.
        ViewPagerHelper.bind(magicIndicator, viewPager)
         
        // Page 0 is the initial selection, so it seeds the report titles; onPageSelected keeps
        // them current after that.
        BottomReportBean.tabLivePageTitle = pages[0].name.toString()
        BottomReportBean.tabLivePageTitleId = pages[0].id.toString()

        applyFestivalTheme()


        LehooParser.setPreferAds(true)
    }
    
    private fun setupViewPager() {
        // Keeps one page on each side alive. FragmentStatePagerAdapter destroys pages farther
        // away, which runs destroyItem below.
        viewPager?.offscreenPageLimit = 1
        viewPager?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Each page is marked needCache before its fragment is created. A null from the
                // factory falls back to an empty Fragment, so the pager always gets one.
                pageList!![position].needCache = true
                val pageTitle = pageList!![position].name
                val channel = fromPage?.name ?: "stream"
                return HomeChildFragmentFactory.createFragment(
                    position, pageList!![position],pageTitle,channel
                ) ?: Fragment()
            }

            override fun getCount(): Int {
                return pageList!!.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // super may return a fragment the manager already holds, such as one restored from
                // state. Recording it here covers both new and reused fragments, which getItem
                // alone would miss.
                val obj = super.instantiateItem(container, position)
                if (obj is Fragment) {
                    fragmentHelper.bindScrollListener(obj)
                    fragmentHelper.putFragment(position, obj)
                    childFragments[position] = obj
                }
                return obj
            }

            // Clears both registries for the position, so refresh and tab clicks do not reach a
            // destroyed child.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                super.destroyItem(container, position, obj)
                fragmentHelper.removeFragment(position)
                childFragments[position] = null
            }
        }
        fragmentHelper.bindViewPager(viewPager)

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Runs on each selection change. It updates the report title and id and logs a page
            // view against the parent page.
            override fun onPageSelected(position: Int) {
                (activity as? PageChangeListener)?.onPageChanged(position, 1)
                val page = pageList!![position]
                BottomReportBean.tabLivePageTitleId = page.id.toString()

                BottomReportBean.tabLivePageTitle = page.name.toString()

                context?.let {
                    DataRangerHelper.reportPageView(
                        it,
                        page,
                        fromPage
                    )
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun setupNavigator() {
        val act = activity ?: return
        val navigator = CommonNavigator(act)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return pageList!!.size
            }

            // Title colours depend on whether the festival theme is active when each view is
            // built.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = if (BaseCommonModel.isFestivalThemeActive())
                    ResourceUtil.getColor(R.color.color_text_festival)
                else
                    ResourceUtil.getColor(R.color.colorTabUnSelected)

                simplePagerTitleView.selectedColor = if (BaseCommonModel.isFestivalThemeActive())
                    ResourceUtil.getColor(R.color.color_text_accent_festival)
                else
                    ResourceUtil.getColor(R.color.colorTabSelected)
                simplePagerTitleView.text = pageList!![index].name ?: ""
                simplePagerTitleView.textSize = 18f
                // Tapping the tab that is already selected goes to tabClickHelper. Any other tab
                // scrolls the pager there with animation.
                simplePagerTitleView.setOnClickListener {
                    if (viewPager.currentItem == index) {
                        tabClickHelper.onTabClick(index)
                    } else {
                        viewPager?.setCurrentItem(index, true)
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context).apply {
                    mode = 2
                    // A 12dp by 3dp line coloured to match the selected title.
                    lineWidth = dip(12f).toFloat()
                    lineHeight = dip(3f).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator()
                    setColors(if (BaseCommonModel.isFestivalThemeActive())
                        ResourceUtil.getColor(R.color.color_text_accent_festival)
                    else
                        ResourceUtil.getColor(R.color.colorTabSelected))
                }
                return indicator
            }
        }
        navigator.scrollPivotX = 0.5f
        magicIndicator?.navigator = navigator
    }

    override fun isAutoRefresh(): Boolean {
        // Defers to the current child. It gives false when the list is empty, when no child is
        // stored for the position, or when the child is not a BaseLazyloadV4Fragment. For example,
        // currentItem 2 after page 2 was destroyed maps to null, so the result is false.
        if (pageList!!.isEmpty()) {
            return false
        }
        val fragment = childFragments[viewPager?.currentItem]
        return (fragment as? BaseLazyloadV4Fragment)?.isAutoRefresh() ?: false
    }

    override fun refresh() {
        super.refresh()
        // Forwards only to a current child that implements Refresh; otherwise nothing beyond super
        // happens.
        val fragment = childFragments[viewPager?.currentItem]
        (fragment as? Refresh)?.refresh()
    }

    override fun onShow() {
        super.onShow()
        // The interactive flag forces one refresh and is then cleared, so later shows do not
        // refresh again.
        if (isInteractive()) {
            refresh()
            setInteractive(false)
        }
        // Runs once while lazy mode is on. It turns lazy mode off here, turns it on for each
        // PageFragment child, then releases the helper's fragments. runCatching swallows any
        // exception, so resumeCurrent below still runs.
        runCatching {
            if (isLazyEnabled()) {
                setLazyEnabled(false)
                if (childFragments.isNotEmpty()) {
                    for ((_, value) in childFragments) {
                        if (value is PageFragment) {
                            (value as BaseLazyLoadV4MvpFragment<*>).setLazyEnabled(true)
                        }
                    }
                }
                fragmentHelper.releaseFragments()
            }
        }

        fragmentHelper.resumeCurrent()

    }

    override fun jumpTo(i: Int) {
        // Matches by page id, not index. The first match wins, and an unknown id leaves the pager
        // where it is.
        val list = pageList ?: return

        for ((index, item) in list.withIndex()) {
            if (item.id == i) {
                viewPager?.setCurrentItem(index)
                return
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentHelper.clear()
        getTabSwitch()?.removeCallback(pageSwitchListener)
    }

    private val pageSwitchListener = object : OnPageSwitch {
        override fun onParentPageSwitch(toPageLocation: SwitchPageLocation): Boolean {
            // True only when the requested sub page exists in this list and the parent id equals
            // fromPage's id.
            val thisPage: RspConfig.DataBean.PagesBean? = pageList?.find { it.id == toPageLocation.subPageId }

            val thisParentPage: RspConfig.DataBean.PagesBean? = fromPage
            if (thisParentPage == null || thisPage == null) {
                return false
            }

            return toPageLocation.parentPageId == thisParentPage.id
        }

        override fun onSubPageSwitch(pageId: SwitchPageLocation): Boolean {
            // indexOfFirst gives -1 when no page has the id; a null list also leads to false.
            val targetSubPgIndex = pageList?.indexOfFirst { it.id == pageId.subPageId }
            if (targetSubPgIndex == null || targetSubPgIndex < 0) {
                return false
            }

            fun selectItem() {
                // Reads the adapter count when called, which is 0 with no adapter. The selection
                // therefore happens only if the index fits the adapter at that moment.
                val itemCount = viewPager?.adapter?.count ?: 0
                if (targetSubPgIndex < itemCount) {
                    viewPager?.setCurrentItem(targetSubPgIndex, false)
                }
            }

            if (viewPager == null) {
                return false
            }

            // the adapter is set only after the first show, so wait for it
            if (viewPager.adapter == null) {
                // A single retry after 400 ms. selectItem checks the count again, so it does
                // nothing if the adapter is still missing.
                viewPager.postDelayed({ selectItem() }, 400)
            } else {
                selectItem()
            }

            return true
        }
    }
}
