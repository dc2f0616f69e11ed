/*
 * Binds FAQ entries from RspFAQList into the item_faq row of a MultiType list: onCreateViewHolder
 * inflates the row, and onBindViewHolder casts the holder and item and then fills in the question
 * and answer texts.
 */
package com.galmevel.module_my.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_base_component.data.net.bean.RspFAQList
import com.galmevel.module_my.R
import me.drakeet.multitype.ItemViewBinder

class FAQViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts run outside runCatching, so an item that is not an RspFAQList.DataBean throws
        // ClassCastException here instead of being swallowed.
        bindData(holder as ViewHolder, item as RspFAQList.DataBean)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_faq, parent, false))
    }

    protected fun bindData(holder: ViewHolder, item: RspFAQList.DataBean) {
        // Any exception while setting the texts is swallowed, which can leave the row partly
        // filled.
        runCatching {
            holder.questionText.text = item.question
            holder.answerText.text = item.answer
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val questionText: TextView = itemView.findViewById(R.id.item_tv_question)
        val answerText: TextView = itemView.findViewById(R.id.item_tv_answer)
    }
}
