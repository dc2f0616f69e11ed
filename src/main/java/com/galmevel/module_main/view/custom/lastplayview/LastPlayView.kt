/*
 * Shows a "last watched" banner inside a given view. bind wires the clicks, starts a six-second
 * auto-hide and asks for the newest history entry in the background. A found entry fills the tip
 * text and shows the view; a null result or a failure hides it. onShow and onDismiss follow each
 * visibility change, and onDismiss can run more than once, for example on a close tap and again
 * when the timer fires.
 */
package com.galmevel.module_main.view.custom.lastplayview

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.data.db.module.VideoHistoryModel
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_main.R
import com.selnofen.data.entity.VodItem

class LastPlayView {

    /**
     * Set by bind; reading it before bind throws because it is lateinit.
     */
    lateinit var mView: View
    lateinit var mContext: Context

    private lateinit var mLastViewTip: TextView
    /**
     * Stays null until a history entry arrives, so a tap on the tip before then passes null to
     * launchVideoItem.
     */
    private var videoItem: VideoItem? = null

    /**
     * 初始化上次观看的点
     */
    fun bind(view: View, onShow: (() -> Unit)? = null, onDismiss: (() -> Unit)? = null) {
        mView = view
        mContext = view.context
        mLastViewTip = view.findViewById(R.id.last_view_tip) as TextView
        val closeTip = view.findViewById(R.id.close_tip) as ImageView
        // All three views share this listener; mView only reacts if its id matches one branch, but
        // setting a listener still makes it take taps on the banner background.
        val listener = View.OnClickListener {
            if (it.id == R.id.last_view_tip) {//播放视频
                LinkVideoMemoryUtil.launchVideoItem(mContext, videoItem, "观看历史", "", "继续播放")
            } else if (it.id == R.id.close_tip) {
                view.visibility = View.GONE
                onDismiss?.invoke()
            }
        }
        mView.setOnClickListener(listener)
        mLastViewTip.setOnClickListener(listener)
        closeTip.setOnClickListener(listener)

        //6秒后隐藏
        mView.postDelayed({
            mView.visibility = View.GONE
            onDismiss?.invoke()
        }, 6000L)

        VideoHistoryModel.queryLastVideoAsync(object : ResponseListener<HistoryVideo?> {
            override fun onSuccess(result: HistoryVideo?) {
                bindHistory(result as HistoryVideo?)
            }

            fun bindHistory(history: HistoryVideo?) {
                if (history == null) {
                    mView.visibility = View.GONE
                    onDismiss?.invoke()
                } else {
                    // Only videoType 4 makes a LiveItem; every other value, unknown ones included,
                    // makes a VodItem.
                    videoItem = if (history.videoType == 4) LiveItem(history) else VodItem(history)
                    // A position of 0 or less yields "", leaving two spaces in the tip text.
                    val position =
                        if (history.lastPlayPosition > 0L) DateUtils.getPlayTime(history.lastPlayPosition.toInt()) else ""
                    mLastViewTip.text = "上次收看 ${history.showName} ${position},点击继续观看"
                    mView.visibility = View.VISIBLE
                    onShow?.invoke()
                }
            }

            // A failure ends the same way as an empty history: hidden view plus onDismiss.
            override fun onFail(t: Throwable) {
                Logger.e("jdoe-LastPlayView", t.message, t)
                mView.visibility = View.GONE
                onDismiss?.invoke()
            }
        })
    }
}
