/*
 * Drives the settings screen's config fetch, upgrade check and APK download. loadConfig fetches
 * remote config and keeps the upgrade target version in targetVersion. checkUpgrade decides from
 * the cached BaseCommonModel.appConfig whether an upgrade is offered. downloadApk fetches the APK
 * with FileDownloader, shows progress in a notification, then hands the file to the installer.
 * BaseCommonModel.isUpdateing is shared state: download progress sets it and completion or error
 * clears it, and while it is set loadConfig skips the network. The target version is saved only if
 * loadConfig succeeded before the download completes.
 */
package com.galmevel.module_my.presenter.setting

import android.app.Notification
import android.app.NotificationChannel
import android.os.Build
import android.os.Environment
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.galmevel.common.R
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.notification.NotificationManager
import com.galmevel.module_base_component.notification.impl.DownloadNotificationImpl
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener

import java.io.File

class SettingPresenter(view: SettingContract.View) : BasePresenter<SettingContract.View>(view), SettingContract.Presenter {


    /**
     * While a download has the shared flag set, the view is told an update is running and no
     * request is made.
     */
    override fun loadConfig() {
        if ( BaseCommonModel.isUpdateing) {
            view?.showUpdating();
            return
        }
        BaseCommonModel.getConfigFromNet(object : TryCatchResponse<RspConfig>() {
            override fun handleSuccess(config: RspConfig?) {
                if (config?.data?.upgrade!=null){
                    val bean=config.data?.upgrade!!
                    targetVersion=bean.target_version!!
                }

                view?.showConfig(config)
            }

            // On failure the view and targetVersion are left as they were.
            override fun handleFailure(t: Throwable) {

            }
        }, true)
    }

    /**
     * Null until a successful config carries upgrade data. When the download completes, this
     * decides whether the file path and version are persisted.
     */
    var targetVersion :String?=null

    /**
     * Uses the cached config, not a new request. For example, show_upgrade true, device SDK 28 and
     * target_sdk_level 26 gives true. A false or missing show_upgrade gives false.
     */
    override fun checkUpgrade() {
        val config = BaseCommonModel.appConfig
        val sdkLevel = Build.VERSION.SDK_INT
        if (config?.data?.upgrade?.show_upgrade!=null&&config?.data?.upgrade?.show_upgrade!! &&
                sdkLevel >= config!!.data?.upgrade?.target_sdk_level!!) {
            view?.showUpgradeAvailable(true)
        } else {
            view?.showUpgradeAvailable(false)
        }
    }

    /**
     * The type passed to downloadApk picks the target file name, and only the update type gets a
     * progress notification.
     */
    object DownloadApkType{
        private val UPDATE_TYPE=0
        fun getUpdateType():Int{
            return UPDATE_TYPE
        }
        private var AD_TYPE=1
        fun getAdType():Int{
            return AD_TYPE
        }
    }

