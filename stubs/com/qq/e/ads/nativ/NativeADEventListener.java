// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: what hears a native
// ad's exposure, click and errors.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
