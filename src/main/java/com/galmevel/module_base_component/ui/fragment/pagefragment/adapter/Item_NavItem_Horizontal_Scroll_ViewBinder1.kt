/*
 * Fills a horizontal-scroll cell from a BaseItem and forwards taps to a listener. A VideoItem
 * fills the image, title, author avatar and author name, and hides the tag. A LiveItem only
 * toggles visibility, showing the tag and hiding both author views. Every item gets a click
 * handler that passes its adapter position, the item and parentTitle to the listener.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.facebook.drawee.view.SimpleDraweeView
import de.hdodenhof.circleimageview.CircleImageView
import me.drakeet.multitype.ItemViewBinder

class Item_NavItem_Horizontal_Scroll_ViewBinder1 : ItemViewBinder<BaseItem, Item_NavItem_Horizontal_Scroll_ViewBinder1.ViewHolder> {
    /**
     * When this is null, taps on the cell do nothing.
     */
    var listener: ItemClickListener<BaseItem>? = null
    /**
     * Passed unchanged to every onClick call as the section label.
     */
    var parentTitle:String = ""
    constructor(listener: ItemClickListener<BaseItem>?,parentTitle:String = "") {
        this.listener = listener
        this.parentTitle = parentTitle
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder = createViewHolder(inflater, parent)
    override fun onBindViewHolder(holder: ViewHolder, item: BaseItem) = bind(holder, item)

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.nav_horizontal_scroll_item1, parent, false)
        return ViewHolder(v)
    }

    protected fun bind(holder: ViewHolder, data: BaseItem) {
        runCatching {
            // The two type checks are independent. An item that is neither type only gets the
            // click handler, and the LiveItem branch sets no image or title text.
            when(data) {
                is VideoItem -> {
                    holder.image.setImageURI(data.mImage)
                    holder.tag.visibility = View.GONE
                    holder.userHead.visibility = View.VISIBLE
                    holder.userName.visibility = View.VISIBLE
                    holder.title.text = data.title
                    // Glide is given the application context, so the avatar load is not tied to
                    // any activity's lifecycle.
                    Glide.with(BaseApp.getAppContext()).load(data.author_image).into(holder.userHead)
                    holder.userName.text = data.author_name
                }
            }
                when(data) {
                is LiveItem -> {
                    holder.tag.visibility = View.VISIBLE
                    holder.userHead.visibility = View.GONE
                    holder.userName.visibility = View.GONE
                }
            }

            holder.container.setOnClickListener {
                // adapterPosition is read at tap time rather than bind time, so it reflects later
                // moves, and it can be RecyclerView.NO_POSITION (-1) while a removal is pending.
                listener?.onClick(holder.adapterPosition,data,parentTitle)
            }
        }
    }

    /**
     * Caches the six child views by id when the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.ctt)
        val image: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.image)//图片
        val tag: TextView = itemView.findViewById<TextView>(R.id.tv_tag)//角标
        val title: TextView = itemView.findViewById<TextView>(R.id.tv_title)//标题
        val userHead: CircleImageView = itemView.findViewById<CircleImageView>(R.id.cimg_user_headr)//用户头像
        val userName: TextView = itemView.findViewById<TextView>(R.id.tv_user_name)//用户名
    }
}
