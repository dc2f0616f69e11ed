/*
 * Builds ARouter postcards from a path string, a Uri or a PathRoute, and advances a multi-step
 * PathRoute one step at a time. Every builder and navigateRoute first calls initRouter. A
 * PathRoute postcard targets the first Path in the list, can carry that Path's data as a string
 * extra under its key, and carries the whole route as a serializable extra named "path".
 * navigateRoute changes the list it is given: it drops the head, removes login and phone-binding
 * steps that are already satisfied, and navigates to the new head. RouterMap holds the route path
 * constants that callers pass in.
 */
package com.galmevel.module_base_component.aroute

import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.user.UserInstance

object ARouterUtil {

    /** Kotlin callers reach this object as ARouterUtil.instance. */
    val instance get() = this

    /**
     * Builds a postcard for a plain path string, with no extras added.
     */
    fun buildPostcard(path: String): Postcard {
        initRouter()
        return ARouter.getInstance().build(path)
    }

    /**
     * Builds a postcard from a Uri instead of a path string, with no extras added.
     */
    fun buildPostcard(uri: Uri): Postcard {
        initRouter()
        return ARouter.getInstance().build(uri)
    }

    /**
     * Throws NullPointerException when pathList is empty. For example, the route [A(key="id",
     * data="7"), B] gives a postcard to A with the string extra id=7, plus the full route with A
     * still at its head under "path".
     */
    fun buildPostcard(pathRoute: PathRoute): Postcard {
        initRouter()
        if (pathRoute.pathList.size==0){
            throw  NullPointerException("path is null")
        }
        val postcard = ARouter.getInstance().build(pathRoute.pathList[0].path)
        val key= pathRoute.pathList[0].key
        // A null or empty key adds no string extra. The data value is passed as it is, even when
        // it is null.
        if (key!=null&& key.isNotEmpty()) {
            postcard.withString(pathRoute.pathList[0].key, pathRoute.pathList[0].data)
        }
        // The whole route, including the step being opened, travels under the fixed key "path".
        postcard.withSerializable("path", pathRoute)
        return postcard
    }

    /**
     * A null or empty route does nothing, and finish is not called. Otherwise the head step is
     * consumed, and the rest of the route, once filtered, is opened through
     * buildPostcard(PathRoute). For example, [A(finishSelf=true), /login/login, C] with a
     * logged-in user removes A and the login step, opens C with the route [C], and then calls
     * finish.
     */
    fun navigateRoute(route: PathRoute?,finish: () -> Unit) {
        initRouter()
        if (route != null && route.pathList.isNotEmpty()) {
            val path= route.pathList[0]
            // This removes from the caller's own list, so the route object is changed after the
            // call.
            route.pathList.removeAt(0)
            if (route.pathList.isNotEmpty()){
                //登陆后台启动同名界面过滤
                val iterator = route.pathList.iterator()//获取迭代器
                // Removing through the iterator lets steps be dropped while the loop is still
                // walking the list.
                while(iterator.hasNext()){
                    val path=iterator.next()
                    // This literal matches RouterMap.Login.loginPath. A login step is skipped only
                    // while UserInstance reports a logged-in user.
                    if (path.path== "/login/login"&&UserInstance.isLoggedIn()){
                        iterator.remove()
                    }
                    // 绑定手机号界面过滤
                    if (path.path == "/my/phone_bind_activity" && UserInstance.getBoundPhone().isNotEmpty()){
                        iterator.remove()
                    }
                }
                // Filtering can empty the list, and in that case nothing is opened.
                if (route.pathList.isNotEmpty()){
                    // The postcard targets the new head, and it still carries the remaining route
                    // with that head included.
                    ARouterUtil.buildPostcard(route).navigation()
                }
            }
            // finishSelf is read from the step removed above. finish runs even when no navigation
            // happened.
            if (path.finishSelf) {
                finish()
            }
        }
    }

    /**
     * Only calls BaseApplication.getApplication() and discards the result.
     */
    fun initRouter() {
        BaseApplication.getApplication()
    }

    //Router Path map
    object RouterMap {

        object Splash {
            const val splashActivity = "/splash/splash_activity"
            const val splash2Activity = "/splash/splash2_activity"
            const val guideActivity = "/splash/guide_activity"
        }

