package com.selnofen.sdk.base.media;

public interface UpdatePlayerLibListener {

    /**
     * Invoked when player Lib need update
     */
    void onUpdateNeeded();
}
