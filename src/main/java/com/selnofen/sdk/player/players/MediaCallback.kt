package com.selnofen.sdk.player.players

/**
 * Every callback here has an empty default body except onTimeOut, so an implementer must supply
 * only onTimeOut and override the rest as needed.
 */
interface MediaCallback {
    /**
     * 媒体准备后回调

     * @param player
     */
    fun onPrepared(player: PlayerInterface) {

    }

    /**
     * 开始回调
     */
    fun start() {

    }

    /**
     * 暂停回调
     */
    fun pause() {

    }

    /**
     * 停止回调
     */
    fun stop() {

    }

    /**
     * 播放或下载完成后回调

     * @param player
     */
    fun onCompletion(player: PlayerInterface) {

    }

    /**
     * 媒体加载超时
     */
    fun onTimeOut()

    /**
     * 缓冲百分比更新

     * @param player  播放实例
     * *
     * @param percent 缓冲百分比
     */
    fun onBufferingUpdate(player: PlayerInterface, percent: Int) {

    }

    /**
     * 播放器错误

     * @param player
     * *
     * @param what
     * *
     * @param extra
     */
    fun onError(player: PlayerInterface, what: Int, extra: Int) {

    }
}
