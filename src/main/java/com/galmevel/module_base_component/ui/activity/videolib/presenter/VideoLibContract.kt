/*
 * Declares the contract between the video-library screen and its presenter. The presenter loads
 * filter tags first, then pages of videos, and reports each result through the View callbacks.
 */
package com.galmevel.module_base_component.ui.activity.videolib.presenter

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspFilterTag
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

interface VideoLibContract {

    interface View : BaseContract.View {
        fun showFilterTags(t: List<RspFilterTag.PropertyBean>)
        fun showVideos(t: List<RspFilterVideo.VideoBean>, isLoadMore: Boolean)

        /**
         * The presenter passes type 0 for tag loading and 1 for video loading; showEmpty and
         * showLoading use the same codes.
         */
        fun showLoadError(type: Int)

        /**
         * Called after every first-page video response, whether it succeeds or fails.
         */
        fun isParentInvisible()

        fun showEmpty(type: Int)

        fun showLoading(type: Int)
        // LoadMore
        fun finishLoadMore()

        fun showNoMore()

        /**
         * Supplies the activity that the presenter hands to each network call.
         */
        fun getActivity2() : RxAppCompatActivity
    }

    interface Presenter : BaseContract.Presenter {
        fun loadTags(categoryId: Int)
        fun loadVideos(tagList: Map<String, String>, categoryId: Int, offset: Int, pageSize: Int, isLoadMore:Boolean)
    }
}
