/*
 * Contract for the channel panel's host: it supplies classified, full and favourite channel lists
 * through callbacks, reports the playing channel and takes the chosen channel.
 */
package com.galmevel.module_page.ui.panel

import com.galmevel.module_page.bean.PlayChannelItem

interface ChannelViewDelegate {
    fun fetchClassificationChannel(onResult: (Map<String, List<PlayChannelItem>>) -> Unit)
    fun fetchAllChannel(onResult: (List<PlayChannelItem>) -> Unit)
    fun fetchFavoritesChannel(onResult: (List<PlayChannelItem>) -> Unit)
    fun currentPlayChannel(): Pair<Int?, Long?>
    fun onChannelSwitch(channel: PlayChannelItem)
}
