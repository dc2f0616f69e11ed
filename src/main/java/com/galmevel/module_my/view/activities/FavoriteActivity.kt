/*
 * Shows the user's favourites in two pager tabs, live at position 0 and vod at position 1. Above
 * the tabs are a tab strip and a manage button that toggles selection mode. The presenter hands
 * showFavorites the full list, which is split by playType and pushed to whichever fragment is
 * visible, and that method then picks the screen state. initListeners must run first, because it
 * creates pageAdapter and every later method reads it. changeState shows or hides the loading,
 * empty and error views from three flags.
 */
package com.galmevel.module_my.view.activities

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.galmevel.common.base.activity.BaseAppCompatStateActivity
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.Logger
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_my.R
import com.galmevel.module_my.presenter.favorite.FavoriteContract
import com.galmevel.module_my.presenter.favorite.FavoritePresenter
import com.galmevel.module_my.view.fragments.favorite.FavoriteCallback
import com.galmevel.module_my.view.fragments.favorite.FavoriteFragment
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_favorite.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.jetbrains.anko.dip

class FavoriteActivity : BaseAppCompatStateActivity<FavoriteContract.Presenter>(), FavoriteContract.View, FavoriteCallback {
    override fun createPresenter(): FavoriteContract.Presenter {
        return FavoritePresenter(this)
    }

    override fun getLayoutResId(): Int = R.layout.activity_favorite

    override fun getActivity(): RxAppCompatActivity {
        return this
    }

    /**
     * Items reach only fragments that are visible at this moment, so a fragment not yet shown gets
     * nothing from this call. When both lists are empty it calls showContentState and stops. When
     * only the live list is empty it first moves the pager to the vod page. Otherwise
     * showNormalState is posted 500 ms later, and it is never called if viewPager is null.
     */
    override fun showFavorites(videos: List<VideoItem>) {
        Logger.d("FavoriteActivity", "videos size == ${videos.size}")
        // liveVodItems gathers every item whose playType is not 4 and feeds the vod fragment;
        // tvVideoItems gathers the playType 4 items and feeds the live fragment.
        val liveVodItems = ArrayList<VideoItem>()
        val tvVideoItems = ArrayList<VideoItem>()

        // playType 4 belongs to the live tab, everything else to the vod tab
        videos.forEach {
            if (it.playType == 4) {
                tvVideoItems.add(it)
            } else {
                liveVodItems.add(it)
            }
        }
        //更新数据
        if (pageAdapter.vodFragment.isVisible)
            pageAdapter.vodFragment.showFavorites(liveVodItems)

        if (pageAdapter.liveFragment.isVisible)
            pageAdapter.liveFragment.showFavorites(tvVideoItems)

        //检测界面更新信息
        if (tvVideoItems.isEmpty() && liveVodItems.isEmpty()) {
            showContentState()
            return
        } else if (tvVideoItems.isEmpty() && liveVodItems.isNotEmpty()) {
            //直播没有数据,而点播有数据
            viewPager?.currentItem = 1
        }
        // Reached with at least one list non-empty; for example, 0 live and 3 vod items switch to
        // page 1 first, and the normal state follows 500 ms later.
        viewPager?.postDelayed({
            showNormalState()
        }, 500L)
    }

    /**
     * Reads the vod adapter's list first and the live adapter's list only if the vod one is null
     * or empty; showContentState runs only when both are null or empty.
     */
    fun updateEmptyState(empty: Boolean) {
        val vodDateList = pageAdapter.vodFragment.adapter.videos
        if ((vodDateList?.size ?: 0) == 0) {
            val liveDateList = pageAdapter.liveFragment.adapter.videos
            if ((liveDateList?.size ?: 0) == 0) {
                showContentState()
            }
        }
    }

    /**
     * Assigned in initListeners; showFavorites, updateEmptyState and the click handlers read it,
     * so calling any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var pageAdapter: FavoriteAdapter

    /**
     * Both fragments are built eagerly when the adapter is constructed, and getItem returns these
     * same instances, which lets the activity call them directly through liveFragment and
     * vodFragment.
     */
    class FavoriteAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        val liveFragment = FavoriteFragment.newInstance(true)
        val vodFragment = FavoriteFragment.newInstance(false)

        override fun getItem(position: Int): Fragment {
            // Position 0 is live; any other position, which with a count of 2 means 1, is vod.
            return if (position == 0) liveFragment else vodFragment
        }

