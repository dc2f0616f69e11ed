// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: a device on the
// registry. The one device here is the stand-in media renderer: its AVTransport takes a URI,
// plays, pauses, stops and seeks, keeping its transport state and a position by the clock over a
// fixed one-hour track; its RenderingControl keeps a volume of 0..100.
package org.fourthline.cling.model.meta;

import android.os.SystemClock;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.model.TransportState;

public class Device<I, D extends Device, S extends Service> {
    public static final long TRACK_SECONDS = 3600;
    private final DeviceDetails details;
    private final DeviceType type = new UDADeviceType("MediaRenderer");
    private final Service[] services = {
            new Service<>(this, new UDAServiceType("AVTransport")),
            new Service<>(this, new UDAServiceType("RenderingControl"))};
    private String uri;
    private TransportState state = TransportState.NO_MEDIA_PRESENT;
    private long positionMs;
    private long playingSince;
    private long volume = 50;

    public Device(String friendlyName) {
        details = new DeviceDetails(friendlyName);
    }

    public DeviceDetails getDetails() { return details; }

    public DeviceType getType() { return type; }

    public Service[] getServices() { return services; }

    public Service findService(ServiceType serviceType) {
        for (Service s : services) if (s.getServiceType().equals(serviceType)) return s;
        return null;
    }

    /** Runs an action on the renderer: null when done, else the UPnP error it gives. */
    public synchronized String invoke(ActionInvocation invocation) {
        String action = invocation.getActionName();
        long elapsed = elapsedSeconds();
        switch (action) {
            case "SetAVTransportURI":
                uri = (String) invocation.getInput("CurrentURI");
                if (uri == null || uri.isEmpty()) return "714 Illegal MIME-type";
                moveTo(TransportState.STOPPED, 0);
                return null;
            case "Play":
                if (uri == null) return "701 Transition not available";
                moveTo(TransportState.PLAYING, elapsed);
                return null;
            case "Pause":
                if (state != TransportState.PLAYING) return "701 Transition not available";
                moveTo(TransportState.PAUSED_PLAYBACK, elapsed);
                return null;
            case "Stop":
                if (uri == null) return "701 Transition not available";
                moveTo(TransportState.STOPPED, 0);
                return null;
            case "Seek":
                if (uri == null) return "701 Transition not available";
                long target = ModelUtil.fromTimeString(String.valueOf(invocation.getInput("Target")));
                if (target < 0 || target > TRACK_SECONDS) return "711 Illegal seek target";
                moveTo(state, target);
                return null;
            case "GetPositionInfo":
                invocation.setOutput("TrackURI", uri);
                invocation.setOutput("TrackDuration", ModelUtil.toTimeString(uri == null ? 0 : TRACK_SECONDS));
                invocation.setOutput("RelTime", ModelUtil.toTimeString(elapsed));
                return null;
            case "GetTransportInfo":
                invocation.setOutput("CurrentTransportState", state);
                return null;
            case "SetVolume":
                long v = Long.parseLong(String.valueOf(invocation.getInput("DesiredVolume")));
                if (v < 0 || v > 100) return "402 Invalid Args";
                volume = v;
                return null;
            case "GetVolume":
                invocation.setOutput("CurrentVolume", volume);
                return null;
            default:
                return "401 Invalid Action";
        }
    }

    private void moveTo(TransportState next, long seconds) {
        state = next;
        positionMs = seconds * 1000;
        playingSince = SystemClock.uptimeMillis();
    }

    /** The position, which stops the track at its end. */
    private long elapsedSeconds() {
        long ms = positionMs + (state == TransportState.PLAYING ? SystemClock.uptimeMillis() - playingSince : 0);
        if (ms >= TRACK_SECONDS * 1000 && state == TransportState.PLAYING) moveTo(TransportState.STOPPED, 0);
        return Math.min(ms, TRACK_SECONDS * 1000) / 1000;
    }
}
