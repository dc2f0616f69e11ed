/*
 * MultiType binder that inflates `item_tag` rows for `RspFilterTag.TagBean` items. It shows each
 * tag's name and colours it by selection. Taps go to the supplied ItemClick with the row's adapter
 * position. Updating the selection is left to whoever handles the callback, since this binder only
 * reads `isSelect`.
 */
package com.galmevel.module_base_component.ui.activity.videolib.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.net.bean.RspFilterTag
import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.textColorResource

class ItemTagViewBinder(var click: ItemClick) : ItemViewBinder<RspFilterTag.TagBean, ItemTagViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, itemTag: RspFilterTag.TagBean) {
        bindTag(holder, itemTag)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            inflateViewHolder(inflater, parent)

    protected open fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_tag, parent, false)
        return ViewHolder(root)
    }

    protected open fun bindTag(holder: ViewHolder, itemTag: RspFilterTag.TagBean) {
        holder.tagText.text = itemTag.name
        // Selected tags use colour `argb_4b90ff`, all other tags use `argb_222222`; rebinding
        // after `isSelect` changes updates the colour.
        holder.tagText.textColorResource =
                if (itemTag.isSelect)
                    R.color.argb_4b90ff
                else R.color.argb_222222
        holder.tagText.setOnClickListener {
            // The position is read at tap time, so it follows moves; it can be
            // RecyclerView.NO_POSITION (-1) while the item is being removed.
            click.onItemClick(holder.adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The `!!` makes the holder fail at creation if `item_tag` has no `item_tag_tv` view.
         */
        val tagText = itemView.findViewById<TextView>(R.id.item_tag_tv)!!
    }
}
