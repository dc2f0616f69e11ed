// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the control point. A
// search puts the one stand-in renderer on the registry; an action runs on it at once and its
// callback hears success or failure before execute returns.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;

public class ControlPoint {
    private final Registry registry;
    private final Device<Object, Device, ?> renderer = new Device<>("Stand-in renderer");

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() { return registry; }

    public void search() {
        registry.addDevice(renderer);
    }

    public void execute(ActionCallback callback) {
        callback.run();
    }
}
