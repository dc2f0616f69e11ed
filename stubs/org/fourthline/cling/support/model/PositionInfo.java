// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the renderer's
// track, its duration and the position in it, as H:MM:SS.
package org.fourthline.cling.support.model;

import org.fourthline.cling.model.ModelUtil;

public class PositionInfo {
    private final String trackURI;
    private final String trackDuration;
    private final String relTime;

    public PositionInfo(String trackURI, String trackDuration, String relTime) {
        this.trackURI = trackURI;
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    public long getTrackDurationSeconds() { return ModelUtil.fromTimeString(trackDuration); }

    public long getTrackElapsedSeconds() { return ModelUtil.fromTimeString(relTime); }
}
