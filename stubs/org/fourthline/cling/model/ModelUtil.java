// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the H:MM:SS time
// strings that AVTransport uses for positions and durations.
package org.fourthline.cling.model;

public final class ModelUtil {
    private ModelUtil() {
    }

    public static String toTimeString(long seconds) {
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static long fromTimeString(String s) {
        String[] parts = s.split("\\.")[0].split(":");
        long seconds = 0;
        for (String p : parts) seconds = seconds * 60 + Long.parseLong(p.trim());
        return seconds;
    }
}
