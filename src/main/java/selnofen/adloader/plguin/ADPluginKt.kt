package selnofen.adloader.plguin

/**
 * Plugin class name plus the unit's toString, for log lines.
 */
internal fun ADPlugin.summary() = "[${this::class.java.simpleName}][$unit]"
