// Stand-in for the cmcm shortcut library's ShortcutPermissionHelper: opening the launcher's
// shortcut permission page, which no launcher here has, is logged.
package com.cmcm.shortcut.core;

import android.content.Context;
import android.util.Log;

public final class ShortcutPermissionHelper {
    private static final ShortcutPermissionHelper INSTANCE = new ShortcutPermissionHelper();

    public static ShortcutPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void openPermissionSetting(Context context) {
        Log.i("ShortcutPermission", "launcher shortcut permission settings");
    }
}
