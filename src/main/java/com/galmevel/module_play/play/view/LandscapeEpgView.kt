/*
 * A paged program-guide view that hosts a ViewPager of EPG pages and keeps it in step with a
 * LiveDataViewModel scoped to the hosting FragmentActivity. Each constructor inflates the layout
 * through setupViews and then observes three LiveData. epgMap fills the adapter or shows the empty
 * label. epgLive jumps to the page holding the program with the same id. reviewLive jumps to the
 * page whose program spans the review start time. Both jump observers read epgMap.value and
 * pagerAdapter.epgPages, so a jump only lands once the map has reached the adapter.
 */
package com.galmevel.module_play.play.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galmevel.module_play.R
import com.galmevel.module_play.play.utils.DateUtil
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel

class LandscapeEpgView : FrameLayout {

    private val tag = "Player##${javaClass.simpleName}"

    /**
     * Created during property initialization, before any constructor body runs, so setupViews can
     * attach it and the observers can read its pages.
     */
    private val pagerAdapter = EpgPagerAdapter()
    /**
     * Assigned in every constructor; because it is activity-scoped, other views of the same
     * activity see the same LiveData.
     */
    private val viewModel: LiveDataViewModel

    constructor(context: Context) : super(context) {
        // The context itself must be a FragmentActivity; a wrapping context such as a theme
        // wrapper fails this cast with ClassCastException.
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(LiveDataViewModel::class.java)
        // Must run before the observers are registered, because LiveData can deliver its current
        // value during observe and the observers look up the inflated children.
        setupViews()
        viewModel.epgMap.observe(context as FragmentActivity, Observer {
            // On a null or empty map only the label changes, and setEpgPages is not called, so the
            // adapter keeps whatever pages it already had.
            if (it == null || it.isEmpty()) {
                findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                pagerAdapter.setEpgPages(it)
            }
        })
        viewModel.epgLive.observe(context, Observer { bean ->
            if (bean == null) return@Observer

            // The key's position in the map is used directly as the pager position, so the two
            // only match if setEpgPages keeps the map's key order.
            viewModel.epgMap.value?.let { map ->
                for (mutableEntry in map) {
                    // The first entry containing the id whose position is within the adapter wins;
                    // a position beyond the adapter's size lets the loop try later entries.
                    if (mutableEntry.value?.any { epgBean -> epgBean.id == bean.id } == true) {
                        val index = map.keys.indexOf(mutableEntry.key)
                        // With epgPages still null the bound is 0, so nothing matches and the page
                        // is left as it is.
                        if (index in 0 until (pagerAdapter.epgPages?.size ?: 0)) {
                            findViewById<ViewPager>(R.id.viewPager).currentItem = index
                            return@Observer
                        }
                    }
                }

            }

        })

        viewModel.reviewLive.observe(context, Observer { review ->
            if (review == null) return@Observer

            // -1 marks that no page matched.
            var index = -1
            val count = pagerAdapter.epgPages?.size ?: 0

            viewModel.epgMap.value?.let { map ->
                for (mutableEntry in map) {
                    // The range is half-open: a program ending exactly at the review start does
                    // not match. There is no break, so the last matching entry wins; if entries 0
                    // and 2 both match, index becomes 2.
                    if (mutableEntry.value?.any { epgBean -> epgBean.startTimeMills <= review.epg_start_mills && epgBean.endTimeMills > review.epg_start_mills } == true) {
                        index = map.keys.indexOf(mutableEntry.key)
                    }
                }

                // No page holds the review: fall back to one of the last pages
                if (index !in 0 until count) {
                    // For example, with 7 pages and no match the index becomes 5; with 1 page it
                    // becomes 0; with none it becomes -1 and no jump happens.
                    index = when {
                        count > 1 -> count - 2
                        count > 0 -> count - 1
                        else -> -1
                    }
                }


                // This also covers a found index that lies beyond the adapter's current size.
                if (index in 0 until count) {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = index
                }
            }

        })
    }

