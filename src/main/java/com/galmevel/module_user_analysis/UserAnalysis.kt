package com.galmevel.module_user_analysis

import android.content.Context
import android.os.Build
import android.util.Log
import com.galmevel.apiservice.Interceptor.DataEncryptInterceptor
import com.galmevel.common.AppConfig
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.Iinterface.IUserAnalysis
import com.galmevel.common.useranalysis.data.OptionPathdata
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.module_user_analysis.useranalysis.option.OptionPath
import com.galmevel.module_user_analysis.utils.LOG
import com.galmevel.module_user_analysis.utils.SPUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The user-analysis delegate behind BaseUserAnalysis: content views are kept as the option path
 * (whose JSON is the analysis id the play reports carry), and parameter reports go to the
 * analytics endpoint through the app's sealing interceptor while analysis is enabled.
 */
object UserAnalysis : IUserAnalysis {
    private const val TAG = "UserAnalysis"
    private const val REPORT_PATH = "/cms/v1.2/play/report"

    lateinit var context: Context

    /** 1 while the app is in the foreground (BaseUserAnalysis debug mode), else 0. */
    var foregroundState = 0
    var inTestMode = false
        private set
    private val flags = HashSet<String>()
    private val client by lazy { OkHttpClient.Builder().addInterceptor(DataEncryptInterceptor(context)).build() }

    override fun init(context: Context) {
        this.context = context.applicationContext
        BaseUserAnalysis.setDelegate(this)
        SPUtil.startAppTimes = SPUtil.startAppTimes + 1
        if (SPUtil.installTime == 0L) SPUtil.installTime = System.currentTimeMillis() / 1000
    }

    fun reportDeviceInfo(context: Context) {
        reportDeviceInfo(ParamsBuilder().add("info_type", "device_info").add("model", Build.MODEL)
            .add("os_version", Build.VERSION.RELEASE).add("install_time", SPUtil.installTime)
            .add("start_times", SPUtil.startAppTimes))
    }

    fun reportDeviceInfo(builder: ParamsBuilder) = reportWithParams("device_info", builder)

    override fun report(type: Int, data: UserAnalysisAData) {
        OptionPath.record(OptionPathdata().apply { cid = data.content_id; ct = data.content_type; t = data.content_title })
    }

    override fun reportWithParams(reportType: String, builder: ParamsBuilder?) {
        if (!Constant.isEnabled || builder == null) return
        builder.add("report_type", reportType).add("op_path", getAnalysisId())
        val request = Request.Builder().url(AppConfig.baseUrl + REPORT_PATH).post(builder.toEncryptedBody()).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w(TAG, "report $reportType failed: $e")
            }
            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }

    override fun getAnalysisId(): String = OptionPath.toJson2()

    override fun setEnabled(z: Boolean) {
        Constant.isEnabled = z
    }

    override fun setDebugMode(z: Boolean) {
        foregroundState = if (z) 1 else 0
    }

    override fun setFlag(mode: String, z: Boolean) {
        if (z) flags.add(mode) else flags.remove(mode)
    }

    override fun isFlagSet(mode: String) = flags.contains(mode)

    override fun logEvent(s: String?) = LOG.log(TAG, s ?: "")

    override fun setTestMode(z: Boolean) {
        inTestMode = z
    }
}
