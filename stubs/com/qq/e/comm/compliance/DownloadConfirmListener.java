// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: what confirms an app
// download; a plain ad downloads nothing, so it is never asked.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
