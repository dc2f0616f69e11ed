// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: the SDK's start and its
// app download reports, which are accepted, logged under the tag "ShanHuAD" and kept in memory.
package com.tencent.ep.shanhuad.adpublic;

import android.content.Context;
import android.util.Log;

import com.tencent.qqpim.discovery.AdDisplayModel;

import java.util.ArrayList;
import java.util.List;

public final class ShanHuAD {
    private static final List<String> REPORTS = new ArrayList<>();
    private static H5BrowserListener browser;

    private ShanHuAD() {
    }

    public static void init(Context context, H5BrowserListener listener, int productId) {
        browser = listener;
    }

    private static synchronized void report(String what, AdDisplayModel model) {
        String line = what + " " + (model == null ? null : model.packageName);
        REPORTS.add(line);
        Log.i("ShanHuAD", line);
    }

    public static void reportStartDownload(AdDisplayModel model) { report("startDownload", model); }

    public static void reportDownloadFinish(AdDisplayModel model) { report("downloadFinish", model); }

    public static void reportInstalled(AdDisplayModel model) { report("installed", model); }

    public static void reportActive(AdDisplayModel model) { report("active", model); }
}
