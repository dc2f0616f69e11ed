/*
 * Loads a page's sections from the API and exposes them through LiveData as one flat item list,
 * along with loading and error state. Two subjects drive the work: reload and pullToRefresh feed a
 * refresh pipeline that replaces the list, and loadMore feeds a paging pipeline that appends to
 * it. Both pipelines call fetchPageDetail, flatten each section with flatToDataSourceItems, and
 * post the outcome. Failures travel as Result values rather than as stream errors.
 * currentPageOffset is their shared state: a successful refresh sets it to 0 only for paginated
 * pages, and each successful load-more advances it by one.
 */
package com.galmevel.module_page

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log
import com.galmevel.apiservice.SCApiService
import com.galmevel.apiservice.model.ModelTemplate
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.paseer.flatToDataSourceItems
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject

class SubPageViewModel(
    private val apiService: SCApiService,
    private val page: PageEntity,
) : ViewModel() {

    private val TAG = "SubPageViewModel-NewPage"

    val feeds = MutableLiveData<List<PageItemDataSource>>()
    val loading = MutableLiveData<Boolean>()
    val errors = MutableLiveData<Throwable>()
    /**
     * These subjects emit Unit ticks and never complete, so both pipelines stay subscribed until
     * onCleared.
     */
    private val refreshStream = PublishSubject.create<Unit>()
    private val loadNextStream = PublishSubject.create<Unit>()

    private val disposables = CompositeDisposable()

    init {
        // flatMap lets refreshes overlap, and each response is posted as it arrives.
        refreshStream
            .flatMap { fetchPageDetail() }
            .map<Result<List<PageItemDataSource>>> { result ->
                if (result.isSuccess) {
                    // Flatten every section of the page into a single list of items
                    val feeds = (result.getOrThrow().sections ?: listOf())
                        .fold(listOf<PageItemDataSource>()) { items, section ->
                            items + section.flatToDataSourceItems()
                        }
                    Result.success(feeds)
                } else {
                    // A failed Result always carries its exception, so the !! only rewraps it as
                    // the list-typed Result.
                    Result.failure(result.exceptionOrNull()!!)
                }
            }
            .doOnSubscribe { loading.postValue(true) }
            .doOnTerminate { loading.postValue(false) }
            .subscribe { result ->
                if (result.isSuccess) {
                    // On non-paginated pages currentPageOffset stays null, so every loadMore there
                    // posts invalidPageOffset to errors.
                    if (hasNext) {
                        currentPageOffset = 0
                    }
                    feeds.postValue(result.getOrNull() ?: listOf())
                } else {
                    errors.postValue(result.exceptionOrNull())
                }
            }
            .addTo(disposables)
        loadNextStream
            .concatMap {
                // concatMap runs one page request at a time, so each request uses the offset left
                // by the previous success. For example, after a refresh sets 0, the first loadMore
                // fetches offset 1 and the next fetches offset 2.
                currentPageOffset?.let {
                    fetchPageDetail(it + 1)
                } ?: kotlin.run {
                    Observable.just(
                        Result.failure(
                            ViewModelError.invalidPageOffset
                        )
                    )
                }

            }
            .map<Result<List<PageItemDataSource>>> { result ->
                if (result.isSuccess) {
                    // Flatten every section of the page into a single list of items
                    val feeds = (result.getOrThrow().sections ?: listOf())
                        .fold(listOf<PageItemDataSource>()) { items, section ->
                            items + section.flatToDataSourceItems()
                        }
                    Result.success(feeds)
                } else {
                    Result.failure(result.exceptionOrNull()!!)
                }
            }
            .doOnSubscribe { loading.postValue(true) }
            .doOnTerminate { loading.postValue(false) }
            .subscribe { result ->
                if (result.isSuccess) {
                    // Success here means the offset was non-null, so this moves it to the offset
                    // just fetched.
                    currentPageOffset = (currentPageOffset ?: 0) + 1
                    // New items are appended to the list currently held in feeds.
                    val oldValues = (feeds.value ?: listOf())
                    val newValues = oldValues + (result.getOrNull() ?: listOf())
                    feeds.postValue(newValues)
                } else {
                    errors.postValue(result.exceptionOrNull())
                }
            }
            .addTo(disposables)
    }

    /**
     * Page size, sent as slimit on load-more requests only: 1 and 5 for the two named pages, and
     * 20 for any other page.
     */
    private val limit get() = when (page.name) {
        "热点" -> 1
        "新闻联播" -> 5
        else -> 20
    }

    private var currentPageOffset: Int? = null
    val hasNext get() = page.pagination

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops both pipelines.
        disposables.clear()
    }

    fun reload() {
        refreshStream.onNext(Unit)
    }

    /**
     * Same effect as reload.
     */
    fun pullToRefresh() {
        refreshStream.onNext(Unit)
    }

    fun loadMore() {
        loadNextStream.onNext(Unit)
    }

    /**
     * Refresh calls pass no offset, so neither soffset nor slimit is sent. A missing alias becomes
     * an empty string.
     */
    private fun fetchPageDetail(
        offset:Int? = null
    ) = this@SubPageViewModel.apiService.fetchPageDetailV2(
                id = page.id,
                alias = page.alias ?: "",
                soffset = offset,
                slimit = if (offset != null) limit else null
            )
            .flatMapSingle { pageDetailata ->
                val gson = Gson()
                // The response is turned back into text with toString and parsed as a template
                // whose data is a list. Only the first entry is used, and a parse failure or an
                // empty list yields TransformFailed.
                val modelTemplate = runCatching <ModelTemplate<List<PageDetailBean>>> {
                    gson.fromJson(
                        pageDetailata.toString(),
                        object : TypeToken<ModelTemplate<List<PageDetailBean>>>() {}.type
                    )
                }.getOrElse {
                    Log.e("JsonType parse err", "", it)
                    null
                }
                val bean = modelTemplate?.data?.firstOrNull()
                bean?.let {
                    Single.just(Result.success(bean))
                } ?: Single.just(Result.failure(ViewModelError.TransformFailed))
            }
            .onErrorReturn {
                // Converting API errors into failed Results keeps onError from reaching the
                // subject pipelines, which it would otherwise terminate.
                Result.failure(it)
            }
            .doOnSubscribe { loading.postValue(true) }
            .doOnTerminate { loading.postValue(false) }
}
