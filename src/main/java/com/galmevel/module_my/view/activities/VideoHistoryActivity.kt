/*
 * Shows watch history on two ViewPager pages, live and on-demand, with a MagicIndicator tab strip
 * bound to the pager. initData and onRestart ask the presenter to load history, and it replies
 * through showHistory, which splits the list between the two fragments of HistoryPageAdapter. The
 * manager text switches a select mode: it swaps its own label, locks the pager and tab clicks
 * through setPagerIntercept, and toggles select mode in each visible fragment. onResume sends one
 * analytics report per resume.
 */
package com.galmevel.module_my.view.activities

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.galmevel.common.base.activity.BaseAppCompatStateActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_my.R
import com.galmevel.module_my.presenter.videohistory.VideoHistoryContract
import com.galmevel.module_my.presenter.videohistory.VideoHistoryPresenter
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_video_history.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.jetbrains.anko.dip

class VideoHistoryActivity : BaseAppCompatStateActivity<BaseContract.Presenter>(), VideoHistoryContract.View {
    /**
     * Built at construction, so showHistory and the manager button can reach liveFragment and
     * vodFragment directly.
     */
    private val pagerAdapter = HistoryPageAdapter(supportFragmentManager)

    override fun createPresenter(): BaseContract.Presenter {
        return createVideoHistoryPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_video_history
    }

    override fun initListeners() {
        backImage.setOnClickListener {
            finish()
        }

        // The adapter is set before the indicator is built and bound, so the indicator follows a
        // pager that already has its pages.
        viewPager?.adapter = pagerAdapter

        initIndicator()
        magicIndicator?.apply {
            viewPager?.let { pager ->
                ViewPagerHelper.bind(this, pager)

                managerTextView.setOnClickListener {
                    (it as? TextView)?.also {
                        // The mode is read from the label text itself, with no separate flag: if
                        // the label reads finish, select mode is on and this click turns it off.
                        if (it.text == getString(R.string.finish)) {
                            setPagerIntercept(false)
                            it.text = getString(R.string.title_manager)
                        } else {
                            setPagerIntercept(true)
                            it.text = getString(R.string.finish)
                        }
                    }
                    // Both fragments are checked on their own, and only a fragment that is visible
                    // is toggled.
                    if (pagerAdapter.liveFragment.isVisible) {
                        pagerAdapter.liveFragment.toggleSelectMode()
                    }
                    if (pagerAdapter.vodFragment.isVisible) {
                        pagerAdapter.vodFragment.toggleSelectMode()
                    }
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // History is reloaded 600 ms after each restart of the activity, through the same
        // presenter call that initData makes.
        viewPager?.postDelayed({
            val presenter: VideoHistoryContract.Presenter? = this.presenter as VideoHistoryContract.Presenter?
            presenter?.loadHistory()
        }, 600)
    }

    override fun initData() {
        val presenter: VideoHistoryContract.Presenter? = this.presenter as VideoHistoryContract.Presenter?
        // Posted through the pager, so the history arrives once the pager has made its two pages.
        viewPager?.post { presenter?.loadHistory() }
    }

    protected fun createVideoHistoryPresenter(): VideoHistoryContract.Presenter {
        return VideoHistoryPresenter(this)
    }

    override fun showHistory(list: List<HistoryVideo>?) {
        val liveList = arrayListOf<HistoryVideo>()
        val videoList = arrayListOf<HistoryVideo>()
        list?.forEach {
            // Only videoType 1 goes to the on-demand page, and every other value goes to the live
            // page. For types [1, 0, 2], vod gets one item and live gets two.
            if (it.videoType == 1) {
                videoList.add(it)
            } else {
                liveList.add(it)
            }
        }
        // Both fragments always get a list; a null input gives them both an empty one.
        pagerAdapter.liveFragment.showHistories(liveList)
        pagerAdapter.vodFragment.showHistories(videoList)
    }

    override fun changeState(loading: Boolean, empty: Boolean, error: Boolean) {
    }


    private fun initIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                // Must match the two pager pages: index 0 is titled live and index 1 vod.
                return 2
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ColorTransitionPagerTitleView(context).apply {
                    normalColor = Color.parseColor("#777777")
                    selectedColor = ResourceUtil.getColor(R.color.colorAccentCIBN)
                    text = getString(if (index == 0) R.string.live else R.string.vod)
                    textSize = 18F
                    // The title switches the page with a smooth scroll; setPagerIntercept(true)
                    // turns these clicks off during select mode.
                    setOnClickListener {
                        if(index == 0){
                            // The event is reported only for the index 0 title.
                            MobclickAgent.onEvent(this@VideoHistoryActivity,"con_click_fav_vod")
                        }
                        viewPager?.apply {
                            setCurrentItem(index, true)
                        }
                    }
                    layoutParams
                    // Each title is a fixed 180 dp wide.
                    width = dip(180)
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // MODE_EXACTLY draws an 18 dp line no matter how wide the title is, and
                    // translationY raises it 5 dp.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineWidth = dip(18F).toFloat()
                    lineHeight = dip(3F).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator()
                    setColors(ResourceUtil.getColor(R.color.colorAccentCIBN))
                    translationY = -dip(5).toFloat()
                }
            }
        }
        // At 0.5 the selected title is placed at the middle of the strip whenever the strip
        // scrolls.
        commonNavigator.scrollPivotX = 0.5F
        magicIndicator?.apply {
            navigator = commonNavigator
        }
    }

    private fun setPagerIntercept(intercept: Boolean) {
        // One value drives two things in opposite directions: intercept true goes to the pager,
        // and every title becomes unclickable.
        viewPager?.intercept = intercept
        (magicIndicator?.navigator as? CommonNavigator)?.apply {
            titleContainer?.apply {
                // Walks every title child, here indexes 0 and 1.
                for (i in 0 until childCount) {
                    getChildAt(i).isClickable = !intercept
                }
            }

        }
    }


    override fun onResume() {
        super.onResume()
        val userAnalysisData = UserAnalysisAData()
        // content_type 11 and the title string tag this screen in the type 1 report.
        userAnalysisData.content_type = 11
        userAnalysisData.content_title = "观看历史"
        BaseUserAnalysis.report(1, userAnalysisData)
    }
}
