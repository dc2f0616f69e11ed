/*
 * Shows one day's programme guide as rows, each with a title, a start time and an action button.
 * The button's label, style and tap action depend on whether the programme is upcoming, on air or
 * past. setData copies the day's list and redraws. Each bind runs bindView and then
 * displayCurrentPlayingEpg, so the highlight for the playing row overrides the colours bindView
 * set. Reserve state, playback, reserve requests and the playing coordinate all come from the
 * delegate, which each holder receives when it is created.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.galmevel.module_page.R
import com.galmevel.module_page.player.util.showWarningToast
import com.galmevel.module_page.ui.panel.PlayBackView
import com.galmevel.module_page.utils.getHourAndMin
import com.galmevel.module_player.bean.DateEpgBean
import com.galmevel.module_player.bean.EpgBean
import io.reactivex.rxjava3.disposables.Disposable
import org.jetbrains.anko.textColor

class PlayBackListAdapter : RecyclerView.Adapter<PlayBackListAdapter.ViewHolder>() {
    var dataSource: DateEpgBean? = null
    /**
     * Copy of dataSource.epg that backs the rows; a null epg gives an empty list and therefore no
     * rows.
     */
    private var epgList: List<EpgBean> = listOf()
    /**
     * Passed to each ViewHolder in onCreateViewHolder, so it must be set before holders are
     * created; holders made earlier keep the value they received.
     */
    var delegate: PlayBackView.PlayBackViewDelegate? = null
    //PlayBackPagerAdapter中当前页面position
    var currentPageIndex: Int? = null


    fun setData(data: DateEpgBean) {
        this.dataSource = data
        this.epgList = data.epg?.toList() ?: arrayListOf()
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.playback_list_item,
                parent,
                false
        )
        return ViewHolder(view, delegate)
    }

    override fun getItemCount(): Int = epgList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = epgList[position]
        holder.bindView(bean)
        // Runs after bindView so that the highlight of the playing row replaces the colours
        // bindView applied.
        holder.displayCurrentPlayingEpg(currentPageIndex)
    }

    class ViewHolder(view: View, private val delegate: PlayBackView.PlayBackViewDelegate?) : RecyclerView.ViewHolder(view) {

        var title: TextView? = view.findViewById(R.id.name)
        var time: TextView? = view.findViewById(R.id.time)
        var handleText: TextView? = view.findViewById(R.id.tvHandle)
        private val color0764F9 = ContextCompat.getColor(itemView.context, R.color.argb_669cff)
        private val colorFFFFFF = ContextCompat.getColor(itemView.context, R.color.argb_ffffff)
        private val color80FFFFFF = ContextCompat.getColor(itemView.context, R.color.argb_80FFFFFF)
        /**
         * Handle of the reserve request in flight; while it is non-null and not disposed, taps
         * show a toast instead of sending another request.
         */
        var subscribe: Disposable? = null
        /**
         * Programme this recycled holder currently shows; reserve callbacks compare against it so
         * that a result for an earlier programme does not restyle the row.
         */
        private var boundItem: EpgBean? = null

        fun bindView(item: EpgBean) {
            // A reserve request made for the programme bound before still completes, but no longer
            // restyles this row or blocks its taps.
            if (boundItem != item) subscribe = null
            boundItem = item
            val now = System.currentTimeMillis()
            title?.text = item.title
            // Start and end are in seconds and are converted to milliseconds to compare with now;
            // for example, 1,000 s becomes 1,000,000 ms. A null becomes 0, which lies in the past,
            // so such a row takes the last branch.
            val start = (item.start ?: 0L) * 1000
            val end = (item.end ?: 0L) * 1000
            time?.text = start.getHourAndMin()
            if (start > now) {//说明在当前时间之后，显示预约
                title?.textColor = colorFFFFFF
                time?.textColor = colorFFFFFF
                if (delegate != null) {
                    // Start is passed back in seconds, and a null streamId is queried as 0.
                    if (delegate.isEpgReserve(item.streamId ?: 0, start / 1000)) {
                        displayReserved()
                    } else {
                        displayUnReserve()
                    }
                } else {
                    displayUnReserve()
                }

                // The listener is replaced on every bind because the holder is reused for other
                // programmes.
                handleText?.setOnClickListener {
                    if (subscribe != null && subscribe?.isDisposed == false) {
                        Toast.makeText(itemView.context, "操作太快", Toast.LENGTH_LONG).show()
                    } else {
                        // A true result means the programme is now reserved and false means the
                        // reservation was cancelled. If the delegate or its result is null,
                        // subscribe stays null and the next tap tries again.
                        subscribe = this.delegate?.onReserve(item)?.subscribe({
                            if (it) {//添加预约
                                if (boundItem == item) displayReserved()
                                Toast.makeText(itemView.context, R.string.epg_reserve_success, Toast.LENGTH_LONG).show()
                            } else {
                                if (boundItem == item) displayUnReserve()
                                Toast.makeText(itemView.context, R.string.epg_cancel_reserve, Toast.LENGTH_LONG).show()
                            }
                            // Disposing marks the request finished so the next tap is accepted. It
                            // is skipped once the row shows another programme, because subscribe
                            // may then hold that programme's own request.
                            if (boundItem == item) subscribe?.dispose()
                        }, {
                            Toast.makeText(itemView.context, R.string.epg_reserve_operational_failed, Toast.LENGTH_LONG).show()
                            if (boundItem == item) subscribe?.dispose()
                        })
                    }
                }
            } else if (start + 1L <= now && end > now) {//正在播出，显示直播
                handleText?.setBackgroundResource(R.drawable.player_epg_radius_live)
                handleText?.text = "直播"
                handleText?.textColor = colorFFFFFF
                handleText?.setOnClickListener {
                    delegate?.onPlayBack(item)
                }
                title?.textColor = colorFFFFFF
                time?.textColor = colorFFFFFF
            } else {
                handleText?.setBackgroundResource(R.drawable.player_epg_radius_reserve)
                handleText?.text = "回看"
                handleText?.textColor = ContextCompat.getColor(itemView.context, R.color.argb_000000)
                handleText?.setOnClickListener {
                    delegate?.onPlayBack(item)
                }
                title?.textColor = colorFFFFFF
                time?.textColor = colorFFFFFF
            }
            // Runs after every branch, so a blocked programme's button style, text colours and tap
            // handler replace theirs; the label text from the branch is kept.
            if (item.blocked == true) {
                displayBlocked()
            }
        }

        fun displayBlocked() {
            handleText?.setBackgroundResource(R.drawable.player_epg_radius_playback)
            handleText?.textColor = ContextCompat.getColor(itemView.context, R.color.argb_000000)
            handleText?.setOnClickListener {
                val msg = itemView.context.getString(R.string.epg_block)
                itemView.context.showWarningToast(msg)
            }
            title?.textColor = color80FFFFFF
            time?.textColor = color80FFFFFF
        }


        internal fun displayUnReserve() {
            handleText?.text = "预约"
            handleText?.setBackgroundResource(R.drawable.player_epg_radius_reserve)
            handleText?.textColor = ContextCompat.getColor(itemView.context, R.color.argb_000000)
        }

        internal fun displayReserved() {
            handleText?.setBackgroundResource(R.drawable.player_epg_stroke_reserved)
            handleText?.text = "已预约"
            handleText?.textColor = ContextCompat.getColor(itemView.context, R.color.argb_D8D8D8)
        }


        /**
         * integer is this list's page index, and current is the (page, row) pair of the playing
         * programme; both must match. For example, (2, 5) highlights row 5 only on page 2.
         */
        fun displayCurrentPlayingEpg(integer: Int?) {
            val current=delegate?.currentPlayingEpgCoordinate()
            if (current != null&&integer != null) {
                if (integer == current.first && this.adapterPosition == current.second) {//如果是当前正在播放的
                    handleText?.setBackgroundResource(R.drawable.player_epg_stroke_currentplay)
                    handleText?.textColor = color0764F9
                    title?.textColor = color0764F9
                    time?.textColor = color0764F9
                }
            }
        }
    }
}
