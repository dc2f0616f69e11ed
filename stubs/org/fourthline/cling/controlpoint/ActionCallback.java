// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: an action sent to a
// device's service, answered by the stand-in renderer through success or failure.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    @Override
    public void run() {
        String error = actionInvocation.getService().getDevice().invoke(actionInvocation);
        if (error == null) success(actionInvocation);
        else failure(actionInvocation, new UpnpResponse(500, error), error);
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
