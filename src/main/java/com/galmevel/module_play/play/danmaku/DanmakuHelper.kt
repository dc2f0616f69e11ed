/*
 * Fetches danmaku comments for a channel and passes only unseen ones to the callback,
 * deduplicating by comment id across every load. loadComments builds the request, runs it on an IO
 * thread and handles the reply on the main thread. Live replies go through deliverComments; other
 * replies go through dispatchWithRanges, which also records the time ranges the server reports as
 * covered so callers can check containsTime first.
 */
package com.galmevel.module_play.play.danmaku

import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.net.bean.RspComments
import com.galmevel.module_base_component.data.request.getRequest
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DanmakuHelper(var callback: DanmakuCallback) {
    /**
     * Covered intervals, with start inclusive and end exclusive; mergeRanges appends to this list
     * without sorting it or joining overlaps.
     */
    var ranges: MutableList<RspComments.RangeBean> = mutableListOf()
    /**
     * Every comment delivered so far, keyed by id; clearRanges does not empty it, so comments
     * already seen stay suppressed.
     */
    private val commentsById = mutableMapOf<Long, RspComments.DataBean>()

    /**
     * 时间是否落在已加载的区间内
     */
    fun containsTime(time: Int): Boolean {
        // Scans the most recently appended ranges first. Example: with [0,60) stored, time 59
        // matches but time 60 does not.
        for (i in ranges.size - 1 downTo 0) {
            val range = ranges[i]
            if (range.start <= time && time < range.end) {
                return true
            }
        }
        return false
    }

    fun mergeRanges(ranges: List<RspComments.RangeBean>?) {
        if (ranges == null || ranges.isEmpty()) return
        val length = ranges.size
        for (i in 0 until length) {
            // Only the incoming start is tested, so with [0,60) stored, [30,90) is dropped whole
            // while [60,120) is appended.
            if (!containsTime(ranges[i].start)) {
                this.ranges.add(ranges[i])
            }
        }
    }

    fun clearRanges() {
        ranges.clear()
    }

    fun loadComments(activity: RxAppCompatActivity, channel: Channel, contentId: Int, live: Boolean, startTime: Long) {
        val builder = ParamsBuilder()
        val isVod = channel is ChannelVod
        // Vod channels always send type 2; other channels send their own playType.
        builder.add("content_type", if (isVod) 2 else channel.playType)
        Logger.d("DanmakuHelper", "jdoe,playType = ${if (isVod) 2 else channel.playType}")
        builder.add("content_id", contentId)
        builder.add("page_mode", false)
        // Integer division truncates, e.g. 125900 becomes 125.
        builder.add("start_time", (startTime / 1000L).toInt())
        builder.add("live", live)
        builder.add("first_timestamp", 0)

        // The subscription is disposed when the activity is destroyed, so no callback fires after
        // that.
        getRequest().getCommentList(builder.toIdentityMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    // A null reply is ignored, and exceptions thrown while handling the reply are
                    // caught and logged here.
                    if (it != null) {
                        try {
                            if (live) {
                                deliverComments(it)
                            } else {
                                dispatchWithRanges(it)
                            }
                        } catch (e: Exception) {
                            Logger.e("DanmakuHelper", e.message, e)
                        }
                    }
                }, {
                    Logger.e("DanmakuHelper", it.message, it)
                })
    }

    private fun dispatchWithRanges(it: RspComments?) {
        val all = mutableListOf<RspComments.DataBean>()
        if (it != null) {
            it.data?.forEach { comment ->
                if (!commentsById.containsKey(comment.id)) {
                    commentsById[comment.id] = comment
                    all.add(comment)
                }
            }
            // Called even when every comment was a duplicate, so the callback may receive an empty
            // list.
            callback.onCommentsLoaded(all)

            if (it.range != null && it.range!!.isNotEmpty()) {
                mergeRanges(it.range)
            }
        }
    }

    /**
     * Applies the same id filtering as dispatchWithRanges but leaves ranges untouched.
     */
    fun deliverComments(comments: RspComments?) {
        if (comments != null) {
            val result = mutableListOf<RspComments.DataBean>()
            comments.data?.forEach { comment ->
                if (!commentsById.containsKey(comment.id)) {
                    commentsById[comment.id] = comment
                    result.add(comment)
                }
            }
            callback.onCommentsLoaded(result)
        }
    }
}
