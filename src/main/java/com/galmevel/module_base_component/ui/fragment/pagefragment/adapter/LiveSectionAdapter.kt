/*
 * Shows a row of LiveItem images sized from the screen width. It highlights the entry at
 * selectedIndex and reports taps by position through clickClosure. Assigning items or
 * selectedIndex redraws every row through notifyDataSetChanged. onCreateViewHolder and
 * onBindViewHolder forward to createHolder and bindHolder, which inflate the item layout and then
 * resize, style and load each row with Glide.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.graphics.Color
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.ScreenUtil
import com.galmevel.common.util.getContext
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.module.BaseCommonModel

import org.jetbrains.anko.dip

class LiveSectionAdapter(
        // 点击事件闭包
        private val clickClosure: (Int) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val tag = "LiveSectionAdapter"

    // 当前选中条目索引
    // 改变时刷新视图
    var selectedIndex = -1
        set(value) {
            Log.i(tag, "selectedIndex change to $value")
            // Any value is stored, even one outside items; a row is highlighted only when its
            // position equals it, so -1 highlights none.
            field = value
            notifyDataSetChanged()
        }

    /**
     * Entries that are not LiveItem still count toward getItemCount, but bindHolder sets nothing
     * on their row.
     */
    var items: List<BaseItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder builds every holder this adapter returns.
        bindHolder(holder as Holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    open fun createHolder(parent: ViewGroup, viewType: Int): LiveSectionAdapter.Holder {
        Log.i(tag, "onCreateViewHolder")
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.channel_group_play_live_channel_item, parent, false)
        return Holder(itemView)
    }

    open fun bindHolder(holder: LiveSectionAdapter.Holder, position: Int) {
        val item = items[position] as? LiveItem
        item?.let {
            Log.i(tag, "onBindViewHolder icon: ${item.icon}")

            // 统一调整视图大小
            resizeItemView(holder)

            // 修改样式
            if (position == selectedIndex) {
                // The festival theme swaps in its own selected background and tint; both branches
                // show the icon, which unselected rows hide.
                if (BaseCommonModel.isFestivalThemeActive()) {
                    holder.itemView.background =
                            ResourceUtil.getDrawable(R.drawable.card_backgroud_selected_for_festival)
                    holder.icon.setColorFilter(Color.parseColor("#FF2D29"))
                    holder.icon.visibility = View.VISIBLE
                } else {
                    holder.itemView.background =
                            ResourceUtil.getDrawable(R.drawable.card_backgroud_selected)
                    holder.icon.setColorFilter(Color.parseColor("#4B90FF"))
                    holder.icon.visibility = View.VISIBLE
                }
            } else {
                // Each branch sets the background and the icon visibility, so a recycled holder
                // does not keep an earlier row's look.
                holder.itemView.background =
                        ResourceUtil.getDrawable(R.drawable.card_backgroud_unselected)
                holder.icon.visibility = View.GONE
            }

            // On API 19 and lower the image gets 8 dp top and bottom margins, only when its params
            // are FrameLayout params.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                val lp = holder.imageView.layoutParams
                if (lp is FrameLayout.LayoutParams) {
                    lp.topMargin = BaseApp.appContext2.dip(8)
                    lp.bottomMargin = BaseApp.appContext2.dip(8)
                }
            }

            // 显示内容
            Glide.with(BaseApp.appContext2)
                    .load(it.image)
                    .into(holder.imageView)

            // 设置点击事件
            holder.itemView.setOnClickListener {
                // The listener captures the position at bind time; any change to items or
                // selectedIndex rebinds all rows, which renews it.
                clickClosure.invoke(position)
            }
        }
    }

    private fun resizeItemView(holder: Holder) {
        // 按屏幕宽度调整条目大小
        val width = (ScreenUtil.getScreenWidth(holder.getContext()) - holder.getContext().dip(12) * 3) * 2 / 8 // 边距
        holder.itemView.layoutParams.apply {
            this.width = width
            this.height = width * 2 / 3
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up both image views once, when the holder is created; the layout must hold the ids
     * imageView and icon, or the cast throws.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView
        val icon: ImageView

        init {
            imageView = itemView.findViewById(R.id.imageView) as ImageView
            icon = itemView.findViewById(R.id.icon) as ImageView
        }
    }
}
