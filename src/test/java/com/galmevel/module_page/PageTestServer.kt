package com.galmevel.module_page

import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.galmevel.apiservice.DefaultDeviceInfoProvider
import com.galmevel.apiservice.RequestTime
import com.galmevel.apiservice.SCApiService
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.SharedPreferencesUtil
import localapi.LocalApi
import java.util.concurrent.TimeUnit

/**
 * The local API server with what the app's start hands SCApiService (device info, the config
 * answer's secret key) and Fresco, for the page and player tests.
 */
object PageTestServer {
    /** Fresco for SimpleDraweeView; Robolectric gives the app no native library folder, which SoLoader reads. */
    fun initFresco(app: Context) {
        app.applicationInfo.nativeLibraryDir = app.cacheDir.path
        Fresco.initialize(app)
    }

    fun start() {
        LocalApi.start()
        val app = BaseApplication.getAppContext()
        initFresco(app)
        SCApiService.deviceInfoProvider = DefaultDeviceInfoProvider(app)
        val config = SCApiService(app).fetchConfig(false, RequestTime(1, 2, 3), 0).timeout(20, TimeUnit.SECONDS).blockingFirst()
        SharedPreferencesUtil.saveConfigAppKey(config.getJson("data")?.getJson("setting")?.getString("app_scret_key"))
    }
}
