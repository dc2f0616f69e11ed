/*
 * A singleton that fetches ads and listens for package changes. requestAdData builds a request,
 * posts it to a fixed endpoint on the IO scheduler and delivers either parsed ad items or an error
 * message to the listener on the main thread. registerReceiver lazily registers one broadcast
 * receiver on the application context for package added, removed and replaced events; each
 * broadcast is fanned out to the stored callbacks, and installs or replacements are reported to
 * AdMasterUploader. destory unregisters the receiver and clears the callbacks, so a later
 * registerReceiver registers afresh.
 */
package com.galmevel.module_ad_snmi

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import com.galmevel.module_ad_snmi.bean.SnmiAdResponse
import com.galmevel.module_ad_snmi.bean.SnmiRequstParams
import com.galmevel.module_ad_snmi.helper.RequestHelper
import com.galmevel.module_ad_snmi.http.SnmiRetrofitManager
import com.galmevel.module_ad_snmi.reciver.SnmiDownLoadBroadcastReceiver
import com.galmevel.module_ad_snmi.reciver.SnmiDownLoadBroadcastReceiver.SnmiDownLoadReceiveCallback
import com.galmevel.module_ad_snmi.utils.upload.AdMasterUploader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SnmiAdManager private constructor(){

    /**
     * Holder is initialized on first access to instance, so the single SnmiAdManager is created
     * lazily by JVM class initialization.
     */
    private object Holder {
        val instance = SnmiAdManager()
    }

    companion object {
        private const val TAG = "SnmiAdManager"
        val instance: SnmiAdManager get() = Holder.instance
    }

    /**
     *  请求广告的监听回调
     *
     */
    interface SnmiAdResponseListener {
        /**
         * 异常错误，请求错误，url错误
         */
        fun onError(message: String?)

        /**
         * 获取广告回调
         */
        fun onReceiveAd(items: ArrayList<SnmiAdItem>)
    }

    /**
     *  请求广告数据,三方传入自己的 params
     */
    @SuppressLint("CheckResult")
    fun requestAdData(context: Context, params: SnmiRequstParams, listener: SnmiAdResponseListener) {

        // Holds the subscription so the success, error and catch paths can dispose it once a
        // result has been handled.
        var countDown: Disposable? = null
        try {
            val request = RequestHelper.buildRequest(context, params)
            countDown = SnmiRetrofitManager.getRequestApi()
                .post("https://api.snmi.cn/v10/getad",request)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(Consumer<String> {
                try {
                    val snmiAd = SnmiAdResponse.parse(it)
                    val items = ArrayList<SnmiAdItem>()
                    val ads = snmiAd?.ads
                    // A non-empty ad list is converted one SnmiAdItem per ad; a null or empty list
                    // goes to onError with the server code and message, and a null response makes
                    // the !! throw, which the catch reports instead.
                    if (null != ads && ads.isNotEmpty()) {
                        for (ad in ads) {
                            items.add(buidlSnmiAd(ad))
                        }
                        listener.onReceiveAd(items)
                    }else{
                        listener.onError("code=${snmiAd!!.code},message=${snmiAd.msg} snmiAd.ads is empty")
                    }
                } catch (e: Exception) {
                    listener.onError("request exception" + e.message)
                    Log.e(TAG, "ERROR :" + e.message)
                } finally {
                    countDown?.dispose()
                }
            },Consumer<Throwable> {
                Log.i(TAG, "accept throwable = " + it.message)
                countDown?.dispose()
                listener.onError(it.message)
            })

        } catch (e: Exception) {
            countDown?.dispose()
            Log.i(TAG, "accept throwable = " + e.message)
            listener.onError("request exception" + e.message)
        }
    }
    
    private fun buidlSnmiAd(ad: SnmiAdResponse.AdsBean): SnmiAdItem {
        return SnmiAdItem(ad)
    }

    /**
     * Non-null only between a registerReceiver call and destory, which keeps the receiver from
     * being registered twice.
     */
    private var receiver: SnmiDownLoadBroadcastReceiver? = null
    /**
     *  注册广播，监听应用的安装、卸载和替换
     */
    fun registerReceiver(context: Context,callback: SnmiDownLoadReceiveCallback? = null): SnmiAdManager{
        // Callbacks are appended on every call, duplicates included, and are removed only by destory.
        if(callback!=null){
            receiveCallbacks.add(callback)
        }
        // Only the first call registers the receiver; later calls just add callbacks. The
        // application context is stored so no shorter-lived context is held.
        if(receiver==null){
            SnmiConfiger.moduleContext = context.applicationContext
            val filter = IntentFilter()
            filter.addAction("android.intent.action.PACKAGE_ADDED")
            filter.addAction("android.intent.action.PACKAGE_REMOVED")
            filter.addAction("android.intent.action.PACKAGE_REPLACED")
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package")
            receiver = SnmiDownLoadBroadcastReceiver(managerCallback)
            SnmiConfiger.moduleContext.registerReceiver(receiver , filter)
        }
        return this
    }

    fun destory(){
        // Unregisters from the same application context that was used to register.
        receiver?.let { SnmiConfiger.moduleContext.unregisterReceiver(it) }
        receiver = null
        receiveCallbacks.clear()
    }

    private var receiveCallbacks = ArrayList<SnmiDownLoadReceiveCallback>()
    private val managerCallback = object : SnmiDownLoadReceiveCallback {
        override fun onReceive(intent: Intent?){
            // Every stored callback gets each intent, null included, before the manager's own
            // handling below.
            for (callback in receiveCallbacks) {
                callback.onReceive(intent)
            }
            if(null!=intent){
                when {
                    // Installs and replacements both report install end to the uploader; removals
                    // are only logged.
                    intent.action == "android.intent.action.PACKAGE_ADDED" -> {
                        Log.i(TAG, "apk installed")
                        AdMasterUploader.instance.performSnmiAdInstallEnd(intent)
                    }
                    intent.action == "android.intent.action.PACKAGE_REPLACED" -> {
                        Log.i(TAG, "apk replaced")
                        AdMasterUploader.instance.performSnmiAdInstallEnd(intent)
                    }
                    intent.action == "android.intent.action.PACKAGE_REMOVED" ->
                        Log.i(TAG, "apk removed")
                }
            }
        }
    }
}
