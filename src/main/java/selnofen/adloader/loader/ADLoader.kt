/*
 * Loads one ad from a group's units, trying the units in order until a plugin built by the factory
 * can start loading. It then listens to that plugin's events. Failures and timeouts move on to the
 * next unit. The first impression makes that plugin the exposed one and releases all the others.
 * Every event is passed to the observers and to the statistics tracker. Lifecycle resume, pause
 * and destroy are forwarded to show, hide and destroy, and the timestamps taken along the way give
 * the timing values.
 */
package selnofen.adloader.loader

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.support.v4.app.FragmentActivity
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selnofen.adloader.LoaderConfig
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.ADGroup
import selnofen.adloader.model.ADGroupContainer
import selnofen.adloader.model.ADProvider
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.plguin.ADPluginListener
import selnofen.adloader.plguin.summary

open class ADLoader(private val config: ADConfig, private val pluginFactory: (provider: ADProvider, unit: ADUnit) -> ADPlugin?) : ADPluginListener {
    /**
     * Property initializers run before this body, so lifecycleObserver is already set when it is
     * registered; a null activity means lifecycle calls must be made by hand.
     */
    constructor(activity: FragmentActivity?, config: ADConfig, pluginFactory: (provider: ADProvider, unit: ADUnit) -> ADPlugin?) : this(config, pluginFactory) {
        activity?.lifecycle?.addObserver(lifecycleObserver)
    }

