/*
 * Holds one settable global hook for confirming an ad download from an activity.
 */
package com.seltara.ad

import android.app.Activity

import com.qq.e.comm.compliance.DownloadConfirmCallBack

object ADdownloadEventDispatcher {
    /**
     * 广点通广告接口需要回调，以便下载
     */
    var onGDTDownLoad: ((activity: Activity, url: String, mCallBack: DownloadConfirmCallBack) -> Unit)? = null
}
