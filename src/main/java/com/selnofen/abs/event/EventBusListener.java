package com.selnofen.abs.event;

import com.selnofen.event.SimpleEvent;

/**
 * Listener of the player SDK's events (P2P controller, projection).
 */
public interface EventBusListener {
    void onEvent(SimpleEvent event);
}
