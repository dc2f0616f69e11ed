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
         * When reset is true the first_timestamp paging cursor goes back to 0. When latest is true
         * the result goes to showLatestComments instead of showComments.
         */
        fun requestAllComments(playType: Int, contentId: Int, sourceId: String,
                               pageMode: Boolean, live: Boolean, startTime: Int, reset: Boolean, latest: Boolean = false)
        fun createComment2(playType: Int, contentId: Int, sourceId: String, showName: String,
                           content: String, contentType: Int, title: String, location: String, playPosition: Long, gravity: Int, color:String)
    }
    
    interface View : BaseContract.View {
        /**
         * The presenter binds its requests to this activity so they are dropped on DESTROY.
         */
        fun getActivity3(): RxAppCompatActivity
        fun showComments(comments: RspComments)
        fun showLatestComments(comments: RspComments)
    }
}
