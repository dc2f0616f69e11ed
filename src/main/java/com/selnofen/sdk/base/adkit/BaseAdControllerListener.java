/*
 * Empty implementation of AdControllerListener: each callback does nothing, so a subclass
 * overrides only the events it needs.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.view.AdFinishEvent;

public class BaseAdControllerListener<T> implements AdControllerListener<T> {
    @Override
    public void onProgress(int second) {

    }

    @Override
    public void onFinish(AdFinishEvent description) {

    }

    @Override
    public void onReceiveData(T object) {

    }

    @Override
    public void onClose() {

    }
}
