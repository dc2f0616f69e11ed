/*
 * Binds channel page entries into rows of a sortable channel list and gives each row drag
 * feedback. The row at position 0 is shown as fixed, with a suffix on its name and a dark tint on
 * its icon, while other rows get their default text colour back. Icons load through Glide into a
 * per-holder target that is cleared before each rebind. The context is captured when a holder is
 * inflated and binding then requires it, so a holder must be created through this binder before
 * any item is bound.
 */
package com.galmevel.module_home_page.adapter.channelsort

import android.content.Context
import android.os.Vibrator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.galmevel.common.util.toResColor
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_home_page.R
import com.galmevel.module_home_page.helper.OnDragVHListener
import com.facebook.drawee.view.SimpleDraweeView

import android.graphics.PorterDuff
import android.support.v4.graphics.drawable.DrawableCompat

import me.drakeet.multitype.ItemViewBinder

import org.jetbrains.anko.find
import org.jetbrains.anko.setTextColorResource

class ChannelSortViewBinder(itemClick: (pos: Int) -> Unit) : ItemViewBinder<RspConfig.DataBean.PagesBean, ChannelSortViewBinder.ViewHolder>() {

    var context: Context? = null
    var itemClick: (pos: Int) -> Unit = itemClick
    /**
     * Obtained once from the application context and shared by every holder for the drag
     * vibration.
     */
    val vibrator: Vibrator = BaseApp.getAppContext2().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    override fun onBindViewHolder(holder: ViewHolder, item: RspConfig.DataBean.PagesBean) {
        bindItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }


    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        this.context = inflater.context
        val root = inflater.inflate(R.layout.item_channel_sort, parent, false)
        return ViewHolder(root)
    }


    protected fun bindItem(holder: ViewHolder, channelSort: RspConfig.DataBean.PagesBean) {
        // The first channel is fixed and is highlighted
        if (getPosition(holder) == 0){
            holder.title.text = channelSort.name + "(固定)"
            holder.title.setTextColorResource(R.color.argb_222222)
        }else{
            holder.title.text = channelSort.name ?: ""
            // Holders are recycled, so a holder that last showed position 0 would keep its
            // highlight colour unless the colours captured at creation are restored.
            holder.title.setTextColor(holder.defaultTitleColors)
        }
        // Cancels the load started for the item this holder showed before, so a late icon cannot
        // land in the recycled row.
        holder.iconTarget?.let { Glide.with(context!!).clear(it) }
        holder.iconTarget = Glide.with(context!!).load(channelSort.icon).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, glideAnimation: Transition<in Drawable>?) {
                val wrappedDrawable = DrawableCompat.wrap(resource.current)
                // Position is read again when the image arrives, because the holder may have moved
                // since the request.
                if (getPosition(holder) == 0){
                    wrappedDrawable.setColorFilter(R.color.argb_222222.toResColor(),PorterDuff.Mode.SRC_IN)
                    holder.icon.setImageDrawable(wrappedDrawable)
                }else{
                    holder.icon.setImageDrawable(wrappedDrawable)
                }
            }
        })

        holder.layout.setOnClickListener {
            // adapterPosition is read at click time, so it reflects moves made by dragging; it can
            // be RecyclerView.NO_POSITION while the adapter has pending changes.
            itemClick.invoke(holder.adapterPosition)
        }
    }




    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),OnDragVHListener{

        val icon = itemView.find<SimpleDraweeView>(R.id.img_channel_sort)
        val title = itemView.find<TextView>(R.id.tv_channel_sort)
        /**
         * Captured before any bind changes the colour, so it holds the layout's original colours.
         */
        val defaultTitleColors = title.textColors
        var iconTarget: SimpleTarget<Drawable>? = null
        val layout = itemView.find<LinearLayout>(R.id.ll_item_sort)
        override fun onItemSelected() {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(50)
            }

            // Scales the row to 1.5 times with an overshoot tension of 4 while it is dragged;
            // onItemClear returns it to 1.
            layout.animate().scaleX(1.5f).scaleY(1.5f).setInterpolator(OvershootInterpolator(4f)).start()
            val paint = title.paint
            paint.isFakeBoldText = true
        }

        override fun onItemClear() {
            layout.animate().scaleX(1f).scaleY(1f).setInterpolator(OvershootInterpolator(4f)).start()
            val paint = title.paint
            paint.isFakeBoldText = false
        }
    }

}
