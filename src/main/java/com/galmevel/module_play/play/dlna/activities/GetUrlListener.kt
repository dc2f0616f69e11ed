/*
 * Callback through which getPlayUrl hands back the finished play URL.
 */
package com.galmevel.module_play.play.dlna.activities

interface GetUrlListener {
    fun onUrlReady(url: String)
}
