/*
 * Shows a VIP tab with a header and a pager of child pages. The header holds the user's avatar,
 * name and VIP state, and the pager has a tab indicator above it. The child list and its parent
 * page come from the "pages" argument in onCreate, or from showPage, which replaces both.
 * populateTabs builds the pager adapter and the indicator, then binds them; on first show it runs
 * 100 ms late on the main thread. Child fragments are cached by position so that onShow, refresh
 * and isAutoRefresh can reach the live ones. A callback added in onCreate and removed in onDestroy
 * lets tab-switch requests pick a child page by id.
 */
package com.galmevel.module_vip.view.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.bumptech.glide.Glide
import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.base.fragment.BaseViewPageFragment
import com.galmevel.common.base.fragment.JumpInterface
import com.galmevel.common.base.fragment.Refresh
import com.galmevel.common.useranalysis.Iinterface.OnPageSwitch
import com.galmevel.common.useranalysis.Iinterface.SwitchPageLocation
import com.galmevel.common.util.toResDrawable
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.appmanage.VipPurchaseManager
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.VipPageService
import com.galmevel.module_base_component.data.local.entity.BottomReportBean
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.fragment.HomeChildFragmentFactory
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_vip.presenter.vippage.VipPageContract
import com.galmevel.module_vip.presenter.vippage.VipPagePresenter
import com.galmevel.module_vip.view.custom.VipScaleTransitionPagerTitleView
import com.galmevel.module_vip_page.R

import kotlinx.android.synthetic.main.fragment_vip_page.*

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
import org.jetbrains.anko.setTextResource

class VipPageFragment : BaseViewPageFragment<VipPageContract.Presenter>(), View.OnClickListener,JumpInterface, VipPageService, VipPageContract.IVipPageView {

    override fun getLayoutId(): Int = R.layout.fragment_vip_page

    override fun createPresenter(): VipPageContract.Presenter = VipPagePresenter(this)

    /**
     * pages is the child tab list, taken from currentPage.pages. currentPage is the parent entry,
     * whose id is checked on switch requests and whose name goes to child fragments and page
     * reports.
     */
    private var pages: List<RspConfig.DataBean.PagesBean>? = null
    private var currentPage: RspConfig.DataBean.PagesBean? = null

    //缓存fragment
    private val fragmentCache = hashMapOf<Int, Fragment?>()

    private val pageSwitchListener = object : OnPageSwitch {
        override fun onParentPageSwitch(toPageLocation: SwitchPageLocation): Boolean {
            // Accepts a request only when its parent id equals currentPage's id and its sub id is
            // in pages; this call does not move the pager.
            val pagesBean = pages?.firstOrNull { it.id == toPageLocation.subPageId }
            return currentPage?.id == toPageLocation.parentPageId && pagesBean != null
        }

        // Returns true on the first matching sub id even when nothing moves, e.g. three pages but
        // an adapter count of 0 before populateTabs has run. Returns false when nothing matches or
        // pages is null.
        override fun onSubPageSwitch(toPageLocation: SwitchPageLocation): Boolean {
            pages?.forEachIndexed { index, pagesBean ->
                if (pagesBean.id == toPageLocation.subPageId) {

                    //index超出adapter数量时不跳转
                    if (index < (view_pager?.adapter?.count ?: 0)) {
                        view_pager?.setCurrentItem(index, false)
                    }
                    return true
                }
            }
            return false
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument must hold a PagesBean, since a missing one fails the non-null cast. Both
        // fields read the same object: the parent and its child list.
        arguments?.apply {
            pages = (this.getSerializable("pages") as RspConfig.DataBean.PagesBean).pages
            currentPage = this.getSerializable("pages") as RspConfig.DataBean.PagesBean
        }
        getTabSwitch()?.addCallback(pageSwitchListener)
    }


    override fun onFirstShow() {
        super.onFirstShow()
        // Waits 100 ms, then builds the tabs on the main thread only if the view still exists by
        // then.
        GlobalScope.launch {
            delay(100)
            launch(Dispatchers.Main) {
                if(view_pager != null) {
                    populateTabs()
                }
            }
        }

    }

    override fun init(context: Context) {

    }

    override fun initView() {

        img_search?.setOnClickListener(this)
        tv_buy_vip?.setOnClickListener(this)
        iv_avatar?.setOnClickListener(this)
        tv_user_name?.setOnClickListener(this)
        tv_vip_state?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view) {
            img_search -> ARouterUtil.buildPostcard("/search/search_activity").navigation()

            // The buy button and the three header views lead to the same place: the purchase
            // screen with purchase state 3 when logged in, otherwise the login screen.
            tv_buy_vip -> {
                if (UserInstance.isLogin) {
                    VipPurchaseManager.state = 3
                    ARouterUtil.buildPostcard("/vip/purchase_vip_activity").navigation()
                } else {
                    ARouterUtil.buildPostcard("/login/login").navigation()
                }
            }

            iv_avatar, tv_user_name, tv_vip_state -> {
                if (!UserInstance.isLogin) {
                    ARouterUtil.buildPostcard("/login/login").navigation()
                } else {
                    VipPurchaseManager.state = 3
                    ARouterUtil.buildPostcard("/vip/purchase_vip_activity").navigation()
                }
            }

            else -> {

            }
        }
    }

