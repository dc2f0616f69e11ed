/*
 * Holds one pending deep link to another app and opens it on request. setRouteMessage stores the
 * target. launchApp starts it if an installed activity can handle the link. resetRoute then clears
 * the target and runs every callback that is still registered.
 */
package com.galmevel.module_base_component.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import java.lang.ref.SoftReference

object ExternalAppRoutManager {

    var appName = ""
    var appDeepLink = ""
    /**
     * Soft references let the garbage collector drop a callback under memory pressure; dropped
     * entries stay in the list and are skipped when invoked.
     */
    var callbacks:ArrayList<SoftReference<()->Unit>> = arrayListOf()

    /**
     * 存储路由信息 external app name and deeplink
     */
    fun setRouteMessage(appName:String,appDeepLink:String) {
        Log.e("linksCall","setRouteMessage appName:$appName"+" appDeepLink:$appDeepLink")
        this.appName = appName
        this.appDeepLink = appDeepLink
    }

    fun addCallback(cb:()->Unit){
        callbacks.add(SoftReference(cb))
    }

    fun removeCallback(cb:()->Unit){
        var t:SoftReference<()->Unit>? = null
        callbacks.forEach{
            // Lambdas compare by identity here, so removal needs the same instance that was added;
            // if it was added twice, only the last match is removed.
            if(it.get() == cb){
                t = it
            }
        }
        t?.let {
            callbacks.remove(it)
        }
    }

    fun isRouteReady():Boolean{
        return appName.isNotEmpty() && appDeepLink.isNotEmpty()
    }

    /**
     * if target app was installed , then jump to the app;
     * in any case reset the route info to default afterwards
     */
    fun launchApp(context: Context) {
        if(appDeepLink.isNotEmpty()){
            //schemeuri 启动第三方App Activity
            val packageManager: PackageManager = context.packageManager
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appDeepLink))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
            // The activity is started only if some installed app resolves the link; otherwise the
            // route is just reset.
            if (resolveInfoList.isNotEmpty()) {
                //如果能查询到相应App
                val it = Intent(Intent.ACTION_VIEW, Uri.parse(appDeepLink))
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(it)
            }
        }
        resetRoute()
    }

    fun resetRoute(){
        appName=""
        appDeepLink=""
        callbacks.forEach {
            Log.e("linksCall",it.get().toString())
            it.get()?.invoke()
        }
    }
}
