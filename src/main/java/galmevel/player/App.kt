package galmevel.player

import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.webkit.WebSettings
import com.alibaba.android.arouter.launcher.ARouter
import com.evralix.livetv.app.LiveTvApp
import com.facebook.drawee.backends.pipeline.Fresco
import com.galmevel.apiservice.AesData
import com.galmevel.apiservice.DefaultDeviceInfoProvider
import com.galmevel.apiservice.SCApiService
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.CrashHandler
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.device_environment.DeviceEnvironment
import com.galmevel.module_ad_snmi.SnmiConfiger
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.app.DefaultApiConfigProxy
import com.galmevel.module_base_component.aroute.RouteGroups
import com.galmevel.module_base_component.broadcast.AppInstallRecever
import com.galmevel.module_base_component.broadcast.ScreenStateReceiver
import com.galmevel.module_base_component.util.PermissionManager
import com.galmevel.module_player.utils.P2PSdk
import com.galmevel.module_reportor.ReportorInjection
import com.galmevel.module_reportor.data.source.net.lib.ApiServer
import com.liulishuo.filedownloader.FileDownloader
import com.seltara.ad.AdEnvironment
import com.seltara.ad.utils.KushouSDK
import com.selnofen.sdk.base.event.BusinessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import selnofen.adloader.utils.VideoCache

/**
 * The app's Application: the start-up that the modules leave to the app, in the order the
 * screens need it (crash handler and devices first, then network, ads, routes and the page hooks).
 */
class App : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        CrashHandler.instance.init(this)
        DeviceEnvironment.init()
        // The policy agreement: saved at an earlier start, or given on the policy dialog now.
        if (PermissionManager.getSharedInstance().isPolicyAgreed()) DeviceEnvironment.agreePrivacyAgreement()
        EventBus.getDefault().register(this)
        SCApiService.deviceInfoProvider = DefaultDeviceInfoProvider(this)
        ApiServer.setConfigProxy(DefaultApiConfigProxy(this))
        ReportorInjection.getInstance().init(this)
        Fresco.initialize(this)
        FileDownloader.setup(this)
        P2PSdk.initialize(applicationContext)
        LiveTvApp.init(this)

        AdEnvironment.getInstance().init(this, AesData.app_key, AppUtil.getMarketId(),
            SharedPreferencesUtil.getInstallationId().toString())
        AdEnvironment.getInstance().initADSdk(this)
        KushouSDK.getContext = { this }
        KushouSDK.init()
        VideoCache.initialize(this)
        SnmiConfiger.moduleContext = this
        SnmiConfiger.outSideIp = { DeviceEnvironment.getIPAddress(this, true) }
        SnmiConfiger.userAgent = { WebSettings.getDefaultUserAgent(this) }
        SnmiConfiger.mac = { DeviceEnvironment.getMac(this) }
        SnmiConfiger.location = { lastLocation() ?: Location(LocationManager.NETWORK_PROVIDER) }
        SnmiConfiger.market = { AppUtil.getMarketId() }
        SnmiConfiger.canAccessPrivateDeviceInfo = { DeviceEnvironment.isPrivacyAgreed() }

        ARouter.init(this)
        RouteGroups.register()
        initUserOperation()
        initPageItemClickDispatcher()
        initPageLoader()
        initPageFragmentInvokeHelper()

        AppInstallRecever.register(this)
        registerReceiver(ScreenStateReceiver(), IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        })
    }

    @Subscribe
    fun onPolicyAgreed(event: BusinessEvent.AgreedCollectionPersonalInfo) = DeviceEnvironment.agreePrivacyAgreement()

    private fun lastLocation() = try {
        (getSystemService(LOCATION_SERVICE) as LocationManager).getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    } catch (e: SecurityException) {
        null
    }
}