        override fun getCount(): Int = 2

    }

    /**
     * Sends an analytics view report every time the screen resumes, including on return from
     * another screen.
     */
    override fun onResume() {
        super.onResume()
        val temp = UserAnalysisAData().apply {
            content_type = 11
            content_title = "我的收藏"
        }
        BaseUserAnalysis.report(1, temp)
    }

    /**
     * The pager binding and both button listeners are attached only when magicIndicator and
     * viewPager are both non-null, while the adapter and the navigator are set up regardless.
     */
    override fun initListeners() {
        onBack()
        pageAdapter = FavoriteAdapter(supportFragmentManager)
        viewPager?.adapter = pageAdapter
        setupTabNavigator()
        magicIndicator?.let { indicator ->
            viewPager?.let { pager ->
                ViewPagerHelper.bind(indicator, pager)

                backImage.setOnClickListener {
                    this.onBackPressed()
                }

                // The current label decides the direction. If it reads the finish string, edit
                // mode ends and the label goes back to the manager title; otherwise edit mode
                // begins and the label shows finish. Only the visible fragment then toggles its
                // selection mode, so the label and that fragment must stay in step.
                managerTextView.setOnClickListener { view ->
                    (view as? TextView)?.run {
                        this.text = if (this.text == getString(R.string.finish)) {
                            setEditMode(false)
                            getString(R.string.title_manager)
                        } else {
                            setEditMode(true)
                            getString(R.string.finish)
                        }
                    }
                    if (pageAdapter.liveFragment.isVisible) {
                        pageAdapter.liveFragment.toggleSelectMode()
                    }
                    if (pageAdapter.vodFragment.isVisible) {
                        pageAdapter.vodFragment.toggleSelectMode()
                    }
                }
            }
        }
    }

    /**
     * While editing, the pager's intercept flag is set and every tab title becomes unclickable, so
     * a tab tap cannot switch pages mid-selection; leaving edit mode restores the clicks. The
     * titles are left untouched if the navigator is not a CommonNavigator or has no title
     * container.
     */
    private fun setEditMode(editable: Boolean) {
        viewPager?.intercept = editable
        //tab顶部
        val pagerNavigator = magicIndicator?.navigator
        if (pagerNavigator is CommonNavigator) {
            val sub = pagerNavigator.titleContainer

            sub?.let {
                for (index in 0 until it.childCount) {
                    it.getChildAt(index).isClickable = !editable
                }
            }
        }
    }

    private fun setupTabNavigator() {
        val pagerNavigator = CommonNavigator(this)
        pagerNavigator.adapter = object : CommonNavigatorAdapter() {

            // Title 0 reads live and any other title reads vod, matching the pager order; tapping
            // the vod title also sends an analytics event before the pager animates to that page.
            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                return ColorTransitionPagerTitleView(context).apply {
                    normalColor = ResourceUtil.getColor(R.color.colorTabUnSelected)
                    selectedColor = ResourceUtil.getColor(R.color.colorAccentCIBN)
                    text = getString(if (i == 0) R.string.live else R.string.vod)
                    textSize = 18f
                    setOnClickListener {
                        if (i == 1) {
                            val eventId = "con_click_fav_vod"
                            // 调用 onEvent 方法
                            MobclickAgent.onEvent(this@FavoriteActivity, eventId)
                        }
                        viewPager?.setCurrentItem(i, true)
                    }
                    layoutParams
                    width = dip(180)
                }
            }

            // The underline keeps a fixed 18 dp by 3 dp size instead of following the title width;
            // it accelerates out of the old tab and decelerates into the new one.
            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineWidth = dip(18f).toFloat()
                    lineHeight = dip(3f).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator()
                    setColors(ResourceUtil.getColor(R.color.colorAccentCIBN))
                }

            }

            override fun getCount(): Int = 2

        }
        // Keeps the selected title centred when the strip scrolls.
        pagerNavigator.scrollPivotX = 0.5f
        magicIndicator?.navigator = pagerNavigator
    }

    /**
     * The this qualifier is needed because the parameters share their names with the synthetic
     * views. Each flag sets its own view on its own, so several views can be visible at once.
     */
    override fun changeState(loading: Boolean, empty: Boolean, error: Boolean) {
        this.loading.visibility = if (loading) View.VISIBLE else View.GONE
        this.empty.visibility = if (empty) View.VISIBLE else View.GONE
        this.error.visibility = if (error) View.VISIBLE else View.GONE
    }

    /**
     * The nullable cast makes a reload request do nothing when there is no presenter.
     */
    override fun onReloadRequested() {
        (presenter as FavoriteContract.Presenter?)?.loadFavorites()
    }

}
