/*
 * Pages the programme guide by day. Each page is a ViewHolder with its own vertical RecyclerView
 * and PlayBackListAdapter. Binding a page passes down the delegate and the page's position, then
 * loads that day's programmes. If the page holds the playing programme, its list is scrolled to
 * that row.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_page.R
import com.galmevel.module_page.ui.panel.PlayBackView
import com.galmevel.module_page.utils.ScreenUtil
import com.galmevel.module_player.bean.DateEpgBean

class PlayBackPagerAdapter : RecyclerView.Adapter<PlayBackPagerAdapter.ViewHolder>() {
    var dataSource: List<DateEpgBean> = arrayListOf()
    var delegate: PlayBackView.PlayBackViewDelegate? = null


    fun setData(data: List<DateEpgBean>) {
        this.dataSource = data
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.playback_list_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = dataSource.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataSource[position]
        // Set before bindView, because setData redraws the inner list and its rows read the
        // delegate and the page index.
        holder.adapter.delegate = delegate
        holder.adapter.currentPageIndex = holder.adapterPosition
        holder.bindView(bean)
        // Called after bindView so the itemCount check sees this day's programmes.
        scrollToCurrentPlayEpg(holder)
    }

    //定位当前正在播放的节目
    private fun scrollToCurrentPlayEpg(holder: ViewHolder) {
        val current = delegate?.currentPlayingEpgCoordinate()
        if (current != null) {
            // current is (page, row), and scrolling happens only on the matching page when the row
            // exists; for example, (1, 12) with 10 programmes does nothing.
            if (current.first == holder.adapterPosition //页面索引一样
                    && current.second < holder.adapter.itemCount) {//并且第二维度小于节目数量
                holder.scrollToPosition(current.second)
            }
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var playBackListView: RecyclerView = view.findViewById(R.id.playBackListView)
        /**
         * One inner adapter and layout manager per page holder, reused when the page is rebound to
         * another day.
         */
        val adapter = PlayBackListAdapter()
        val layoutManager = LinearLayoutManager(itemView.context,LinearLayoutManager.VERTICAL,false)

        init {
            with(playBackListView) {
                layoutManager = this@ViewHolder.layoutManager
                adapter = this@ViewHolder.adapter
            }

        }

        fun bindView(item: DateEpgBean) {
            adapter.setData(item)
        }

        fun scrollToPosition(position: Int) {
            //判断能否自动定位
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            // Scrolls only when the row lies outside the visible range, and places it a quarter of
            // the screen height below the top, for example 480 px on a 1920 px screen.
            if (first > position || last < position) {
                layoutManager.scrollToPositionWithOffset(position, ScreenUtil.getScreenHeight(itemView.context)/4)
            }
        }
    }
}
