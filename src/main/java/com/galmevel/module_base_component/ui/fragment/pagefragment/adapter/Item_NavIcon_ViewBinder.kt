/*
 * Shows one navigation icon with its image and title, and turns a tap into a navigation chosen by
 * the item's content_type. Type 36 opens data.data in a browser, 37 maps content_id to a fixed
 * router path, and 41 starts a channel through LinkVideoMemoryUtil. Any other type first tries to
 * let the hosting activity switch tabs, then falls back to SchemeHandler. After the navigation
 * step, the optional listener gets a click report labelled with parentTitle. The report is skipped
 * only when a tab switch succeeds.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galmevel.common.useranalysis.Iinterface.TabPageSwitch
import com.galmevel.common.util.getContext
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.analysis_and_report.ReportClickListener
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.Path
import com.galmevel.module_base_component.aroute.PathRoute
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.NavIconBean
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.PageTypeSchemeUrlDataParser
import com.galmevel.module_base_component.util.SchemeHandler
import com.facebook.drawee.view.SimpleDraweeView
import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.browse

class Item_NavIcon_ViewBinder(listener: ReportClickListener? = null) : ItemViewBinder<NavIconBean, Item_NavIcon_ViewBinder.ViewHolder>() {
    var pages : RspConfig.DataBean.PagesBean? = null
    /**
     * A null or empty value makes the click report use the fixed label "金刚位" in its place.
     */
    var parentTitle : String? = ""
    /**
     * When this is null, taps still navigate but nothing is reported.
     */
    var listener: ReportClickListener? = listener

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder = createViewHolder(inflater, parent)
    override fun onBindViewHolder(holder: ViewHolder, item: NavIconBean) = bind(holder, item)


    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nav_icon, parent, false)
        return ViewHolder(view)
    }

    protected fun bind(holder: ViewHolder, data: NavIconBean) {
        // runCatching covers only these binding steps; the click lambda runs later, outside it.
        runCatching {
            // An empty image or title clears the view's current content.
            if (data.image.isNotEmpty()) {
                holder.image.setImageURI(data.image)

            } else {
                // The cast selects the String overload of setImageURI, because a bare null would
                // match both it and the Uri overload.
                holder.image.setImageURI(null as String?)
            }
            if (data.title.isNotEmpty()) {
                holder.titleView.text = data.title
            } else {
                holder.titleView.text = ""
            }

            // The listener is replaced on every bind, so a recycled holder always acts on the item
            // it currently shows.
            holder.linearLayout.setOnClickListener {
                when (data.content_type) {
                    // The second argument requests a new task, which is needed to start an
                    // activity from the application context.
                    36 -> BaseApp.getAppContext().browse(data.data, true)
                    37 -> {
                        // A content_id that is not listed does no navigation, but the click is
                        // still reported below.
                        when(data.content_id){
                            10001 ->{//分析师入口
                                navigate("/finance/master_activity")
                            }
                            10002 ->{// 财经日历
                                navigate("/finance/finance_report_activity")
                            }
                            10004 ->{//投顾入口
                                navigate("/finance/stock_consulting_activity")
                            }
                            10005 ->{//积分兑换入口
                                navigateToCoinActivity()
                            }
                        }
                    }
                    41 -> {
                        var videoItem = ChannelLive()
                        // A null content_id becomes 0, and playType copies the content_type value
                        // of 41.
                        videoItem.id = data.content_id ?: 0
                        videoItem.showId = data.showId
                        videoItem.playType = 41
                        LinkVideoMemoryUtil.launchChannelByType(BaseApp.getAppContext()!!, videoItem, "", 0, null)
                    }
                    else -> {
                        val pageData = PageTypeSchemeUrlDataParser.parse(data.data)
                        if (pageData != null) {
                            val activity = holder.getContext()
                            // The && short-circuits, so switchPage runs only for a TabPageSwitch
                            // host, and a false result falls through to SchemeHandler.
                            if (activity is TabPageSwitch && activity.switchPage(pageData)) {
                                return@setOnClickListener
                            }
                        }
                        SchemeHandler.routeUri(data.data)
                    }

                }
                listener?.reportItemClick(data, if (parentTitle.isNullOrEmpty()) "金刚位" else parentTitle)

            }
        }
    }

    private fun navigate(route:String){
        // An empty route is ignored, so no postcard is built for it.
        if(route.isNotEmpty()) {
            ARouterUtil.instance.buildPostcard(route).navigation()
        }
    }

    private fun navigateToCoinActivity(){
        val paths = arrayListOf<Path>()
        // The path list is either [login, coin] when the user is logged out, or just [coin] when
        // logged in.
        if(!UserInstance.isLogin()) paths.add(Path("/login/login", true))
        paths.add(Path("/shop/coin_activity", false))
        ARouterUtil.instance.buildPostcard(PathRoute(pathList = paths)).navigation()
    }

    /**
     * Looks up the image, clickable row and title once per holder by id, so bind does not search
     * the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.image)
        val linearLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.lin)
        val titleView: TextView = itemView.findViewById<TextView>(R.id.title)
    }
}
