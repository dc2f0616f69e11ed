/*
 * Bound service that shows a floating overlay button while ad debugging is on. On creation, it
 * checks overlay permission, which is needed only from Android M. With permission, it marks debug
 * open in SpUtil and adds the floating view to the window manager; tapping the view opens
 * AdConfigActivity. Clients bind through MyBinder to reach the service and call closeDebug.
 * Without permission, it only shows a toast and adds no view.
 */
package com.seltara.ad.debug.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.seltara.ad.debug.FloatingView
import com.seltara.ad.debug.activities.AdConfigActivity
import com.seltara.ad.debug.utils.SpUtil

class AdDebugService : Service() {


    private var floatingView : FloatingView? =null

    override fun onBind(intent: Intent): IBinder? {
        return MyBinder()
    }

    override fun onCreate() {
        super.onCreate()
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this))
            || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SpUtil.putDebugOpen(this, true)
            Toast.makeText(this, "已开启广告Debug", Toast.LENGTH_SHORT).show()
            val applicationContext = this.applicationContext
            floatingView = FloatingView(applicationContext)
            floatingView?.setText("广告配置")
            floatingView?.setBackgroundColor(Color.parseColor("#33ffffff"))
            val params = WindowManager.LayoutParams()
            // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O onward; earlier
            // releases use TYPE_PHONE.
            params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE
            // Not focusable and not touch-modal, so key events and touches outside the button
            // reach the app underneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            params.format = PixelFormat.RGBA_8888
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // With START gravity, x is an offset of 50 pixels from the start edge.
            params.x = 50

            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            floatingView?.setOnClickListener(buttonClickListener)
            floatingView?.setParams(params)
            wm.addView(floatingView, params)
        } else {
            Toast.makeText(this, "缺少必须权限，无法Debug调试", Toast.LENGTH_SHORT).show()

        }
    }

    private val buttonClickListener = View.OnClickListener {
        val intent = Intent(this@AdDebugService, AdConfigActivity::class.java)
        // NEW_TASK is required because the activity is started from a Service context rather than
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    fun closeDebug(){
        stopSelf()
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        floatingView?.let { wm.removeView(it) }
        // Clearing the field makes onDestroy skip removeView, which would throw for a view that is
        // no longer attached.
        floatingView = null
    }

    inner class MyBinder : Binder(){
        fun getService() : AdDebugService { return this@AdDebugService }
    }

    override fun onDestroy() {
        super.onDestroy()
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        floatingView?.let { wm.removeView(it) }
        floatingView = null
        // Resets the flag that onCreate set, so isAdDebugOpen reads false after the service is
        // gone.
        SpUtil.putDebugOpen(this, false)
    }
}
