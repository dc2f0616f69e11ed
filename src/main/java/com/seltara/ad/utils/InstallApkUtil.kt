/*
 * Asks the system to open an APK file for installation and checks whether a package is installed.
 * installAPK returns without doing anything when the file is missing. On API levels above M it
 * wraps the file in a content URI with a read grant; on older levels it uses a plain file URI. The
 * installed checks look the package up through PackageManager and treat any lookup failure as not
 * installed.
 */
package com.seltara.ad.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.galmevel.common.BaseApplication
import com.seltara.ad.fileProvider
import java.io.File

object InstallApkUtil {

    @JvmStatic
    fun installAPK(filePath: String) {
        val apkFile = File(filePath)
        if (!apkFile.exists()) {
            return
        }

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The authority is the app's package name plus a fixed suffix.
            val contentUri = fileProvider.getUriForFile(
                BaseApplication.appContext,
                BaseApplication.appContext.packageName + ".seltara.ad.fileprovider",
                apkFile
            )
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.setDataAndType(
                Uri.fromFile(apkFile),
                "application/vnd.android.package-archive"
            )
        }
        // The intent is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK
        // is set above.
        BaseApplication.appContext.startActivity(intent)
    }

    @JvmStatic
    fun checkHasInstalledApp(context: Context, pkgName: String): Boolean {
        val pm = context.packageManager
        try {
            // Only whether the lookup throws matters; the returned info is discarded.
            pm.getPackageInfo(pkgName, PackageManager.GET_GIDS)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        } catch (e: RuntimeException) {
            return false
        }

    }

    @JvmStatic
    fun isPinduoduoInstalled(): Boolean {
        return checkHasInstalledApp(BaseApplication.appContext, "com.xunmeng.pinduoduo")
    }
}
