/*
 * Contract between the comment presenter and its view. The presenter loads paged comment lists and
 * posts new comments, and it records analytics clicks. The view receives list results through
 * showComments or showLatestComments. It also supplies an RxAppCompatActivity so that requests can
 * be tied to that activity's lifecycle.
 */
package com.galmevel.module_play.play.presenter

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.net.bean.RspComments
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class CommentContract {
    interface Presenter : BaseContract.Presenter {
        fun reportSendCommentClick(channel: Channel?)
        fun reportPreSendComment(channel: Channel?)
        /**
         * When first is true the first_timestamp paging cursor goes back to 0. When latest is true
         * the result goes to showLatestComments instead of showComments.
         */
        fun requestAllComments(type: Int, targetId: Int, otherId: String,
                               sortByTime: Boolean, isMainPage: Boolean, page: Int, first: Boolean, latest: Boolean = false)
        fun createComment(type: Int, targetId: Int, otherId: String, showName: String,
                           comment: String, nt: Int, seek_time: String, userId: String, useTime: Long, confirm: Int, nick_color:String)
    }
    
    interface View : BaseContract.View {
        /**
         * The presenter binds its network calls to this activity until DESTROY and also uses it as
         * the context for analytics events.
         */
        fun getRxActivity(): RxAppCompatActivity
        fun showComments(comments: RspComments)
        fun showLatestComments(comments: RspComments)
    }
}
