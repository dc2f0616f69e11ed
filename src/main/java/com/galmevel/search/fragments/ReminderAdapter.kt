/*
 * Lists search suggestion titles as single TextView rows and colors each title character that also
 * appears in keyword. Rows come from BaseRecyclerAdapter's items list. Highlighting reads keyword
 * at bind time, so keyword should be set before the list is bound or refreshed. Tapping a row
 * reports the full title to the listener. onCreateViewHolder and onBindViewHolder only delegate to
 * createItemViewHolder and bindItem.
 */
package com.galmevel.search.fragments

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_base_component.ui.view.recyclerview.BaseRecyclerAdapter
import com.galmevel.module_search.R

class ReminderAdapter(val onReminderClickListener: SearchReminderFragment.OnReminderClickListener)
    : BaseRecyclerAdapter<List<RspSearchResult.DataBean.ResultBean>, RecyclerView.ViewHolder>() {

    var keyword: String = ""

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(group, position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The root of item_search_reminder must be a TextView, or this cast throws.
         */
        val textView = view as TextView

        init {
            textView.setOnClickListener {
                // A negative adapterPosition means a layout is pending, and such clicks are
                // ignored.
                if (adapterPosition >= 0 && itemCount > adapterPosition) {
                    // A missing title is reported as an empty string.
                    onReminderClickListener.onKeywordClick(items!![adapterPosition].title.orEmpty())
                }
            }
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_reminder, parent, false)
        return ViewHolder(inflate)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        holder.textView.highlightKeyword(items!![position].title.orEmpty())
    }

    // Colors every character of the title that also occurs in the keyword
    private fun TextView.highlightKeyword(title: String) {
        SpannableStringBuilder(title).apply {
            for (i in title.indices) {
                // Each character is tested on its own against the whole keyword, not as a
                // substring match. With keyword "ab" and title "cab", a and b are colored and c is
                // not. An empty keyword colors nothing.
                if (keyword.contains(title.substring(i, i + 1))) {
                    setSpan(ForegroundColorSpan(ResourceUtil.getColor(R.color.colorAccentCIBN)),
                            i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
        }.let {
            // The text is assigned once, after every span has been added.
            text = it
        }
    }

}
