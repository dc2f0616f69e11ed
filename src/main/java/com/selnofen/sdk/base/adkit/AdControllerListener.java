/*
 * Callbacks that report received ad data, an integer progress value, a finish event, and closing.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.view.AdFinishEvent;

public interface AdControllerListener<T> {
    void onReceiveData(T data);
    void onProgress(int second);

    /**发生后续事件*/
    void onFinish(AdFinishEvent event);
    void onClose();
}
