/*
 * Shows nothing: each received ad and finish event is passed straight to the external listener
 * when one is set, with no timer or content view.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.view.AdFinishEvent;
import android.content.Context;

import com.seltara.ad.bean.Ad;

public class RequestAdController extends AdController {

    public RequestAdController(Context context) {
        super(context);

        setContext(context);
    }

    private void setContext(Context context) {

        this.context = context;
    }

    @Override
    public void onReceiveData(Ad ad) {
        if (listener!=null) {
            listener.onReceiveData(ad);
        }
    }

    @Override
    public void onFinish(AdFinishEvent description) {

        if (listener!=null){
            listener.onFinish(description);
        }
    }
}
