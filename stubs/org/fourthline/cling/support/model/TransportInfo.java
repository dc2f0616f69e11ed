// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the renderer's
// transport state.
package org.fourthline.cling.support.model;

public class TransportInfo {
    private final TransportState currentTransportState;

    public TransportInfo(TransportState currentTransportState) {
        this.currentTransportState = currentTransportState;
    }

    public TransportState getCurrentTransportState() { return currentTransportState; }
}
