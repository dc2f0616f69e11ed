package com.selnofen.abs.event;

/**
 * Listener that ProjectSwitcher holds for its projection events.
 */
public interface EventBusListener {
}
