/*
 * Sends comment requests through getRequest and backgroundToMain, and binds each subscription to
 * the view's activity until DESTROY. The firstTimestamp field is a paging cursor shared across
 * calls. Each list response overwrites it with its first_timestamp, and the next list request
 * sends that value back. Passing reset as true zeroes the cursor. When the server accepts a
 * comment (err_code 0), createComment calls requestAllComments with reset and latest both true, so
 * the view is refreshed through showLatestComments. Analytics events go through MobclickAgent.
 */
package com.galmevel.module_play.play.presenter

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.util.Logger
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.getRequest
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.R
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.analytics.MobclickAgent

class CommentPresenter(view: CommentContract.View) : BasePresenter<CommentContract.View>(view), CommentContract.Presenter {

    /**
     * Starts at 0, is replaced on each successful list response, and goes back to 0 only when
     * reset is true. A failed request leaves it unchanged.
     */
    private var firstTimestamp: Long = 0



    override fun createComment(playType: Int, contentId: Int, sourceId: String, showName: String, content: String, contentType: Int, title: String, location: String, playPosition: Long, gravity: Int, color: String) {
        ParamsBuilder().apply {
            add("content_type", contentType)
            add("content_id",contentId)
            add("title", title)
            // Sent in whole seconds: 1700000000123 ms becomes 1700000000.
            add("posted_at",System.currentTimeMillis() / 1000)
            add("content_title",showName)
            add("content", content)
            add("location",location)
            add("source_id",sourceId)
            // Converts milliseconds to whole seconds by truncating, so 125400 becomes 125.
            add("play_position",(playPosition/1000).toInt())
            add("gravity",gravity)
            add("color",color)
        }.run {
            Logger.d("CommentPresenter","token == ***")
            backgroundToMain(getRequest().createComment(UserInstance.getToken(), toJsonBody())).compose(getView()?.getRxActivity()?.bindUntilEvent(ActivityEvent.DESTROY)).subscribe({
                Logger.e("CommentPresenter","createComment success! err_code == "+ it.err_code +" error_massge:"+it.err_msg)
                if(it.err_code == 0){
                    // Reloads from the beginning with page mode on, live on, start time 0, and
                    // reset and latest set, so the cursor restarts and the view's
                    // showLatestComments receives the fresh list.
                    requestAllComments(playType,contentId,sourceId,true,true,0,true,true)
                    getView()?.showToastRes(R.string.send_comment_success)
                }else{
                    getView()?.showToast(
                            when {
                               // A blank server message falls back to the send_comment_fail
                               // string. Otherwise the server's own text is shown.
                               it.err_msg.isBlank() -> ResourceUtil.getString(R.string.send_comment_fail)
                               else -> it.err_msg
                            }
                    )
                }
            },{
                Logger.e("CommentPresenter","createComment failed! msg:"+it.message)
                getView()?.showToastRes(R.string.send_comment_fail)
                it.printStackTrace()
            })
        }
    }

    override fun requestAllComments(playType: Int, contentId: Int, sourceId: String, pageMode: Boolean, live: Boolean, startTime: Int, reset: Boolean, latest: Boolean) {
        if (reset) {
            firstTimestamp = 0
        }
        ParamsBuilder().apply {
            // A playType of 1 is sent as content_type 2. Every other value is passed through
            // unchanged.
            add("content_type", if (playType == 1) 2 else playType)
            Logger.d("CommentPresenter","glong,playType = $playType")
            add("content_id", contentId)
            add("page_mode", pageMode)
            add("start_time", startTime)
            add("source_id", sourceId)
            add("live",live)
            add("first_timestamp", firstTimestamp)
        }.run {
            // Unlike createComment, this line uses getView()!!, so the view must still be attached
            // when the method is called.
            backgroundToMain(getRequest().getCommentList(toIdentityMap())).compose(getView()!!.getRxActivity().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(
                    {
                        // Stores the server's cursor so that the next non-reset request continues
                        // from this point.
                        firstTimestamp = it.first_timestamp.toLong()
                        val data = it.data
                        Logger.d("CommentPresenter","timeStamp == $firstTimestamp ，，size == ${data?.size}")
                        // The latest flag only decides which view method receives the response.
                        // The request itself is the same either way.
                        if(latest){
                            getView()?.showLatestComments(it)
                        }else{
                            getView()?.showComments(it)
                        }
                    },{
                Logger.e("CommentPresenter","getCommentList failed, msg: ${it.message}")
                it.printStackTrace()
            })
        }
    }

    override fun reportPreSendComment(channel: Channel?) {
        // Uses getView()!!, so this must only be called while the view is attached.
        MobclickAgent.onEvent(getView()!!.getRxActivity(), "pre_send_comment")
    }

    override fun reportSendCommentClick(channel: Channel?) {
        MobclickAgent.onEvent(getView()!!.getRxActivity(), "con_click_send_comment")
    }
}
