package com.selnofen;

import com.galmevel.common.BaseApplication;
import com.galmevel.common.util.AppUtil;

/**
 * SDK helper: whether the SDK runs in debug mode (a debug build of the app).
 */
final class FileUtils {
    static boolean isDebug() {
        return AppUtil.INSTANCE.isApkDebug(BaseApplication.getAppContext());
    }
}
