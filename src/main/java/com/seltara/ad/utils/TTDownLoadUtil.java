package com.seltara.ad.utils;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTNativeAd;

/**
 * Tells the user that a Pangle app ad's download has begun; the SDK downloads the app itself.
 */
public class TTDownLoadUtil {

    public static void downLoadAPK(TTNativeAd ad, Context context) {
        if (context != null) {
            Toast.makeText(context, "开始下载 " + ad.getTitle(), Toast.LENGTH_SHORT).show();
        }
    }
}
