// Stand-in for Xiaomi ads (com.xiaomi.ad), an ad service no registry serves: what hears an ad request.
package com.xiaomi.ad;

import com.xiaomi.ad.common.pojo.AdError;

import java.util.List;

public interface NativeAdListener {
    void onNativeInfoSuccess(List<NativeAdInfoIndex> list);

    void onNativeInfoFail(AdError error);
}