    /**
     * This is the XML-inflation constructor. Its body repeats the one-argument constructor, so an
     * observer change has to be made in all three constructors.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(LiveDataViewModel::class.java)
        setupViews()
        viewModel.epgMap.observe(context as FragmentActivity, Observer {
            if (it == null || it.isEmpty()) {
                findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                pagerAdapter.setEpgPages(it)
            }
        })

        viewModel.epgLive.observe(context, Observer { bean ->
            if (bean == null) return@Observer

            viewModel.epgMap.value?.let { map ->
                for (mutableEntry in map) {
                    if (mutableEntry.value?.any { epgBean -> epgBean.id == bean.id } == true) {
                        val index = map.keys.indexOf(mutableEntry.key)
                        if (index in 0 until (pagerAdapter.epgPages?.size ?: 0)) {
                            findViewById<ViewPager>(R.id.viewPager).currentItem = index
                            return@Observer
                        }
                    }
                }

            }

        })

        viewModel.reviewLive.observe(context, Observer { review ->
            if (review == null) return@Observer

            var index = -1
            val count = pagerAdapter.epgPages?.size ?: 0

            viewModel.epgMap.value?.let { map ->
                for (mutableEntry in map) {
                    if (mutableEntry.value?.any { epgBean -> epgBean.startTimeMills <= review.epg_start_mills && epgBean.endTimeMills > review.epg_start_mills } == true) {
                        index = map.keys.indexOf(mutableEntry.key)
                    }
                }

                // No page holds the review: fall back to one of the last pages
                if (index !in 0 until count) {
                    index = when {
                        count > 1 -> count - 2
                        count > 0 -> count - 1
                        else -> -1
                    }
                }


                if (index in 0 until count) {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = index
                }
            }

        })

    }

    /**
     * This body also repeats the one-argument constructor's setup.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(LiveDataViewModel::class.java)
        setupViews()
        viewModel.epgMap.observe(context as FragmentActivity, Observer {
            if (it == null || it.isEmpty()) {
                findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                pagerAdapter.setEpgPages(it)
            }
        })

        viewModel.epgLive.observe(context, Observer { bean ->
            if (bean == null) return@Observer

            viewModel.epgMap.value?.let { map ->
                for (mutableEntry in map) {
                    if (mutableEntry.value?.any { epgBean -> epgBean.id == bean.id } == true) {
                        val index = map.keys.indexOf(mutableEntry.key)
                        if (index in 0 until (pagerAdapter.epgPages?.size ?: 0)) {
                            findViewById<ViewPager>(R.id.viewPager).currentItem = index
                            return@Observer
                        }
                    }
                }
            }

        })

        viewModel.reviewLive.observe(context, Observer { review ->
            if (review == null) return@Observer

            var index = -1
            val count = pagerAdapter.epgPages?.size ?: 0

            viewModel.epgMap.value?.let { map ->
                for (mutableEntry in map) {
                    if (mutableEntry.value?.any { epgBean -> epgBean.startTimeMills <= review.epg_start_mills && epgBean.endTimeMills > review.epg_start_mills } == true) {
                        index = map.keys.indexOf(mutableEntry.key)
                    }
                }

                // No page holds the review: fall back to one of the last pages
                if (index !in 0 until count) {
                    index = when {
                        count > 1 -> count - 2
                        count > 0 -> count - 1
                        else -> -1
                    }
                }

                if (index in 0 until count) {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = index
                }
            }

        })
    }

    /**
     * Inflates viewpager_review into this FrameLayout, then wires the pager and both arrows to the
     * one shared adapter.
     */
    private fun setupViews() {
        View.inflate(context, R.layout.viewpager_review, this)
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // With 1 page, position 0 hides both arrows; with 3 pages, position 0 hides only the
            // left arrow. runCatching swallows the exception thrown when epgPages is null or an
            // arrow is missing, leaving the arrows and title unchanged.
            override fun onPageSelected(position: Int) {
                runCatching {
                    if (position == 0) {
                        findViewById<ImageView>(R.id.left_arrow_review)!!.visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.right_arrow_review)!!.visibility = if (position == pagerAdapter.epgPages!!.size - 1) View.INVISIBLE else View.VISIBLE
                    } else if (position == pagerAdapter.epgPages!!.size - 1) {
                        findViewById<ImageView>(R.id.left_arrow_review)!!.visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.right_arrow_review)!!.visibility = View.INVISIBLE
                    } else {
                        findViewById<ImageView>(R.id.left_arrow_review)!!.visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.right_arrow_review)!!.visibility = View.VISIBLE
                    }
                    // The title is DateUtil's description of the first value of the selected
                    // page's pair.
                    findViewById<TextView>(R.id.review_title).text = DateUtil.describeDate(pagerAdapter.epgPages!![position].first)
                }
            }
        })
        // At the first or last page the arrows step to -1 or to one past the end; ViewPager clamps
        // both to the valid range, so no page change occurs.
        findViewById<ImageView>(R.id.left_arrow_review).setOnClickListener { findViewById<ViewPager>(R.id.viewPager).run { currentItem = currentItem - 1 } }
        findViewById<ImageView>(R.id.right_arrow_review).setOnClickListener { findViewById<ViewPager>(R.id.viewPager).run { currentItem = currentItem + 1 } }
    }

}
