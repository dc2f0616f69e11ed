/*
 * Binds a string item into the single TextView of the item_single layout for a MultiType list. The
 * binder is declared for Any, but binding works only with strings.
 */
package com.galmevel.module_my.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_my.R
import me.drakeet.multitype.ItemViewBinder

class UserInfoViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Any item that is not a String throws here, because the cast happens outside
        // bindUserSex's runCatching.
        bindUserSex(holder as ViewHolder, item as String)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createItemHolder(inflater, parent)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.item_tv)
    }

    protected fun createItemHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_single, parent, false)
        return ViewHolder(root)
    }

    protected fun bindUserSex(holder: ViewHolder, userSex: String) {
        // runCatching discards any exception thrown while setting the text, so a failed bind
        // leaves the previous text in place.
        runCatching { holder.textView.text = userSex }
    }
}
