/*
 * Drives a RecyclerView of reservation entries whose row count, row types and entries all come
 * from a ReserverWrapper, mapping each wrapper row type to a spacer, day-title, reservation or
 * empty-hint holder. Reservation rows either toggle a booking through reserveAction's Observable
 * or open the player for an entry that is airing now. While the adapter is attached, a task
 * reposted every minute drops an ended entry from today's list, resets the wrapper's base position
 * and redraws everything. Assigning wrapper also resets its base position but does not notify the
 * view.
 */
package com.galmevel.module_my.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.Logger
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_my.R
import com.galmevel.module_my.entry.ReserverWrapper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

class ReservationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Source of every row; the setter resets basePosition to 0 on each assignment and does not
     * call notifyDataSetChanged.
     */
    var wrapper: ReserverWrapper? = null
        set(value) {
            field = value
            resetWrapper()
        }
    /**
     * Given the tapped entry, returns an Observable whose value bindView treats as the new state:
     * true shows the reserved label and toast, false shows the cancelled ones.
     */
    var reserveAction: ((epg: EpgBean) -> Observable<Boolean>)? = null
    /**
     * Self-reposting refresh job; it is non-null only between attach and detach, and setting it to
     * null is what stops the loop.
     */
    private var refreshTask: Runnable? = null
    private var recyclerView: RecyclerView? = null
    private var updating = true

    /**
     * Type 0 and 1 rows are plain coloured views 12dp and 22dp tall, 5 is a reservation row, 2 and
     * 3 are day titles, and 7 or any other type gets the empty-hint layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            when (viewType) {
                // spacer rows: 0 is the top spacer, 1 the bottom spacer
                0, 1 -> {
                    EmptyHolder(View(parent.context).apply {
                        backgroundColor = ResourceUtil.getColor(R.color.argb_f5f5f5)
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (viewType == 0) context.dip(12) else context.dip(22))
                    })
                }

                5 -> {
                    ItemReservationHolder(parent.inflater.inflate(R.layout.item_reservation, parent, false))
                }
                // day titles: 2 is today, 3 is tomorrow
                2, 3 -> {
                    TitleDayHolder(parent.inflater.inflate(R.layout.item_title_day, parent, false))
                }

                7 -> {
                    EmptyHintHolder(parent.inflater.inflate(R.layout.item_epg_empty, parent, false))
                }
                else -> {
                    EmptyHintHolder(parent.inflater.inflate(R.layout.item_epg_empty, parent, false))
                }
            }

    override fun getItemCount() = wrapper?.listSize ?: 0

    /**
     * Spacers and hints need no data; day titles get a fixed label per type, and reservation rows
     * fetch their own entry.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0, 1 -> {
                Logger.i("", "")
            }
            5 -> {
                (holder as? ItemReservationHolder)?.bindView()
            }
            2 -> {
                (holder as TitleDayHolder).dayText.text = "今天"
            }

            3 -> {
                (holder as TitleDayHolder).dayText.text = "明天"
            }
            else -> {

            }
        }
    }

    /**
     * Every position is reported as type 0 when wrapper is null, or when the position is below
     * basePosition or at or past totalCount; e.g. totalCount 5 makes position 5 a spacer. Other
     * positions are delegated to the wrapper.
     */
    override fun getItemViewType(position: Int): Int {
        // Local copy so the mutable property can be smart-cast to non-null.
        val wrapper = wrapper
        return if (wrapper == null || wrapper.basePosition > position || wrapper.totalCount <= position) {
            0
        } else {
            wrapper.getItemType(position)
        }
    }

    /**
     * With basePosition at 0, getItemViewType delegates from the very first row.
     */
    private fun resetWrapper() {
        wrapper?.basePosition = 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Runs on the main thread through the RecyclerView's handler; any exception is printed and
        // swallowed so the schedule survives, and the task then reposts itself 60,000 ms later.
        refreshTask = Runnable {
            try {
                removeExpired()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            refreshTask?.let { recyclerView.postDelayed(it, 1 * 60 * 1000L) }
        }
        // The first run comes one minute after attach, not immediately.
        refreshTask?.let { recyclerView.postDelayed(it, 1 * 60 * 1000L) }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        refreshTask?.let {
            recyclerView.removeCallbacks(it)
            refreshTask = null
            this.recyclerView = null
        }
    }

    /**
     * Scans today's list in order and removes only the first entry whose end time is at or before
     * now, so several ended entries go one per run; the whole list is then redrawn.
     */
    private fun removeExpired() {
        synchronized(this::class.java) {
            updating = false
            wrapper?.todayList?.apply {
                (0 until size)
                        .firstOrNull { get(it).endTimeMills <= System.currentTimeMillis() }
                        ?.let { removeAt(it) }
            }
            resetWrapper()
            notifyDataSetChanged()
            updating = true
        }
    }

    inner class TitleDayHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayText: TextView = view.findViewById(R.id.tv_day)
    }

    inner class EmptyHintHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class EmptyHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Inner so it can read the adapter's wrapper and reserveAction; subscription holds the pending
     * reserve request and also guards against repeated taps.
     */
    inner class ItemReservationHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val timeText: TextView = view.findViewById(R.id.tv_time)
        private val titleText: TextView = view.findViewById(R.id.tv_epg_name)
        private val channelText: TextView = view.findViewById(R.id.tv_channel_name)
        private val statusText: TextView = view.findViewById(R.id.tv_epg_status)
        private var subscription: Disposable? = null

        fun bindView() {
            // The entry is looked up by adapterPosition; if none is found, the recycled views keep
            // their previous contents.
            val epg = wrapper?.getEpgAt(adapterPosition)
            if (epg != null) {
                channelText.text = epg.streamName
                titleText.text = epg.title
                timeText.text = DateUtils.getHourAndMin(epg.startTimeMills)
                val (startTime, endTime, now) = listOf(epg.startTimeMills, epg.endTimeMills, System.currentTimeMillis())
                // Airing means start <= now <= end: with start 10:00 and end 11:00, now 10:30
                // takes the else branch, while 09:00 or 11:30 take this one.
                if (startTime > now || endTime < now) {
                    itemView.setOnClickListener(null)
                    statusText.text = "取消"
                    statusText.textColor = ResourceUtil.getColor(R.color.argb_959595)
                    statusText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg777)
                    statusText.setOnClickListener {
                        wrapper?.apply {
                            val epg = getEpgAt(adapterPosition)
                            if (epg != null) {
                                // A subscription that exists and is not yet disposed means an
                                // earlier request is still pending, so the tap only shows a toast.
                                if (subscription != null && subscription?.isDisposed == false) {
                                    ToastUtil.customToast("操作太快")
                                    return@apply
                                }
                                subscription = reserveAction?.invoke(epg)?.subscribe({
                                    if (it) {
                                        statusText.text = "取消"
                                        statusText.textColor = ResourceUtil.getColor(R.color.argb_959595)
                                        statusText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg777)
                                        ToastUtil.customToast("预约成功")
                                    } else {
                                        statusText.text = "预约"
                                        statusText.textColor = ResourceUtil.getColor(R.color.colorAccentCIBN)
                                        statusText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg669cff)
                                        ToastUtil.customToast("预约取消")
                                    }
                                    // Disposing here lets the next tap pass the pending check
                                    // above.
                                    subscription?.dispose()
                                }, {
                                    ToastUtil.customToast("操作失败")
                                    subscription?.dispose()
                                })
                            }
                        }
                    }
                } else {
                    statusText.text = "直播中"
                    statusText.textColor = ResourceUtil.getColor(R.color.colorAccentCIBN)
                    statusText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg669cff)
                    // Opens the play route with a ChannelLive built from the entry's stream_id and
                    // request code 2, only while the status label still holds the airing text.
                    itemView.setOnClickListener {
                        wrapper?.run {
                            val epg = getEpgAt(adapterPosition)
                            if (epg != null && statusText.text == "直播中") {
                                ChannelLive().apply {
                                    showId = epg.stream_id
                                    playType = 4
                                }.run {
                                    ARouterUtil.buildPostcard("/play1/play_activity")
                                            .withSerializable("channel", this)
                                            .navigation(itemView.context as Activity, 2)
                                }
                            }
                        }
                    }
                    statusText.setOnClickListener(null)
                }
            }
        }
    }
}
