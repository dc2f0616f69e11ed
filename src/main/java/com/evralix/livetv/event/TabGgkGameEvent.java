package com.evralix.livetv.event;

/**
 * EventBus event: true opens the scratch-card tab, false the game.
 */
public class TabGgkGameEvent {
    private final boolean tabGgk;

    public TabGgkGameEvent(boolean tabGgk) {
        this.tabGgk = tabGgk;
    }

    public boolean isTabGgk() {
        return tabGgk;
    }
}
