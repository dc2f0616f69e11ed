/*
 * Fetches the app config from the network or from memory and passes each result to registered
 * observers. One process-wide instance, built on the application context, keeps the last
 * successful response in cachedConfig and the Rx subscription of the current fetch. Both request
 * methods end in fetchConfig. It maps the JSON reply to RspConfig on an IO thread. notifySuccess
 * or notifyFailed then calls the observers on the main thread from a coroutine.
 */
package com.galmevel.module_base_component.util

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.galmevel.apiservice.RequestTime
import com.galmevel.apiservice.SCApiService
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.SharedPreferencesUtils
import com.galmevel.module_base_component.data.net.bean.RspConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConfigRequestProxy private constructor(val context: Context) {

    val tag = ConfigRequestProxy::class.java.simpleName
    /**
     * A copy-on-write set, so the same observer added twice keeps one entry, and observers can add
     * or remove themselves while being notified without disturbing the running loop.
     */
    private val observers: CopyOnWriteArraySet<RequestObserver> = CopyOnWriteArraySet()

    var cachedConfig: RspConfig? = null
    private var disposable: Disposable? = null

    companion object {
        @Volatile
        private var instance: ConfigRequestProxy? = null
        /**
         * Double-checked locking: the volatile field and the second null check inside the lock let
         * only one instance be created when threads race.
         */
        fun getInstance(): ConfigRequestProxy {
            if (instance == null) {
                synchronized(ConfigRequestProxy::class.java){
                    if (instance == null) {
                        instance = ConfigRequestProxy(BaseApplication.getAppContext())
                    }
                }
            }
            return instance!!
        }
    }

    interface RequestObserver {
        fun onRequestFailed(throwable: Throwable) {}
        fun onConfigReceived(rspConfig: RspConfig)
    }

    private var apiService: SCApiService? = null

    fun clearObservers() {
        Log.i(tag, "clear   " + observers.size)
        observers.clear()
    }

    fun addObserver(ob: RequestObserver) {
        observers.add(ob)
        Log.i(tag, "add aft   " + observers.size)
    }

    fun removeObserver(ob: RequestObserver) {
        observers.remove(ob)
        Log.i(tag, "remove aft  " + observers.size)
    }

    /**
     * True only between subscribing and a result arriving, because both callbacks in fetchConfig
     * dispose the subscription; before any fetch the null subscription gives false.
     */
    fun isFetching() = disposable?.isDisposed?.not() ?: false

    /**
     * 强制网络请求Config, 不考虑cache状态
     */
    fun forceRequest(from: Int) {
        Log.e(tag, "forceRequestConfig")
        fetchConfig(true, from)
    }

    /**
     * 先考虑cache, cache不存在再请求网络
     */
    fun requestWithCache(from: Int) {
        Log.e(tag, "requestConfigWithCache")
        // Only a cached response with err_code 0 counts; a cached error response falls through to
        // a network request.
        val hasCache = (cachedConfig != null) && (cachedConfig!!.err_code == 0)
        if (hasCache) {
            notifySuccess(cachedConfig!!)
            Log.e(tag, "config data from cache")
            return
        }
        fetchConfig(true, from)
    }

    private fun fetchConfig(fromBeginning: Boolean, from: Int) {
        val currentTime = System.currentTimeMillis()
        val upTime = SystemClock.elapsedRealtimeNanos() / 1000000
        // Fields are boot time, install time and current time, all in seconds; boot time is wall
        // clock minus time since boot, e.g. 1,000,000,000 ms minus 400,000 ms gives 999,600 s.
        val requestTime = RequestTime(
            (currentTime - upTime) / 1000,
            SharedPreferencesUtils.getInstallTime(BaseApplication.getAppContext()) / 1000,
            currentTime / 1000
        )
        if (apiService == null) {
            Log.i(tag, "init SCApiService")
            apiService = SCApiService(context)
        }
        apiService?.fetchConfig(fromBeginning, requestTime, from)?.let {
            disposable = it.map(ConfigUpdateMapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                disposable?.dispose()
                notifySuccess(it)
                // Only the success path writes the cache, so a failed request leaves any earlier
                // config in place.
                cachedConfig = it
                Log.e(tag, "update appConfig ")
            }, {
                disposable?.dispose()
                Log.e(tag, "fetch Config failed, $it")
                notifyFailed(it)
            })
        }
    }

    private fun notifyFailed(error: Throwable) {
        Log.i(tag, "notifyFailed " + observers.size)
        GlobalScope.launch(Dispatchers.Main) {
            observers.forEach {
                it.onRequestFailed(error)
            }
        }
    }

    private fun notifySuccess(config: RspConfig) {
        Log.i(tag, "notifySuccess " + observers.size)
        GlobalScope.launch(Dispatchers.Main) {
            observers.forEach {
                it.onConfigReceived(config)
            }
        }
    }

}
