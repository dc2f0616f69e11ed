/*
 * Singleton that sends the app's shared network requests and passes each result or error to a
 * listener supplied by the caller. Each request method takes or builds a ParamsBuilder, encodes it
 * in the form its endpoint expects, wraps the request in backgroundToMain and subscribes with a
 * success branch and a failure branch. getConfigFromNet also caches the returned config in
 * appConfig. The three setting accessors at the bottom read that cache, so they only return server
 * values once a config request has succeeded.
 */
package com.galmevel.module_base_component.data.net.module

import android.os.SystemClock
import android.util.Log
import com.galmevel.common.BaseApplication
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.SharedPreferencesUtils
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.RspAdmire
import com.galmevel.module_base_component.data.net.bean.RspChange
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.RspFilterTag
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.request
import com.galmevel.module_base_component.user.UserInstance
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

//公共model，直接请求网络，处理错误
object BaseCommonModel {

    var isUpdateing = false

    /**
     * Null until getConfigFromNet first receives a non-null result; the accessors below then fall
     * back to false, 0 or an empty string.
     */
    var appConfig: RspConfig? = null

    /**
     * forceReloadUser is sent unchanged as force_reload_user, and it defaults to false.
     */
    fun getConfigFromNet(listener: ResponseListener<RspConfig>, forceReloadUser: Boolean = false) {
        val paramsBuilder = ParamsBuilder().apply {
            add("os_version", AppUtil.getOsVersion())
            add("device_id", AppUtil.getAndroidId(BaseApp.getContext()))
            add("mac_address", AppUtil.getLocalMacAddress(BaseApp.getContext()))
            add("imei", AppUtil.getImei(BaseApp.getContext()))
            add("carrier", AppUtil.getCarrier(BaseApp.getContext()))
            add("channel", AppUtil.getMarketId())
            add("push_type", 1)
            // The location pair is read as longitude in first and latitude in second.
            AppUtil.getLocation(BaseApp.getContext()).apply {
                add("latitude", this.second.toDouble())
                add("longitude", this.first.toDouble())
            }
            val push_token = SharedPreferencesUtil.getPushUserId()
            add("push_token", push_token)
            add("force_reload_user", forceReloadUser)

            // Boot time is the current wall-clock time minus the time since boot, with nanoseconds
            // divided down to milliseconds. For example, current 1,000,000,000 ms and elapsed
            // 3,600,000,000,000 ns give 996,400,000 ms, which is sent as 996,400 seconds.
            val current = System.currentTimeMillis()
            //设备开机时的时间戳
            val sys = current - SystemClock.elapsedRealtimeNanos()/1000000
            add("sys_uptime", (sys / 1000))
            // The install time and the current time are also converted from milliseconds to
            // seconds.
            add("sctv_inst_time", SharedPreferencesUtils.getInstallTime(BaseApplication.getAppContext()) / 1000)
            add("sctv_uptime", current / 1000)
        }

        // Unlike the request methods that take an activity or fragment, this call passes no
        // lifecycle owner to backgroundToMain.
        val ob = backgroundToMain(request.getConfig(UserInstance.getToken(), paramsBuilder.toEncryptedBody()))
        ob.subscribe({
            // A null result leaves the cached config unchanged but is still passed to onSuccess.
            if (it != null) {
                appConfig = it
            }
            Log.i("BaseCommonModel",it.toString())
            listener.onSuccess(it)

        }, {
            Log.e("BaseCommonModel", it.message, it)
            listener.onFail(it)
        })
    }

		fun getVideoLibraryTags(activity: RxAppCompatActivity,id:Int,listener: TryCatchResponse<RspFilterTag>) {
			val paramsBuilder = ParamsBuilder().apply {
				add("category_id", id)
			}
			// category_id is sent through toIdentityMap rather than an encrypted body, and the
			// request is tied to the given activity.
			val ob = backgroundToMain(request.getTags(paramsBuilder.toIdentityMap()),activity)
			ob.subscribe({
				listener.handleSuccess(it)
			},{
				listener.handleFailure(it)
			})
		}

		/**
		 * The caller builds the filter parameters; here they are only encoded with
		 * toEncryptedListBody.
		 */
		fun getVideoLibraryVideo(activity: RxAppCompatActivity,paramsBuilder: ParamsBuilder,listener: TryCatchResponse<RspFilterVideo>) {

			val ob = backgroundToMain(request.getVideos(paramsBuilder.toEncryptedListBody()),activity)
			ob.subscribe({
				listener.handleSuccess(it)
			},{
				listener.handleFailure(it)
			})
		}

	fun getChangeData(fragment: RxFragment,paramsBuilder: ParamsBuilder, listener: TryCatchResponse<RspChange>){
		// The request is bound to a fragment instead of an activity.
		val ob = backgroundToMain(request.getChangeData(paramsBuilder.toEncryptedBody()),fragment)
		ob.subscribe({
			listener.handleSuccess(it)
		},{
			listener.handleFailure(it)
		})
	}

	/**
	 * 点赞短视频
	 * @param paramsBuilder
	 * @param listener
	 */
	fun admireShortVideo(paramsBuilder: ParamsBuilder, listener: TryCatchResponse<RspAdmire>){
		// The parameters are sent as a JSON body, and no lifecycle owner is passed.
		val ob = backgroundToMain(request.admireShortVideo(paramsBuilder.toJsonBody()))
		ob.subscribe({
			listener.handleSuccess(it)

		},{
			listener.handleFailure(it)
		})
	}

    fun isFestivalThemeActive(): Boolean {
        // This is an exact string match, so only "true" counts; a missing config or setting yields
        // false.
        return appConfig?.data?.setting?.enable_festival_theme == ("true")
    }

    fun getDisableLoadingAdLength(): Int {
        val time = appConfig?.data?.setting?.new_user_loading_ad_forbid_length
        return if (time != null) {
            // The setting is multiplied by 60; for example "5" gives 300. A non-numeric value
            // makes parseInt throw NumberFormatException.
            Integer.parseInt(time) * 60
        } else {
            0
        }
    }

    fun getVivoMarketAccessToken(): String {
        return appConfig?.data?.setting?.vivo_access_token ?: ""
    }
}
