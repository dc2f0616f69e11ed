/*
 * Loads a page's sections, then fills some of them in with follow-up requests. A refresh fetches
 * the page detail, stores its sections in pageSections and posts every section flattened into
 * items; loadSections then sends lazy-load and recommend requests for the sections that match.
 * Each kind of request goes into its own PublishSubject. A pipeline built in init turns each
 * request into an API call, parses the JSON envelope with Gson, merges the result into the stored
 * section and posts the re-flattened items to a LiveData. loadSections and loadMore read
 * pageSections, so they find nothing until a refresh has succeeded.
 */
package com.galmevel.module_page

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.galmevel.apiservice.SCApiService
import com.galmevel.apiservice.model.ModelTemplate
import com.galmevel.module_page.bean.FeedRecommend
import com.galmevel.module_page.bean.FeedRecommendBean
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.bean.RecommendFeedData
import com.galmevel.module_page.paseer.flatToDataSourceItems
import com.galmevel.module_page.paseer.isLazyFillLoad
import com.galmevel.module_page.paseer.isRecommendFillLoad
import com.galmevel.module_page.paseer.isRecommendReplaceLoad
import com.galmevel.module_page.paseer.isReplaceLoadType
import com.galmevel.module_page.paseer.isAppendLoadType as isAppendLoadSection

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Takes the API service and the page whose id, alias and name feed every request; all
 * subscriptions are held in disposables until onCleared.
 */
