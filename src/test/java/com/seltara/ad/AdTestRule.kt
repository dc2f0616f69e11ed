package com.seltara.ad

import com.galmevel.module_reportor.ReportorInjection
import localapi.LocalApi
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/** The ad layer as the app's start sets it, over the local API server: ads on, the ad reporter running. */
class AdTestRule : ExternalResource() {
    override fun before() {
        AdEnvironment.URL_SERVER = LocalApi.start() // read once at class load: an earlier test may have loaded it
        AdEnvironment.getInstance().setAdEnabled(true)
        AdEnvironment.getInstance().setChannelAdEnabled(true)
        AdEnvironment.getInstance().init(RuntimeEnvironment.getApplication(), "key", "test", "install")
        ReportorInjection.getInstance().init(RuntimeEnvironment.getApplication())
    }

    override fun after() = LocalApi.stop()
}
