// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the UPnP stack the
// app binds to. Its registry holds one stand-in renderer, which the control point finds on search.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface UpnpService {
    UpnpServiceConfiguration getConfiguration();

    ControlPoint getControlPoint();

    Registry getRegistry();

    void shutdown();
}
