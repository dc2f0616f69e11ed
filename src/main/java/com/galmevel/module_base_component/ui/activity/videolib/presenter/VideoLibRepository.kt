/*
 * Issues the tag and video requests directly through getRequest with RxJava and hands each result
 * to caller-supplied callbacks. Tags are sent as an identity map with only category_id. Videos are
 * sent as an encrypted list body that carries paging, content_type 1, category and any real tag
 * ids.
 */
package com.galmevel.module_base_component.ui.activity.videolib.presenter

import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.module_base_component.data.net.bean.RspFilterTag
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.galmevel.module_base_component.data.request.getRequest
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object VideoLibRepository {

    /**
     * The request runs on Schedulers.io() and results arrive on the Android main thread. composer
     * is applied after observeOn, so it sees main-thread emissions.
     */
    fun loadTags(categoryId: Int, composer: ObservableTransformer<in RspFilterTag, RspFilterTag>,
                 onNext: (t: RspFilterTag) -> Unit, onError: (e: Throwable) -> Unit) {
        val builder = ParamsBuilder()
        builder.add("category_id", categoryId)
        getRequest().getTags(builder.toIdentityMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(composer)
                .subscribe({ onNext(it) }, { onError(it) })
    }

    /**
     * The parameters match the presenter's video request, but tags arrive here as Long ids, not
     * strings.
     */
    fun loadVideos(destTags: List<Long>,
                   categoryId: Int, offset: Int, pageSize: Int,
                   composer: ObservableTransformer<in RspFilterVideo, RspFilterVideo>,
                   onNext: (t: RspFilterVideo) -> Unit,
                   onError: (e: Throwable) -> Unit) {
        val builder = ParamsBuilder()
        builder.add("offset", offset)
        builder.add("limit", pageSize)
        builder.add("content_type", 1)
        builder.add("category_id", categoryId)
        // -1 is the synthetic "all" tag and is dropped. For example, [-1, 4] gives [4], and [-1]
        // gives an empty list, so no tag_id is sent.
        val validDestTags = destTags.filterNot { it == -1L }
        //如果有标签筛选则添加，反之不传值
        if (validDestTags.isNotEmpty()) {
            builder.add("tag_id", validDestTags)
        }
        // The threading and the composer order are the same as in loadTags. Only the body encoding
        // differs.
        getRequest().getVideos(builder.toEncryptedListBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(composer)
                .subscribe({ onNext(it) }, { onError(it) })
    }

}