    override fun onShow() {
        super.onShow()
        // Only while lazy loading is still on: it is switched off here, and each cached
        // PageFragment child gets lazy loading switched on. Any error thrown in this step is
        // swallowed.
        try {
            if (isLazyEnabled()) {
                setLazyEnabled(false)

                if (fragmentCache.isNotEmpty()) {
                    for((key: Int?, value:Fragment?) in fragmentCache) {
                        if(value is PageFragment) {
                            (value as BaseLazyLoadV4MvpFragment<*>).setLazyEnabled(true)
                        }
                    }
                }
            }
        } catch (e: Throwable) {

        }
        if (UserInstance.isLogin) {
            Glide.with(this).load(UserInstance.avatar).error(R.drawable.default_avatar).into(iv_avatar)
            vip_tag?.background = if (UserInstance.isVip) R.drawable.shape_vip_text_bg.toResDrawable() else R.drawable.shape_no_vip_text_bg.toResDrawable()
            tv_user_name?.text = UserInstance.userName
            tv_vip_state?.text = when (UserInstance.vipState) {
                0 -> getString(R.string.vip_is_not_yet_vip)
                1 -> getString(R.string.vip_vip_time_expired)
                // Uses the part of vipExpireTime before its first "T", or the whole string if
                // there is no "T".
                2 -> getString(R.string.vip_expried1) + UserInstance.vipExpireTime.substringBefore("T") + getString(R.string.vip_expired2)
                else -> getString(R.string.vip_is_not_yet_vip)
            }

        } else {
            tv_user_name?.setTextResource(R.string.please_login)
            tv_vip_state?.setTextResource(R.string.introduction_message)
            Glide.with(this).load(R.drawable.default_avatar).into(iv_avatar)
            vip_tag?.background = R.drawable.shape_no_vip_text_bg.toResDrawable()

        }
        // States 1 and 2 get the buy label; 0 and every other value get the create label.
        tv_buy_vip.text = when (UserInstance.vipState) {
            1, 2 -> getString(R.string.vip_page_buy_vip)
            0 -> getString(R.string.vip_page_create_vip)
            else -> getString(R.string.vip_page_create_vip)
        }
    }


    /** 初始化标签项目 */
    private fun populateTabs() {
        //内容状态
        vip_msv?.viewState = 0

        // With no tabs, only the content state is reset and the adapter is told its count changed;
        // the indicator already set stays as it was.
        if (pages.isNullOrEmpty()) {
            // The adapter may already be set from an earlier build, and getCount then reports 0
            // for an empty or null list.
            view_pager?.adapter?.notifyDataSetChanged()
            return
        }
        // Order matters here. setupViewPager clears the pager's page-change listeners, and
        // ViewPagerHelper.bind adds the indicator's listener. Binding before setupViewPager would
        // have that listener wiped out.
        setupViewPager()
        setupIndicator()
        ViewPagerHelper.bind(magic_indicator, view_pager)


        // The first tab is recorded here because onPageSelected updates these report fields only
        // when the selection changes.
        BottomReportBean.tabVipPageTitle = "${pages!![0].name}"
        BottomReportBean.tabVipPageTitleId = "${pages!![0].id}"

    }

