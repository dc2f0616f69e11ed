/*
 * Runs the settings screen: each row's click is routed to another screen, to system settings, to
 * the app market, or to a presenter call. initListeners calls presenter?.checkUpgrade, and the
 * answer comes back through showUpgradeAvailable. A click on the version row calls loadConfig,
 * which leads to showConfig, where the upgrade dialog is built. apkDownloaded is set while that
 * dialog is built and read later by its button's click handler. onResume refreshes the
 * notification label and the account-deletion row each time the screen returns, and reports an
 * analytics event.
 */
package com.galmevel.module_my.view.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.AppCompatImageView
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.binaryfork.spanny.Spanny
import com.galmevel.common.BaseApplication
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.FileUtil
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.common.util.toResColor
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_my.R
import com.galmevel.module_my.presenter.setting.SettingContract
import com.galmevel.module_my.presenter.setting.SettingPresenter
import com.galmevel.module_reportor.ReportorInjection
import com.seltara.ad.debug.AdDebugConstant
import com.leon.channel.helper.ChannelReaderUtil
import com.selnofen.Config
import com.selnofen.sdk.base.event.BusinessEvent
import com.umeng.analytics.MobclickAgent

import java.io.File

import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.attempt
import org.jetbrains.anko.wrapContent

/**
 * Silences lint's warning that this activity is not declared in the manifest.
 */
@SuppressLint("Registered")
class SettingActivity : BaseAppCompatActivity<SettingContract.Presenter>(), View.OnClickListener,SettingContract.View {
    /**
     * Set by showConfig from whether the APK file exists with nonzero length, and read when the
     * dialog's action button is clicked. The button therefore acts on the state at the time the
     * dialog was built.
     */
    private var apkDownloaded = false
    /**
     * Called by the presenter after checkUpgrade. GONE removes the badge from the layout instead
     * of leaving an empty gap.
     */
    override fun showUpgradeAvailable(available:Boolean) {
        val iv_new = findViewById<AppCompatImageView>(R.id.iv_new)
        if (available){
            iv_new.visibility=View.VISIBLE
        }else{
            iv_new.visibility=View.GONE
        }
    }

    override fun showUpdating() {
        ToastUtil.customToast("正在升级")
    }

    /**
     * Delegates to onBack, which binds a new SettingPresenter to this view. The nullable type is
     * why every call below uses presenter?.
     */
    override fun createPresenter(): SettingContract.Presenter? = onBack()

    protected fun onBack(): SettingContract.Presenter? = SettingPresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_setting

