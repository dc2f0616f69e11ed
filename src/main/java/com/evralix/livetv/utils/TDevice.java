package com.evralix.livetv.utils;

/**
 * The device's tag, the user id that reward ads are requested for.
 */
public class TDevice {
    public static String getDeviceTag() {
        return DeviceUtil.getUniqueSerialNumber();
    }
}