    /**
     * Uses the app's external files dir when storage is mounted or not removable and that dir
     * exists. In every other case it falls back to internal filesDir.
     */
    override fun downloadApk(type:Int,url: String, isForce: Boolean, isRetry: Boolean,isSilent: Boolean) {
        try{
            val storagePath: String
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                val external = BaseApp.context.getExternalFilesDir("")
                if (external != null) {
                    storagePath = external.absolutePath
                } else {
                    storagePath = BaseApp.context.filesDir.absolutePath
                }
            } else {
                storagePath = BaseApp.context.filesDir.absolutePath
            }
            val file = if (type==DownloadApkType.getUpdateType()) File(storagePath, "new_version_selnofen.apk") else  File(storagePath, "ad.apk")
            if (!file.exists()) {
                file.createNewFile()
            }
            var notification: DownloadNotificationImpl? = null
            // Three automatic retries, forced re-download even if the file exists, and the path is
            // treated as a file rather than a directory.
            var task = FileDownloader.getImpl().create(url)
                    .setAutoRetryTimes(3)
                    .setForceReDownload(true)
                    .setPath(file.absolutePath, false)
            task.setListener(object : FileDownloadNotificationListener(FileDownloadNotificationHelper<NotificationItem>()) {
                override fun create(task: BaseDownloadTask): BaseNotificationItem {
                    // Id 1 is also the id NotificationItem posts under in its init block.
                    return NotificationItem(1, toResString(R.string.app_name), toResString(R.string.common_service_is_run_background))
                }

                override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                    super.connected(task, etag, isContinue, soFarBytes, totalBytes)
                    // Ad downloads leave notification null, so the later progress, failure and
                    // open calls on it do nothing.
                    if (type == DownloadApkType.getUpdateType()) {
                        notification = NotificationManager()
                                .setNotificationInterface(DownloadNotificationImpl())
                                .notifyChannel("com.evralix.livetv.download", NotificationManagerCompat.IMPORTANCE_HIGH) as DownloadNotificationImpl
                    }
                }


                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    super.progress(task, soFarBytes, totalBytes)
                    // For example, 512 of 2048 bytes gives 0.25 × 100 = 25. The flag is raised on
                    // every progress tick, so loadConfig reports updating until completion or
                    // error clears it.
                    notification?.updateProgress(((soFarBytes.toFloat() / totalBytes) * 100).toInt())
                    BaseCommonModel.isUpdateing=true
                }

                override fun completed(task: BaseDownloadTask) {
                    super.completed(task)
                    // A missing or empty file gets one retry with isRetry true. If the retry also
                    // yields nothing, the flag is cleared and failure is shown, so there are at
                    // most two attempts.
                    if (!file.exists() || file.length() == 0L) {
                        if (!isRetry) {
                            downloadApk(type,url, isForce, true, false)
                        } else {
                            BaseCommonModel.isUpdateing=false
                            notification?.showFailure()
                        }
                    }else{
                        BaseCommonModel.isUpdateing=false
                        // Path and version are stored only when loadConfig supplied a non-empty
                        // target. Installation starts either way.
                        if (targetVersion!=null&&targetVersion!!.isNotEmpty()){
                            SharedPreferencesUtil.setSave_url(file.absolutePath)
                            SharedPreferencesUtil.saveUpgrateVersion(targetVersion)
                        }
                        AppUtil.installApk(file.absolutePath)
                        notification?.openFile(file.absolutePath)
                    }
                }

                // Clears the shared flag and removes the partial file so that a later attempt
                // starts from nothing.
                override fun error(task: BaseDownloadTask, e: Throwable) {
                    super.error(task, e)
                    BaseCommonModel.isUpdateing=false
                    if (file.exists()) {
                        file.delete()
                    }
                    notification?.showFailure()
                }
            }).start()

        }catch (e:Throwable){
            // download failures are ignored
        }

    }


    /**
     * On construction, on API 26 and above it creates the download channel if it is missing, with
     * low importance. It then immediately posts an ongoing, minimum-priority notification that
     * shows desc.
     */
    class NotificationItem(id: Int, title: String, desc: String) : BaseNotificationItem(id, title, desc) {
        private var builder: NotificationCompat.Builder? = null

        init {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The same channel id is used by notifyChannel in connected, so whichever call
                // runs first creates it.
                if (manager.getNotificationChannel("com.evralix.livetv.download") == null) {
                    val notificationChannel = NotificationChannel("com.evralix.livetv.download", "文件下载", android.app.NotificationManager.IMPORTANCE_LOW)

                    manager.createNotificationChannel(notificationChannel)
                }
            }

            builder = NotificationCompat.Builder(BaseApp.context, "com.evralix.livetv.download")
            builder!!.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setContentText(desc)
                    .setSmallIcon(R.mipmap.ic_launcher_notification)

            manager.notify(id, builder!!.build())
        }

        /**
         * The empty body means helper-driven updates do not change the notification posted in
         * init.
         */
        override fun show(isSuccess: Boolean, id: Int, isCompleted: Boolean) {

        }
    }


}
