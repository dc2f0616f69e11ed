/*
 * True only when the set from DeviceUtils.getAllRequestedPermissions includes every entry of
 * RequiredPermissions.PERMISSIONS.
 */
package com.cmcm.cmgame.gameshortcut.state;

import android.content.Context;

import com.cmcm.cmgame.utils.DeviceUtils;

public class ShortcutPermissionChecker {
    public static boolean hasRequiredPermissions(Context context) {
        return DeviceUtils.getAllRequestedPermissions(context).containsAll(RequiredPermissions.PERMISSIONS);
    }
}
