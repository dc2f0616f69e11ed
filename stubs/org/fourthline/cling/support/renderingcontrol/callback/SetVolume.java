// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the AVTransport or
// RenderingControl action SetVolume (sets the volume, 0..100), answered by the stand-in renderer.
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetVolume extends ActionCallback {
    public SetVolume(Service service, long newVolume) {
        super(new ActionInvocation<>(service, "SetVolume"));
        actionInvocation.setInput("InstanceID", 0L);
        actionInvocation.setInput("Channel", "Master");
        actionInvocation.setInput("DesiredVolume", newVolume);
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
