// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: a service of a
// device, found by its type.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Service<D extends Device, S extends Service> {
    private final D device;
    private final ServiceType serviceType;

    public Service(D device, ServiceType serviceType) {
        this.device = device;
        this.serviceType = serviceType;
    }

    public D getDevice() { return device; }

    public ServiceType getServiceType() { return serviceType; }
}
