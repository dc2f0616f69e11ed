package com.selnofen.sdk.base.types;

import java.io.Serializable;

/**
 * What the player knows of the channel or video it plays: ids and names, the play type, the
 * chosen url with its definition, and where playback starts.
 */
public class ChannelInfo implements Serializable {
    public int showId;
    public String showName;
    public int videoId;
    public String videoName;
    public String title;
    public int playType;
    public Integer provider_id;
    public String number;
    public String aId;
    public String videoFlag;
    public String videoUrl;
    public String newP2pUrl;
    public int urlId;
    public int level;
    public int isP2p;
    public int url_proto;
    public boolean isVipOnly;
    public long startTime;
}
