// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the AVTransport or
// RenderingControl action GetPositionInfo (reads the track and position), answered by the stand-in renderer.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {
    public GetPositionInfo(Service service) {
        super(new ActionInvocation<>(service, "GetPositionInfo"));
        actionInvocation.setInput("InstanceID", 0L);
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new PositionInfo((String) invocation.getOutput("TrackURI"),
                (String) invocation.getOutput("TrackDuration"), (String) invocation.getOutput("RelTime")));
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
