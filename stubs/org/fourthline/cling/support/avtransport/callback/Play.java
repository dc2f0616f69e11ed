// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the AVTransport or
// RenderingControl action Play (starts or resumes the track), answered by the stand-in renderer.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Play extends ActionCallback {
    public Play(Service service) {
        super(new ActionInvocation<>(service, "Play"));
        actionInvocation.setInput("InstanceID", 0L);
        actionInvocation.setInput("Speed", "1");
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