    private val lifecycleObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume(owner: LifecycleOwner) {
            // The first stack frame of a fresh Exception is this method, so its name is logged.
            Log.v(tag, "[$name] ADLoader---${Exception().stackTrace[0].methodName}")
            resume()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause(owner: LifecycleOwner) {
            Log.i(tag, "[$name] ADLoader---${Exception().stackTrace[0].methodName}")
            pause()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart(owner: LifecycleOwner) {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop(owner: LifecycleOwner) {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate(owner: LifecycleOwner) {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner) {
            Log.i(tag, "[$name] ADLoader---${Exception().stackTrace[0].methodName}")
            destroy()
        }
    }

    object Config {
        var enabled = false
    }

    /**
     * Uses the runtime class, so a subclass logs under its own simple name.
     */
    val tag: String = "${this.javaClass.simpleName}-ADLoader"

    var name = "未设置"

    fun addObserver(observer: ADLoaderObserver) {
        // Observers are kept in a set, so adding the same observer twice has no effect.
        observers.add(observer)
        Log.i("AdComponent", "[$name]广告观察者个数:" + observers.size)
    }

    var currentExposedPlugin: ADPlugin? = null
    var loadFinished = false
    var clicked = false

    private var startTime: Long = 0L
    private var exposureTime: Long = 0L
    private var endTime: Long = 0L

    fun load(container: ADGroupContainer?) {
        // Failure is reported later on the main thread, not synchronously on the caller's stack.
        if (container == null || !(LoaderConfig.adEnabled.invoke())) {
            GlobalScope.launch(Dispatchers.Main) {
                observers.forEach {
                    it.loadFailed(this@ADLoader)
                }
            }
            return
        }

        Log.i(tag, "[$name] $container")

        // adGroup is only assigned here, so reading it before a load with a non-null container
        // throws UninitializedPropertyAccessException.
        adGroup = container.group

        Log.i(tag, "[$name] allUnits:${container.group.units}")

        validUnits = container.validUnits(config.providers)
        Log.i(tag, "[$name] validUnits.count:${validUnits.size}")

        // This resets the loader for a new run, and setting available here is what lets loadNext
        // work afterwards.
        unitIndex = 0
        available = true
        clicked = false
        loadFinished = false

        startTime = System.currentTimeMillis()
        exposureTime = 0
        endTime = 0

        // This returns false only when no unit from index 0 onward can start a plugin, for example
        // when validUnits is empty.
        if (!tryLoadCurrentUnit()) {
            GlobalScope.launch(Dispatchers.Main) {
                observers.forEach {
                    it.loadFailed(this@ADLoader)
                }
            }
        }
    }

    // Provider used for units that carry their own custom content
    private val customProvider = object : ADProvider {
        override val name: String
            get() = "custom"

        override val id: Int
            get() = 255

        override val type: Int
            get() = 0

        override val appId: String
            get() = ""

        override val appKey: String
            get() = ""
    }

    /**
     * A value of -1 means no run is active, and destroy restores it.
     */
    protected var unitIndex: Int = -1


    override fun onEvent(plugin: ADPlugin, event: ADPluginEvent) {
        val renderFailed = event is ADPluginEvent.RenderFailed
        val requestFail = event is ADPluginEvent.RequestFail
        val validFail = event is ADPluginEvent.ValidFail

        if (renderFailed || requestFail || validFail) {
            Log.e(tag, "[$name] ${plugin.summary()} ${event}  currentExposedPlugin: ${currentExposedPlugin}")
        }

        Log.i(tag, "[$name] ${plugin.summary()} ${event}  currentExposedPlugin: ${currentExposedPlugin}")

        observers.forEach { observer ->
            observer.trackEvent(this@ADLoader, event, plugin)
        }
        LoaderConfig.statistical?.track(this@ADLoader, event, plugin)

        // ValidFail is only logged and forwarded, and it does not trigger a retry.
        if (event is ADPluginEvent.RequestFail || event is ADPluginEvent.RenderFailed) {

            plugin.release()

            plugins.remove(plugin)

            // Once an ad is exposed, the failure of a leftover plugin does not start another unit.
            if (currentExposedPlugin != null) {
                return
            }

            retryLoadNext()

            return
        }

        if (event is ADPluginEvent.Impression) {
            if (plugin != currentExposedPlugin) {
                Log.i(tag, "[$name]设置currentExposedPlugin， 清除其他插件")
                currentExposedPlugin?.release()
                currentExposedPlugin = null
                currentExposedPlugin = plugin
                exposureTime = System.currentTimeMillis()

                // The exposed plugin is taken out of plugins and held only in
                // currentExposedPlugin, which destroy releases separately.
                plugins.remove(currentExposedPlugin!!)
                // Release and drop every plugin other than the exposed one
                plugins.removeAll {
                    if (it != currentExposedPlugin) {
                        it.release()
                        true
                    } else {
                        false
                    }
                }
            }
        } else if (event is ADPluginEvent.Click) {
            clicked = true
        } else if (event is ADPluginEvent.Timeout) {
            // A timed-out plugin stays in plugins and may still report later, while the next unit
            // is started alongside it.
            if (currentExposedPlugin == null) {
                retryLoadNext()
            }
        }
    }

    private fun retryLoadNext() {
        if (!loadNext()) {
            // The loader gives up only when every remaining plugin has timed out. Here loadFailed
            // is called directly, not posted to the main thread as in load.
            val validPlugins = plugins.filter { !it.isTimedOut }
            if (validPlugins.isEmpty()) {
                Log.i(tag, "[$name] 无新广告可以请求，无有效广告插件")
                observers.forEach { observer ->
                    observer.loadFailed(this@ADLoader)
                }
            } else {
                Log.i(tag, "[$name] 无新广告可以请求，但是仍有有效广告插件 ${validPlugins.joinToString(transform = { it::class.java.simpleName + "[${it.title}]" })}")
            }
        }
    }

    protected var plugins: MutableList<ADPlugin> = mutableListOf()

    open fun tryLoadCurrentUnit(): Boolean {
        if (unitIndex in 0 until validUnits.size) {
            val unit = validUnits[unitIndex]

            // Units with custom content use customProvider. Other units match the first provider
            // whose type equals the unit's height.
            val provider = if (unit.custom == null) {
                config.providers.find { it.type == unit.height }
            } else {
                customProvider
            }

            return when (provider) {
                null -> {
                    Log.i(tag, "[$name] 未找到对应的广告平台 provider: $provider")
                    // loadNext moves the index on and calls back into this method, so units are
                    // skipped until one yields a plugin. With 3 units where only the second has a
                    // plugin, this ends with unitIndex 1 and returns true.
                    loadNext()
                }
                else -> {
                    val plugin = pluginFactory(provider, unit)
                    if (plugin != null) {
                        plugin.setListener(this@ADLoader)
                        plugins.add(plugin)
                        plugin.load()
                        true
                    } else {
                        Log.w(tag, "[$name] 未找到广告(${unit})的对应插件， provider: $provider")
                        loadNext()
                    }
                }
            }
        } else {
            return false
        }
    }

    open fun loadNext(): Boolean {
        // After destroy, or before the first load, no further unit is tried.
        if (!available) {
            Log.i(tag, "[$name]插件已经不可用，请重新调用load接口")
            return false
        }
        unitIndex++
        return (tryLoadCurrentUnit())
    }

    open fun resume() {
        currentExposedPlugin?.show()
    }

    open fun pause() {
        currentExposedPlugin?.hide()
    }


    open fun destroy() {
        // This guard makes a second destroy do nothing.
        if (!available) {
            return
        }

        markEndTime()

        // Observers are notified before any plugin is released, and they are cleared at the end,
        // so later events reach no observer.
        observers.forEach { it.willDestroy(this@ADLoader) }

        validUnits = emptyList()

        plugins.forEach { plugin -> plugin.release() }
        plugins.clear()
        unitIndex = -1
        Log.i(tag, "[$name] ADLoader::destory currentExposedPlugin:${currentExposedPlugin}")

        currentExposedPlugin?.release()
        currentExposedPlugin = null

        available = false

        startTime = 0
        exposureTime = 0
        endTime = 0

        loadFinished = false
        clicked = false

        observers.clear()
    }


    protected var available = false

    private var observers = mutableSetOf<ADLoaderObserver>()

    protected var validUnits: List<ADUnit> = emptyList()

    /**
     * This is the time from load to first impression. Starting at 10000 ms with an impression at
     * 12500 ms gives 2.5.
     */
    val loadToExposureSeconds: Float
        get() = (exposureTime - startTime).toFloat() / 1000

    val exposureToEndSeconds: Float
        get() = (endTime - exposureTime).toFloat() / 1000

    fun markEndTime() {
        // Only the first call records a time, so a later destroy keeps an end time that was marked
        // earlier.
        if (endTime == 0L) {
            endTime = System.currentTimeMillis()
        }
    }

    lateinit var adGroup: ADGroup
}

// Units served by one of the given providers, or carrying custom content
fun ADGroupContainer.validUnits(providers: List<ADProvider>): List<ADUnit> {
    // Keeps units whose height is among the provider types, or that have custom content. With
    // types [1, 3], units with heights 1, 2 and 3 (none custom) keep 1 and 3.
    val types = providers.map { it.type }
    return this.group.units
            .filter { it.height in types || it.custom != null }
}
