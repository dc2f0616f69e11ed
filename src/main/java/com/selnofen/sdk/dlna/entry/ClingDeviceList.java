package com.selnofen.sdk.dlna.entry;

import org.fourthline.cling.model.meta.Device;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The renderers found so far, one ClingDevice each.
 */
public class ClingDeviceList {
    private static final ClingDeviceList instance = new ClingDeviceList();
    private final CopyOnWriteArrayList<ClingDevice> devices = new CopyOnWriteArrayList<>();

    public static ClingDeviceList getInstance() {
        return instance;
    }

    public Collection<ClingDevice> getClingDeviceList() {
        return devices;
    }

    public ClingDevice getClingDevice(Device device) {
        for (ClingDevice d : devices) if (d.getDevice().equals(device)) return d;
        return null;
    }

    public ClingDevice addDevice(Device device) {
        ClingDevice found = getClingDevice(device);
        if (found != null) return found;
        ClingDevice added = new ClingDevice(device);
        devices.add(added);
        return added;
    }

    public ClingDevice removeDevice(Device device) {
        ClingDevice found = getClingDevice(device);
        if (found != null) devices.remove(found);
        return found;
    }

    public void release() {
        devices.clear();
    }
}
