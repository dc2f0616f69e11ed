package com.selnofen.event;

/**
 * An event of the player SDK: its type code and the value that goes with it.
 */
public class SimpleEvent {
    public final int type;
    public final Object data;

    public SimpleEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
