/*
 * Keeps a single current player for the process: each createPlayer call releases the previous one
 * before building the requested backend, and getPlayer hands out that instance only while it
 * reports itself working.
 */
package com.selnofen.sdk.player.players

import android.content.Context

object PlayersFactory {
    /**
     * 播放器实例
     */
    private var player: PlayerInterface? = null

    /**
     * @param url      媒体播放地址
     * *
     * @param key      播放R加密秘钥
     * *
     * @param isOnline
     */
    fun createPlayer(context: Context, playerType: Int
                     , url: String, key: String?, version: String?, streamID: String
                     , isOnline: Boolean, isVictoryP2P: Boolean): PlayerInterface? {
        player?.release()
        player = when (playerType) {
            PlayerType.PLAYER_REAL -> RealPlayer.getInstance().getPlayer(context, url, isVictoryP2P)
            PlayerType.PLAYER_IJK  -> IjkPlayer.instance.getPlayer(url, key, isOnline, isVictoryP2P)
            PlayerType.PLAYER_SYSTEM -> SystemPlayer.instance.getPlayer(context, url, isVictoryP2P)
            // IQIYI, MGTV and unlisted types produce null, which also clears the stored player
            // after the old one was released.
            PlayerType.PLAYER_IQIYI -> null
            PlayerType.PLAYER_MGTV -> null
            else -> null
        }
        return player
    }

    fun getPlayer(): PlayerInterface? {
        return if (player?.isWorking() == true) player else null
    }
}
