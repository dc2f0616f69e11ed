// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: what hears devices
// come and go on the registry.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

public interface RegistryListener {
    void deviceAdded(Registry registry, Device device);

    void deviceRemoved(Registry registry, Device device);
}
