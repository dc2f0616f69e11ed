// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the registry of
// devices found, which tells its listeners of each device added or removed.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.DeviceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public Collection<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    public Collection<Device> getDevices(DeviceType type) {
        List<Device> found = new ArrayList<>();
        for (Device d : devices) if (d.getType().equals(type)) found.add(d);
        return found;
    }

    public void addDevice(Device device) {
        if (devices.contains(device)) return;
        devices.add(device);
        for (RegistryListener l : listeners) l.deviceAdded(this, device);
    }

    public void removeDevice(Device device) {
        if (devices.remove(device)) for (RegistryListener l : listeners) l.deviceRemoved(this, device);
    }

    public void shutdown() {
        for (Device d : devices) removeDevice(d);
        listeners.clear();
    }
}
