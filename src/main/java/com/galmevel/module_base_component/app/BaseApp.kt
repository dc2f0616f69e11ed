/*
 * Application base that keeps itself and its base context in companion statics so any code can
 * reach them, and lazily builds one shared database session over the "bizdata_db" file.
 * attachBaseContext fills those statics before onCreate, so every static getter and getDaoSession
 * need it to have run. onCreate registers the app for foreground and background callbacks, which
 * switch analytics debug mode and report entering the background. The @JvmName annotations give
 * companion accessors distinct JVM names where Kotlin's default getter names would clash.
 */
package com.galmevel.module_base_component.app

import android.app.Activity
import android.app.Application
import android.content.Context
import com.galmevel.common.BaseApplication
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.Iinterface.TabPageSwitch
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.data.db.config.CustomOpenHelper
import com.galmevel.module_base_component.data.db.table.DaoMaster
import com.galmevel.module_base_component.data.db.table.DaoSession

open class BaseApp : BaseApplication(), BaseApplication.ApplicationCallbacks {


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // base!! throws if the framework passes null; context and application are lateinit, so
        // reading them before this line throws UninitializedPropertyAccessException.
        BaseApp.context = base!!
        application = this
    }

    /** This application as a Context, for callers that post to the UI thread through it. */
    val appContext: Context
        @JvmName("getAppContextOfApp") get() = this
    override fun onCreate() {
        super.onCreate()
        addCallback(this)
    }

    companion object {
        /**
         * The global application context, set in attachBaseContext().
         */
        lateinit var context: Context
        lateinit var application: BaseApp
        var tabPageSwitch: TabPageSwitch? = null


        val dbName = "bizdata_db"
        val dbVersion = 10


        /**
         * Database related info
         */
        private var daoMaster: DaoMaster? = null
        private var daoSession: DaoSession? = null
        var accessCount = 0

        /** Seconds in the background after which the return to the app shows the start ad again. */
        const val REBOOT_AD_INTERVAL = 30L

        val instance: BaseApp
            @JvmName("instanceOfApp") get() = application
        val appContext: Context
            @JvmName("appContextOfApp") get() = application
        val appContext2: Context
            @JvmName("appContext2OfApp") get() = application.applicationContext

        @JvmStatic
        fun getInstance(): BaseApp = application

        @JvmStatic
        fun getAppContext(): BaseApp = application

        @JvmStatic
        fun getAppContext2(): Context = application.applicationContext

        @JvmStatic
        @JvmName("contextOfApp")
        fun getContext(): Context = context

        @JvmStatic
        fun getRebootAdInterval(): Long = REBOOT_AD_INTERVAL

        @JvmName("accessCountOfApp")
        fun getAccessCount(): Int = accessCount

        @JvmName("accessCountToApp")
        fun setAccessCount(count: Int) {
            accessCount = count
        }

        @JvmName("dbNameOfApp")
        fun getDbName(): String = dbName

        @JvmName("tabPageSwitchToApp")
        fun setTabPageSwitch(switch: TabPageSwitch?) {
            tabPageSwitch = switch
        }

        /**
         * Synchronized on the companion so only one caller opens the database. The first call
         * opens a writable database through CustomOpenHelper and wraps it in a DaoMaster; later
         * calls return the same session.
         */
        @Synchronized // the IO thread and the main thread may both ask first
        fun getDaoSession(): DaoSession {
            if (daoSession == null) {
                if (daoMaster == null) {
                    // you obtain your DaoSession by calling the DaoMaster.newSession() method:
                    val helper = CustomOpenHelper(BaseApp.context, BaseApp.dbName)
                    val db = helper.writableDatabase
                    daoMaster = DaoMaster(db)
                }
                if (daoSession == null) {
                    daoSession = daoMaster!!.newSession()
                }
            }
            return daoSession!!
        }
    }

    fun isChangingConfigs(activity: Activity): Boolean {
        // True only when the given activity's hashCode equals lastActivityHash.
        return lastActivityHash == activity.hashCode()
    }

    override fun onForeground(application: Application) {
        BaseUserAnalysis.setDebugMode(true)
    }

    override fun onBackground(application: Application) {
        BaseUserAnalysis.setDebugMode(false)
        DataRangerHelper.reportEnterBackground()

    }

}
