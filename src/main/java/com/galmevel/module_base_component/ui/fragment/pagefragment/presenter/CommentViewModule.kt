/*
 * Builds the comment-list and comment-post requests for the playback screen, and returns both as
 * Observables passed through backgroundToMain. Each loadComments request sends the stored
 * firstTimestamp. The stored value is then replaced by the first_timestamp of each emitted
 * response, so the next load carries the server value forward. Passing resetFirstTimestamp clears
 * it back to 0 first. postComment does not touch that state; it sends the user token with a JSON
 * body.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.presenter

import android.arch.lifecycle.ViewModel

import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.data.net.bean.RspComments
import com.galmevel.module_base_component.data.net.bean.RspGeneral
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.request
import com.galmevel.module_base_component.user.UserInstance

import io.reactivex.Observable

/**
 *
 * 播放界面，评论viewModel
 *
 */
class CommentViewModule : ViewModel() {
    /**
     * Zero means no server timestamp has been stored yet. It is changed only inside loadComments,
     * either by a reset or when a response is emitted.
     */
    private var firstTimestamp: Long = 0
    var logTag: String = "CommnetViewModule"

    fun loadComments(
        playType: Int,
        contentId: Int,
        sourceId: String,
        pageMode: Boolean,
        live: Boolean,
        startTime: Int,
        resetFirstTimestamp: Boolean
    ): Observable<RspComments> {
        //刷新时要去掉第一次时间戳
        if (resetFirstTimestamp) {
            firstTimestamp = 0
        }
        val params = ParamsBuilder()
        // playType 1 is sent as content_type 2; any other value, for example 3, is sent unchanged.
        params.add("content_type", if (playType == 1) 2 else playType)
        Logger.d(logTag, "glong,playType = $playType")
        params.add("content_id", contentId)
        params.add("page_mode", pageMode)
        params.add("start_time", startTime)
        params.add("source_id", sourceId)//源id
        params.add("live", live)
        params.add("first_timestamp", firstTimestamp)

        return request.getCommentList(params.toIdentityMap())
            .backgroundToMain()
            .map {
                // Stores the response timestamp, so the next call without a reset sends it as
                // first_timestamp.
                firstTimestamp = it.first_timestamp.toLong()
                Logger.d(logTag, "timeStamp == $firstTimestamp ，，size == ${it.data?.size}")
                return@map it
            }
    }

    fun postComment(
        playType: Int,
        contentId: Int,
        sourceId: String,
        showName: String,
        content: String,
        contentType: Int,
        title: String,
        location: String,
        duration: Long,
        gravity: Int,
        color: String
    ): Observable<RspGeneral> {
        val params = ParamsBuilder()
        params.add("content_type", contentType)
        params.add("content_id", contentId)
        params.add("title", title)
        // Integer division turns milliseconds into whole seconds since the epoch.
        params.add("posted_at", System.currentTimeMillis() / 1000)
        params.add("content_title", showName)
        params.add("content", content)
        params.add("location", location)
        params.add("source_id", sourceId)
        // duration is in milliseconds and truncates to whole seconds, so 95400 becomes 95.
        params.add("play_position", (duration / 1000).toInt())
        params.add("gravity", gravity)
        params.add("color", color)
        // Only whether the token is empty is logged, never its value.
        Logger.d(logTag, "token == " + if (UserInstance.getToken().isNullOrEmpty()) "<empty>" else "<hidden>")
        return request.createComment(
            UserInstance.getToken(),
            params.toJsonBody()
        ).backgroundToMain()
    }

}
