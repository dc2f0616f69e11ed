/*
 * Factory for IjkMediaPlayer instances tuned for quick start and seeking of short clips. Hardware
 * decoding is off, seeks are accurate and fast, stream probing is kept very short, packet
 * buffering is disabled and frames may be dropped. Each call returns a new player, which the
 * caller must release.
 */
package com.galmevel.module_base_component.ui.view.player

import android.media.AudioManager
import tv.danmaku.ijk.media.player.IjkMediaPlayer

object ShortVideoPlayer {
    fun createPlayer(): IjkMediaPlayer {
        return IjkMediaPlayer().apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Asks the player to keep the screen on while playback runs.
            setScreenOnWhilePlaying(true)
            // 关闭硬解
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0)
            // 开启精准seek功能
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
            // 快速seek
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek")
            // 设置探测的缓冲区大小，单位为字节，这里设置为10K
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L)
            // 设置分析码流的时长，单位为微秒
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L)
            // 设置探测的最大时长，单位为微秒，这里设置为100微秒
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L)
            // Flushes packets as they are written and turns off player-side packet buffering
            // before playback starts.
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L)
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L)
            // 跳帧处理
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L)
        }
    }
}
