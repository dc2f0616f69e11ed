/*
 * Fills one comment row in a multitype RecyclerView list with an avatar, nickname and content. The
 * holder looks up its three views once when it is created. Each bind then loads the avatar through
 * Glide with a default placeholder and writes the nickname and content through EmojiUtil.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmevel.common.util.EmojiUtil
import com.galmevel.common.util.getContext
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.net.bean.RspComments
import de.hdodenhof.circleimageview.CircleImageView
import me.drakeet.multitype.ItemViewBinder

class ChannelRowCommentChildViewBinder : ItemViewBinder<RspComments.DataBean, ChannelRowCommentChildViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: RspComments.DataBean) {
        bindComment(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ViewHolder {
        return createCommentHolder(inflater, group)
    }
    protected fun createCommentHolder(inflater: LayoutInflater, parent: ViewGroup): ChannelRowCommentChildViewBinder.ViewHolder {
        val itemView = inflater.inflate(R.layout.page_item_comment, parent, false)
        return ChannelRowCommentChildViewBinder.ViewHolder(itemView)
    }

    protected fun bindComment(holder: ChannelRowCommentChildViewBinder.ViewHolder, item: RspComments.DataBean) {
        // Glide loads into the holder's own image view, which lets it drop an earlier request when
        // the holder is recycled. The placeholder shows until the avatar arrives.
        Glide.with(getContext(holder)).load(item.avatar).placeholder(R.drawable.default_avatar).into(holder.headImage)
        // The colon is added before filterEmoji runs, so the whole label, colon included, is
        // filtered.
        holder.nameText.text = EmojiUtil.filterEmoji(item.nickname+":")
        holder.contentText.text =  EmojiUtil.UnicodeStrToEmoji(item.content)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The 'as' casts throw while the holder is being created if the layout lacks these ids or
         * uses other view types.
         */
        val headImage= itemView.findViewById(R.id.headImage) as CircleImageView
        val nameText = itemView.findViewById(R.id.nameText) as TextView
        val contentText = itemView.findViewById(R.id.contentText) as TextView
    }
}
