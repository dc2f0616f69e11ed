// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: a registry listener
// that ignores what it is not given to handle.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

public class DefaultRegistryListener implements RegistryListener {
    @Override
    public void deviceAdded(Registry registry, Device device) {
    }

    @Override
    public void deviceRemoved(Registry registry, Device device) {
    }
}
