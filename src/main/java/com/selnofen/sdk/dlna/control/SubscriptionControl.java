package com.selnofen.sdk.dlna.control;

import android.content.Context;

import com.selnofen.sdk.dlna.Intents;
import com.selnofen.sdk.dlna.entry.ClingDevice;
import com.selnofen.sdk.dlna.service.manager.ClingManager;
import com.selnofen.sdk.dlna.utils.ClingUtil;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;

import java.util.HashSet;
import java.util.Set;

/**
 * Follows the transport state of the selected renderer: on start it reads the state and sends it
 * as a local broadcast (Intents.ACTION_PLAYING, ACTION_PAUSED_PLAYBACK, ACTION_STOPPED or
 * ACTION_TRANSITIONING), which TransportStateBroadcastReceiver hears.
 */
public class SubscriptionControl {
    private final Set<ClingDevice> subscribed = new HashSet<>();

    public void startSubscription(ClingDevice device, final Context context) {
        subscribed.add(device);
        Service service = device.getDevice().findService(ClingManager.INSTANCE.getAvTransportType());
        ControlPoint controlPoint = ClingUtil.INSTANCE.getControlPoint();
        if (service == null || controlPoint == null) return;
        controlPoint.execute(new GetTransportInfo(service) {
            @Override
            public void received(ActionInvocation invocation, TransportInfo transportInfo) {
                TransportState state = transportInfo.getCurrentTransportState();
                String action = state == TransportState.PLAYING ? Intents.ACTION_PLAYING
                        : state == TransportState.PAUSED_PLAYBACK ? Intents.ACTION_PAUSED_PLAYBACK
                        : state == TransportState.TRANSITIONING ? Intents.ACTION_TRANSITIONING
                        : Intents.ACTION_STOPPED;
                context.sendBroadcast(new android.content.Intent(action));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    public void stopSubscription(ClingDevice device, Context context) {
        subscribed.remove(device);
    }

    public void releaseSubscriptions() {
        subscribed.clear();
    }
}
