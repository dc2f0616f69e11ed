/*
 * Keeps one app-wide object that fetches page details and sub-station data through a lazily
 * created SCApiService, parses each JSON response with Gson and delivers it on the main thread.
 * Once register() subscribes it to EventBus, an app-config event saves the app key and prefetches
 * the first menu page. The prefetched result goes into a one-shot cache that the next
 * requestPageData call for the same menu id consumes instead of going to the network.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.presenter

import android.content.Context
import android.util.Log

import com.galmevel.apiservice.SCApiService
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.galmevel.module_base_component.data.net.bean.SubStationDetail
import com.google.gson.Gson
import com.selnofen.sdk.base.event.BusinessEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PageRequestProxy private constructor(val context: Context) {

    val tag = javaClass.simpleName

    private var apiService: SCApiService? = null

    /**
     * Pairs a menu id with its detail. Only the prefetch callback fills it, and the first matching
     * requestPageData call clears it.
     */
    var cachedPageDetail: Pair<Int, RspMenuDetail>? = null

    /**
     * Counts network page requests so the prefetch callback can tell whether another request
     * started after it.
     */
    @Volatile
    private var networkRequestCount = 0

    companion object {
        private var instance: PageRequestProxy? = null

        /**
         * Double-checked lazy creation, always bound to the application context.
         */
        fun getInstance(): PageRequestProxy =
            instance ?: synchronized(PageRequestProxy::class.java) {
                instance ?: PageRequestProxy(BaseApplication.appContext).also { instance = it }
            }
    }

    fun register() {
        // Without this call onConfigAvailable never runs, so no key is saved and no prefetch
        // happens.
        EventBus.getDefault().register(this)
    }

    /**
     * 保存配置中的app密钥，并提前请求页面数据
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onConfigAvailable(message: BusinessEvent.EventAppConfigAvailable) {
        val config = message.config
        config?.data?.setting?.let {
            SharedPreferencesUtil.saveConfigAppKey(it.app_scret_key)
        }
        // Takes the first page of the first group whose name differs from 青少年模式. If no such group
        // or page exists, nothing is prefetched.
        config?.data?.pages?.find { page -> page.name != "青少年模式" }?.pages?.firstOrNull()?.let {
            val menuId = it.id
            val alias = it.alias ?: ""
            // 提前请求数据，成功后缓存
            // The result is cached only if no other request went to the network in the meantime.
            val prefetchCount = networkRequestCount + 1
            requestPageData(20, menuId, alias, null, object : RequestObserver {
                override fun onSuccess(data: RspMenuDetail) {
                    if (networkRequestCount == prefetchCount) {
                        cachedPageDetail = menuId to data
                    }
                }
            })
        }
    }

    fun requestPageData(
        pageSize: Int,
        pageId: Int,
        alias: String,
        page: Int?,
        observer: RequestObserver
    ) {
        // With pageSize 20 and page 2, the offset is 40 and the size is 20. A null or negative
        // page sends both as null.
        val calcPage = if (page != null && page >= 0) pageSize * page else null
        val calcPageSize = if (page != null && page >= 0) pageSize else null
        // Only pageId is compared, not page or pageSize. A hit is answered synchronously on the
        // caller's thread.
        cachedPageDetail?.let {
            if (pageId == it.first && it.second != null) {
                Log.i(tag, "page data from cache")
                observer.onSuccess(it.second)
                cachedPageDetail = null
                return
            }
        }
        if (apiService == null) {
            Log.i(tag, "init SCApiService")
            apiService = SCApiService(context)
        }
        apiService?.let {
            Log.i(tag, "page data from net")
            // Incremented before the request is subscribed, so a prefetch still in flight sees
            // that a newer request exists.
            networkRequestCount++
            it.fetchPageDetail(pageId, alias, calcPage, calcPageSize, 1)
                .map { response -> Gson().fromJson<RspMenuDetail>(response.toString(), RspMenuDetail::class.java) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    observer.onSuccess(it)
                }, {
                    observer.onError(it)
                })
        }
    }

    fun fetchSubStation(
        onSuccess: (SubStationDetail) -> Unit,
        onFailed: (Throwable?) -> Unit
    ) {
        if (apiService == null) {
            Log.i(tag, "init SCApiService")
            apiService = SCApiService(context)
        }
        apiService?.apply {
            fetchSubStation()
                .map { Gson().fromJson<SubStationDetail>(it.toString(), SubStationDetail::class.java) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onSuccess.invoke(it)
                }, {
                    // Substitutes a generic exception so onFailed is not handed a null.
                    onFailed.invoke(it ?: Exception("fetchSubStation Failed"))
                })
        } ?: run {
            onFailed.invoke(Exception("api init failed"))
        }
    }

    interface RequestObserver {
        fun onSuccess(data: RspMenuDetail)
        /**
         * The default does nothing, so observers that override only onSuccess silently ignore
         * failures.
         */
        fun onError(throwable: Throwable) {}
    }
}
