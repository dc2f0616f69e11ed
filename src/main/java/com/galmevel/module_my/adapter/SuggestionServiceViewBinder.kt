/*
 * Binds feedback entries to a one-TextView row for the multitype library, turning escaped Unicode
 * sequences in the content into real characters before display.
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
 * 客服意见
 */
class  SuggestionServiceViewBinder  : ItemViewBinder<RspFeedbackList.DataBean, SuggestionServiceViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val textView = itemView.findViewById<TextView>(R.id.item_tv_service)!!
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RspFeedbackList.DataBean) = bindItem(holder,item)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = createViewHolder(inflater,parent)

    protected open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_suggestion_service, parent, false))
    }

    /**
     * Null content is shown as empty text; runCatching discards any exception, which leaves the
     * TextView's previous text in place.
     */
    protected open fun bindItem(holder: ViewHolder, suggestionService: RspFeedbackList.DataBean) {
        runCatching {
            holder.textView.text = unescapeUnicode(suggestionService.content?:"")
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
