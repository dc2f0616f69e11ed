/*
 * Gives the search screens LiveData streams for hot categories, hot lists, search reports,
 * suggestions, history and results, each one coming from a SearchRepository that this view model
 * owns. Only the hot-category stream is kept between calls. Every other method hands back whatever
 * LiveData the repository returns for that call.
 */
package com.galmevel.search.data.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.galmevel.module_base_component.data.net.bean.RspHotSearchCategory
import com.galmevel.module_base_component.data.net.bean.RspHotSearchList
import com.galmevel.module_base_component.data.net.bean.RspSearchReport
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.search.data.repositories.SearchRepository
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

class SearchViewModel : ViewModel() {

    private val repository = SearchRepository()

    private var hotCategory: LiveData<RspHotSearchCategory>? = null

    // Reloads the categories unless the cached response was successful
    fun loadHotCategories(fragment: RxFragment): LiveData<RspHotSearchCategory> {
        // A null cache, or a LiveData that has not yet delivered a value, also fails this test. A
        // second call made while the first load is still pending therefore starts another
        // repository call.
        if (hotCategory?.value?.err_code != 0) {
            hotCategory = repository.getHotSearchCategory2(fragment)
        }
        // Non-null here, because the branch above assigns it whenever no successful response is
        // cached.
        return hotCategory!!
    }

    fun loadHotSearchList(
        fragment: RxFragment,
        category: String
    ): LiveData<RspHotSearchList> {
        return repository.getHotSearchList2(fragment, category)
    }

    fun loadSearchReport(activity: RxAppCompatActivity, start: Int, page: Int): LiveData<RspSearchReport> {
        return repository.reportHotSearch(activity, start, page)
    }

    /**
     * Backed by getSearchSuggest2, while loadReminders below uses getSearchResult2.
     */
    fun loadSearchResult(fragment: RxFragment, keywords: String): LiveData<RspSearchResult> {
        return repository.getSearchSuggest2(fragment, keywords)
    }

    fun loadSearchHistory(): LiveData<List<String>> {

        return repository.queryHistorySearch()
    }

    fun loadReminders(fragment: RxFragment, keywords: String): LiveData<RspSearchResult> {

        return repository.getSearchResult2(fragment, keywords)
    }

}
