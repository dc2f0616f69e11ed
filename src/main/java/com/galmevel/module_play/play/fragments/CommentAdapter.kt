/*
 * Shows comments in a RecyclerView. Each row gets an avatar loaded by Glide, a nickname filtered
 * through EmojiUtil, a formatted post time and content converted by EmojiUtil. Comments only
 * accumulate through addComments, and each call rebinds every row.
 */
package com.galmevel.module_play.play.fragments

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.Glide
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.EmojiUtil
import com.galmevel.module_base_component.data.net.bean.RspComments
import com.galmevel.module_play.R

class CommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A public mutable list; assigning or editing it directly does not notify the adapter.
     */
    var comments: MutableList<RspComments.DataBean> = mutableListOf()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCommentHolder(parent, viewType)
    }

    fun createCommentHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_comment, parent, false
        )
        return ViewHolder(view)
    }

    /**
     * Appends without removing duplicates, so a repeated page of results shows twice.
     */
    fun addComments(list: List<RspComments.DataBean>) {
        comments.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    fun bindViewHolder(holder: ViewHolder, position: Int) {

        val bean = comments[position]

        // Loading into the holder's ImageView means Glide swaps out any earlier load on a recycled
        // row; the same drawable serves as both the placeholder and the error image.
        val request: RequestBuilder<Drawable> = Glide.with(holder.itemView.context)
            .load(bean.avatar)
        request.placeholder(R.drawable.loading_remote_image)
            .error(R.drawable.loading_remote_image)
        request.into(holder.avatarImage)

        holder.nameText.text = EmojiUtil.filterEmoji(bean.nickname)
        // posted_at is scaled by 1000 before formatting; for example, 1500 becomes 1500000.
        holder.timeText.text = DateUtils.getCreateTimeStr(bean.posted_at * 1000)
        holder.contentText.text = EmojiUtil.UnicodeStrToEmoji(bean.content)

    }

    /**
     * A nested rather than inner class, so it holds no adapter reference, and each view is looked
     * up once when the holder is created.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val avatarImage: ImageView = view.findViewById(R.id.headImage)
        val nameText: TextView = view.findViewById(R.id.nameText)
        val timeText: TextView = view.findViewById(R.id.timeText)
        val contentText: TextView = view.findViewById(R.id.contentText)
    }
}
