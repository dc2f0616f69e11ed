/*
 * Shows a feedback screen with two swipeable pages, suggestions first and FAQ second, under a tab
 * strip, with a back button that closes the activity. initListeners builds the pager adapter, then
 * the navigator, and then binds the two so that the indicator and the pager follow each other's
 * page changes. The adapter and the navigator both index into the fragments and titles lists, so
 * those lists must keep the same order and length.
 */
package com.galmevel.module_my.view.activities

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.toResColor
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.ui.view.indicator.NormalPagerTitleView
import com.galmevel.module_my.R
import com.galmevel.module_my.presenter.feedback.FeedBackContract
import com.galmevel.module_my.presenter.feedback.FeedBackPresenter
import com.galmevel.module_my.view.fragments.feedback.FAQFragment
import com.galmevel.module_my.view.fragments.feedback.SuggestionFragment
import kotlinx.android.synthetic.main.activity_feed_back.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.jetbrains.anko.dip

class FeedBackActivity : BaseAppCompatActivity<FeedBackContract.Presenter>(), View.OnClickListener, FeedBackContract.View {
    override fun createPresenter(): FeedBackContract.Presenter = FeedBackPresenter(this)

    /**
     * Created once along with the activity, and the pager adapter hands out these same instances;
     * each index must line up with its title in titles.
     */
    private val fragments: List<Fragment> = listOf(SuggestionFragment(), FAQFragment())
    /**
     * Resolved while the activity is being constructed; its size sets the tab count.
     */
    private val titles: List<String> = listOf(toResString(R.string.my_feedback_suggesttion), toResString(R.string.my_feedback_faq))

    override fun getLayoutResId(): Int = R.layout.activity_feed_back

    /**
     * Window.statusBarColor exists only from API 21, so on older devices only the base flags
     * apply.
     */
    override fun applySystemUiFlags() {
        super.applySystemUiFlags()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上修改状态栏颜色
            val window = window
            window.statusBarColor = R.color.argb_ffffff.toResColor()
        }
    }

    override fun initListeners() {
        super.initListeners()
        feed_back_img_back?.setOnClickListener(this)
        initViewPager()
        setupTabNavigator()
        ViewPagerHelper.bind(feed_back_magic_indicator, feed_back_view_pager)
    }

    /**
     * Only the back image is handled here; a click on any other view is ignored.
     */
    override fun onClick(v: View?) {
        if (v == feed_back_img_back) {
            finish()
        }
    }

    /**
     * Sends a view report on each resume with content type 11, the same type the favourites screen
     * uses.
     */
    override fun onResume() {
        super.onResume()
        val temp = UserAnalysisAData().apply {
            content_type = 11
            content_title = "用户反馈"
        }

        BaseUserAnalysis.report(1, temp)
    }

    private fun initViewPager() {
        // With only two pages, a limit of 1 keeps both fragments alive, so
        // FragmentStatePagerAdapter never has to save and recreate either one while swiping.
        feed_back_view_pager?.offscreenPageLimit = 1
        feed_back_view_pager?.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size

        }
    }

    private fun setupTabNavigator() {
        val pagerNavigator = CommonNavigator(this)
        pagerNavigator.apply {
            // adjustMode spreads the titles across the full width of the strip instead of sizing
            // each one to its text.
            adjustMode = true
            adapter = object : CommonNavigatorAdapter() {

                override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                    return NormalPagerTitleView(context).apply {
                        normalColor = Color.parseColor("#777777")
                        selectedColor = ResourceUtil.getColor(R.color.colorAccentCIBN)
                        text = titles[i]
                        textSize = 15f
                        // Tapping a title animates the pager to that page, and the binding then
                        // moves the indicator along with it.
                        setOnClickListener { feed_back_view_pager?.setCurrentItem(i, true) }
                    }
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        mode = LinePagerIndicator.MODE_EXACTLY
                        // A fixed 14 dp by 2 dp underline, slightly smaller than the one on the
                        // favourites screen.
                        lineWidth = dip(14f).toFloat()
                        lineHeight = dip(2f).toFloat()
                        startInterpolator = AccelerateInterpolator()
                        endInterpolator = DecelerateInterpolator()
                        setColors(ResourceUtil.getColor(R.color.colorAccentCIBN))
                    }
                }

                override fun getCount(): Int {
                    return titles.size
                }

            }
            scrollPivotX = 0.5f
        }
        feed_back_magic_indicator?.navigator = pagerNavigator


    }

}
