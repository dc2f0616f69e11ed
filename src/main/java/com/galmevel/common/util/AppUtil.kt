/*
 * Collects device and app helpers: build and version info, device identifiers read through
 * DeviceEnvironment, carrier and market lookups, and launching, installing or checking other
 * packages. The app version is cached in AppConfig. Launching reads ActivityStackUtil.isBackground
 * to bring this app forward first.
 */
package com.galmevel.common.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.TextUtils

import com.galmevel.common.AppConfig
import com.galmevel.common.BaseApplication
import com.galmevel.device_environment.DeviceEnvironment

import java.io.File

object AppUtil {
    @JvmStatic
    fun isApkDebug(context: Context): Boolean{
        // Reads the FLAG_DEBUGGABLE bit of this app's ApplicationInfo; any exception is reported
        // as not debuggable.
        return try {
            ( context.applicationInfo.flags and   ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (e: Exception) {
            false
        }
    }

    fun getAppVersion(context: Context): String {
        // A non-empty cached tag is returned directly. Otherwise the versionName is read and
        // written back, so an empty result is looked up again on the next call.
        var version = AppConfig.getAppTag()
        if (!TextUtils.isEmpty(version)) {
            return version
        }

        try {
            val pinfo = context.packageManager.getPackageInfo(
                    context.packageName, 0)
            if (pinfo != null) {
                version = pinfo.versionName
                // A missing versionName is stored and returned as an empty string.
                if (TextUtils.isEmpty(version))
                    version = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        AppConfig.setAppTag(version)
        return version
    }


    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    @JvmStatic
    fun getAndroidId(context: Context): String {
        return DeviceEnvironment.getAndroidId(context)
    }

    fun getLocalMacAddress(context: Context): String {
        return DeviceEnvironment.getMac(context)
    }

    fun getImei(context: Context): String {
        return DeviceEnvironment.getImei(context)
    }

    fun androidId(context: Context): String {
        return DeviceEnvironment.getAndroidId(context)
    }

    @JvmStatic
    fun deviceId(context: Context): String{
        val imei = AppUtil.getImei(context)
        // Prefers the IMEI and falls back to the Android ID when the IMEI is empty or equals
        // "none" or "1".
        return if (imei.isEmpty() || imei == "none" || imei == "1"){
            AppUtil.androidId(context)
        }else
            imei
    }
    /***
     * 0 未知运营商
     * 1 中国移动
     * 2 中国联通
     * 3 中国电信
     */
    fun getCarrier(context: Context): Int{
        return try {
            // Matches the SIM operator string exactly against the listed codes for carriers 1 to
            // 3. An empty value, any other code or an exception gives 0.
            val sim = DeviceEnvironment.getSIM(context)
            if (TextUtils.isEmpty(sim)){
                return 0
            }

            if (sim == "46000" || sim == "46002" || sim == "46007"){
                return 1
            }
            if (sim == "46001" || sim == "46006"){
                return 2
            }

            if (sim == "46003" || sim == "46005"){
                return 3
            }
            return 0
        }catch(e:Exception){
            0
        }
    }

    fun getMarketId(): String{
        // Any exception from the preference read gives an empty string.
        return try {
            SharedPreferencesUtil.getMarketId()
        }catch(e:Exception){
            ""
        }
    }

    fun launchApp(context: Context,pckName: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检测是否允许安装未知来源应用
            context.checkSelfPermission("android.permission.REQUEST_INSTALL_PACKAGES").log2()
        }

        val packageManager = context.packageManager
        // 应用在后台时先把自身带回前台
        val launchAppAction1 = {
            val intent = packageManager.getLaunchIntentForPackage(context.packageName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        // 启动目标应用
        val launchAppAction2 = {
            val intent = packageManager.getLaunchIntentForPackage(pckName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        // When the app is flagged as in the background, its own launch intent is started first so
        // that the target app opens after it. A package with no launch intent is silently skipped.
        if (ActivityStackUtil.isBackground){
            launchAppAction1.invoke()
        }

        launchAppAction2.invoke()
    }

    fun getLocation(context: Context): Pair<Double, Double> {
        // The pair holds longitude first and latitude second.
        return  Pair(SharedPreferencesUtil.getGeoLocationLon().toDouble(),
                SharedPreferencesUtil.getGeoLocationLat().toDouble())
    }
    //BSSID

    fun getWifiBSSID(context: Context): String {
        return DeviceEnvironment.getWifiBssid(context)
    }

    fun installApk(path: String?): Boolean{
        if (path == null || path.isEmpty()){
            return false
        }

        val file = File(path)
        // Only an existing, non-empty file is handed to the installer; otherwise false is returned
        // and nothing is started.
        if (file.exists() && file.length() != 0L){
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_VIEW
            // From API 24 on, a FileProvider content URI replaces the file URI, and the flags are
            // reassigned to add read permission for the installer.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                val uri = FileProvider.getUriForFile(BaseApplication.instance,
                        "com.evralix.livetv.fileprovider",file)
                intent.setDataAndType(uri, FileUtil.getMIMEType(file))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION;
            } else {
                intent.setDataAndType(Uri.fromFile(file), FileUtil.getMIMEType(file))
            }
            BaseApplication.instance.startActivity(intent)

            return true
        }else
            return false
    }

    fun checkInstall(pkgName: String): Boolean{
        var install = false
        try {
            // A null PackageManager returns true. A NameNotFoundException leaves packageInfo null
            // and gives false, and any other exception also gives false.
            val packageManager = BaseApplication.instance.packageManager ?: return true
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = packageManager.getPackageInfo(pkgName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
            }
            install = packageInfo != null
        } catch (e: Exception) {
        }

        return install
    }

    @JvmStatic
    fun getAppsList(context: Context): ArrayList<String> {
        // For this one market id an empty list is returned instead of the installed packages.
        return if(SharedPreferencesUtil.getMarketId() == "yingyongbao"){
            arrayListOf<String>()
        }else{
            DeviceEnvironment.getInstallPackage(context)
        }
    }
    
}
