/*
 * Shows catch-up programme listings as a horizontal pager with one page per day: refresh() pulls
 * the days from the delegate into PlayBackPagerAdapter, then jumps to the day of the programme now
 * playing. currentPosition is the shared state; swipes, the previous and next day buttons and
 * refresh() all write it, and its setter keeps the day label in step. The delegate must be set
 * before refresh(), since without one the view shows its empty state, and the same delegate is
 * handed to the adapter.
 */
package com.galmevel.module_page.ui.panel

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.galmevel.module_page.R
import com.galmevel.module_page.ui.adapter.drawerpanel.PlayBackPagerAdapter
import com.galmevel.module_page.utils.dateToWeek
import com.galmevel.module_player.bean.DateEpgBean
import com.galmevel.module_player.bean.EpgBean
import io.reactivex.rxjava3.core.Observable
import kotlinx.android.synthetic.main.drawer_panel_playback_view.view.*

/**
 * 回看面板
 */
class PlayBackView : ConstraintLayout, View.OnClickListener {

    // Index of the day page in view. The setter reads adapter.dataSource at this index, so it may
    // only be set once the adapter holds at least that many days.
    var currentPosition = 0
        set(value) {
            field = value

            // 显示日期
            tvDay.text = ((adapter.dataSource[field] as DateEpgBean).date ?: "").let { dateToWeek(it) }
        }

    // Setting the delegate also passes it to the adapter, so the pages and this view query one
    // source.
    var delegate: PlayBackViewDelegate? = null
        set(value) {
            field = value

            adapter.delegate = field
        }

    // Makes the horizontal list stop on whole pages, one day at a time; the scroll listener asks
    // it which page was settled on.
    var snapHelper = PagerSnapHelper()

    // All three constructors run the same setup. The adapter property, though declared further
    // down, is already initialised here, because Kotlin runs property initialisers before
    // secondary constructor bodies.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.drawer_panel_playback_view, this)

        preDay.setOnClickListener(this)
        nextDay.setOnClickListener(this)

        playBackListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        playBackListView.adapter = adapter

