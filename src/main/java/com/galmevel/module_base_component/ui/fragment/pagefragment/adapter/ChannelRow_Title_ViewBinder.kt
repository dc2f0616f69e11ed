/*
 * Binds the header of a channel group: a title, an optional link, and a separator shown above
 * every row except the first in the list. The link's look and action both depend on whether
 * mJumpUrl starts with "api". Such rows show a refresh icon and call clickCallback with a
 * parameter parsed from the URL. Other rows show an arrow and route the URL through SchemeHandler.
 * Either kind of click is first reported through reportListener when one is set.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.analysis_and_report.ReportClickListener
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.util.SchemeHandler

import me.drakeet.multitype.ItemViewBinder

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource

/**
 * clickCallback receives the row and either the value after "=" in an "api" jump URL or an empty
 * string.
 */
class ChannelRow_Title_ViewBinder(var clickCallback: (channel: ChannelRow, param: String) -> Unit,
                                  var reportListener: ReportClickListener? = null) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }
    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.channel_group_title_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindRow(holder as ViewHolder, item as ChannelRow)
    }
    protected fun bindRow(holder: ViewHolder, title: ChannelRow) {
        // Any exception thrown while binding is caught and dropped by runCatching, which can leave
        // the holder partly bound.
        runCatching {
            holder.run {
                //当前position等于0，不另外加伴体
                shawnBot.visibility = if (getPosition(this) == 0) View.GONE else View.VISIBLE
                titleHead.text = title.mHeaderTitle
                // The link is hidden when there is no jump title, but its click handler is still
                // set below.
                titleMore.visibility = if (title.mJumpTitle.isEmpty()) View.GONE else View.VISIBLE
                titleMoreSubhead.text = title.mJumpTitle
                if (title.mJumpUrl.startsWith("api")) {
                    titleMoreSubhead.textColorResource = R.color.argb_4b90ff
                    titleMoreImg.imageResource = R.drawable.icon_refresh
                    (titleMoreImg.layoutParams).run {
                        // The refresh icon is 15dp square; dip converts this to pixels using the
                        // app context's display density.
                        width = BaseApp.getAppContext().dip(15)
                        height = BaseApp.getAppContext().dip(15)
                    }
                } else {
                    titleMoreSubhead.textColorResource = R.color.argb_777777
                    titleMoreImg.imageResource = R.drawable.rightarrow
                    (titleMoreImg.layoutParams).run {
                        width = BaseApp.getAppContext().dip(9)
                        height = BaseApp.getAppContext().dip(9)
                    }
                }
                titleMore.setOnClickListener {
                    if (title.mJumpUrl.startsWith("api")) {
                        reportListener?.reportEvent("换一换", 0, title.mHeaderTitle)
                        // A parameter is passed only when the URL splits into exactly two parts.
                        // For example, "api?page=2" gives "2", while "api" (one part) or
                        // "api?a=1&b=2" (three parts) gives an empty string.
                        if (title.mJumpUrl.split("=").isNotEmpty() && title.mJumpUrl.split("=").size == 2)
                            clickCallback(title, title.mJumpUrl.split("=")[1])
                        else clickCallback(title, "")
                    } else {
                        reportListener?.reportEvent("更多", 0, title.mHeaderTitle)
                        SchemeHandler.routeUri(title.mJumpUrl)
                    }
                }
            }
        }
    }

    /**
     * The views are looked up once per inflated view and reused on every rebind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val shawnBot = itemView.findViewById<View>(R.id.shawn_bot)
        val titleHead = itemView.findViewById<TextView>(R.id.title_head)
        val titleMore = itemView.findViewById<LinearLayout>(R.id.title_more)
        val titleMoreSubhead = itemView.findViewById<TextView>(R.id.title_more_subhead)
        val titleMoreImg = itemView.findViewById<ImageView>(R.id.title_more_img)

    }
}
