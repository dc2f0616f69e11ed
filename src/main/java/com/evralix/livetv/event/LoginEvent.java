package com.evralix.livetv.event;

/**
 * EventBus event, posted without data.
 */
public class LoginEvent {
}
