// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: one call of a
// service's action, with its named input and output values.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Map;

public class ActionInvocation<S extends Service> {
    private final S service;
    private final String action;
    private final Map<String, Object> input = new HashMap<>();
    private final Map<String, Object> output = new HashMap<>();

    public ActionInvocation(S service, String action) {
        this.service = service;
        this.action = action;
    }

    public S getService() { return service; }

    public String getActionName() { return action; }

    public void setInput(String name, Object value) { input.put(name, value); }

    public Object getInput(String name) { return input.get(name); }

    public void setOutput(String name, Object value) { output.put(name, value); }

    public Object getOutput(String name) { return output.get(name); }
}
