/*
 * Holds the video library screen's state as LiveData: top and sub tag lists, a selected-id pair
 * and the video list, with loadState reporting progress. loadCategories fetches tags through
 * VideoLibRepository and splits them by parent id. The first loadVideos clears the list and loads
 * a fresh page, while the second appends further pages and reports whether more remain. Each call
 * passes the caller's transformer on to the repository, and results come back in either the
 * success lambda or the error lambda.
 */
package com.galmevel.module_base_component.ui.activity.videolib.presenter

import android.arch.lifecycle.MutableLiveData
import android.util.Log

import com.galmevel.common.base.presenter.BaseViewModel
import com.galmevel.module_base_component.data.net.bean.RspFilterTag
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo

import io.reactivex.ObservableTransformer

class VideoLibViewModel : BaseViewModel() {

    val topTags = MutableLiveData<List<RspFilterTag.TagBean>>()

    val subTags = MutableLiveData<List<RspFilterTag.TagBean>>()

    val selectedIds = MutableLiveData<Pair<Long, Long>>()

    /** The tag adapters read the selection under this name. */
    val selectedTagIds get() = selectedIds

    val videos = MutableLiveData<MutableList<RspFilterVideo.VideoBean>>()

    /**
     * A nonzero err_code ends in FAILED, and a null or empty properties list ends in EMPTY; only
     * after both checks are the first property's tags split. This method never sets SUCCESS
     * itself.
     */
    fun loadCategories(composer: ObservableTransformer<in RspFilterTag, RspFilterTag>, type: Int) {
        loadState.value = LoadState.LOADING
        VideoLibRepository.loadTags(type, composer, { rspFilterTag ->
            if (rspFilterTag.err_code != 0) {
                loadState.value = LoadState.FAILED
                return@loadTags
            }
            if ((rspFilterTag.data?.properties?.size ?: 0) <= 0) {
                loadState.value = LoadState.EMPTY
                return@loadTags
            }
            // Tags with parent_id 0 are top tags and any positive parent_id makes a sub tag; a
            // null tag list gives an empty top list but a null sub list.
            topTags.value =
                rspFilterTag.data!!.properties!![0].tags?.filter { it.parent_id == 0.toLong() } ?: ArrayList()

            subTags.value = rspFilterTag.data!!.properties!![0].tags?.filter { it.parent_id > 0 }

            // Every successful split resets the selection to the pair -1, -1.
            selectedIds.value = Pair(-1L, -1L)
        }, {
            Log.e(logTag, it.message, it)
            loadState.value = LoadState.FAILED
        })
    }

    fun loadVideos(
        destTags: List<Long>,
        page: Int,
        count: Int,
        pageSize: Int,
        composer: ObservableTransformer<in RspFilterVideo, RspFilterVideo>,
        onEnd: (() -> Unit)? = null) {
        // onEnd runs before the request starts and again on error, but not on success; the list is
        // emptied first so observers see a blank page while loading.
        onEnd?.invoke()
        videos.value = ArrayList()
        loadState.value = LoadState.LOADING
        VideoLibRepository.loadVideos(
            destTags, page, count, pageSize, composer, {
                if (it.err_code != 0) {
                    loadState.value = LoadState.FAILED
                    return@loadVideos
                }
                if (it.data.isNullOrEmpty()) {
                    loadState.value = LoadState.EMPTY
                    return@loadVideos
                }
                loadState.value = LoadState.SUCCESS
                videos.value = it.data as? MutableList<RspFilterVideo.VideoBean>
            }, {
                loadState.value = LoadState.FAILED
                Log.e(logTag, it.message, it)
                onEnd?.invoke()
            })
    }

    fun loadVideos(
        destTags: List<Long>,
        page: Int,
        count: Int,
        pageSize: Int,
        composer: ObservableTransformer<in RspFilterVideo, RspFilterVideo>,
        onEnd: ((Boolean) -> Unit)?) {
        VideoLibRepository.loadVideos(
            destTags, page, count, pageSize, composer, {
                // Runs before the err_code check and reports whether more rows remain: with count
                // 20, 10 rows returned and total 50, 30 < 50 gives true.
                onEnd?.invoke(count + (it.data?.size ?: 0) < it.total)
                if (it.err_code != 0) {
                    loadState.value = LoadState.FAILED
                    return@loadVideos
                }
                // An empty page leaves loadState as it was, unlike the first overload, which sets
                // EMPTY.
                if (it.data.isNullOrEmpty()) {
                    return@loadVideos
                }
                loadState.value = LoadState.SUCCESS
                if (videos.value == null) {
                    videos.value = it.data as? MutableList<RspFilterVideo.VideoBean>
                } else {
                    // Appends to the list already held instead of setting a new value, so LiveData
                    // observers are not notified by this step.
                    videos.value!!.run { it.data?.let { data -> addAll(data) } }
                }
            }, {
                loadState.value = LoadState.FAILED
                Log.e(logTag, it.message, it)
                onEnd?.invoke(false)
            })
    }


}
