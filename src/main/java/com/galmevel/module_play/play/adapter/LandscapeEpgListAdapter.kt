/*
 * Renders a landscape program guide where each EpgBean row shows a start time, a title and a state
 * label. The label is chosen by comparing the program's start and end times with the current
 * clock. Binding also writes each bean's isSelected flag from the LiveDataViewModel's player
 * source and its current or reviewed program, so the flag reflects the row's last bind. Taps pass
 * the state label view to the listener and then refresh every row.
 */
package com.galmevel.module_play.play.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.play.ReserveManager
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.selnofen.sdk.player.PlayerFrom

class LandscapeEpgListAdapter(private val itemClickListener: OnItemClickListener, private val viewModel: LiveDataViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var epgList: MutableList<EpgBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindEpgHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createEpgHolder(parent, viewType)

    override fun getItemCount(): Int {
        return epgList?.size ?: 0
    }

    /**
     * 对横屏直播epg进行数据绑定
     */
    fun bindEpgHolder(holder: ViewHolder, position: Int) {
        // The clock is read on each bind, so a row moves between upcoming, live and ended only
        // when it is bound again.
        val now = System.currentTimeMillis()
        val epgBean = epgList!![position]

        // Reset first so upcoming programs are always unselected; only the live and ended branches
        // can set it to true.
        epgBean.isSelected = false
        val timeText = holder.timeText
        timeText.text = DateUtils.getHourAndMin(epgBean.startTimeMills)

        val textView = holder.titleText
        textView.text = epgBean.title

        if (epgBean.startTimeMills > now) {//未开始
            if (ReserveManager.isReserved(epgBean)) {
                holder.stateText.text = "已预约"
                holder.stateText.setTextColor(ResourceUtil.getColor(R.color.white))
                holder.stateText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_bg_669ccf)
            } else {
                holder.stateText.text = "预约"
                holder.stateText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                holder.stateText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg777)
            }
            holder.stateText.setTextColor(ResourceUtil.getColor(R.color.argb_ffffff))
            holder.titleText.setTextColor(ResourceUtil.getColor(R.color.argb_ffffff))
            holder.timeText.setTextColor(ResourceUtil.getColor(R.color.argb_ffffff))

        } else {
            // Both bounds are inclusive, so a 09:30–10:30 program bound at exactly 10:30 still
            // counts as live.
            if (epgBean.startTimeMills <= now && epgBean.endTimeMills >= now) {//已开始
                holder.stateText.text = "直播中"
                epgBean.isSelected = true
                holder.stateText.setTextColor(ResourceUtil.getColor(R.color.colorAccentCIBN))
                holder.stateText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg669cff)
            } else {//已结束
                holder.stateText.text = "回看"
                // In normal playback, an ended program is selected only when its id matches the
                // current epgLive entry. Otherwise it is selected when the reviewed start time
                // falls inside this program: start 08:00, end 09:00 and review start 08:00 gives
                // true. A null epgLive or reviewLive leaves the row unselected.
                if (viewModel.playerFromLive.value == PlayerFrom.NORMAL) {
                    epgBean.isSelected = viewModel.epgLive.value?.let {
                        it.id == epgBean.id
                    }?: false
                } else {
                    epgBean.isSelected = if (viewModel.reviewLive.value == null) {
                        false
                    } else {
                        epgBean.startTimeMills <= viewModel.reviewLive.value!!.epg_start_mills && epgBean.endTimeMills >= viewModel.reviewLive.value!!.epg_start_mills
                    }
                }

                holder.stateText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                holder.stateText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg777)
            }
            // Selection styling comes after the state branch so that it overrides the grey look of
            // ended programs.
            if (epgBean.isSelected) {
                holder.stateText.setTextColor(ResourceUtil.getColor(R.color.colorAccentCIBN))
                holder.stateText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg669cff)
            }
            // Blocked programs get grey text last, which overrides every earlier text color; the
            // label background stays as set above.
            if (epgBean.blocked) {
                holder.stateText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                holder.titleText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                holder.timeText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
            } else {
                holder.stateText.setTextColor(ResourceUtil.getColor(R.color.argb_ffffff))
                holder.titleText.setTextColor(ResourceUtil.getColor(R.color.argb_ffffff))
                holder.timeText.setTextColor(ResourceUtil.getColor(R.color.argb_ffffff))
            }
        }
    }

    /**
     * 创建横屏直播epg
     */
    fun createEpgHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_epg_list, parent, false))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeText: TextView = view.findViewById(R.id.time_text)
        val titleText: TextView = view.findViewById(R.id.title_text)
        val stateText: TextView = view.findViewById(R.id.state_text)

        init {
            view.setOnClickListener {
                // Ignores taps from a holder that is not bound to a position, or when no list is
                // set.
                if (adapterPosition < 0 || epgList == null ||epgList!![adapterPosition] == null) {
                    return@setOnClickListener
                }
                itemClickListener.onItemClick(this@LandscapeEpgListAdapter, stateText, adapterPosition)
                // After the listener runs, all rows are rebound so any view-model change it made
                // shows in every state label and selection.
                notifyDataSetChanged()
            }
        }
    }
}
