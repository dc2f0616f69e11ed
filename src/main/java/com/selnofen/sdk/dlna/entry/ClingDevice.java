package com.selnofen.sdk.dlna.entry;

import org.fourthline.cling.model.meta.Device;

/**
 * A renderer found on the network, and whether it is the one chosen to cast to.
 */
public class ClingDevice {
    private final Device device;
    private boolean selected;

    public ClingDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
