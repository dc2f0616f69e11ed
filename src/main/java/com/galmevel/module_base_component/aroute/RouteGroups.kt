package com.galmevel.module_base_component.aroute

import android.app.Activity
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`

/**
 * The route table: no class carries @Route, so the paths the code navigates to are registered
 * here, one ARouter group per first path segment. The program calls register() after ARouter.init.
 * A target whose class is not in the build is left out, and navigating to it is a lost route.
 */
object RouteGroups {

    val routes = linkedMapOf(
        "/splash/splash_activity" to "com.galmevel.module_splash.view.splash.activity.SplashActivity",
        "/splash/splash2_activity" to "com.galmevel.module_splash.view.splash.activity.Splash2Activity",
        "/splash/guide_activity" to "com.galmevel.module_splash.view.guide.activity.GuideActivity",
        "/login/login" to "com.galmevel.module_login.view.LoginActivity",
        "/main/main_activity" to "com.galmevel.module_main.view.activity.MainActivity",
        "/home/home_fragment" to "com.galmevel.module_home_page.view.home.HomePageFragment",
        "/home/channel_sort_activity" to "com.galmevel.module_home_page.view.channelsort.ChannelSortActivity",
        "/vip/vip_fragment" to "com.galmevel.module_vip.view.fragment.VipPageFragment",
        "/vip/purchase_vip_activity" to "com.galmevel.module_vip.view.activity.PurchaseVipActivity",
        "/vip/exchange_vip_activity" to "com.galmevel.module_vip.view.activity.ExchangeVipActivity",
        "/vip/purchase_video_package_activity" to "com.galmevel.module_vip.view.activity.PurchaseVideoPackageActivity",
        "/live/live_fragment" to "com.galmevel.module_live.view.live.LivePageFragment",
        "/live/more_tv_station_list_activity" to "com.galmevel.module_live.view.morestation.MoreTvStationListActivity",
        "/live/more_tv_station_detail_activity" to "com.galmevel.module_live.view.morestation.MoreTvStationDetailActivity",
        "/my/my_fragment" to "com.galmevel.module_my.view.fragments.mine.HomeMineFragment",
        "/my/video_history_activity" to "com.galmevel.module_my.view.activities.VideoHistoryActivity",
        "/my/user_profile_activity" to "com.galmevel.module_my.view.activities.UserProfileActivity",
        "/my/phone_bind_activity" to "com.galmevel.module_my.view.activities.PhoneBindActivity",
        "/my/favorite_activity" to "com.galmevel.module_my.view.activities.FavoriteActivity",
        "/my/setting_activity" to "com.galmevel.module_my.view.activities.SettingActivity",
        "/my/about_activity" to "com.galmevel.module_my.view.activities.AboutActivity",
        "/my/net_test_activity" to "com.galmevel.module_my.view.activities.NetTestActivity",
        "/my/user_protocal_activity" to "com.galmevel.module_my.view.activities.UserProtocalActivity",
        "/my/feed_back_activity" to "com.galmevel.module_my.view.activities.FeedBackActivity",
        "/my/reservation_activity" to "com.galmevel.module_my.view.activities.ReservationActivity",
        "/my/delete_accent_activity" to "com.galmevel.module_my.view.activities.DeleteAccentActivity",
        "/my/introduction_activity" to "com.galmevel.module_my.view.activities.IntroductionActivity",
        "/my/developerInfo_activity" to "com.galmevel.module_my.view.activities.DeveloperInfoActivity",
        "/my/SettingPrivacy_activity" to "com.galmevel.module_my.view.activities.PrivacySettingActivity",
        "/service/webview_activity" to "com.galmevel.module_base_component.ui.activity.webview.CommonWebviewActivity",
        "/service/bridge_Webview" to "com.galmevel.module_base_component.ui.activity.webview.CommonBridgeWebviewActivity",
        "/service/menu_page_activity" to "com.galmevel.module_base_component.ui.activity.menupage.CommonPageActivity",
        "/service/video_filter_activity" to "com.galmevel.module_base_component.ui.activity.videolib.CommonVideoLibActivity",
        "/Report/report" to "com.galmevel.module_page.report.ReportActivity",
        "/play1/play_activity" to "com.galmevel.module_play.play.activities.PlayerActivity",
        "/play1/web_play_activity" to "com.galmevel.module_play.play.activities.WebPlayActivity",
        "/play1/player_short_activity" to "com.galmevel.module_play.play.activities.ShortPlayerActivity",
        "/search/search_activity" to "com.galmevel.search.activities.SearchActivity",
        "/model/childmodel_activity" to "com.galmevel.module_child_model.view.ChildModeActivity",
        "/model/childmodel_main_activity" to "com.galmevel.module_child_model.view.ChildModeMainActivity",
        "/model/setting_password" to "com.galmevel.module_child_model.view.PasswordSettingActivity",
        "/model/confirm_password" to "com.galmevel.module_child_model.view.OpenConfirmActivity",
        "/model/childmodel_locked" to "com.galmevel.module_child_model.view.LockedAppActivity",
        "/model/activity_change_password" to "com.galmevel.module_child_model.view.ChangePasswordActivity",
        "/model/activity_close_confirm" to "com.galmevel.module_child_model.view.CloseConfirmActivity",
        "/model/activity_forget_password" to "com.galmevel.module_child_model.view.ForgetPasswordActivity"
    )

    /**
     * Adds every group to ARouter; returns the paths registered.
     */
    fun register(): List<String> {
        val byGroup = linkedMapOf<String, MutableMap<String, RouteMeta>>()
        for ((path, className) in routes) {
            val target = try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                continue
            }
            val group = path.substring(1, path.indexOf('/', 1))
            val type = when {
                Activity::class.java.isAssignableFrom(target) -> RouteType.ACTIVITY
                IProvider::class.java.isAssignableFrom(target) -> RouteType.PROVIDER
                else -> RouteType.FRAGMENT
            }
            byGroup.getOrPut(group) { linkedMapOf() }[path] = RouteMeta.build(type, target, path, group, null, -1, Int.MIN_VALUE)
        }
        for (metas in byGroup.values) {
            ARouter.getInstance().addRouteGroup(IRouteGroup { atlas -> atlas.putAll(metas) })
        }
        // ARouter's own services (autowired injection, the interceptor chain), which its dex scan finds on a
        // device but not here: registered, and its after-init lookup of the interceptor service run again.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit").apply { isAccessible = true }.invoke(null)
        return byGroup.values.flatMap { it.keys }
    }
}