        object Login {
            /**
             * navigateRoute compares against this same string when it filters out login steps.
             */
            const val loginPath = "/login/login"
        }

        object Main {
            const  val mainActivity = "/main/main_activity"
        }

        object HomePage {
            const val homeFragment="/home/home_fragment"
            const val channelSortActivity = "/home/channel_sort_activity"
            const  val childHomeFragment = "/home/child_home_fragment"
        }

        object Vip{
            const val vipFragment="/vip/vip_fragment"
            const val purchaseVipActivity="/vip/purchase_vip_activity"
            const val exchangeVipActivity="/vip/exchange_vip_activity"
            const val purchaseVideoPackageActivity="/vip/purchase_video_package_activity"
        }

        object LivePage{
            const val liveFragment="/live/live_fragment"
            const val moreTvStationListActivity="/live/more_tv_station_list_activity"
            const val moreTvStationDetailActivity="/live/more_tv_station_detail_activity"
        }
        object My{
            const val  myFragment="/my/my_fragment"
            const val  videoHistoryActivity="/my/video_history_activity"
            const val  userProfileActivity="/my/user_profile_activity"
            /**
             * navigateRoute compares against this same string when it filters out phone-binding
             * steps.
             */
            const val  phoneBindActivity="/my/phone_bind_activity"
            const val  favoriteActivity="/my/favorite_activity"
            const val  settingActivity="/my/setting_activity"
            const val aboutActivity="/my/about_activity"
            const  val netTestActivity ="/my/net_test_activity"
            const  val userProtocalActivity ="/my/user_protocal_activity"
            const  val feedBackActivity ="/my/feed_back_activity"
            const  val reservationActivity="/my/reservation_activity"
            const  val deleteAccentActivity="/my/delete_accent_activity"
            const val introductionActivity="/my/introduction_activity"
            const val developerInfoActivity="/my/developerInfo_activity"
            const val settingPrivacyActivity="/my/SettingPrivacy_activity"
        }

        object BaseComponent{
            const val webviewActivity="/service/webview_activity"
            const val menuPageActivity="/service/menu_page_activity"
            const val bridgeWebview = "/service/bridge_Webview"
            const val videoFilterActivity = "/service/video_filter_activity"
        }

        object Report{
            const val reportActivity="/Report/report"
        }

        object Play{
            const  val playActivity ="/play1/play_activity"
            const val webPlayActivity1 ="/play1/web_play_activity"
            const val playerShortActivity1 ="/play1/player_short_activity"
        }

        object Search{
        const val  searchActivity="/search/search_activity"
        }

        object Finance{
        const val  financeActivity="/finance/finance_activity"
            const val stockConsultingActivity ="/finance/stock_consulting_activity"
            const val masterActivity ="/finance/master_activity"
            const  val realtimeFinanceDataActivity ="/finance/realtime_finance_data_activity"
            const  val financeReportActivity ="/finance/finance_report_activity"
            const  val financeReportFragment ="/finance/finance_report_fragment"
            const  val myFinanceActivity="/finance/myfinance_activity"
            const  val masterDetailActivity="/finance/master_detail_activity"
        }

        object ChildModel{
        const val  childmodelActivity="/model/childmodel_activity"
            const val  settingPassword  ="/model/setting_password"
            const val confirmPassword   ="/model/confirm_password"
            const val childmodelMainActivity   ="/model/childmodel_main_activity"
            const val childmodelLocked  ="/model/childmodel_locked"
            const val activityChangePassword ="/model/activity_change_password"
            const val activityCloseConfirm ="/model/activity_close_confirm"
            const val activityForgetPassword ="/model/activity_forget_password"
        }
        object Shop{
            const val  coinActivity="/shop/coin_activity"
            const val  adWatchVideoActivity="/shop/ad_watch_video_activity"
            const val  adDownloadAppActivity="/shop/ad_download_app_activity"
            const val  tencentShopActivity="/shop/tencent_shop_activity"
        }
        object Cuckoo{
            const val preActivity   ="/cuckoo/pre_activity"
            const val  rewardVideoActivity   ="/cuckoo/reward_video_activity"
        }
    }

}
