package selnofen.adloader.view

import android.app.Activity
import android.support.v7.app.AlertDialog
import com.qq.e.comm.compliance.DownloadConfirmCallBack

/**
 * Asks before an ad's app is downloaded, with its information page; the answer goes back to the
 * SDK's callback. Without an activity nothing is shown and the download is cancelled.
 */
class DownloadApkConfirmDialog(
    private val activity: Activity?,
    private val infoUrl: String?,
    private val callBack: DownloadConfirmCallBack?
) {
    fun show() {
        if (activity == null || activity.isFinishing) {
            callBack?.onCancel()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("下载应用")
            .setMessage(infoUrl ?: "确定下载该应用？")
            .setPositiveButton("下载") { _, _ -> callBack?.onConfirm() }
            .setNegativeButton("取消") { _, _ -> callBack?.onCancel() }
            .setOnCancelListener { callBack?.onCancel() }
            .show()
    }
}
