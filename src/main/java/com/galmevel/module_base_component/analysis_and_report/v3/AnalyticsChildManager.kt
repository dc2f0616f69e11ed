package com.galmevel.module_base_component.analysis_and_report.v3

import android.content.Context
import android.util.Log
import com.galmevel.common.BaseApplication
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.module_base_component.data.request.getRequest
import com.google.gson.Gson
import com.selnofen.sdk.base.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * Sends analytics events through the v12 report API.
 */

class AnalyticsChildManager(context: Context) : AnalyticsManager() {

    companion object {
        /**
         * Replaces the shared instance whenever it is missing or of another subclass, and always
         * builds it from the application context.
         */
        fun getInstance(): AnalyticsChildManager {
            if (instance !is AnalyticsChildManager)
                instance = AnalyticsChildManager(BaseApplication.getAppContext())
            return instance as AnalyticsChildManager
        }
    }

    init {
        this.context = context
    }

    override fun report(map: HashMap<String, Any>) {
        val paramBuilder = ParamsBuilder()
        paramBuilder.addAll(map)
        val logTag = "${Utils.getLogTag()}-${Utils.getLogTag()}"
        // The log shows the parameter map as JSON, while the request itself carries the encrypted
        // body.
        Log.e("UserAnalysisAPI", "$logTag--reportAnalytics: " + Gson().toJson(paramBuilder.toListIdentityMap()))

        // Subscribes on Schedulers.io() and observes on the main thread. Failures are only printed
        // and logged; the call is never retried and the error is not passed on.
        getRequest().reportAnalyticsV12(paramBuilder.toEncryptedBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("AnalyticsManager", "$logTag--UserAnalysisAPI reportAnalytics Success")
                }, {
                    it.printStackTrace()
                    Log.d("AnalyticsManager", "$logTag--+UserAnalysisAPI reportAnalytics Error ：$it")
                })
    }
}
