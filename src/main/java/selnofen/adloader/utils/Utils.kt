/*
 * Holds a suffix that log tags append, as in removeFromParent.
 */
package selnofen.adloader.utils

const val logSuffix = "-ADLoader"
