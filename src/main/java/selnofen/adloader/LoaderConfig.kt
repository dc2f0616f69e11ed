package selnofen.adloader

import android.content.Context
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent

/**
 * What the ad loader takes from the app: whether ads are on, the SDK initializers run before a
 * platform's first plugin is made, the reporting of custom (own) ads, and event statistics.
 * Set at start by AdEnvironment.init.
 */
object LoaderConfig {
    val instance: LoaderConfig
        get() = this

    var adEnabled: () -> Boolean = { true }

    var baiduInitializer: Initializer? = null
    var gdtInitializer: Initializer? = null
    var ttInitializer: Initializer? = null
    var kuaishouInitializer: Initializer? = null

    var customAdBusiness: CustomAdBusiness? = null

    var statistical: Statistical? = null

    interface Initializer {
        fun initialize()
    }

    interface CustomAdBusiness {
        fun reportShow(urls: List<String>)

        fun reportClick(linkUrl: String, jumpType: Int, context: Context)

        fun reportClickUrls(urls: List<String>)
    }

    interface Statistical {
        fun track(loader: ADLoader, event: ADPluginEvent, plugin: ADPlugin)
    }
}
