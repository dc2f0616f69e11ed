// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the AVTransport
// states the stand-in renderer goes through.
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, NO_MEDIA_PRESENT
}
