package com.galmevel.module_home_page.view.home

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.galmevel.common.base.fragment.BaseViewPageFragment
import com.galmevel.common.base.fragment.JumpInterface
import com.galmevel.common.base.fragment.Refresh
import com.galmevel.common.util.PermissionRequestCallBack
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.callback.PageChangeListener
import com.galmevel.module_base_component.data.local.entity.BottomReportBean
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.fragment.HomeChildFragmentFactory
import com.galmevel.module_base_component.ui.view.indicator.ScaleTransitionPagerTitleView
import com.galmevel.module_home_page.R
import com.galmevel.module_home_page.helper.LocationRequestHelper
import com.galmevel.module_home_page.presenter.home.HomePageContract
import com.galmevel.module_home_page.presenter.home.HomePagePresenter
import com.kennyc.view.MultiStateView
import com.selnofen.sdk.base.event.BusinessEvent
import kotlinx.android.synthetic.main.fragment_home_page.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.dip
import java.io.Serializable

/**
 * The home tab (/home/home_fragment): the home page's sub pages as top tabs, the all-channels
 * button to ChannelSortActivity, and the sub-station rename and restore of HomePagePresenter. As
 * the HomePageService at the same path it is the one instance ARouter hands out, so the sort
 * screen redraws the tabs shown here.
 */
class HomePageFragment : BaseViewPageFragment<HomePageContract.Presenter>(), View.OnClickListener,
    JumpInterface, HomePageService, HomePageContract.View {

    private var fromPage: RspConfig.DataBean.PagesBean? = null
    private val pageList: List<RspConfig.DataBean.PagesBean> get() = fromPage?.pages ?: emptyList()
    private val locationRequestHelper = LocationRequestHelper()

    override fun init(context: Context?) {}

    override fun createPresenter(): HomePageContract.Presenter = HomePagePresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_home_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromPage = arguments?.getSerializable("pages") as RspConfig.DataBean.PagesBean?
        activity?.let { presenter?.applySubStationPages(it, pageList) }
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        img_all_channel?.setOnClickListener(this)
    }

    override fun onFirstShow() {
        super.onFirstShow()
        home_msv?.viewState = MultiStateView.VIEW_STATE_CONTENT
        if (pageList.isEmpty()) return
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = HomeChildFragmentFactory.createFragment(
                position, pageList[position], pageList[position].name, fromPage?.name ?: "home") ?: Fragment()

            override fun getCount(): Int = pageList.size

            // A redraw after sorting builds every page again in its new place.
            override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (activity as? PageChangeListener)?.onPageChanged(position, 1)
                reportTab(position)
            }
        })
        val navigator = CommonNavigator(activity)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = pageList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                ScaleTransitionPagerTitleView(context).apply {
                    normalColor = ResourceUtil.getColor(R.color.colorTabUnSelected)
                    selectedColor = ResourceUtil.getColor(R.color.colorTabSelected)
                    text = pageList[index].name ?: ""
                    textSize = 18f
                    setOnClickListener { viewPager?.setCurrentItem(index, true) }
                }

            override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context).apply {
                mode = LinePagerIndicator.MODE_EXACTLY
                lineWidth = context.dip(12f).toFloat()
                lineHeight = context.dip(3f).toFloat()
                setColors(ResourceUtil.getColor(R.color.colorTabSelected))
            }
        }
        navigator.scrollPivotX = 0.5f
        magicIndicator.navigator = navigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
        reportTab(0)
    }

    private fun reportTab(position: Int) {
        val page = pageList.getOrNull(position) ?: return
        BottomReportBean.tabHomeTitle = page.name.toString()
        BottomReportBean.tabHomeTitleId = page.id.toString()
    }

    override fun onClick(v: View?) {
        if (v == img_all_channel) {
            ARouterUtil.buildPostcard("/home/channel_sort_activity").withSerializable("pages", fromPage).navigation()
        }
    }

    /**
     * From ChannelSortActivity on leaving: the reordered home page, and the tab to show.
     */
    override fun reDraw(changed: Boolean, data: Serializable?, position: Int) {
        if (!changed) return
        (data as? RspConfig.DataBean.PagesBean)?.let { fromPage = it }
        onRestored()
        viewPager?.setCurrentItem(position, false)
    }

    override fun onRestored() {
        viewPager?.adapter?.notifyDataSetChanged()
        magicIndicator?.navigator?.notifyDataSetChanged()
    }

    @Subscribe
    fun onEvent(event: BusinessEvent.EventRequestLocationPermission) {
        val act = activity ?: return
        locationRequestHelper.doPermissionRequest(act, event, object : PermissionRequestCallBack {
            override fun onGranted() {
                presenter?.restoreSubStationPages(act, pageList)
            }

            override fun onReject() {}

            override fun onHasNeverAsk() {}
        })
    }

    override fun refresh() {
        super.refresh()
        // A push on a fresh start reselects the tab before it is attached: no page to refresh yet.
        if (isAdded) (childFragmentManager.fragments.firstOrNull { it.userVisibleHint } as? Refresh)?.refresh()
    }

    /**
     * i is a page id; an unknown id leaves the selection unchanged.
     */
    override fun jumpTo(id: Int) {
        val index = pageList.indexOfFirst { it.id == id }
        if (index >= 0) viewPager?.currentItem = index
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
