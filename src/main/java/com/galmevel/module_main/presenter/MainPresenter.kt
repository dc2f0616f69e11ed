/*
 * Presenter for the main screen. It fetches the app config through a shared request proxy, saves
 * it, and uses its upgrade section to choose between an update dialog, reinstalling an earlier
 * download, or clearing upgrade state. It also times the rating, notification-permission and
 * child-mode prompts from timestamps kept in SharedPreferences. downloadApk and installApk carry
 * the upgrade through to a notification that opens the installer. checkVersion writes
 * targetVersion and downloadApk reads it when a download finishes, so a non-forced download
 * records its version only if checkVersion ran first.
 */
package com.galmevel.module_main.presenter

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.FileProvider
import android.util.Log

import com.galmevel.common.BaseApplication
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.DimensionUtils
import com.galmevel.common.util.FileUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.toResString
import com.galmevel.device_environment.DeviceEnvironment
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.notification.NotificationManager
import com.galmevel.module_base_component.notification.impl.DownloadNotificationImpl
import com.galmevel.module_base_component.util.ConfigRequestProxy
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_main.utils.ReportActiveHelper
import com.galmevel.module_main.view.activity.MainActivity
import com.google.gson.Gson
import com.seltara.ad.common.AdManager
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener
import com.snmi.sdk_3.Hs
import com.selnofen.sdk.player.ThinkoEnvironment
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainPresenter(mView: MainContract.View, private val activity: MainActivity) : BasePresenter<MainContract.View>(mView), MainContract.Presenter {

    /**
     * Process-wide holder for the last good config. configLoaded stays null until a successful
     * response sets it to true, and nothing here sets it back.
     */
    internal object AppConfig {
        var configLoaded: Boolean? = null
        var config: RspConfig? = null
    }

    /**
     * 下载类型
     */
    object DownloadApkType {
        val versionType = 0
        var adType = 1
            private set
    }

    override fun onRestoreState(bundle: Bundle) {
        //进入频道
        val liveItem = ChannelLive()
        liveItem.showId = bundle!!.getInt("reserve_show_id", 0)
        liveItem.videoName = bundle.getString("reservename")
        liveItem.playType = 4
        LinkVideoMemoryUtil.launchChannelWithEpg(activity, liveItem, "预约通知")
    }

    override fun loadConfig() {
        view?.showLoading()
        requestConfigWithCache()
    }

    /**
     * The observer removes itself in both callbacks, so each registration handles exactly one
     * response, whether success or failure.
     */
    private fun requestConfigWithCache() {
        val o = object : ConfigRequestProxy.RequestObserver {
            override fun onConfigReceived(item: RspConfig) {
                Log.i("ConfigRequestProxy","ob onSuccess")
                ConfigRequestProxy.getInstance().removeObserver(this)
                // Only err_code 0 counts as success. Any other code shows the network-error view
                // and leaves the stored config untouched.
                if (item.err_code == 0) {
                    BaseCommonModel.appConfig = item
                    AppConfig.configLoaded = true
                    val installationId = item.data?.general?.installation_id
                    SharedPreferencesUtil.saveInstallationId(installationId)
                    if (item.data!!.setting != null) {
                        SharedPreferencesUtil.saveConfigAppKey(item.data!!.setting!!.app_scret_key)
                    }
                    AppConfig.config = item
                    view?.showConfig(AppConfig.config!!)
                    checkVersion(AppConfig.config!!)
                    val pages = item.data?.pages
                    val size = pages?.size ?: 0
                    // The JSON copy is saved only when the response has at least one page. A
                    // response with no pages therefore keeps the previously cached config.
                    if(size > 0){
                        val appConfig = Gson().toJson(item)
                        SharedPreferencesUtil.setAppConfig(appConfig)
                    }
                    // Runs the SDK setup in onDestroyPresenter, which reads
                    // BaseCommonModel.appConfig. That is why this call must come after the
                    // assignment above.
                    onDestroyPresenter()
                    val access_token = item.data?.setting?.vivo_access_token?:""
                    ReportActiveHelper.setVivoAccessToken(access_token)
                }else{
                    view?.showNetworkError()
                }

            }

            override fun onRequestFailed(throwable: Throwable) {
                // 请求失败
                ConfigRequestProxy.getInstance().removeObserver(this)
                Log.i("ConfigRequestProxy","ob onFailed ${throwable}")
                view?.showNetworkError()
            }
        }
        // The observer is registered before any request is issued, so a fast response cannot
        // arrive before anyone is listening.
        ConfigRequestProxy.getInstance().addObserver(o)
        // 先判断正在请求接口
        if (ConfigRequestProxy.getInstance().isFetching()) {
            // 15s之后重新请求
            var timeTask: Disposable? = null
            timeTask = Observable.timer(15, TimeUnit.SECONDS)
                    .subscribe(Consumer {
                        // 正在请求接口，请求数据
                        if(ConfigRequestProxy.getInstance().isFetching()){
                            Log.i("ConfigRequestProxy","接口未返回,请求数据")
                        }else{  // 已返回，不请求数据
                            Log.i("ConfigRequestProxy","接口返回,不请求数据")
                        }

                        ConfigRequestProxy.getInstance().requestWithCache(0)
                        // The timer emits once, so disposing here just releases the subscription
                        // after that single tick.
                        timeTask?.dispose()
                    })
        }else{
            ConfigRequestProxy.getInstance().requestWithCache(0)
        }
    }

    /**
     * Fetches the config directly rather than through the proxy, and uses it only for the upgrade
     * check. It leaves AppConfig unchanged, and failures are ignored.
     */
    override fun startSplash() {

        BaseCommonModel.getConfigFromNet(object : TryCatchResponse<RspConfig>() {
            override fun handleSuccess(config: RspConfig?) {

                if(config != null && config.err_code == 0){
                    checkVersion(config)
                }

            }

            override fun handleFailure(t: Throwable) {

            }
        }, false)
    }


    /**
     * Initialises the ad and player environments and stores the display height, then schedules the
     * rating prompt and the notification-permission prompt.
     */
    override fun checkPermissions() {
        AdManager.get().init()
        ThinkoEnvironment.init(BaseApp.context)
        DimensionUtils.saveDisplayHeight(activity)
        goScore()
        goOpenNotificationPermission()
    }

    override fun requestPermissions() {
        val showLastTime = SharedPreferencesUtil.getShowLastTime()
        // 7 days is 604,800,000 ms, which still fits in Int. The dialog shows once at least that
        // long has passed since the stored show time.
        if (System.currentTimeMillis() - showLastTime >= 7 * 24 * 60 * 60 * 1000) {
            view?.showChildModelDialog()
        }
    }

    /**
     * Despite its name, this only configures the Hs SDK, and only when the config flag is true and
     * privacy has been agreed. A null appConfig does nothing.
     */
    override fun onDestroyPresenter() {
        Log.i("#App#","configBeiXiaoAd open_beixiao:${BaseCommonModel.appConfig?.data?.setting?.open_beixiao_function}")
        if(BaseCommonModel.appConfig?.data?.setting?.open_beixiao_function == true){
            Log.i("#App#","configBeiXiaoAd isAgreePrivacyAgreement:${DeviceEnvironment.isPrivacyAgreed()}")
            if(DeviceEnvironment.isPrivacyAgreed()){
                Log.i("#App#","configBeiXiaoAd Hs.config")
                Hs.config(activity, "YOUR_BEIXIAO_APP_ID", "YOUR_BEIXIAO_APP_ID")
            }
        }
    }

    /**
     * 根据配置中的升级信息提示更新，或安装已下载的安装包
     */
    private fun checkVersion(config: RspConfig) {
        // The outer launch runs on a background dispatcher but immediately relaunches on Main, so
        // all view calls and preference reads here run on the main thread.
        GlobalScope.launch {
            GlobalScope.launch(Dispatchers.Main) {
                val upgrade = config.data?.upgrade
                // With no upgrade block, the stored forced-download path, flag and saved URL are
                // cleared, so a stale package is never offered later.
                if (upgrade == null) {
                    requestPermissions()
                    SharedPreferencesUtil.setForce_update_apk_download_path("")
                    SharedPreferencesUtil.set_force_update_apk_download(false)
                    SharedPreferencesUtil.setSave_url("")
                    return@launch
                }
                // The upgrade shows only when show_upgrade is set and the device's API level is at
                // least target_sdk_level. Otherwise the else branch clears state just like the
                // no-upgrade case.
                if (upgrade.show_upgrade && Build.VERSION.SDK_INT >= upgrade.target_sdk_level) {
                    // 强制更新
                    if (upgrade.force_upgrade) {
                        // An earlier forced download is reused only when the flag is set, its URL
                        // matches the current upgrade_url, and the file still exists. In every
                        // other case the forced dialog appears again.
                        if (SharedPreferencesUtil.is_force_update_apk_download() && SharedPreferencesUtil.getDownload_url() == upgrade.upgrade_url) {
                            val force_update_apk_download_path = SharedPreferencesUtil.getForce_update_apk_download_path()
                            if (File(force_update_apk_download_path).exists()) {
                                view?.downloadSuccess(force_update_apk_download_path)
                            } else {
                                view?.showUpdateDialog(true, upgrade.upgrade_tip ?: "", upgrade.upgrade_url ?: "")
                            }
                        } else {
                            view?.showUpdateDialog(true, upgrade.upgrade_tip ?: "", upgrade.upgrade_url ?: "")
                        }
                    } else {
                        // Compares the target against the last downloaded version. For example,
                        // "2.10" against "2.9" gives 10 > 9, so the dialog shows. An equal version
                        // reinstalls the saved file, and an older target does nothing.
                        val upgrateVersion = SharedPreferencesUtil.getUpgrateVersion()
                        targetVersion = upgrade.target_version!!
                        if (compareVersion(upgrade.target_version!!, upgrateVersion) > 0) {
                            // 非强制更新
                            view?.showUpdateDialog(false, upgrade.upgrade_tip ?: "", upgrade.upgrade_url ?: "")
                        } else if (upgrade.target_version!! == upgrateVersion) {
                            // installApk returns silently when the saved path is empty or the file
                            // is gone or zero-length.
                            installApk(SharedPreferencesUtil.getSave_url())
                        }

                    }
                } else {
                    requestPermissions()
                    SharedPreferencesUtil.setForce_update_apk_download_path("")
                    SharedPreferencesUtil.set_force_update_apk_download(false)
                    SharedPreferencesUtil.setSave_url("")
                }
            }
        }

    }

    /**
     * Set in checkVersion for non-forced upgrades and read in downloadApk's completion callback to
     * record which version the saved file holds.
     */
    var targetVersion: String? = null

    /**
     * Compares segment by segment, padding the shorter list with "0". Segments are compared as
     * integers when both parse, otherwise as strings. So "1.2" equals "1.2.0", "1.10" beats "1.9",
     * and "1.2a" against "1.2b" falls back to text comparison.
     */
    private fun compareVersion(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrElse(i) { "0" }
            val y = pb.getOrElse(i) { "0" }
            val nx = x.toIntOrNull()
            val ny = y.toIntOrNull()
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    /**
     * 距安装或上次提示一定时间后显示打分弹框
     */
    private fun goScore() {
        // The first prompt needs 5 days since install, and later prompts need 20 days since the
        // last one. 20 days is 1,728,000,000 ms, still below Int.MAX_VALUE. Once hasScore is true
        // the prompt never shows. Any exception, such as a failed package lookup, just skips the
        // prompt.
        GlobalScope.launch {
            GlobalScope.launch(Dispatchers.Main) {
                val hasScore = SharedPreferencesUtil.getHasScore()
                try {
                    val installTime = BaseApp.instance.packageManager.getPackageInfo(BaseApp.instance.packageName, 0).firstInstallTime
                    val latestScoreTime = SharedPreferencesUtil.getLatestScoreTime()
                    val startCheckTime = if (latestScoreTime != 0L) latestScoreTime else installTime
                    val interval = if (latestScoreTime != 0L) 20 * 24 * 60 * 60 * 1000 else 5 * 24 * 60 * 60 * 1000
                    if (!hasScore && System.currentTimeMillis() - startCheckTime > interval) {
                        view?.showScoreDialog()
                        SharedPreferencesUtil.saveLatestScoreTime(System.currentTimeMillis())
                    }
                } catch (e: Throwable) {
                }
            }
        }

    }

    /**
     * Opens the store page for this package. hasScore is saved only if startActivity returns, so a
     * device with no store app throws into the empty catch and will be prompted again.
     */
    override fun checkAd() {
        try {
            val uri = Uri.parse("market://details?id=" + BaseApp.instance.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity.startActivity(intent)
            SharedPreferencesUtil.saveHasScore(true)
            MobclickAgent.onEvent(activity, "go_to_market_passive")
        } catch (e: Throwable) {
        }

    }

    /**
     * Returns at once when notifications are already enabled. Otherwise the first prompt comes 1
     * minute after install, then every 7 days after the last prompt.
     */
    private fun goOpenNotificationPermission() {
        val isNotifyEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()
        if (isNotifyEnabled) return
        GlobalScope.launch {
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val installTime = BaseApp.instance.packageManager.getPackageInfo(BaseApp.instance.packageName, 0).firstInstallTime
                    val latestNfTime = SharedPreferencesUtil.getLatestNfTime()
                    val startCheckTime = if (latestNfTime != 0L) latestNfTime else installTime
                    val interval = if (latestNfTime != 0L) 7 * 24 * 60 * 60 * 1000 else 60 * 1000
                    if (System.currentTimeMillis() - startCheckTime >= interval) {
                        view?.showGiveNotificationPermissionDialog()
                        SharedPreferencesUtil.saveLatestNfTime(System.currentTimeMillis())
                    }
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun refreshUi() {
        view?.showLastPlay()
    }

    /**
     * The same id fills both videoId and showId. An empty id returns early, and a non-numeric id
     * makes toInt throw.
     */
    override fun checkUpdate(id: String?, name: String?) {
        if (id.isNullOrEmpty()) return
        val liveItem = ChannelLive()
        liveItem.videoId = id.toInt()
        liveItem.videoName = name
        liveItem.playType = 4
        liveItem.showId = id.toInt()
        LinkVideoMemoryUtil.launchChannelAtPosition(BaseApp.context, liveItem, "频道快捷方式")
    }

    /**
     * @param type    0更新apk   1广告插页 等
     * @param url
     * @param isForce
     */
    override fun downloadApk(type: Int, url: String, isForce: Boolean, fromFailure: Boolean, silent: Boolean) {
        try {
            val cachePath: String
            // Prefers the app's external files directory when storage is mounted or non-removable,
            // falling back to internal files when that directory is null.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                cachePath = BaseApp.context.getExternalFilesDir("")?.absolutePath ?: BaseApp.context.filesDir.absolutePath
            } else {
                cachePath = BaseApp.context.filesDir.absolutePath
            }
            val file: File
            // Fixed file names mean each download of a given type overwrites the previous one.
            // setForceReDownload(true) makes the downloader ignore any existing content.
            if (type == DownloadApkType.versionType) {
                file = File(cachePath, "new_version_selnofen.apk")
            } else {
                file = File(cachePath, "ad.apk")
            }
            if (!file.exists()) {
                file.createNewFile()
            }

            // 压缩包下载, 显示通知栏进度
            var notification: DownloadNotificationImpl? = null
            FileDownloader.getImpl().create(url).setAutoRetryTimes(3).setForceReDownload(true).setPath(file.absolutePath, false).setListener(object : FileDownloadNotificationListener(FileDownloadNotificationHelper<BaseNotificationItem>()) {
                override fun create(task: BaseDownloadTask): BaseNotificationItem {
                    return NotificationItem(1, com.galmevel.common.R.string.app_name.toResString(), com.galmevel.common.R.string.common_service_is_run_background.toResString())
                }

                override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                    super.connected(task, etag, isContinue, soFarBytes, totalBytes)
                    // 广告只先下载不显示通知
                    if (type == DownloadApkType.versionType) {
                        // Only version downloads post a progress notification, so for ads
                        // notification stays null and every later notification?. call does
                        // nothing.
                        notification = NotificationManager().setNotificationInterface(DownloadNotificationImpl()).notifyChannel("com.evralix.livetv.download", 4) as DownloadNotificationImpl
                    }
                }

                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    super.progress(task, soFarBytes, totalBytes)
                    BaseCommonModel.isUpdateing = true
                    // Percentage from bytes. For example, 512 of 2048 gives 0.25 × 100, which is
                    // 25.
                    notification?.updateProgress((soFarBytes.toFloat() / totalBytes * 100).toInt())
                }

                override fun completed(task: BaseDownloadTask) {
                    super.completed(task)
                    // A zero-length result counts as failure. The first one retries once with
                    // fromFailure set to true, and a second one shows the failure notification.
                    if (file.exists() && file.length() != 0L) {
                        BaseCommonModel.isUpdateing = false
                        // Forced success persists the URL, flag and path that checkVersion checks
                        // on the next start to reuse this file.
                        if (isForce) {
                            // 强制更新 压缩包下载成功立即安装,显示安装对话框
                            view?.downloadSuccess(file.absolutePath)
                            AppUtil.installApk(file.absolutePath)
                            SharedPreferencesUtil.setDownload_url(url ?: "")
                            SharedPreferencesUtil.set_force_update_apk_download(true)
                            SharedPreferencesUtil.setForce_update_apk_download_path(file.absolutePath)
                        } else {
                            // 非强制更新,记录已下载的版本
                            if (targetVersion != null && targetVersion!!.length > 0) {
                                SharedPreferencesUtil.setSave_url(file.absolutePath)
                                SharedPreferencesUtil.saveUpgrateVersion(targetVersion)
                            }
                            AppUtil.installApk(file.absolutePath)
                        }
                        notification?.openFile(file.absolutePath)
                    } else if (!fromFailure) {
                        downloadApk(type, url, isForce, true, false)
                    } else {
                        BaseCommonModel.isUpdateing = false
                        notification?.showFailure()
                    }
                }

                // Deletes the partial file and clears the updating flag, so the next attempt
                // starts from an empty file.
                override fun error(task: BaseDownloadTask, e: Throwable) {
                    super.error(task, e)
                    BaseCommonModel.isUpdateing = false
                    if (file.exists()) {
                        file.delete()
                    }
                    notification?.showFailure()
                }
            }).start()
        } catch (e: Throwable) {
        }

    }

    //安装apk
    fun installApk(url: String) {
        // Does nothing for an empty path or a missing or empty file.
        if (url.isEmpty()) return
        val file = File(url)
        if (!file.exists() || file.length() == 0L) return
        val launchAppIntent = Intent()
        launchAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchAppIntent.action = Intent.ACTION_VIEW
        // Above API 23, the content URI comes from the FileProvider and read permission is
        // granted. Assigning flags replaces the earlier flags, so NEW_TASK is set again here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            launchAppIntent.setDataAndType(FileProvider.getUriForFile(BaseApplication.application, "com.evralix.livetv.fileprovider", file), FileUtil.getMIMEType(file))
            launchAppIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            launchAppIntent.setDataAndType(Uri.fromFile(file), FileUtil.getMIMEType(file))
        }
        // Does not start the installer directly. It posts a finished-progress notification whose
        // tap opens the install intent, and the fixed id 9 replaces any earlier one.
        val n = NotificationCompat.Builder(BaseApp.context, "com.evralix.livetv.download")
                .setSmallIcon(com.galmevel.common.R.mipmap.ic_launcher_notification)
                .setContentTitle(R.string.main_download_success.toResString())
                .setContentIntent(PendingIntent.getActivity(BaseApp.context, 0, launchAppIntent, 0))
                .setGroup("2")
                .setAutoCancel(true)
                .setProgress(100, 100, false)
                .build()
        val managerCompat = NotificationManager().notificationManager
        //将通知显示在系统的通知栏中
        managerCompat.notify(9, n)
    }

}
