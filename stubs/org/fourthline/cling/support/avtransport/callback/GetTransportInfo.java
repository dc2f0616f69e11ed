// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the AVTransport or
// RenderingControl action GetTransportInfo (reads the transport state), answered by the stand-in renderer.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;

public abstract class GetTransportInfo extends ActionCallback {
    public GetTransportInfo(Service service) {
        super(new ActionInvocation<>(service, "GetTransportInfo"));
        actionInvocation.setInput("InstanceID", 0L);
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new TransportInfo((TransportState) invocation.getOutput("CurrentTransportState")));
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
