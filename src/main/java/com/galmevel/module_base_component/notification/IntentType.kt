package com.galmevel.module_base_component.notification

/**
 * What a notification's tap does: open an activity or send a broadcast.
 */
enum class IntentType {
    OPEN_ACTIVITY, SEND_BROADCAST
}
