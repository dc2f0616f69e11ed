/*
 * Handler callback that drives a ShortVideoView by message code. Code 1 hides the controls. Code 2
 * asks the view to start the progress update, then writes the player's current position to the
 * seek bar and the start-time label.
 */
package com.galmevel.module_base_component.ui.view.player

import android.os.Handler
import android.os.Message
import android.widget.SeekBar
import android.widget.TextView
import com.galmevel.module_base_component.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal class ProgressHandlerCallback(private val videoView: ShortVideoView) : Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        when (message.what) {
            // 1: 隐藏控制栏，2: 刷新播放进度
            1 -> videoView.hideControls()
            2 -> {
                // The position is in milliseconds and falls back to 0 when there is no player.
                val position = videoView.player?.currentPosition?.toInt() ?: 0
                videoView.startProgressUpdate()
                (videoView.findViewById<android.view.View>(R.id.sk_player) as SeekBar?)?.progress = position
                (videoView.findViewById<android.view.View>(R.id.tv_start_time) as TextView).text =
                    SimpleDateFormat("mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(position)
            }
        }

        // Every message is reported as handled, including codes other than 1 and 2.
        return true
    }

}
