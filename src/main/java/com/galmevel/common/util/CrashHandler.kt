/*
 * Catches any exception that no thread handles, after init has made the shared instance the
 * default handler for the process. On a crash it logs the message, prints the stack trace, reads
 * the last activity from ActivityStackUtil and then calls appExit. restartApp schedules a relaunch
 * of a splash activity through AlarmManager and needs the context stored by init.
 */
package com.galmevel.common.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import com.galmevel.common.BaseApplication

class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var mContext: Context? = null

    /**
     * Must be called before any crash is handled; it replaces the process-wide default handler
     * without keeping the previous one.
     */
    fun init(ctx: Context) {
        mContext = ctx
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        val message = ex.message

        // Log.e needs a non-null message, so a placeholder stands in for exceptions that have
        // none.
        Log.e("fatal", message ?: "no throwable message!!")

        ex.printStackTrace()
        val topActvitysToRestart = mutableListOf("SplashActivity", "MainActivity")
        val last = ActivityStackUtil.lastActivity
        val isTopActivity = topActvitysToRestart.contains(last?.javaClass?.simpleName)
        ActivityStackUtil.appExit()
    }

    private fun restartApp() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Throws if init has not stored a context; the activity is named by class name within this
        // package.
        intent.setClassName(mContext?.packageName!!, "galmevel.player.splash.SplashActivity")
        val restartIntent = PendingIntent.getActivity(BaseApplication.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val mgr = BaseApplication.appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        mgr!!.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent) // 1秒钟后重启应用
    }

    companion object {
        val TAG: String = CrashHandler::class.java.simpleName
        /**
         * Created eagerly as the single shared handler, since the constructor is private.
         */
        val instance: CrashHandler = CrashHandler()
    }
}
