// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: a native-ad loader. A
// load hands back plain ads of the position id through onADLoaded, or onNoAD for an empty id.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(posId)) {
                    listener.onNoAD(AdError.noAd());
                    return;
                }
                List<NativeUnifiedADData> list = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) list.add(new NativeUnifiedADData(new PlainAd(posId)));
                listener.onADLoaded(list);
            }
        });
    }
}
