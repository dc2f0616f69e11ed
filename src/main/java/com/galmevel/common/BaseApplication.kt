package com.galmevel.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.galmevel.common.util.ActivityStackUtil
import com.galmevel.common.util.DensityUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's base Application: holds the instance for global context lookups, keeps
 * ActivityStackUtil's stack, and tells the registered callbacks when the app goes to the
 * foreground (first activity started) or the background (last activity stopped).
 */
open class BaseApplication : Application() {

    interface ApplicationCallbacks {
        fun onForeground(application: Application)
        fun onBackground(application: Application)
    }

    private val callbacks = CopyOnWriteArrayList<ApplicationCallbacks>()
    private var startedCount = 0

    /** hashCode of the activity started last, the one that brings the app to the foreground. */
    var lastActivityHash = 0

    val context: Context
        @JvmName("getContextOfApp") get() = this

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The screens size themselves from the application's metrics (adaptivePartDensity).
        DensityUtil.setDensity(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityStackUtil.addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                lastActivityHash = activity.hashCode()
                if (startedCount++ == 0) {
                    ActivityStackUtil.isBackground = false
                    callbacks.forEach { it.onForeground(this@BaseApplication) }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (startedCount > 0 && --startedCount == 0) {
                    ActivityStackUtil.isBackground = true
                    callbacks.forEach { it.onBackground(this@BaseApplication) }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityStackUtil.removeActivity(activity)
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun addCallback(callback: ApplicationCallbacks) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: ApplicationCallbacks) {
        callbacks.remove(callback)
    }

    companion object {
        lateinit var instance: BaseApplication
            @JvmName("instanceRef") get

        val appContext: BaseApplication
            @JvmName("appContextRef") get() = instance

        val application: BaseApplication
            @JvmName("applicationRef") get() = instance

        val BaseContext: Context
            get() = instance.baseContext

        @JvmStatic
        fun getInstance(): BaseApplication = instance

        @JvmStatic
        fun getAppContext(): BaseApplication = instance

        @JvmStatic
        fun getApplication(): BaseApplication = instance

        @JvmStatic
        fun getAppContext2(): Context = instance.applicationContext
    }
}
