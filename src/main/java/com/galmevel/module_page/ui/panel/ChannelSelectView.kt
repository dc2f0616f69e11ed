/*
 * A three-tab channel selector: a row of header TextViews above a horizontal RecyclerView that
 * PagerSnapHelper pages one item at a time. Tab highlight and page position are kept in step in
 * both directions. A tab tap scrolls to its page, and a swipe that settles on a page highlights
 * the matching tab. currentPosition is the state shared by both paths; the scroll listener
 * compares against it to ignore idle events that did not change the page. Page content comes from
 * ChannelSelectViewAdapter, whose delegate is supplied from outside through setDelegate.
 */
package com.galmevel.module_page.ui.panel

import android.content.Context
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galmevel.module_page.R
import com.galmevel.module_page.ui.adapter.drawerpanel.ChannelSelectViewAdapter
import org.jetbrains.anko.textColor

class ChannelSelectView : ConstraintLayout, View.OnClickListener {

    /**
     * The last page that was settled on or chosen by tap; it starts at 0 to match the initial
     * selectDot(0).
     */
    var currentPosition = 0
    /**
     * The one adapter instance is shared by the RecyclerView and setDelegate, so a delegate set
     * later reaches the pages already shown.
     */
    val adapter = ChannelSelectViewAdapter()
    lateinit var viewPager: RecyclerView
    /**
     * Used both to snap swipes to whole pages and to find which page the list settled on.
     */
    var snapHelper: PagerSnapHelper = PagerSnapHelper()
    /**
     * The insertion order in the constructors defines the tab indices 0, 1 and 2 that selectDot
     * and onClick use as page positions.
     */
    var topTabs = ArrayList<TextView>()

    constructor(context: Context) : super(context) {
        // Inflating with this view as the root attaches the layout first, which the findViewById
        // calls below depend on.
        viewPager = LayoutInflater.from(context).inflate(R.layout.drawer_panel_channel_view, this).findViewById(R.id.channelViewPager)
        findViewById<TextView>(R.id.tvChannelAll).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChannelClassification).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChannelFavorites).setOnClickListener(this)
        topTabs.add(findViewById(R.id.tvChannelAll))
        topTabs.add(findViewById(R.id.tvChannelClassification))
        topTabs.add(findViewById(R.id.tvChannelFavorites))
        viewPager.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@ChannelSelectView.adapter
            // Attached after the layout manager and adapter are set, so snapping works from the
            // first swipe.
            snapHelper.attachToRecyclerView(viewPager)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Acts only when a scroll has fully settled, not on every drag or fling frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // With no child to snap to, for example an empty adapter, there is nothing
                        // to highlight.
                        val snapView = snapHelper.findSnapView(viewPager.layoutManager) ?: return
                        val position = viewPager.layoutManager?.getPosition(snapView) ?: -1
                        //保证滚动是有效的滚动
                        if (position == -1 || currentPosition == position) return
                        // getPosition always returns an index below itemCount, so the modulo
                        // leaves it unchanged; a page index of 3 or more leaves every tab in
                        // normal style.
                        selectDot(position % this@ChannelSelectView.adapter.itemCount)
                        currentPosition = position
                    }
                }
            })
        }
        // Highlights the first tab at construction, consistent with currentPosition = 0 and the
        // list starting at page 0.
        selectDot(0)
    }

    /**
     * This constructor repeats the same setup as the one-argument constructor, so any change must
     * be mirrored in all three.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        viewPager = LayoutInflater.from(context).inflate(R.layout.drawer_panel_channel_view, this).findViewById(R.id.channelViewPager)
        findViewById<TextView>(R.id.tvChannelAll).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChannelClassification).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChannelFavorites).setOnClickListener(this)
        topTabs.add(findViewById(R.id.tvChannelAll))
        topTabs.add(findViewById(R.id.tvChannelClassification))
        topTabs.add(findViewById(R.id.tvChannelFavorites))
        viewPager.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@ChannelSelectView.adapter
            snapHelper.attachToRecyclerView(viewPager)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val snapView = snapHelper.findSnapView(viewPager.layoutManager) ?: return
                        val position = viewPager.layoutManager?.getPosition(snapView) ?: -1
                        //保证滚动是有效的滚动
                        if (position == -1 || currentPosition == position) return
                        selectDot(position % this@ChannelSelectView.adapter.itemCount)
                        currentPosition = position
                    }
                }
            })
        }
        selectDot(0)
    }

    /**
     * This constructor has the same setup again, with a default style attribute passed to
     * ConstraintLayout.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr) {
        viewPager = LayoutInflater.from(context).inflate(R.layout.drawer_panel_channel_view, this).findViewById(R.id.channelViewPager)
        findViewById<TextView>(R.id.tvChannelAll).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChannelClassification).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChannelFavorites).setOnClickListener(this)
        topTabs.add(findViewById(R.id.tvChannelAll))
        topTabs.add(findViewById(R.id.tvChannelClassification))
        topTabs.add(findViewById(R.id.tvChannelFavorites))
        viewPager.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@ChannelSelectView.adapter
            snapHelper.attachToRecyclerView(viewPager)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val snapView = snapHelper.findSnapView(viewPager.layoutManager) ?: return
                        val position = viewPager.layoutManager?.getPosition(snapView) ?: -1
                        //保证滚动是有效的滚动
                        if (position == -1 || currentPosition == position) return
                        selectDot(position % this@ChannelSelectView.adapter.itemCount)
                        currentPosition = position
                    }
                }
            })
        }
        selectDot(0)
    }

    /**
     * The tab at position is set to 20sp bold in the highlight color, and every other tab to 14sp
     * normal white; a position outside 0..2 highlights none of them.
     */
    fun selectDot(position: Int) {
        topTabs.forEachIndexed { index, textView ->
            if (index == position) {
                textView.textSize = 20f
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textView.textColor = ContextCompat.getColor(context, R.color.argb_0764F9)
            } else {
                textView.textSize = 14f
                textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                textView.textColor = ContextCompat.getColor(context, R.color.argb_ffffff)
            }
        }
    }

    /**
     * The delegate is stored on the shared adapter; refresh() rebinds every page through
     * notifyDataSetChanged.
     */
    fun setDelegate(provider: ChannelViewDelegate) {
        adapter.delegate = provider
    }

    fun refresh() {
        adapter.notifyDataSetChanged()
    }

    /**
     * A tap highlights the tab, records its index and jumps to that page without animation;
     * because currentPosition already matches, a later idle event at that page is skipped.
     */
    override fun onClick(view: View?) {
        // Each branch looks up the tab by id again and compares the view by equality against the
        // clicked view.
        if (view == findViewById<TextView>(R.id.tvChannelAll)) {
            selectDot(0)
            currentPosition = 0
            viewPager.scrollToPosition(0)
        } else if (view == findViewById<TextView>(R.id.tvChannelClassification)) {
            selectDot(1)
            currentPosition = 1
            viewPager.scrollToPosition(1)
        } else if (view == findViewById<TextView>(R.id.tvChannelFavorites)) {
            selectDot(2)
            currentPosition = 2
            viewPager.scrollToPosition(2)
        }
    }
}
