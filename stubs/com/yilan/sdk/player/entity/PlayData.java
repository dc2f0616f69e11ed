// Stand-in for the yilan short-video SDK (com.yilan.sdk), a content service no registry serves: what a player event is about.
package com.yilan.sdk.player.entity;

public class PlayData {
    public String videoId;
}