        // 实现分页
        snapHelper.attachToRecyclerView(playBackListView)
        // 监听当前的日期
        playBackListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is the idle state, so the page is read once a swipe has fully settled
                // rather than while it is still moving.
                if (newState == 0) {
                    // 停止滚动
                    // 找到现在显示的RecyclerView
                    val snapView = snapHelper.findSnapView(playBackListView.layoutManager)

                    if (snapView != null) {
                        val position = snapView.findViewById<RecyclerView>(R.id.playBackListView).layoutManager?.getPosition(snapView)
                                ?: RecyclerView.NO_POSITION

                        // Only a real change of page is written, so the day label is not
                        // reformatted for an unchanged index.
                        if (position != RecyclerView.NO_POSITION && currentPosition != position) {
                            currentPosition = position
                        }
                    }
                }
            }
        })
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.drawer_panel_playback_view, this)

        preDay.setOnClickListener(this)
        nextDay.setOnClickListener(this)

        playBackListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        playBackListView.adapter = adapter

        // 实现分页
        snapHelper.attachToRecyclerView(playBackListView)
        // 监听当前的日期
        playBackListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == 0) {
                    // 停止滚动
                    // 找到现在显示的RecyclerView
                    val snapView = snapHelper.findSnapView(playBackListView.layoutManager)

                    if (snapView != null) {
                        val position = snapView.findViewById<RecyclerView>(R.id.playBackListView).layoutManager?.getPosition(snapView)
                                ?: RecyclerView.NO_POSITION

                        if (position != RecyclerView.NO_POSITION && currentPosition != position) {
                            currentPosition = position
                        }
                    }
                }
            }
        })
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.drawer_panel_playback_view, this)

        preDay.setOnClickListener(this)
        nextDay.setOnClickListener(this)

        playBackListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        playBackListView.adapter = adapter

        // 实现分页
        snapHelper.attachToRecyclerView(playBackListView)
        // 监听当前的日期
        playBackListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == 0) {
                    // 停止滚动
                    // 找到现在显示的RecyclerView
                    val snapView = snapHelper.findSnapView(playBackListView.layoutManager)

                    if (snapView != null) {
                        val position = snapView.findViewById<RecyclerView>(R.id.playBackListView).layoutManager?.getPosition(snapView)
                                ?: RecyclerView.NO_POSITION

                        if (position != RecyclerView.NO_POSITION && currentPosition != position) {
                            currentPosition = position
                        }
                    }
                }
            }
        })
    }

    // Holds the DateEpgBean days; its dataSource is indexed by currentPosition.
    val adapter = PlayBackPagerAdapter()

    fun refresh() {
        val dataSource = delegate?.fetchPlayBackData() ?: arrayListOf()

        // With no delegate or no days, the list, the day label and both day buttons are hidden and
        // only the empty text shows.
        if (dataSource.isEmpty()) {
            // 显示空数据布局
            tv_empty.visibility = View.VISIBLE
            nextDay.visibility = View.GONE
            playBackListView.visibility = View.GONE
            preDay.visibility = View.GONE
            tvDay.visibility = View.GONE
        } else {
            // 显示数据
            tv_empty.visibility = View.GONE
            nextDay.visibility = View.VISIBLE
            playBackListView.visibility = View.VISIBLE
            preDay.visibility = View.VISIBLE
            tvDay.visibility = View.VISIBLE
            adapter.setData(dataSource)
        }
        // Runs in both branches; the bounds check inside keeps it from selecting a day the adapter
        // does not have.
        showCurrentPlayingEpg()
    }

    /**
     * 显示当前播放节目
     *
     */
    private fun showCurrentPlayingEpg() {
        val pair = delegate?.currentPlayingEpgCoordinate()
        // first is the day index and is applied only when below itemCount. With 7 days, (6, x)
        // selects the last day, while (7, x) is ignored and the current day stays.
        if (pair != null && pair.first < adapter.itemCount) {
            currentPosition = pair.first
            playBackListView.scrollToPosition(currentPosition)
            // Rebinds every page after the jump to the playing day.
            adapter.notifyDataSetChanged()
        }
    }

    // Implemented by the host. refresh() uses fetchPlayBackData and currentPlayingEpgCoordinate,
    // and the same object is passed to the adapter.
    interface PlayBackViewDelegate {
        fun fetchCurrentEpg(): EpgBean?

        fun fetchPlayBackData(): List<DateEpgBean>

        fun isEpgReserve(position: Int, time: Long): Boolean

        fun currentPosition(): Long

        fun onPlayBack(epg: EpgBean)

        fun onReserve(epg: EpgBean): Observable<Boolean>?

        fun currentPlayingEpgCoordinate(): Pair<Int, Int>?

        var reSelectedEpgCoordinate: Pair<Int, Int>?
    }

    // Each day button steps currentPosition by one and scrolls there. A button is hidden only when
    // pressed at the edge: with days 0 to 6 and day 1 shown, pressing previous moves to day 0 and
    // keeps the button; pressing it again hides it. Stepping one way makes the opposite button
    // visible again, while swiping changes neither button's visibility.
    override fun onClick(v: View?) {
        when (v) {
            preDay -> {
                if (currentPosition - 1 >= 0) {
                    currentPosition--
                    nextDay.visibility = View.VISIBLE
                    playBackListView.scrollToPosition(currentPosition)
                } else {
                    // 无法前点击前一天
                    preDay.visibility = View.GONE
                }
            }
            nextDay -> {
                // The last valid day index is itemCount - 1, so with 7 days next stops at index 6.
                if (currentPosition + 1 <= adapter.itemCount - 1) {
                    preDay.visibility = View.VISIBLE
                    currentPosition++
                    playBackListView.scrollToPosition(currentPosition)
                } else {
                    // 无法点击后一天
                    nextDay.visibility = View.GONE
                }
            }
        }
    }
}
