/*
 * Wraps the player's network calls in callback-style functions on a singleton object: live
 * channels, EPG schedules, replays, video and episode details, recommendations and VIP packages.
 * Each function builds its request parameters with ParamsBuilder and hands them to the service
 * from getRequest(). It then subscribes so that results reach onNext and failures reach onError.
 * Most chains run the request on the IO scheduler, switch to the main thread, and are tied to a
 * lifecycle: either a passed LifecycleTransformer or the activity's DESTROY event, after which no
 * callback fires. No state is kept between calls apart from the log tag.
 */
package com.galmevel.module_play.play.repositories

import android.util.Log
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.util.DateUtils
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspEpgList
import com.galmevel.module_base_component.data.net.bean.RspLiveDetail
import com.galmevel.module_base_component.data.net.bean.RspRecommends
import com.galmevel.module_base_component.data.net.bean.RspReviewDetail
import com.galmevel.module_base_component.data.net.bean.RspStreamList
import com.galmevel.module_base_component.data.net.bean.RspStreamReview
import com.galmevel.module_base_component.data.net.bean.RspVideoDetail
import com.galmevel.module_base_component.data.net.bean.RspVipPackage
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.getRequest
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

object MediaRepository {

    /**
     * Prefix used by both log lines in this object.
     */
    private const val TAG = "Player##MediaRepository"

    /**
     * Requests the stream list for six fixed category names. The caller's transformer decides how
     * long the subscription lives, so a disposed lifecycle drops a pending result silently.
     */
    fun getStreamList(
        lifecycle: LifecycleTransformer<RspStreamList>,
        onNext: (RspStreamList) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val paramsBuilder = ParamsBuilder()
        // All categories travel as one list-valued entry and are encoded with toEncryptedListBody,
        // as the other list-valued request here is.
        paramsBuilder.add("category", listOf("CIBN", "卫视", "国际", "地方台", "央视", "特色"))
        getRequest().getSwitchInfo(paramsBuilder.toEncryptedListBody())
            .backgroundToMain()
            .compose(lifecycle)
            .subscribe({
                onNext(it)
            }, {
                onError(it)
            })
    }

