/*
 * Refreshes a ShortVideoView's like button whenever its lifecycle owner resumes. It checks the
 * shared likedKeys collection for the current video and chooses the blue or grey icon and colour.
 * It then writes the like count in a shortened form.
 */
package com.galmevel.module_base_component.ui.view.player

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.widget.ImageView
import android.widget.TextView
import com.galmevel.common.util.NumberFormatUtil
import com.galmevel.module_base_component.R
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource

internal class ShortVideoLifecycleObserver(private val videoView: ShortVideoView) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        val admiredList = ShortVideoView.likedKeys
        // The key is showId as text followed by source_id. It must be built the same way wherever
        // likedKeys is filled, or a liked video will show as not liked.
        if (admiredList.contains(videoView.vod?.showId.toString() + videoView.vod?.source_id)) {
            (videoView.findViewById<android.view.View>(R.id.img_admire) as ImageView).imageResource = R.drawable.icon_admire_blue
            (videoView.findViewById<android.view.View>(R.id.tv_admire) as TextView).textColorResource = R.color.argb_4b90ff
        } else {
            (videoView.findViewById<android.view.View>(R.id.img_admire) as ImageView).imageResource = R.drawable.icon_admire
            (videoView.findViewById<android.view.View>(R.id.tv_admire) as TextView).textColorResource = R.color.argb_777777
        }

        (videoView.findViewById<android.view.View>(R.id.tv_admire) as TextView).text = when {
            // No count gives an empty label. Counts of 10000 or more are divided by 10000 and
            // given the suffix, for example 25000 becomes formatNumber(2.5) followed by the
            // suffix. Smaller counts are shown as plain numbers.
            videoView.vod?.likeNum == null -> ""
            videoView.vod?.likeNum!! >= 10000 -> NumberFormatUtil.formatNumber(
                videoView.vod?.likeNum!!.toDouble() / 10000
            ) + "万"
            else -> videoView.vod?.likeNum.toString()
        }
    }

}