    @SuppressLint("ObsoleteSdkInt")
    override fun applySystemUiFlags() {
        super.applySystemUiFlags()
        // statusBarColor exists only from API 21. toResColor turns the resource ID into a color
        // int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = R.color.argb_ffffff.toResColor()
        }
    }
    override fun initListeners() {
        super.initListeners()
        presenter?.checkUpgrade()
        setting_img_back.setOnClickListener(this)
        setting_fl_push_switch.setOnClickListener(this)
        setting_fl_admire.setOnClickListener(this)
        setting_fl_about.setOnClickListener(this)
        update_version.setOnClickListener(this)
        setting_child.setOnClickListener(this)
        setting_privacy.setOnClickListener(this)
        setting_delete_accent.setOnClickListener(this)
        current_version.text = "当前版本" + AppUtil.getAppVersion(this)
        if ("fast" == "fast") {
            setting_fl_admire.visibility = View.GONE
        }
        /*广告开关设置，只限渠道adtest或debug包*/
        if (Config.isAdTestEnabled()) {
            // Only reached when Config.isAdTestEnabled is true; inside, the row's visibility is
            // gated again.
            initAdControllerViews()
        }
        /*频道推荐默认开关*/
        setting_recommend_switch.isChecked=SharedPreferencesUtil.getNeedRecommend()
        setting_recommend_switch.setOnCheckedChangeListener { _, isChecked ->
            SharedPreferencesUtil.saveNeedRecommend(isChecked)
            // Each toggle is saved first and then broadcast, so subscribers that read the
            // preference see the new value.
            EventBus.getDefault().post(BusinessEvent.EventStationRecommendSwitchChange(isChecked))
        }
    }

    private fun initAdControllerViews() {
        val channel = ChannelReaderUtil.getChannel(getApplicationContext())
        Log.i("zhangsan", "channel is "+channel)
        // The row is visible if the build is debuggable or the channel equals "adtest". For
        // example, a release build on channel "adtest" shows the row, and a release build on any
        // other channel hides it.
        setting_fl_ad_test.visibility = if (!AppUtil.isApkDebug(this) && "adtest" != channel) View.GONE else View.VISIBLE
        setting_ad_control_switch.isChecked = AdDebugConstant.isAdDebugOpen
        setting_ad_control_switch.setOnCheckedChangeListener { _, isChecked ->
            AdDebugConstant.isAdDebugOpen = isChecked
            // Turning the switch off also stops the reporter's recording. Turning it on only sets
            // the flag.
            if (!isChecked) {
                ReportorInjection.getInstance().stopRecording()
            }
        }
        // Logged-in users see the account-deletion row; onResume applies the same check again.
        setting_delete_accent.visibility=if (UserInstance.isLoggedIn) View.VISIBLE else View.GONE
        // This listener is registered only here, so when ad testing is disabled, onClick never
        // receives setting_ad_jump.
        setting_ad_jump.setOnClickListener(this)
    }

    /**
     * The title is chosen from the switch's current state. Making the dialog non-cancelable keeps
     * Back from closing it, and it is stored in progressDialog so dismissDialog can close it.
     */
    private fun showAdSwitchDialog() {
        val isChecked = setting_ad_control_switch.isChecked
        progressDialog = Dialog(this)
        if (isChecked) {
            progressDialog!!.setTitle("正在关闭，请稍后")
        } else {
            progressDialog!!.setTitle("正在打开，强稍后")
        }
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()
    }

    /**
     * loading框
     */
    private var progressDialog: Dialog? = null
    /**
     * 弹窗
     */
    private var updateDialog: CustomDialog? = null
    private val timeout = 15000L
    private val retryLimit = 4


    /**
     * Dismisses the dialog and clears the reference only while it is showing.
     */
    private fun dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * Compares the clicked view against each synthetic view property in turn; the first match
     * handles the click.
     */
    override fun onClick(v: View) {
        if (v == setting_img_back) {
            this@SettingActivity.finish()

        } else if (v == setting_fl_push_switch) {
            openAppSettings()

        } else if (v == setting_fl_admire) {
            openMarket()
        } else if (v == setting_fl_about) {
            ARouterUtil.buildPostcard("/my/about_activity").navigation()
        } else if (v == setting_ad_jump) {
            if (setting_ad_control_switch.isChecked) {
                // An implicit intent resolved by its action string. The DEFAULT category is needed
                // for startActivity to match it, and it is only sent while the log switch is on.
                val intent = Intent("debug.debugTransitionActivity")
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            } else {
                ToastUtil.customToast("请先打开日志开关")
            }


        } else if (v == update_version) {
            // The response arrives in showConfig.
            presenter?.loadConfig()
        }else if(v == setting_child){
            ARouterUtil.buildPostcard("/model/childmodel_activity").navigation()
        }
        else if(v == setting_privacy){
            ARouterUtil.buildPostcard("/my/SettingPrivacy_activity").navigation()
        }
        else if(v == setting_delete_accent){
            //注销账号
            ARouterUtil.buildPostcard("/my/delete_accent_activity").navigation()
        }
    }


    override fun showConfig(rspConfig: RspConfig?) {
        val sdk = android.os.Build.VERSION.SDK_INT
        // Shows a toast and returns if there is no upgrade data, if show_upgrade is false, or if
        // the device SDK is below target_sdk_level. For example, a target of 26 on an API 24
        // device gives 24 < 26, so only the toast appears.
        if (rspConfig?.data?.upgrade == null || !rspConfig.data?.upgrade!!.show_upgrade || sdk < rspConfig.data?.upgrade!!.target_sdk_level) {
            ToastUtil.customToast("已经是最新版本了!")
            return
        }
        val upgrade = rspConfig.data!!.upgrade

        updateDialog = CustomDialog(this, R.layout.dialog_update_setting, width = wrapContent, height = wrapContent, gravity = Gravity.CENTER)
        updateDialog!!.setCancelable(false)
        // Uses the app's external files directory when storage is mounted or not removable. If
        // getExternalFilesDir returns null it falls back to internal filesDir, which is also used
        // in the other case.
        val path = if ("mounted" == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            BaseApp.context.getExternalFilesDir("")?.absolutePath?:BaseApp.context.filesDir.absolutePath
        } else {
            BaseApp.context.filesDir.absolutePath
        }
        val file = File(path, "new_version_selnofen.apk")
        // Whether this file exists with content decides the button label and whether a click
        // installs or downloads.
        if (!file.exists() || file.length() == 0L) {//如果介质中不存在apk,按无安装包处理
            apkDownloaded = false
            val textView = updateDialog!!.findViewById<TextView>(R.id.tv_update_now)
            textView?.text = "立即升级"
        } else {//安装包已存在,可以安装。
            apkDownloaded = true
            val textView = updateDialog!!.findViewById<TextView>(R.id.tv_update_now)
            textView?.text = "立即安装"
        }
        val list = updateDialog!!.findViewById<TextView>(R.id.tv_update_list)
        list?.text = upgrade?.upgrade_tip
        val later = updateDialog!!.findViewById<TextView>(R.id.tv_update_cancle)
        later?.setOnClickListener { updateDialog?.dismiss() }
        val now = updateDialog!!.findViewById<TextView>(R.id.tv_update_now)
        // The dialog is dismissed first. For installing, the path comes from
        // SharedPreferencesUtil.getSave_url, not from the file checked above. If that path is
        // empty, missing or zero-length, the click only closes the dialog.
        now?.setOnClickListener {
            updateDialog!!.dismiss()
            if (apkDownloaded) {
                val saveUrl = SharedPreferencesUtil.getSave_url()
                if (saveUrl.isNotEmpty()) {
                    val apkfile = File(saveUrl)
                    if (apkfile.exists() && apkfile.length() != 0L) {
                        val intent = Intent()
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.action = Intent.ACTION_VIEW
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            val contentUri: Uri
                            contentUri = FileProvider.getUriForFile(BaseApplication.appContext, "com.evralix.livetv.fileprovider", apkfile)
                            intent.setDataAndType(contentUri, FileUtil.getMIMEType(apkfile))
                            // Assigning flags replaces the NEW_TASK set above, so NEW_TASK is
                            // combined again with the read-permission grant.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        } else {
                            intent.setDataAndType(Uri.fromFile(apkfile), FileUtil.getMIMEType(apkfile))
                        }
                        startActivity(intent)
                    }
                }
            } else {
                // Without a downloaded package, the presenter downloads from upgrade_url. The !!
                // throws if that URL is null.
                presenter?.downloadApk(SettingPresenter.DownloadApkType.getUpdateType(), rspConfig.data?.upgrade!!.upgrade_url!!, true)
            }
        }
        updateDialog?.show()
    }

    /**
     * Repeated on every resume so that a login, a logout, or a notification change made in system
     * settings shows when the user returns.
     */
    override fun onResume() {
        super.onResume()
        setting_delete_accent.visibility=if (UserInstance.isLoggedIn) View.VISIBLE else View.GONE
        // The active state is drawn colored and bold: ON when notifications are enabled, OFF
        // otherwise.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            setting_tv_push_switch.text = Spanny("ON", ForegroundColorSpan(R.color.argb_07acfe.toResColor()), StyleSpan(Typeface.BOLD))
                    .append(" | ")
                    .append("OFF")
        } else {
            setting_tv_push_switch.text = Spanny("ON")
                    .append(" | ")
                    .append("OFF", ForegroundColorSpan(R.color.argb_07acfe.toResColor()), StyleSpan(Typeface.BOLD))
        }
        // Reports a page view with content_type 11 each time the screen resumes.
        val analysis = UserAnalysisAData()
        analysis.content_type = 11
        analysis.content_title = "设置"
        BaseUserAnalysis.report(1, analysis)
    }

    /**
     * 去到设置
     */
    private fun openAppSettings() {
        // Opens this app's details page. If starting it throws, the general settings screen is
        // opened instead.
        try {
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", packageName, null)
            }
            startActivity(intent)
        } catch (e: Throwable) {
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    private fun openMarket() {
        // Anko's attempt catches any exception. If no market app handles the URI, startActivity
        // throws, and the score flag and analytics event are skipped.
        attempt {
            val uri = Uri.parse("market://details?id=" + BaseApp.application.packageName)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            SharedPreferencesUtil.saveHasScore(true)
            MobclickAgent.onEvent(this@SettingActivity, "go_to_market_positive")
        }
    }
}
