/*
 * Loads the video library's filter tags and pages of videos, and turns each reply into View calls.
 * loadTags shapes the server's properties into groups of tags. It puts a synthetic "all" tag with
 * id -1 at the head of each group. loadVideos takes the selected tag per group as strings and
 * drops the -1 entries. Empty replies, errors and failures are routed by offset and isLoadMore, so
 * the first page gets full-screen states and later pages get toasts or "no more".
 */
package com.galmevel.module_base_component.ui.activity.videolib.presenter

import com.galmevel.common.R
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.log
import com.galmevel.module_base_component.data.net.bean.RspFilterTag
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.galmevel.module_base_component.data.net.module.BaseCommonModel

class VideoLibPresenter(view: VideoLibContract.View) : BasePresenter<VideoLibContract.View>(view), VideoLibContract.Presenter {

    /**
     * Both an err_code other than 0 and a reply with no properties end in showEmpty(0). A network
     * failure ends in showLoadError(0).
     */
    override fun loadTags(categoryId: Int) {
        view?.showLoading(0)
        view?.getActivity2()?.let {
            BaseCommonModel.getVideoLibraryTags(it, categoryId, object : TryCatchResponse<RspFilterTag>() {
                override fun handleSuccess(t: RspFilterTag?) {
                    if (t?.err_code == 0) {
                        val propertyCollection = t.data?.properties
                        if (propertyCollection.isNullOrEmpty()) {
                            view?.showEmpty(0)
                            return
                        }

                        val propertyList: List<RspFilterTag.PropertyBean>
                        //根据样式 添加子标签
                        if (t.data?.style?.filter_method == 1) {
                            val list = ArrayList<RspFilterTag.PropertyBean>()
                            // Each tag with parent_id 0 becomes a new group that shares its name,
                            // id and sort and starts with an empty tag list.
                            t.data!!.properties!![0].tags?.filter { it.parent_id == 0L }?.forEach {
                                val parentBean = RspFilterTag.PropertyBean()
                                parentBean.name = it.name
                                parentBean.id = it.id
                                parentBean.sort = it.sort
                                parentBean.tags = ArrayList()
                                list.add(parentBean)
                            }
                            // Each child joins the group whose id equals its parent_id. Children
                            // whose parent is absent are dropped. For example, A(id 5, parent 0),
                            // B(id 7, parent 5) and C(id 9, parent 0) give group A holding [B].
                            t.data!!.properties!![0].tags?.filter { it.parent_id != 0L }?.forEach { childTag ->
                                list.firstOrNull { it.id == childTag.parent_id }?.tags?.add(childTag)
                            }
                            // Groups left without children are removed, so in that example C is
                            // not shown.
                            propertyList = list.filter { !it.tags.isNullOrEmpty() }
                        } else {
                            // The list is cast to a mutable list so that the "all" tags below can
                            // be inserted. If the cast fails, an empty list is used.
                            propertyList = t.data?.properties as? MutableList<RspFilterTag.PropertyBean> ?: ArrayList()
                        }
                        // Each non-empty group gets a leading tag with id -1, named after the
                        // group and selected by default. loadVideos treats the value "-1" as no
                        // filter for that group.
                        propertyList.forEach {
                            if (!it.tags.isNullOrEmpty()) {
                                val child = RspFilterTag.TagBean()
                                child.id = -1
                                child.name = it.name
                                child.select = true
                                it.tags?.add(0, child)
                            }
                        }
                        view?.showFilterTags(propertyList)
                    } else {
                        view?.showEmpty(0)
                    }
                }

                override fun handleFailure(e: Throwable) {
                    view?.showLoadError(0)
                }

            })
        }

    }

    override fun loadVideos(tagList: Map<String, String>, categoryId: Int, offset: Int, pageSize: Int, isLoadMore: Boolean) {
        val tagArr = ArrayList<Int>()
        // The value "-1" is skipped and every other value is parsed with toInt. For example,
        // {"a":"-1","b":"12"} gives [12]. A value that is not a number throws
        // NumberFormatException.
        tagList.forEach {
            if ("-1" != it.value) {
                tagArr.add(it.value.toInt())
            }
        }

        val builder = ParamsBuilder()
        builder.add("offset", offset)
        builder.add("limit", pageSize)
        builder.add("content_type", 1)
        builder.add("category_id", categoryId)
        // tag_id is sent only when at least one real tag is selected.
        if (tagArr.size > 0) {
            builder.add("tag_id", tagArr)
        }
        tagArr.log("ds", "D")
        offset.log("count", "D")
        categoryId.log("id", "D")
        pageSize.log("page_size", "D")
        isLoadMore.log("is_load_more", "D")
        view?.getActivity2()?.let {
            BaseCommonModel.getVideoLibraryVideo(it, builder, object : TryCatchResponse<RspFilterVideo>() {
                override fun handleSuccess(t: RspFilterVideo?) {
                    if (t?.err_code == 0) {
                        if (!t.data.isNullOrEmpty()) {
                            view?.showVideos(t.data as MutableList<RspFilterVideo.VideoBean>, isLoadMore)
                        } else if (!isLoadMore || isLoadMore && offset == 0) {
                            view?.showEmpty(1)
                        } else {
                            view?.showNoMore()
                        }
                    } else {
                        // An error code on the first page shows the error screen. On later pages
                        // only a toast is shown, so the videos already listed stay visible.
                        if (offset == 0) {
                            view?.showLoadError(1)
                        } else {
                            view?.showToastRes(R.string.common_request_data_error)
                        }
                    }
                    // The load-more footer is always finished when isLoadMore is true. Otherwise
                    // the parent is notified, on success and on error alike.
                    if (isLoadMore) {
                        //loadMore
                        view?.finishLoadMore()
                    } else {
                        view?.isParentInvisible()
                    }
                }

                // A network failure follows the same offset-based split and the same closing step
                // as an error code.
                override fun handleFailure(e: Throwable) {
                    if (offset == 0) {
                        view?.showLoadError(1)
                    } else {
                        view?.showToastRes(R.string.common_request_data_error)
                    }
                    if (isLoadMore) {
                        //loadMore
                        view?.finishLoadMore()
                    } else {
                        view?.isParentInvisible()
                    }
                }

            })
        }
    }
}
