// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the stack itself: no
// network; a registry, a control point that finds the one stand-in renderer, and no settings.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class UpnpServiceImpl implements UpnpService {
    private final UpnpServiceConfiguration configuration = new UpnpServiceConfiguration() { };
    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry);

    @Override
    public UpnpServiceConfiguration getConfiguration() { return configuration; }

    @Override
    public ControlPoint getControlPoint() { return controlPoint; }

    @Override
    public Registry getRegistry() { return registry; }

    @Override
    public void shutdown() { registry.shutdown(); }
}
