/*
 * Shows a ChannelRow as one finance recommendation card in a RecyclerView, through the MultiType
 * ItemViewBinder. onCreateViewHolder inflates the card layout, and ViewHolder caches its child
 * views. onBindViewHolder passes the holder to bindItem, which reads only the first element of
 * mItems. It checks that element's concrete type, fills the poster, title, date, time, price and
 * recommendation views, and shows or hides the price block. It then sets a click listener on the
 * paper container that sends the same first element to itemClickListener and calls
 * onTitleSelected.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galmevel.common.util.DateUtils
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.EpisodeItem
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.local.entity.StockIndexItem
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.selnofen.data.entity.PageItem
import com.selnofen.data.entity.VodItem
import com.selnofen.data.entity.WebItem
import me.drakeet.multitype.ItemViewBinder

/**
 * itemClickListener is a var and the click lambda reads it only when a tap happens, so a listener
 * assigned after binding is still used. When it is null, a click skips the callback but still
 * calls onTitleSelected.
 */
class ChannelRow_Finance_ViewBinder(
        var itemClickListener: ItemClickListener<BaseItem>?
) : ItemViewBinder<ChannelRow, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ChannelRow) {
        // The cast holds because onCreateViewHolder only ever produces this class's ViewHolder. A
        // holder from any other binder would throw ClassCastException here.
        bindItem(holder as ViewHolder, item)
    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
            createViewHolder(inflater, parent)

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false so RecyclerView can add the view itself, while parent still
        // supplies the layout params for the root.
        val root = inflater.inflate(R.layout.item_finance_recommend, parent, false)
        return ViewHolder(root)
    }
    /**
     * Each view is looked up once, when the holder is created, so binding does no findViewById
     * calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val poster = itemView.findViewById<SimpleDraweeView>(R.id.iv_poster)
        var titleView = itemView.findViewById<TextView>(R.id.tv_title)
        var timeView = itemView.findViewById<TextView>(R.id.tv_time)
        var priceView = itemView.findViewById<TextView>(R.id.tv_price)
        var hourView = itemView.findViewById<TextView>(R.id.tv_time_hour)
        val priceContainer: LinearLayout = itemView.findViewById(R.id.ll_price)
        val recommendView = itemView.findViewById<TextView>(R.id.tv_desc)
        val paperContainer = itemView.findViewById<ConstraintLayout>(R.id.finance_paper_container)
    }

    protected fun bindItem(holder: ViewHolder, item: ChannelRow) {
        // With an empty mItems, nothing is written to the views, so they keep whatever an earlier
        // bind of this recycled holder put there.
        if (item.mItems.size>0){
            // Poster and title are set before the type checks, so they apply to any first element,
            // including one that matches none of the branches below.
            holder.poster.setImageURI(item.mItems[0].image)
            holder.titleView.setText(item.mItems[0].title)
            // the price is hidden when it is empty or zero
            if (item.mItems[0] is PageItem){
                // publishedAt is formatted twice: as a date into timeView and as a time of day
                // into hourView.
                holder.timeView.setText(DateUtils.format2yyyyMMdd((item.mItems[0] as PageItem).publishedAt))
                // The price text is set even when the container below ends up hidden.
                holder.priceView.setText((item.mItems[0] as PageItem).cashPrice)
                holder.hourView.setText(DateUtils.formatHHMMSS((item.mItems[0] as PageItem).publishedAt))

                holder.recommendView.setText((item.mItems[0] as PageItem).recommend)
                // This is an exact string match: "" and "0.00" hide the block, but "0" or "0.0"
                // would leave it visible. For example, "12.50" shows the block with "12.50" in
                // priceView.
                if ("" == (item.mItems[0] as PageItem).cashPrice){
                    holder.priceContainer.visibility =  View.GONE
                }else if ("0.00" == (item.mItems[0] as PageItem).cashPrice){
                    holder.priceContainer.visibility =  View.GONE
                }else{
                    holder.priceContainer.visibility =  View.VISIBLE
                }
            }else if (item.mItems[0] is VodItem){
                // VodItem, LiveItem, EpisodeItem and StockIndexItem use published_at, financePrice
                // and recommand. PageItem and WebItem use publishedAt, cashPrice and recommend.
                holder.timeView.setText(DateUtils.format2yyyyMMdd((item.mItems[0] as VodItem).published_at))
                holder.priceView.setText((item.mItems[0] as VodItem).financePrice)
                holder.hourView.setText(DateUtils.formatHHMMSS((item.mItems[0] as VodItem).published_at))

                holder.recommendView.setText((item.mItems[0] as VodItem).recommand)
                // Same hide rule as the PageItem branch, applied to financePrice.
                if ("" == (item.mItems[0] as VodItem).financePrice){
                    holder.priceContainer.visibility =  View.GONE
                }else if ("0.00" == (item.mItems[0] as VodItem).financePrice){
                    holder.priceContainer.visibility =  View.GONE
                }else{
                    holder.priceContainer.visibility =  View.VISIBLE
                }
            }else if (item.mItems[0] is LiveItem){
                // The LiveItem branch fills the same four views from the same fields as the
                // VodItem branch.
                holder.timeView.setText(DateUtils.format2yyyyMMdd((item.mItems[0] as LiveItem).published_at))
                holder.priceView.setText((item.mItems[0] as LiveItem).financePrice)
                holder.hourView.setText(DateUtils.formatHHMMSS((item.mItems[0] as LiveItem).published_at))

                holder.recommendView.setText((item.mItems[0] as LiveItem).recommand)
                if ("" == (item.mItems[0] as LiveItem).financePrice){
                    holder.priceContainer.visibility =  View.GONE
                }else if ("0.00" == (item.mItems[0] as LiveItem).financePrice){
                    holder.priceContainer.visibility =  View.GONE
                }else{
                    holder.priceContainer.visibility =  View.VISIBLE
                }
            }else if (item.mItems[0] is EpisodeItem) {
                // EpisodeItem follows the same pattern, with financePrice deciding visibility.
                holder.timeView.setText(DateUtils.format2yyyyMMdd((item.mItems[0] as EpisodeItem).published_at))
                holder.priceView.setText((item.mItems[0] as EpisodeItem).financePrice)
                holder.hourView.setText(DateUtils.formatHHMMSS((item.mItems[0] as EpisodeItem).published_at))

                holder.recommendView.setText((item.mItems[0] as EpisodeItem).recommand)
                if ("" == (item.mItems[0] as EpisodeItem).financePrice){
                    holder.priceContainer.visibility =  View.GONE
                }else if ("0.00" == (item.mItems[0] as EpisodeItem).financePrice){
                    holder.priceContainer.visibility =  View.GONE
                }else{
                    holder.priceContainer.visibility =  View.VISIBLE
                }

            }else if (item.mItems[0] is WebItem){
                // WebItem reads the same field names as PageItem.
                holder.timeView.setText(DateUtils.format2yyyyMMdd((item.mItems[0] as WebItem).publishedAt))
                holder.priceView.setText((item.mItems[0] as WebItem).cashPrice)
                holder.hourView.setText(DateUtils.formatHHMMSS((item.mItems[0] as WebItem).publishedAt))

                holder.recommendView.setText((item.mItems[0] as WebItem).recommend)
                if ("" == (item.mItems[0] as WebItem).cashPrice){
                    holder.priceContainer.visibility =  View.GONE
                }else if ("0.00" == (item.mItems[0] as WebItem).cashPrice){
                    holder.priceContainer.visibility =  View.GONE
                }else{
                    holder.priceContainer.visibility =  View.VISIBLE
                }
            }else if (item.mItems[0] is StockIndexItem){
                // StockIndexItem is the last type checked. Any other first element leaves date,
                // time, price, recommendation and price visibility as they were.
                holder.timeView.setText(DateUtils.format2yyyyMMdd((item.mItems[0] as StockIndexItem).published_at))
                holder.priceView.setText((item.mItems[0] as StockIndexItem).financePrice)
                holder.hourView.setText(DateUtils.formatHHMMSS((item.mItems[0] as StockIndexItem).published_at))

                holder.recommendView.setText((item.mItems[0] as StockIndexItem).recommand)
                if ("" == (item.mItems[0] as StockIndexItem).financePrice){
                    holder.priceContainer.visibility =  View.GONE
                }else if ("0.00" == (item.mItems[0] as StockIndexItem).financePrice){
                    holder.priceContainer.visibility =  View.GONE
                }else{
                    holder.priceContainer.visibility =  View.VISIBLE
                }
            }
        }


        // Each bind replaces the previous listener, so the lambda always captures the item from
        // the latest bind. The list size is checked again when the tap happens, not when the
        // listener is set.
        holder.paperContainer.setOnClickListener {
            if (item.mItems.size == 0) return@setOnClickListener
            // These checks run in a different order from bindItem (LiveItem before VodItem,
            // StockIndexItem before WebItem). That only matters for an element that passes more
            // than one is check.
            if (item.mItems[0] is PageItem) {
                // adapterPosition is read at click time. RecyclerView returns NO_POSITION (-1) for
                // a holder that is no longer bound to an adapter position. The third argument is
                // always an empty string.
                itemClickListener?.onClick(holder.adapterPosition, item.mItems[0] as PageItem, "")
                onTitleSelected((item.mItems[0] as PageItem).title)
            }else if (item.mItems[0] is LiveItem) {
                // The element is cast to its own type before the call, but the listener is typed
                // on BaseItem, so it receives the element unchanged.
                itemClickListener?.onClick(holder.adapterPosition, item.mItems[0] as LiveItem, "")
                onTitleSelected((item.mItems[0] as LiveItem).title)
            }else if (item.mItems[0] is VodItem) {
                // Each branch calls the listener first and onTitleSelected second.
                itemClickListener?.onClick(holder.adapterPosition, item.mItems[0] as VodItem, "")
                onTitleSelected((item.mItems[0] as VodItem).title)
            }else if (item.mItems[0] is EpisodeItem) {
                // Within one click, only the first matching branch runs.
                itemClickListener?.onClick(holder.adapterPosition, item.mItems[0] as EpisodeItem, "")
                onTitleSelected((item.mItems[0] as EpisodeItem).title)
            }else if (item.mItems[0] is StockIndexItem) {
                // The title passed on is read from the element at click time.
                itemClickListener?.onClick(holder.adapterPosition, item.mItems[0] as StockIndexItem, "")
                onTitleSelected((item.mItems[0] as StockIndexItem).title)
            }else if (item.mItems[0] is WebItem) {
                // A first element of any other type produces no callback at all.
                itemClickListener?.onClick(holder.adapterPosition, item.mItems[0] as WebItem, "")
                onTitleSelected((item.mItems[0] as WebItem).title)
            }

        }
    }

    /**
     * Has an empty body. Each click branch calls it with the element's title right after the
     * listener.
     */
    fun onTitleSelected(name: String){}

}
