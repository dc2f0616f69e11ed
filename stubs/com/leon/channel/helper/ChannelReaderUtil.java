// Stand-in for the channel helper (com.leon.channel), which no registry serves: reads the app's
// channel from the CHANNEL meta-data of its manifest.
package com.leon.channel.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelReaderUtil {
    public static final String META_KEY = "CHANNEL";

    /** The channel, or null when the manifest names none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(META_KEY) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(META_KEY));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
