// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: a device type of
// the UPnP device architecture namespace, version 1.
package org.fourthline.cling.model.types;

public class UDADeviceType extends DeviceType {
    public UDADeviceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}
