/*
 * Fetches the ad configuration through a lazily built API client, parses it into RspAdUpdate on
 * the IO scheduler, and reports the result or error to an optional observer on the main thread.
 */
package com.seltara.ad

import android.content.Context
import android.util.Log

import com.galmevel.apiservice.SCApiService
import com.galmevel.common.BaseApplication
import com.seltara.ad.protocol.RspAdUpdate

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class AdRequestProxy(private val context: Context) {
    val TAG: String = AdRequestProxy::class.java.simpleName


    /* api client */
    private var api: SCApiService? = null


    fun requestAdConfig(observer: RequestObserver? = null) {
        // The client is created on the first request and reused by later ones.
        if (api == null) {
            Log.i(TAG,"init SCApiService")
            api = SCApiService(context)
        }
        // The response's toString() bytes are parsed, so a parse error also reaches onFailed; with
        // a null observer the result is dropped.
        api?.fetchAdConfig()?.map { RspAdUpdate.parseFrom(it.toString().toByteArray()) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { result ->
                    Log.i(TAG,"requestAdConfig success")
                    observer?.onSuccess(result)
                },
                { error ->
                    Log.i(TAG,"requestAdConfig onFailed, it:$error")
                    observer?.onFailed(error)

                }
            )
    }

    interface RequestObserver {
        fun onSuccess(response: RspAdUpdate)
        fun onFailed(throwable: Throwable) {}
    }

    companion object {
        @Volatile
        private var instance: AdRequestProxy? = null
        /**
         * Double-checked locking: the volatile field plus the second null check inside the lock
         * keep two threads from each building an instance.
         */
        fun getInstance(): AdRequestProxy {
            if (instance == null) {
                synchronized(AdRequestProxy::class.java) {
                    if (instance == null) {
                        instance = AdRequestProxy(BaseApplication.appContext)
                    }
                }
            }
            return instance!!
        }
    }
}
