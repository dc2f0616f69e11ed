/*
 * Holds global settings; only the debug flag and url are reassignable.
 */
package com.selnofen.sdk.dlna.config

object Config {
    val isEnabled: Boolean = true
    val timeoutMillis: Long = 2000
    var isDebugMode: Boolean = false
    var url = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4"
}
