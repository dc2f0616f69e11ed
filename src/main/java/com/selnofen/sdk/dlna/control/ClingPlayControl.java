package com.selnofen.sdk.dlna.control;

import com.selnofen.sdk.dlna.control.callback.ControlCallback;
import com.selnofen.sdk.dlna.control.callback.ControlReceiveCallback;
import com.selnofen.sdk.dlna.entry.ClingResponse;
import com.selnofen.sdk.dlna.service.manager.ClingManager;
import com.selnofen.sdk.dlna.utils.ClingUtil;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

/**
 * Drives the selected renderer: cast a url (set it, then play), play, pause, stop, seek, and
 * read or set its volume and position. Without a selected device or control point an action is
 * not sent, and play(url) fails.
 */
public class ClingPlayControl {

    @SuppressWarnings("unchecked")
    public <T extends ActionInvocation> void play(String url, final ControlCallback<T> callback) {
        final Service service = ClingUtil.INSTANCE.findSelectedService(ClingManager.INSTANCE.getAvTransportType());
        ControlPoint controlPoint = ClingUtil.INSTANCE.getControlPoint();
        if (service == null || controlPoint == null) {
            if (callback != null) callback.fail(new ClingResponse<T>(null));
            return;
        }
        controlPoint.execute(new SetAVTransportURI(service, url, "") {
            @Override
            public void success(ActionInvocation invocation) {
                ClingUtil.INSTANCE.getControlPoint().execute(new Play(service) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        if (callback != null) callback.success(new ClingResponse<>((T) invocation));
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        if (callback != null) callback.fail(new ClingResponse<>((T) invocation));
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                if (callback != null) callback.fail(new ClingResponse<>((T) invocation));
            }
        });
    }

    public void play() {
        Service service = avTransport();
        if (service != null) send(new Play(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    public void pause() {
        Service service = avTransport();
        if (service != null) send(new Pause(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    public void stop() {
        Service service = avTransport();
        if (service != null) send(new Stop(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    /**
     * @param position the target in milliseconds
     */
    public void seek(long position) {
        Service service = avTransport();
        if (service != null) send(new Seek(service, ModelUtil.toTimeString(position / 1000)) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    public void setVolume(int volume) {
        Service service = ClingUtil.INSTANCE.findSelectedService(ClingManager.INSTANCE.getRenderingControlType());
        if (service != null) send(new SetVolume(service, volume) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    public void getVolume(final ControlReceiveCallback<Integer> callback) {
        Service service = ClingUtil.INSTANCE.findSelectedService(ClingManager.INSTANCE.getRenderingControlType());
        if (service == null) return;
        send(new GetVolume(service) {
            @Override
            public void received(ActionInvocation invocation, int currentVolume) {
                callback.receive(new ClingResponse<>(currentVolume));
                callback.success(new ClingResponse<>(currentVolume));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                callback.fail(new ClingResponse<Integer>(null));
            }
        });
    }

    public void getPositionInfo(final ControlReceiveCallback<PositionInfo> callback) {
        Service service = avTransport();
        if (service == null) return;
        send(new GetPositionInfo(service) {
            @Override
            public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                callback.receive(new ClingResponse<>(positionInfo));
                callback.success(new ClingResponse<>(positionInfo));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                callback.fail(new ClingResponse<PositionInfo>(null));
            }
        });
    }

    private Service avTransport() {
        return ClingUtil.INSTANCE.findSelectedService(ClingManager.INSTANCE.getAvTransportType());
    }

    private void send(ActionCallback action) {
        ControlPoint controlPoint = ClingUtil.INSTANCE.getControlPoint();
        if (controlPoint != null) controlPoint.execute(action);
    }
}
