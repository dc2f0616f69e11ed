/*
 * Runs search network requests and a local history query, each handing back a new MutableLiveData
 * that is filled asynchronously. Network calls go through `request` with ParamsBuilder parameters,
 * sent either as an identity map or as an encrypted body. Each call is bound to the caller's
 * lifecycle so that it ends at STOP. Failures are turned into a default response with err_code -1.
 * Two Disposable fields let a new suggestion or result call cancel the previous one still in
 * flight, and getSearchResult2 also saves the keyword to history on an IO thread.
 */
package com.galmevel.search.data.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.data.db.module.SearchHistoryModel
import com.galmevel.module_base_component.data.net.bean.RspHotSearchCategory
import com.galmevel.module_base_component.data.net.bean.RspHotSearchList
import com.galmevel.module_base_component.data.net.bean.RspSearchReport
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.request
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The only shared state is the two Disposable fields, so replacing an earlier request only works
 * between calls made on the same instance.
 */
class SearchRepository{
    /**
     * Returns at once with an empty LiveData; the reply is observed on the main thread, and if the
     * fragment reaches STOP first the subscription is disposed and the LiveData never gets a
     * value.
     */
    fun getHotSearchCategory2(fragment: RxFragment): LiveData<RspHotSearchCategory> {
        val data = MutableLiveData<RspHotSearchCategory>()
        request
            .getHotSearchCategory(ParamsBuilder().toIdentityMap())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(fragment.bindUntilEvent(FragmentEvent.STOP))
            .subscribe({
                data.value = it
            }, {
                // On any error, observers receive a default object with err_code -1 rather than no
                // value, so they can check err_code.
                data.value = RspHotSearchCategory().apply { err_code = -1 }
                Logger.e("SearchRepository", it.message, it)
            })
        return data
    }


    fun getHotSearchList2(fragment: RxFragment, category: String): LiveData<RspHotSearchList> {
        val data = MutableLiveData<RspHotSearchList>()
        val paramsBuilder = ParamsBuilder()
        Logger.d("jdoe search", "start request $category")
        // The category is sent unchanged as the "category" parameter in a plain identity map, not
        // an encrypted body.
        paramsBuilder.add("category", category)
        request.getHotSearchList(paramsBuilder.toIdentityMap())
            .backgroundToMain()
            .compose(fragment.bindUntilEvent(FragmentEvent.STOP))
            .subscribe({
                data.value = it
                Logger.d("jdoe search", "request $category success!")
            }, {
                data.value = RspHotSearchList().apply { err_code = -1 }
                Logger.e("SearchRepository", it.message, it)
            })

        return data
    }

    /**
     * `it` is sent as content_type; this call is bound to an activity's STOP rather than a
     * fragment's.
     */
    fun reportHotSearch(activity: RxAppCompatActivity, it: Int, content_id: Int): LiveData<RspSearchReport> {
        val data = MutableLiveData<RspSearchReport>()
        val paramsBuilder = ParamsBuilder()
        paramsBuilder.add("content_type", it)
        paramsBuilder.add("content_id", content_id)

        // op_path is added only when an analysis id exists; null leaves the parameter out.
        BaseUserAnalysis.getAnalysisId()?.run {
            paramsBuilder.add("op_path", this)
        }
        request
            .reportHotSearchV12(paramsBuilder.toEncryptedBody())
            .backgroundToMain()
            .compose(activity.bindUntilEvent(ActivityEvent.STOP))
            .subscribe({
                data.value = it
            }, {
                data.value = RspSearchReport().apply { err_code = -1 }
                Logger.e("SearchRepository", it.message, it)
            })
        return data
    }

    /**
     * Handle of the latest suggestion subscription. Typing "a" then "ab" disposes the "a" request,
     * so only the "ab" LiveData can still be filled.
     */
    private var suggestDisposable: Disposable? = null
    fun getSearchSuggest2(fragment: RxFragment, keywords: String): LiveData<RspSearchResult> {
        // Only the latest suggestion request is kept alive
        suggestDisposable?.dispose()
        val data = MutableLiveData<RspSearchResult>()
        val paramsBuilder = ParamsBuilder()
        paramsBuilder.add("title", keywords)
        request.getSearchSuggest(paramsBuilder.toEncryptedBody())
            .backgroundToMain()
            .compose(fragment.bindUntilEvent(FragmentEvent.STOP))
            .subscribe(object : Observer<RspSearchResult> {
                override fun onError(e: Throwable) {
                    data.value = RspSearchResult().apply { err_code = -1 }
                    Logger.e("SearchRepository", e.message, e)
                }

                override fun onComplete() {
                }

                override fun onNext(t: RspSearchResult) {
                    data.value = t
                }

                // RxJava calls onSubscribe during subscribe, before any onNext, so the field
                // points at this request by the time the method returns.
                override fun onSubscribe(d: Disposable) {
                    suggestDisposable = d
                }

            })
        return data
    }

    fun queryHistorySearch(): LiveData<List<String>> {
        val data = MutableLiveData<List<String>>()
        // The query runs on an IO thread and onComplete sets the value, so callers first get an
        // empty LiveData.
        RxScheduler.runOnIOThread(object : IOTask<List<String>> {
            override fun doOnIOThread(): List<String> {
                // orEmpty turns a null query result into an empty list.
                return SearchHistoryModel.queryKeywordsByTimeDesc().orEmpty()
            }
            override fun onComplete(t: List<String>) {
                data.value = t
            }
            override fun onFail(t: Throwable) {
                super.onFail(t)
            }
        })
        return data
    }

    /**
     * Lets callers read or replace the handle that getSearchResult2 disposes on its next call.
     */
    fun setSearchDisposable(b: Disposable?) {
        searchDisposable = b
    }

    fun getSearchDisposable(): Disposable? {
        return searchDisposable
    }

    private var searchDisposable: Disposable? = null
    fun getSearchResult2(fragment: RxFragment, keywords: String): LiveData<RspSearchResult> {
        val data = MutableLiveData<RspSearchResult>()
        // The keyword is queued for saving before the request starts, so it enters history even if
        // the search later fails or is cancelled.
        saveKeywords(keywords)
        // A superseded search is disposed, and its LiveData then never receives a value.
        searchDisposable?.dispose()
        // The title goes out together with recommends=true and epg=true in an encrypted body.
        ParamsBuilder().add("title", keywords).add("recommends", true).add("epg", true).run {
            request.getSearchResult(this.toEncryptedBody())
                .backgroundToMain()
                .compose(fragment.bindUntilEvent(FragmentEvent.STOP))
                .subscribe(object : Observer<RspSearchResult> {
                    override fun onComplete() {

                    }

                    // Stored through the setter, so getSearchDisposable returns this subscription
                    // from subscribe time on.
                    override fun onSubscribe(d: Disposable) {
                        setSearchDisposable(d)
                    }

                    override fun onNext(t: RspSearchResult) {
                        data.value = t
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        data.value = RspSearchResult().apply { err_code = -1 }
                        Logger.e("SearchRepository", e.message, e)
                    }
                })
        }

        return data
    }

    /**
     * Fire-and-forget write: no completion or failure is reported back to the caller.
     */
    private fun saveKeywords(keyword: String) {
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                SearchHistoryModel.saveKeywords(keyword)
            }

            override fun onComplete(t: Unit) {
                super.onComplete(t)
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }
        })
    }

}
