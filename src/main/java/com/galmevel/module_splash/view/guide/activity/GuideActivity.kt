/*
 * Shows the first-run guide as pages in a ViewPager. On listener setup it asks the presenter to
 * load the guide, and the presenter calls back showGuide. That method fills the page list with
 * either only the ad page or three image pages followed by the ad page, then installs an adapter
 * that reads the list. The page fragments are created once per activity instance with their image,
 * title, subtitle and indicator.
 */
package com.galmevel.module_splash.view.guide.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.module_splash.R
import com.galmevel.module_splash.presenter.guide.GuideActivityContract
import com.galmevel.module_splash.presenter.guide.GuideActivityPresenter
import com.galmevel.module_splash.view.guide.fragment.AdGuideFragment
import com.galmevel.module_splash.view.guide.fragment.ImageGuideFragment
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseAppCompatActivity<GuideActivityContract.Presenter>(),GuideActivityContract.View{

    // Backs the pager adapter; position n returns the nth fragment, so the order of additions is
    // the page order.
    private val fragments = ArrayList<BaseLazyloadV4Fragment>()

    private val guideFragment1 = ImageGuideFragment.newInstance(R.drawable.guide1,
            "更多精彩视频",
            "精品视频资源应有尽有",
            R.drawable.guide1_indicator)
    private val guideFragment2 = ImageGuideFragment.newInstance(R.drawable.guide2,
            "电视直播",
            "电视剧、赛事同步直播",
            R.drawable.guide2_indicator)
    private val guideFragment3 = ImageGuideFragment.newInstance(R.drawable.guide3,
            "海量短视频内容",
            "18个不同内容频道，每日更新万余条精彩短视频",
            R.drawable.guide3_indicator)
    private val adGuideFragment = AdGuideFragment.newInstance(R.drawable.guide5,
            "体验升级",
            "交互体验全面升级,给你更好的视觉体验")

    override fun getLayoutResId(): Int = R.layout.activity_guide

    override fun createPresenter(): GuideActivityContract.Presenter {
            return GuideActivityPresenter(this, this)
    }

    override fun initListeners() {
        super.initListeners()
        // Starts loading only after the base listeners are set up; the result arrives through
        // showGuide.
        presenter?.loadGuide()
    }

    // adOnly true gives a single-page pager; false gives four pages ending with the ad page.
    override fun showGuide(adOnly: Boolean) {
        if (adOnly) {
            fragments.add(adGuideFragment)
        } else {
            fragments.add(guideFragment1)
            fragments.add(guideFragment2)
            fragments.add(guideFragment3)
            fragments.add(adGuideFragment)
            // Keeps one page on each side of the current one alive while swiping.
            splash_vp.offscreenPageLimit = 1
        }
        // The adapter is set after the list is filled, so getCount reports 1 or 4 pages.
        splash_vp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int = fragments.size

        }
    }
}

////携带的图片资源
const val IMG_RES = "img_res"
////携带的标题
const val TITLE = "title"
////携带的副标题
const val SUB_TITLE = "sub_title"
////携带的指示器资源
const val IMG_INDICATOR = "img_indicator"
