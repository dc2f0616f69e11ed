// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: the answer to a
// download confirmation.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