    /**
     * Fetches a live channel's detail and its five-date EPG in parallel and joins them with zip.
     * onNextResult fires only after both succeed, and an error from either request ends the whole
     * call through onError.
     */
    fun liveInfo(
        activity: RxAppCompatActivity,
        channel: ChannelLive,
        pageId: Int?,
        onNextDetail: (RspLiveDetail) -> Unit,
        onNextEpgs:(RspEpgList) -> Unit,
        onNextResult: (Map<String, List<EpgBean>?>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Detail request keyed by showId; page_id is added only when the caller passes one, so a
        // null pageId leaves the key out entirely.
        val params = ParamsBuilder().apply {
            add("id", channel.showId)
            pageId?.let {
                add("page_id", it)
            }
        }
        // EPG request for the same showId with five date strings, built for r = 4, 3, 2, 1, 0 in
        // that order.
        val streamParams2 = ParamsBuilder().apply {
            add("stream_id", channel.showId)
            add("date", mutableListOf<String>().apply {
                for (r in 4 downTo 0) {
                    add(DateUtils.getFormerlyTime2(r))
                }
            })
        }
        Log.i(TAG, "liveInfo streamParams:$params")
        // Each source subscribes on io and is bound to DESTROY on its own, so the two requests run
        // at the same time and each is dropped if the activity is destroyed.
        Observable.zip(
            getRequest().getLiveDetail(params.toEncryptedBody())
                .subscribeOn(Schedulers.io())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY)),
            getRequest().getEpgList(streamParams2.toEncryptedListBody())
                .subscribeOn(Schedulers.io())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY)),
            BiFunction<RspLiveDetail, RspEpgList, Map<String, List<EpgBean>?>> { rspDetail, rspEpg ->
                onNextDetail(rspDetail)
                // onNextDetail and onNextEpgs run inside the zipper, which sits upstream of
                // observeOn. They are therefore called on the thread that delivered the later
                // response, not the main thread, and always before onNextResult.
                onNextEpgs(rspEpg)
                // Builds a date-keyed map. Each day with a non-empty date maps to its programme
                // list, and days with a null or empty date are skipped. A null epg gives a null
                // value, and a repeated date keeps the last list seen.
                mutableMapOf<String, List<EpgBean>?>().apply {
                    rspEpg.data?.forEach {
                        val epgList = it.epg?.map {
                            // map mutates each bean in place, filling millisecond start and end
                            // times via DateUtils.getMilsFromRFC. It returns the same objects, so
                            // the response beans themselves carry the new values.
                            it.startTimeMills = DateUtils.getMilsFromRFC(it.start)
                            it.endTimeMills = DateUtils.getMilsFromRFC(it.end)
                            it
                        }
                        val date = it.date
                        if (!date.isNullOrEmpty()) {
                            put(date, epgList)
                        }
                    }
                }
            }
        ).observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                {
                    onNextResult(it)
                }, {
                    onError(it)
                }
            )
    }

    /**
     * Loads one replay detail by id, sent through toIdentityMap. The result or error arrives on
     * the main thread unless the activity is destroyed first.
     */
    fun getLiveRecommendDetail(
        activity: RxAppCompatActivity,
        id: Int,
        onNext: (RspReviewDetail) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        getRequest().getStreamReviewDetail(ParamsBuilder().apply {
            add("id", id)
        }.toIdentityMap())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                {
                    onNext(it)
                }, {
                    onError(it)
                }
            )
    }

    /**
     * Same five-date EPG request and date-keyed map as liveInfo, but for a bare stream id and
     * without the detail call. Here the map is built on the main thread inside the success
     * callback. Example: a response with dates A and B plus one entry with an empty date yields
     * keys A and B only.
     */
    fun getEpgList(
        activity: RxAppCompatActivity,
        streamId: Int,
        onNext: (Map<String, List<EpgBean>?>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        getRequest().getEpgList(ParamsBuilder().apply {
            add("stream_id", streamId)
            add("date", mutableListOf<String>().apply {
                for (r in 4 downTo 0) {
                    add(DateUtils.getFormerlyTime2(r))
                }
            })
        }.toEncryptedListBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                { rspEpg->
                    mutableMapOf<String, List<EpgBean>?>().apply {
                        rspEpg.data?.forEach {
                            val epgList = it.epg?.map {
                                it.startTimeMills = DateUtils.getMilsFromRFC(it.start)
                                it.endTimeMills = DateUtils.getMilsFromRFC(it.end)
                                it
                            }
                            val date = it.date
                            if (!date.isNullOrEmpty()) {
                                put(date, epgList)
                            }
                        }
                    }.let {
                        onNext(it)
                    }
                }, {
                    onError(it)
                }
            )
    }

    /**
     * Asks for replay recommendations for a live channel and turns server-side failure into
     * onError. A non-zero err_code, or a null or empty data list, both arrive as a Throwable, so
     * onNext only ever receives a non-empty list.
     */
    fun getLiveRecommend(
        activity: RxAppCompatActivity,
        channel: ChannelLive,
        onNext: (List<RspStreamReview>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The id sent depends on playType: with playType 41 the channel's own id is used,
        // otherwise showId. playType itself is sent as content_type in both cases.
        val id = if (channel.playType == 41) {
            channel.id
        } else {
            channel.showId
        }
        Log.i(TAG, "getLiveRecommend id:$id ,type:${channel.playType}")
        getRequest().getStreamReviewRecomment(ParamsBuilder().apply {
            add("content_id", id)
            add("content_type", channel.playType)
        }.toIdentityMap())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({
                if (it.err_code == 0) {
                    if (it.data.isNullOrEmpty()) {
                        onError(Throwable("empty data"))
                    } else {
                        // The non-null assertion holds because the branch above has already
                        // excluded null and empty data.
                        onNext(it.data!!)
                    }
                } else {
                    onError(Throwable("error_code not 0."))
                }
            }, {
                onError(it)
            })
    }

    /**
     * Fetches video detail for a VOD channel. A null vod is reported through onError and returns
     * before any request is made.
     */
    fun video(
        lifecycle: LifecycleTransformer<RspVideoDetail>,
        vod: ChannelVod?,
        pageId: Int?,
        onNext: (RspVideoDetail) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        vod ?: kotlin.run {
            onError(Throwable("channel is null"))
            return
        }
        // A zero showId makes the request fall back to videoId with content_type 2; any other
        // showId is sent with content_type 1. Example: showId 0 and videoId 77 give content_id 77
        // and content_type 2, while showId 5 gives content_id 5 and content_type 1.
        val paramsBuilder = if (vod.showId == 0) {
            ParamsBuilder().apply {
                add("content_id", vod.videoId)
                add("content_type", 2)
            }
        } else {
            ParamsBuilder().apply {
                add("content_id", vod.showId)
                add("content_type", 1)
            }
        }
        // page_id is optional and added only when non-null, after the id choice above.
        pageId?.let { paramsBuilder.add("page_id", it) }
        Log.i(TAG, "video paramsBuilder: $paramsBuilder")
        getRequest().getVideoDetail(paramsBuilder.toEncryptedBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycle)
            .subscribe({
                onNext(it)
            }, {
                onError(it)
            })
    }

    /**
     * Overload for callers that already know the content id, source id and content type. All three
     * go straight into the encrypted body with no null check or fallback.
     */
    fun video(
        lifecycle: LifecycleTransformer<RspVideoDetail>,
        contentId: Int,
        sourceId: String,
        contentType: Int,
        onNext: (RspVideoDetail) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val paramsBuilder = ParamsBuilder().apply {
            add("content_id", contentId)
            add("source_id", sourceId)
            add("content_type", contentType)
        }
        getRequest().getVideoDetail(paramsBuilder.toEncryptedBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycle)
            .subscribe({
                onNext(it)
            }, {
                onError(it)
            })
    }

    /**
     * Same null check and id choice as the first video overload, but this calls the episode
     * endpoint and never sends page_id.
     */
    fun episode(
        lifecycle: LifecycleTransformer<RspVideoDetail>,
        vod: ChannelVod?,
        onNext: (RspVideoDetail) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        vod ?: kotlin.run {
            onError(Throwable("channel is null"))
            return
        }
        val paramsBuilder = if (vod.showId == 0) {
            ParamsBuilder().apply {
                add("content_id", vod.videoId)
                add("content_type", 2)
            }
        } else {
            ParamsBuilder().apply {
                add("content_id", vod.showId)
                add("content_type", 1)
            }
        }
        getRequest().getEpisodeDetail(paramsBuilder.toEncryptedBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycle)
            .subscribe({
                onNext(it)
            }, {
                onError(it)
            })
    }

    /**
     * Loads recommendations for any content id and type. An err_code other than 0 becomes an
     * onError whose message carries both the code and err_msg, and a null data list reaches onNext
     * as an empty list.
     */
    fun getRecommends(
        activity: RxAppCompatActivity,
        contentId: Int,
        contentType: Int,
        onNext: (List<RspRecommends.DataBean>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val paramsBuilder = ParamsBuilder().apply {
            add("content_type", contentType)
            add("content_id", contentId)
        }
        getRequest().getRecommends(paramsBuilder.toIdentityMap()).backgroundToMain()
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({
                if (it.err_code != 0) {
                    onError(Throwable("err_code is ${it.err_code},err_msg:${it.err_msg}"))
                } else {
                    onNext(it.data.orEmpty())
                }
            }, {
                // Transport errors are printed before being forwarded; err_code failures above are
                // forwarded without printing.
                it.printStackTrace()
                onError(it)
            })
    }

    /**
     * Loads VIP packages for a VOD, sending showId as video_id exactly as stored. A null vod is
     * reported through onError without a request.
     */
    fun packageList(
        lifecycle: LifecycleTransformer<RspVipPackage>,
        vod: ChannelVod?,
        onNext: (RspVipPackage) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        vod ?: kotlin.run {
            onError(Throwable("channel is null"))
            return
        }
        val paramsBuilder = ParamsBuilder().apply {
            add("video_id", vod.showId)
        }
        getRequest().getVipOfPackage(paramsBuilder.toIdentityMap())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycle)
            .subscribe({
                onNext(it)
            }, {
                onError(it)
            })
    }
}
