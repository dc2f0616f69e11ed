/*
 * Declares the log tag and a timeout of 3 * 60 * 60 = 10800 seconds.
 */
package com.selnofen.sdk.dlna.service.callback

const val TAG = "BaseSubscriptionCk"
private val TIMEOUT_SECONDS = 3 * 60 * 60
