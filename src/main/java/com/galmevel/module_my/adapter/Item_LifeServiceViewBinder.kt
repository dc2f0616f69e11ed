/*
 * Binds one life-service entry (RspLifeData.Data) into a MultiType RecyclerView cell, showing a
 * tinted, Glide-loaded icon and the entry name, and routes taps by the host of the entry's url. A
 * host of xiaoman posts an ad event on EventBus carrying the placement query value. A host of web
 * builds an ordered list of ARouter paths (optional login, optional phone binding, then a webview
 * page) and navigates through them as one route. The query flags login, bindMobile and sign shape
 * that list, and sign also writes the shared StoreParamsBuilder.signSecret before navigating.
 */
package com.galmevel.module_my.adapter

import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galmevel.common.util.context
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.Path
import com.galmevel.module_base_component.aroute.PathRoute
import com.galmevel.module_base_component.data.net.bean.RspLifeData
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.StoreParamsBuilder
import com.galmevel.module_my.R
import com.google.gson.Gson
import com.selnofen.sdk.base.event.BusinessEvent

import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import me.drakeet.multitype.ItemViewBinder

import org.greenrobot.eventbus.EventBus

class Item_LifeServiceViewBinder : ItemViewBinder<Any, Item_LifeServiceViewBinder.ViewHolder>() {
    val tag: String = "Item_ServiceViewBinder2"

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, group)
    }

    /**
     * Inflating with attachToRoot false lets RecyclerView attach the row itself.
     */
    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_service_icon, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Any) {
        // The cast sits outside runCatching, so an item that is not RspLifeData.Data throws here
        // instead of being skipped.
        bindServiceItem(holder, item as RspLifeData.Data)
    }

    protected fun bindServiceItem(holder: ViewHolder, item: RspLifeData.Data) {
        // Any exception while filling the views is caught and dropped, which can leave the row
        // partly bound; the click lambda runs later, on tap, and is not covered by this catch.
        kotlin.runCatching {
            with(holder) {
                // The tint applies to whatever drawable Glide sets, including the placeholder and
                // error images.
                icon.setColorFilter(ContextCompat.getColor(icon.context, R.color.colorAccentCIBN))
                Glide.with(holder.context)
                    .load(item.icon)
                    .placeholder(R.drawable.loading_remote_image)
                    .error(R.drawable.loading_remote_image)
                    .dontAnimate().into(icon)
                title.text = item.name
                container.setOnClickListener {
                    // Hosts are lowercased, so matching ignores case; a url with no host gives
                    // null, matches no branch, and the tap does nothing.
                    when (Uri.parse(item.url).host?.toLowerCase(Locale.CHINA)) {
                        "xiaoman" -> {
                            val uri = Uri.parse(item.url)
                            // Without a placement parameter the tap is ignored silently.
                            val placementId = uri.getQueryParameter("placement") ?: return@setOnClickListener
                            Log.i(tag, "小满广告 uri:$uri  placementId:$placementId")
                            EventBus.getDefault().post(BusinessEvent.XiaoManEvent(placementId))
                        }
                        "web" -> {
                            val pathList = ArrayList<Path>()
                            val uri = Uri.parse(item.url)
                            // getQueryParameter already decodes percent-escapes, and the value is
                            // then run through URLDecoder once more; a missing url parameter
                            // becomes an empty Uri.
                            val mbUrl = Uri.parse(URLDecoder.decode(uri.getQueryParameter("url") ?: ""))
                            val needLogin = uri.getQueryParameter("login") ?: ""
                            // Only the exact string "true" turns a flag on; any other value, or no
                            // value, counts as off.
                            if (needLogin == "true" && !UserInstance.isVerityUser()) {
                                //需要登录的页面
                                pathList.add(Path("/login/login", true))
                            }
                            val needBindPhone = uri.getQueryParameter("bindMobile") ?: ""
                            // bindMobile, like sign below, is only accepted together with
                            // login=true; otherwise a toast is shown and nothing is navigated.
                            if (needBindPhone == "true") {
                                if (needLogin != "true") {
                                    ToastUtil.shortToast("参数错误")
                                    return@setOnClickListener
                                }
                                // The phone-binding page is queued only when the user has no
                                // stored number, after any login page.
                                if (UserInstance.getUserNumber().isEmpty()) {
                                    pathList.add(Path("/my/phone_bind_activity", true))
                                }
                            }
                            val needSign = uri.getQueryParameter("sign") ?: ""
                            if (needSign == "true") {
                                if (needLogin != "true") {
                                    ToastUtil.shortToast("参数错误")
                                    return@setOnClickListener
                                }
                                // The secret is written to the shared StoreParamsBuilder before it
                                // is checked, so an empty value still overwrites any earlier
                                // secret.
                                StoreParamsBuilder.signSecret = uri.getQueryParameter("app_secret") ?: ""
                                if (StoreParamsBuilder.signSecret.isEmpty()) {
                                    ToastUtil.shortToast("参数错误")
                                    return@setOnClickListener
                                }
                                //给h5页面的链接是需要加上参数的
                                var containMBParam = false
                                var targetUrl = mbUrl.toString()
                                // For example, a target of p?a=1 splits into two parts and sets
                                // hasParam; a bare p becomes p? with hasParam false; p? alone also
                                // splits into two parts, one empty, and counts as having
                                // parameters.
                                if (targetUrl.contains("?")) {
                                    //已经有参数
                                    val params = targetUrl.split("?")
                                    if (params.size >= 2) {
                                        containMBParam = true
                                    }
                                } else {
                                    //需要加参数
                                    targetUrl += "?"
                                }

                                val json: String = Gson().toJson(WebviewParamBean(
                                    targetUrl,
                                    needSign = true, appSecret = StoreParamsBuilder.signSecret, hasParam = containMBParam
                                ))
                                // The webview page is added last, so it follows the login and
                                // phone steps queued above in the same route.
                                pathList.add(Path("/service/webview_activity", false, "web_str", json))

                                ARouterUtil.instance.buildPostcard(PathRoute(0, pathList)).navigation()
                            } else {
                                // Without sign, the page gets the url value as returned by
                                // getQueryParameter, not the extra-decoded mbUrl, and any login or
                                // phone paths queued above still come first.
                                val json: String = Gson().toJson(
                                    WebviewParamBean(
                                        Uri.parse(item.url).getQueryParameter("url") ?: ""
                                    )
                                )
                                pathList.add(Path("/service/bridge_Webview", false, "web_str", json))
                                if (item.name == "疯狂体育") {
                                    ARouterUtil.instance.buildPostcard(PathRoute(0, pathList)).navigation()
                                } else {
                                    ARouterUtil.instance.buildPostcard(PathRoute(0, pathList)).navigation()
                                }
                            }

                        }
                        "game" -> {
                            // game links are not handled
                        }
                    }
                    val map = HashMap<String, String>()
                    map["position"] = item.name.orEmpty()
                }
            }
        }
    }

    /**
     * Looks up the row's views once, when the holder is created; container is the view that
     * receives the tap listener.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon: ImageView = itemView.findViewById(R.id.img)
        val title: TextView = itemView.findViewById(R.id.text)
        val container: ConstraintLayout = itemView.findViewById(R.id.ctt)
    }
}