class SubLazyLoadPageViewModel(
    private val apiService: SCApiService,
    private val page: PageEntity
) : ViewModel() {

    private val TAG = "LazyLoadVM-NewPage"

    /**
     * Gets the whole page flattened into items after each successful refresh, posted from the
     * worker thread.
     */
    val refreshFeed = MutableLiveData<List<PageItemDataSource>>()
    /**
     * Gets the items of one section per lazy-load response, not the whole page, so observers must
     * merge them by section.
     */
    val lazyLoadFeed = MutableLiveData<List<PageItemDataSource>>()
    /**
     * Gets the items of one section per recommend response; an unmatched or unsupported section
     * yields an empty list that is still delivered.
     */
    val recommendLoadFeed = MutableLiveData<List<PageItemDataSource>>()

    /**
     * 视频播放完的精炼推荐
     */
    val refinedRecommendLoadFeed = MutableLiveData<FeedRecommend>()


    /**
     * Set on each successful refresh: true only when the last section is both an append-load and a
     * recommend-fill section.
     */
    val isAppendLoadType = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Only refresh failures reach here; lazy, recommend and refined failures are logged and
     * dropped.
     */
    val errors = MutableLiveData<Throwable>()

    /**
     * 全部原始数据，拿来查询 type
     */
    var pageSections: List<PageDetailBean.SectionBean> = mutableListOf()

    /**
     * Consumed with flatMap, so overlapping refreshes all run and the last response to arrive
     * overwrites pageSections.
     */
    private val refreshStream = PublishSubject.create<Unit>()

    //懒加载根据 section id 去二次请求,这里加传 page 的原因是需要 page.id
    private val lazyLoadStream = PublishSubject.create<LazyLoadReq>()

    //推荐，根据 sectionId 去二次请求
    private val recommendStream = PublishSubject.create<RecommendLoadReq>()

    //视频详情页的精炼推荐，利用 sectionId/ feedCid / content type 请求（需要记住sectionId）
    private val refinedRecommendStream = PublishSubject.create<FeedRecommendLoadReq>()

    private val disposables = CompositeDisposable()

    /**
     * Lazy and recommend results are set with value, which must run on the main thread, so they
     * are posted through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val loadingLock = Any()
    /**
     * Counts calls that have been subscribed but not yet terminated, guarded by loadingLock; for
     * example, three lazy loads raise it to 3 and loading turns false only when the third ends.
     */
    private var pendingRequests = 0

    private fun requestStarted() {
        synchronized(loadingLock) {
            // Posts true on every start, even when a call is already in flight.
            pendingRequests++
            loading.postValue(true)
        }
    }

    private fun requestEnded() {
        synchronized(loadingLock) {
            pendingRequests--
            if (pendingRequests == 0) {
                // Only the call that brings the count back to zero clears loading.
                loading.postValue(false)
            }
        }
    }

    //热点 1 ， 新闻联播 5,其他 20
    private val limit: Int
        get() = when (page.name) {
            "热点" -> 1
            "新闻联播" -> 5
            else -> 20
        }

    //需要懒加载的条目信息
    private val lazyLoadSections: List<PageDetailBean.SectionBean>
        get() = pageSections.filter {
            // The == false test leaves out both true and null; the response sets lazyLoadingDone,
            // so a later loadSections skips finished sections.
            it.isLazyFillLoad() && it.lazyLoadingDone == false
        }

    private val recommendReplaceSections: List<PageDetailBean.SectionBean>
        get() = pageSections.filter {
            // There is no done flag here, so these sections are requested again on every
            // loadSections call.
            it.isRecommendReplaceLoad()
        }

    override fun onCleared() {
        super.onCleared()
        // Ends all four subscriptions; after this, onNext on the subjects reaches no subscriber.
        disposables.dispose()
    }

    /**
     * Same effect as pullToRefresh: one more page-detail request.
     */
    fun reload() {
        refreshStream.onNext(Unit)
    }

    fun pullToRefresh() {
        refreshStream.onNext(Unit)
    }

    fun loadMore() {
        val last = pageSections.lastOrNull()
        if (last != null) {
            // A last section with a null id is requested as flag "0" and content id 0.
            val id = last.id ?: 0
            // The flag carries the section id as text; the response's flag is parsed back to find
            // this section.
            recommendStream.onNext(RecommendLoadReq(id.toString(), id))
        }
    }

    /**
     * 视频播放完精炼推荐
     */
    fun loadFeedRecommend(item: PageItemDataSource.FullFillPageItem) {
        // If any of the three values is null, the method returns without sending a request.
        val feedCid = item.feed.contentId ?: return
        val contentType = item.feed.contentType ?: return
        val curSectionId = item.sectionId ?: return

        refinedRecommendStream.onNext(
            FeedRecommendLoadReq(
                curSectionId,
                feedCid.toInt(),
                contentType
            )
        )
    }

    /**
     * 顺序加载
     */
    fun loadSections() {
        //懒加载
        Log.i(TAG, "懒加载的条目数 ${lazyLoadSections.size}")
        lazyLoadSections.forEach {
            // Sections with no id or no feedLoadType are skipped, although the log count above
            // still includes them.
            if (it.id != null && it.style?.feedLoadType != null) {
                // The lazy-load API needs both the page id and the section id.
                lazyLoadStream.onNext(LazyLoadReq(it.id, page.id))
            }

        }
        //替换/追加推荐
        Log.i(TAG, "推荐的条目数 ${recommendReplaceSections.size}")
        recommendReplaceSections.forEach {
            val sectionId = it.id
            if (sectionId != null) {
                recommendStream.onNext(RecommendLoadReq(sectionId.toString(), sectionId))
            }
        }

    }


    /**
     * 懒加载功能
     */
    private fun lazyLoadFeeds(
        pageId: Int,
        sectionId: Int
    ): Observable<Result<PageDetailBean.SectionBean>> {
        // The raw response is turned into a string and parsed again by Gson into the envelope; a
        // parse error or null data becomes TransformFailed, and onErrorReturn turns network errors
        // into failures, so the subject pipeline never ends with an error. Subscribe and terminate
        // move the shared request counter.
        return apiService.lazyLoadFeeds(pageId, sectionId)
            .flatMapSingle {
                val modelTemplate: ModelTemplate<PageDetailBean.SectionBean>? =
                    try {
                        Gson().fromJson(
                            it.toString(),
                            object : TypeToken<ModelTemplate<PageDetailBean.SectionBean>>() {}.type
                        )
                    } catch (e: Throwable) {
                        Log.e("JsonType parse err", "", e)
                        null
                    }
                val data = modelTemplate?.data
                if (data != null)
                    Single.just(Result.success(data))
                else
                    Single.just(Result.failure(ViewModelError.TransformFailed))
            }
            .onErrorReturn { Result.failure(it) }
            .doOnSubscribe { requestStarted() }
            .doOnTerminate { requestEnded() }
    }


    /**
     * Same envelope handling as lazyLoadFeeds; the caller passes count 12.
     */
    private fun fetchRecommendFeeds(
        flag: String,
        contentId: Int,
        count: Int
    ): Observable<Result<RecommendFeedData>> {
        return apiService.fetchRecommendFeeds(flag, contentId, count)
            .flatMapSingle {
                val modelTemplate: ModelTemplate<RecommendFeedData>? =
                    try {
                        Gson().fromJson(
                            it.toString(),
                            object : TypeToken<ModelTemplate<RecommendFeedData>>() {}.type
                        )
                    } catch (e: Throwable) {
                        Log.e("JsonType parse err", "", e)
                        null
                    }
                val data: RecommendFeedData? = modelTemplate?.data
                if (data != null)
                    Single.just(Result.success(data))
                else
                    Single.just(Result.failure(ViewModelError.TransformFailed))
            }
            .onErrorReturn { Result.failure(it) }
            .doOnSubscribe { requestStarted() }
            .doOnTerminate { requestEnded() }
    }


    private fun fetchRefinedRecommendFeeds(
        contentId: Int,
        contentType: Int
    ): Observable<Result<List<FeedRecommendBean>>> {
        // Always asks for six recommendations for the given content.
        return apiService.fetchVideoRecommends(contentId,contentType,6)
            .flatMapSingle {
                //提取data
                val modelTemplate: ModelTemplate<List<FeedRecommendBean>>? =
                    try {
                        Gson().fromJson(
                            it.toString(),
                            object : TypeToken<ModelTemplate<List<FeedRecommendBean>>>() {}.type
                        )
                    } catch (e: Throwable) {
                        Log.e("JsonType parse err", "", e)
                        null
                    }
                val data: List<FeedRecommendBean>? = modelTemplate?.data
                if (data != null)
                    Single.just(Result.success(data))
                else
                    Single.just(Result.failure(ViewModelError.TransformFailed))
            }
            .onErrorReturn { Result.failure(it) }
            .doOnSubscribe { requestStarted() }
            .doOnTerminate { requestEnded() }
    }

    /**
     * Refresh calls this with no argument, so subsection and limit are both sent as null; limit is
     * sent only when a subsection is given.
     */
    private fun fetchPageDetail(subsection: Int? = null): Observable<Result<PageDetailBean>> {

        return apiService.fetchPageDetailV2(
            page.id,
            page.alias ?: "",
            subsection,
            if (subsection != null) limit else null
        )
            .flatMapSingle {
                //提取data
                val modelTemplate: ModelTemplate<List<PageDetailBean>>? =
                    try {
                        Gson().fromJson(
                            it.toString(),
                            object : TypeToken<ModelTemplate<List<PageDetailBean>>>() {}.type
                        )
                    } catch (e: Throwable) {
                        Log.e("JsonType parse err", "", e)
                        null
                    }
                // The envelope holds a list and only its first element is used; an empty or null
                // list becomes TransformFailed.
                val data: PageDetailBean? = modelTemplate?.data?.firstOrNull()
                if (data != null)
                    Single.just(Result.success(data))
                else
                    Single.just(Result.failure(ViewModelError.TransformFailed))
            }
            .onErrorReturn { Result.failure(it) }
            .doOnSubscribe { requestStarted() }
            .doOnTerminate { requestEnded() }
    }

    init {

        // Each refined request becomes one call; its result is paired with the request because the
        // response does not carry the section id.
        refinedRecommendStream
            .flatMap { req ->
                Log.d("refinedRecommendStream", "${req.sectionId} _${req.content_id}")
                fetchRefinedRecommendFeeds(req.content_id, req.content_type).map { result ->
                    Pair(result, req)
                }
            }
            .doOnSubscribe { synchronized(loadingLock) { loading.postValue(pendingRequests > 0) } }
            .doOnTerminate { loading.postValue(false) }
            .subscribe { (result, req) ->
                result.onSuccess {
                    mainHandler.post {
                        // The content id is widened to Long for FeedRecommend and the section id
                        // comes from the paired request.
                        refinedRecommendLoadFeed.value = FeedRecommend(req.sectionId, req.content_id.toLong(), it)
                    }
                }.onFailure {
                    Log.i(TAG, "recommend load fail $it")
                }
            }
            .addTo(disposables)

        // With flatMap, responses can come back in any order; the section is found from the
        // response's flag, not from the request.
        recommendStream.flatMap { req ->
            fetchRecommendFeeds(flag = req.flag, contentId = req.content_id, count = 12)
        }.map { result ->
            result.fold(onSuccess = { data ->

                // 用 sectionId 拿到对应的条目
                val sectionId = try {
                    // A flag of "42" gives section 42; a null or non-numeric flag gives 0, which
                    // normally matches no section and yields an empty list.
                    data.getFlag()?.toInt() ?: 0
                } catch (e: Exception) {
                    0
                }

                val section = pageSections.find { it.id == sectionId }
                val items = if (section != null) {
                    if (section.isReplaceLoadType() || section.isAppendLoadSection()) {
                        // Stores the feeds on the shared section object, so any later flattening
                        // of this section includes them.
                        section.loadContentFeeds = data.getFeeds()
                        section.flatToDataSourceItems()
                    } else {
                        // Sections that are neither replace nor append types get no items, but the
                        // empty result is still posted.
                        arrayListOf()
                    }
                } else arrayListOf()

                Result.success(items)
            }, onFailure = { ex ->
                Result.failure(ex)
            })
        }
            .doOnSubscribe { synchronized(loadingLock) { loading.postValue(pendingRequests > 0) } }
            .doOnTerminate { loading.postValue(false) }
            .subscribe { result ->
                result.onSuccess {
                    // Runs on the main thread so that value can be set directly.
                    mainHandler.post { recommendLoadFeed.value = it ?: emptyList() }
                }.onFailure {
                    Log.i(TAG, "recommend load fail $it")
                }
            }
            .addTo(disposables)

        lazyLoadStream
            .flatMap { req -> lazyLoadFeeds(req.pageId, req.sectionId) }
            .map { result ->
                result.fold(onSuccess = { data ->
                    val section = pageSections.find { it.id == data.id }

                    val items = if (section != null) {
                        // Copies the server's done flag, which lazyLoadSections uses to stop
                        // asking for this section.
                        section.lazyLoadingDone = data.lazyLoadingDone
                        if (section.isReplaceLoadType() || section.isAppendLoadSection()) {
                            // The cumulative list replaces the section's feeds rather than being
                            // added to them.
                            section.loadContentFeeds = data.cumulativeContentFeeds
                            section.flatToDataSourceItems()
                        } else {
                            arrayListOf()
                        }
                    } else arrayListOf()

                    Result.success(items)
                }, onFailure = { ex ->
                    Result.failure(ex)
                })
            }
            .doOnSubscribe { synchronized(loadingLock) { loading.postValue(pendingRequests > 0) } }
            .doOnTerminate { loading.postValue(false) }
            .subscribe { result ->
                result.onSuccess {
                    mainHandler.post { lazyLoadFeed.value = it ?: emptyList() }
                }.onFailure {
                    Log.i(TAG, "lazyLoad load fail $it")
                }
            }
            .addTo(disposables)

        // Each refresh replaces pageSections and then publishes every section at once.
        refreshStream
            .flatMap {
                fetchPageDetail()
            }
            .map { result ->
                result.fold(onSuccess = {
                    pageSections = it.sections ?: emptyList()
                    //一次性把条目发布
                    val lastSectionId = pageSections.lastOrNull()
                    val lastFeedSectionId = pageSections.lastOrNull()
                    val loadMoreType =
                        lastSectionId?.isAppendLoadSection() == true && lastFeedSectionId?.isRecommendFillLoad() == true
                    isAppendLoadType.postValue(loadMoreType)
                    Result.success(pageSections.map {
                        // Sections are flattened in server order and joined into one list.
                        it.flatToDataSourceItems()
                    }
                        .flatten())
                }, onFailure = {
                    Result.failure<List<PageItemDataSource>>(it)
                })
            }
            .doOnSubscribe { synchronized(loadingLock) { loading.postValue(pendingRequests > 0) } }
            .doOnTerminate { loading.postValue(false) }
            .subscribe {
                // Success posts the full list; failure goes to errors, and the old pageSections is
                // kept when the request fails.
                it.onSuccess { data ->
                    refreshFeed.postValue(data)
                }.onFailure { errors.postValue(it) }

            }
            .addTo(disposables)


    }
}
