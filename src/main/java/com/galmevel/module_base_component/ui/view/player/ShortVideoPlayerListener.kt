/*
 * Connects IjkPlayer events to a ShortVideoView. On prepare it resumes from the position saved in
 * playCache. Errors show a toast, mark the view as ERROR, then release and reset the player.
 * Completion stops progress updates and pending control hiding before the view is told playback
 * finished.
 */
package com.galmevel.module_base_component.ui.view.player

import com.galmevel.common.util.ToastUtil
import com.galmevel.common.util.log2
import tv.danmaku.ijk.media.player.IMediaPlayer

internal class ShortVideoPlayerListener(private val videoView: ShortVideoView) : PlayerListener() {
    override fun onPrepared(player: IMediaPlayer?) {
        // 从播放记录中恢复上次的播放位置
        val videoHistoryPos = if (ShortVideoView.playCache[videoView.cacheKey!!]?.second != null && ShortVideoView.playCache[videoView.cacheKey!!]?.second!! > 0) {
            ShortVideoView.playCache[videoView.cacheKey!!]?.second!!
        } else {
            0L
        }
        videoView.startPlayback(videoHistoryPos)
    }

    override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {

        "onError".log2()

        ToastUtil.customToast("视频播放异常")

        videoView.setPlayState(PlayState.ERROR)
        videoView.releasePlayer()
        videoView.resetPlayer()
        // Returns false, like the PlayerListener default.
        return false
    }

    override fun onCompletion(player: IMediaPlayer?) {

        "onCompletion".log2()

        videoView.stopProgressUpdate()
        videoView.cancelHideControls()
        videoView.onPlayerFinished()
    }
}
