// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: what hears a native ad
// load.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> list);

    void onNoAD(AdError error);
}