    private fun setupViewPager() {
        // Keeps one page on each side of the current one alive; pages further away are destroyed
        // and their cache entries set to null.
        view_pager?.offscreenPageLimit = 1
        // Listeners from an earlier build, including the indicator binding, are dropped before
        // they are added again.
        view_pager?.clearOnPageChangeListeners()
        view_pager?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {

                // The factory gets the position, that page's bean, its name, and the parent's name
                // ("vip" when there is no parent). A null result is replaced by an empty Fragment,
                // so getItem never returns null.
                val fragment = HomeChildFragmentFactory.createFragment(position, pages!![position], pages!![position].name, currentPage?.name ?: "vip") ?: Fragment()
                fragmentCache[position] = fragment
                return fragment
            }

            // Reads pages on each call, so after showPage swaps the list the count follows it once
            // notified.
            override fun getCount(): Int {
                return pages?.size ?: 0

            }

            //销毁后清除缓存的fragment
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                super.destroyItem(container, position, `object`)
                fragmentCache[position] = null
            }
        }

        view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Updates the report title fields, then reports a view of the newly selected child
                // page together with its parent. The report is skipped when the fragment has no
                // context.
                BottomReportBean.tabVipPageTitleId = "${pages!![position].id}"
                BottomReportBean.tabVipPageTitle = "${pages!![position].name}"
                context?.apply {
                    DataRangerHelper.reportPageView(this, pages!![position], currentPage)
                }
            }
        })


    }

    override fun onTabPageSwitch() {
        super.onTabPageSwitch()
        view_pager?.let {
            // Reports the page under the current item when this tab is switched to. getOrNull
            // skips the report when pages is null or the index is out of range.
            val pagesBean = pages?.getOrNull(view_pager.currentItem)
            if (pagesBean != null && it.context != null) {
                DataRangerHelper.reportPageView(it.context, pagesBean, currentPage)
            }
        }
    }

    /** 初始化标签指示器 */
    private fun setupIndicator() {
        // Without an activity no navigator is built, so the indicator keeps whatever it had.
        if (activity == null) {
            return
        }
        val commonNavigator = CommonNavigator(activity)
        if (pages != null) {
            // With five tabs or fewer, adjust mode spreads the titles over the full width, and
            // getTitleView ellipsizes long titles at the end. With six or more, the titles keep
            // their own widths and scroll.
            if (pages!!.size <= 5) {
                commonNavigator.adjustMode = true
            }
        }

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = pages!!.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = VipScaleTransitionPagerTitleView(context)
                titleView.normalColor = Color.parseColor("#dfb294")
                titleView.selectedColor =  Color.parseColor("#dfb294")
                titleView.text = pages!![index].name ?: ""
                titleView.textSize = 16f
                if (pages != null) {
                    if (pages!!.size <= 5) {
                        titleView.ellipsize = TextUtils.TruncateAt.END
                    }
                }
                // A tap on a title scrolls the pager to that index with animation; the bound
                // indicator then follows.
                titleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        view_pager?.setCurrentItem(index, true)
                    }
                })
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {

                val linePagerIndicator = LinePagerIndicator(context)
                //固定线宽模式
                linePagerIndicator.mode = 2
                // The line is 12 dp wide and 3 dp high, converted to pixels for the current screen
                // density.
                linePagerIndicator.lineWidth = linePagerIndicator.dip(12f).toFloat()
                linePagerIndicator.lineHeight = linePagerIndicator.dip(3f).toFloat()
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator()
                linePagerIndicator.setColors(Color.parseColor("#dfb294"))
                return linePagerIndicator
            }
        }

        // 0.5 keeps the selected title near the middle when the title strip scrolls.
        commonNavigator.scrollPivotX = 0.5f
        magic_indicator?.navigator = commonNavigator

    }


    /**
     * An empty list returns false. Otherwise the answer is the current page's own setting if that
     * page is a BaseLazyloadV4Fragment, and false for other types or a null cache entry.
     */
    override fun isAutoRefresh(): Boolean {
        if (pages!!.isEmpty()) {
            return false
        }

        val fragment = view_pager?.let { fragmentCache[it.currentItem] }
        if (fragment is BaseLazyloadV4Fragment) {
            return fragment.isAutoRefresh()
        }

        return false
    }

    override fun refresh() {
        super.refresh()

        // Forwards the refresh only to the current page's fragment, and only when it implements
        // Refresh.
        val fragment = view_pager?.let { fragmentCache[it.currentItem] }
        if (fragment is Refresh) {
            fragment.refresh()
        }
    }


    /**
     * Takes the first page with the given id and scrolls to it with the pager's default animation;
     * an id not in the list (index -1) is ignored.
     */
    override fun jumpTo(pageId: Int) {
        pages?.let { pageList ->
            val to = pageList.indexOfFirst { it.id == pageId }
            if (to != -1 && to >= 0) {
                view_pager?.setCurrentItem(to)
            }
        }

    }

    /**
     * Cached fragments belong to the old list's positions, so the cache is emptied before the tabs
     * are rebuilt for the new list.
     */
    override fun showPage(pagesBean: RspConfig.DataBean.PagesBean) {
        pages = pagesBean.pages
        currentPage = pagesBean
        fragmentCache.clear()
        populateTabs()
    }

    override fun openVipPage() {
        // Does nothing when no presenter is attached.
        presenter?.loadConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the addCallback made in onCreate, so the tab switcher no longer calls into this
        // fragment.
        getTabSwitch()?.removeCallback(pageSwitchListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
