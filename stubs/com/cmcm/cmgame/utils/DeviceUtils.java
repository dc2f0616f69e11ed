// Stand-in for the game box SDK's device helper (com.cmcm.cmgame.utils), which no registry serves:
// the permissions that the app's manifest requests.
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceUtils {
    public static List<String> getAllRequestedPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) return Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new ArrayList<>();
    }
}
