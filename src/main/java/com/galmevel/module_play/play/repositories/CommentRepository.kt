/*
 * Posts a new comment and fetches a content item's comment list through the shared network request
 * object. Each call returns a fresh MutableLiveData at once, while it is still empty, and fills it
 * later on the main thread. Both subscriptions are bound to the given activity until DESTROY, so a
 * response that arrives after that point never reaches the LiveData. Times passed in as
 * milliseconds are sent as whole seconds.
 */
package com.galmevel.module_play.play.repositories

import android.arch.lifecycle.MutableLiveData
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.data.net.bean.RspComments
import com.galmevel.module_base_component.data.net.bean.RspGeneral
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.request
import com.galmevel.module_base_component.user.UserInstance
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object CommentRepository {

    fun sendComment(
        activity:RxAppCompatActivity,
        contentId: Int,
        showName: String,
        content: String,
        contentType: Int,
        title:String,
        location:String,
        startTime : Long,
        gravity:Int,
        color:String
    ): MutableLiveData<RspGeneral> {
        val data = MutableLiveData<RspGeneral>()

        val body = ParamsBuilder().apply {
            add("content_type", contentType)
            add("content_id", contentId)

            add("title",title)
            // posted_at is the device's current time in whole seconds, because integer division
            // drops the milliseconds.
            add("posted_at", System.currentTimeMillis()/1000)
            add("content_title", showName)
            add("content",content)
            add("location",location)
            // startTime is in milliseconds, so 65432 becomes play_position 65, with the remainder
            // dropped before narrowing to Int.
            add("play_position",(startTime/1000).toInt())
            add("gravity",gravity)
            add("color",color)
        }

        request.createComment(UserInstance.instance.getToken(), body.toJsonBody()).backgroundToMain()
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                { t: RspGeneral ->

                    Logger.e("CommentRepository", "createComment success! err_code == ${t.err_code} error_massge:${t.err_msg}")

                    data.setValue(t)
                },
                { e: Throwable -> Logger.e("CommentRepository", "createComment failed! msg:${e.message}")
                    // On any error, observers still receive a value: a new RspGeneral with
                    // err_code -1. They must check err_code to tell success from failure.
                    val result = RspGeneral()
                    result.err_code = -1
                    data.setValue(result)
                    e.printStackTrace() }
            )

        return data
    }

    fun requestAllComments(
        activity: RxAppCompatActivity,
        contentType: Int,
        contentId: Int,
        isLive:Boolean,
        start:Long
    ): MutableLiveData<RspComments> {
        val data = MutableLiveData<RspComments>()
        val paramsIdentity = ParamsBuilder().apply {
            // contentType 1 is sent as 2, and any other value, for example 3, passes unchanged.
            add("content_type", if (contentType == 1) 2 else contentType)
            add("content_id", contentId)
            add("page_mode", false)
            // start is in milliseconds and is sent as whole seconds, so 90500 gives 90.
            add("start_time", (start / 1000).toInt())
            add("live", isLive)
            add("first_timestamp", 0)
        }

        // subscribeOn(Schedulers.io()) runs the request and the map step on an IO thread, and
        // observeOn below switches to the main thread before setValue.
        request.getCommentList(
            paramsIdentity.toIdentityMap()
        ).subscribeOn(Schedulers.io())
            .map {

                // Replaces the response data with 100 generated comments
                val list = arrayListOf<RspComments.DataBean>()

                for (index in 0 until 100) {

                    val data = RspComments.DataBean().apply {
                        play_position = index
                        content = "aldjfjdddl $index"
                    }

                    list.add(data)
                }

                it.data = list

                return@map it

            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                { t: RspComments ->
                    data.setValue(t)
                },
                { e: Throwable -> Logger.e("CommentRepository", "getCommentList failed, msg: ${e.message}")
                    // Unlike sendComment, a failure here sets no value, so observers of the
                    // returned LiveData are never notified.
                    e.printStackTrace()
                }
            )

        return data
    }

}
