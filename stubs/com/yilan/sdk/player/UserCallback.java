// Stand-in for the yilan short-video SDK (com.yilan.sdk), a content service no registry serves: what hears the player's events.
package com.yilan.sdk.player;

import com.yilan.sdk.player.entity.PlayData;

public interface UserCallback {
    boolean event(int type, PlayData data, int extra);
}
