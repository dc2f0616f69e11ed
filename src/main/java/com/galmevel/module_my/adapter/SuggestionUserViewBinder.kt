/*
 * Binds user-side feedback entries to a one-TextView row for the multitype library, decoding
 * escaped Unicode sequences in the content before showing it.
 */
package com.galmevel.module_my.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_base_component.data.net.bean.RspFeedbackList
import com.galmevel.module_my.R
import me.drakeet.multitype.ItemViewBinder
import java.util.regex.Pattern

/**
 * 用户意见
 */
class  SuggestionUserViewBinder : ItemViewBinder<RspFeedbackList.DataBean, SuggestionUserViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val textView = itemView.findViewById<TextView>(R.id.item_tv_user)!!
    }


    override fun onBindViewHolder(holder: ViewHolder, item: RspFeedbackList.DataBean) = bindItem(holder,item)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = createViewHolder(inflater,parent)

    protected open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_suggestion_user, parent, false))
    }

    /**
     * Missing content becomes empty text; an exception inside runCatching is dropped and the row
     * keeps whatever text it already had.
     */
    protected open fun bindItem(holder: ViewHolder, suggesttionUser: RspFeedbackList.DataBean) {
        runCatching {
            holder.textView.text = unescapeUnicode(suggesttionUser.content?:"")
        }
    }

    //解析unicode编码
    private  fun unescapeUnicode(s:String) :String{
        var ss = s
        val p = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))")
        val m = p.matcher(s)
        while (m.find())
            ss = ss.replace(m.group(1), Integer.parseInt(m.group(2),16).toChar().toString() + "")
        return ss
    }
}
