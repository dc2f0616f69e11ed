/*
 * Runs a search screen that swaps one fragment container between hot keywords, typed-ahead
 * reminders and results, driven by the search field. Typing is debounced through one shared
 * disposable: each edit cancels the pending timer, an empty field shows hot keywords at once, and
 * longer text shows reminders. Child-fragment taps and the Enter key both go through
 * performSearch, which cancels any pending reminder before showing results. Text set in code
 * detaches the watcher, so it never starts the debounce.
 */
package com.galmevel.search.activities

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.Toast

import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.module_base_component.data.db.module.SearchHistoryModel
import com.galmevel.module_search.R
import com.galmevel.search.data.viewmodel.SearchViewModel
import com.galmevel.search.fragments.HotChildFragment
import com.galmevel.search.fragments.ResultChildFragment
import com.galmevel.search.fragments.SearchHotFragment
import com.galmevel.search.fragments.SearchReminderFragment
import com.galmevel.search.fragments.SearchResultFragment
import com.galmevel.search.presenters.SearchContract
import com.galmevel.search.presenters.SearchPresenter
import com.trello.rxlifecycle2.components.support.RxFragment
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseAppCompatActivity<SearchContract.Presenter>(),
        HotChildFragment.OnHotChildInteractionListener,
        ResultChildFragment.OnPosterClickListener,
        SearchReminderFragment.OnReminderClickListener,
        SearchContract.View {

    private lateinit var viewModel: SearchViewModel
    // Pending debounce timer from the text watcher. Each edit replaces it, and a search or destroy
    // disposes it, so a late reminder never replaces the result view.
    private var searchDisposable: Disposable? = null

    override fun createPresenter(): SearchContract.Presenter {
        return SearchPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
    }

    override fun initListeners() {
        cancel_text.setOnClickListener {
            MobclickAgent.onEvent(this, "con_cancel_search")
            finish()
        }
        setupListeners()
        // Starts with hot keywords in the container, and the keyboard opens 100 ms later through a
        // post on the field.
        search_edit.postDelayed({ showKeyboard(search_edit) }, 100)
        showFragment(SearchHotFragment())
    }

    override fun onKeywordClick(reminder: String) {
        // Reminder taps and hot-item taps follow the same sequence: fill the field without firing
        // the watcher, search, then close the keyboard.
        setSearchText(reminder)
        performSearch(reminder)
        hideKeyboard()
    }

    override fun onHotItemClick(keywords: String) {
        setSearchText(keywords)
        performSearch(keywords)
        hideKeyboard()
    }

    override fun onClearHistory() {
        // Deletion runs on the IO thread. The hot fragment is cleared only in onComplete, so a
        // failed delete leaves its lists unchanged.
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                deleteHistories()
            }

            /**
                 * 清空数据后 需要通知 历史搜索
                 */
            override fun onComplete(t: Unit) {
                clearHotChildAdapters(t)
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }

            private fun deleteHistories(){
                SearchHistoryModel.deleteAllHistories()
            }

            private fun clearHotChildAdapters(data: Unit) {
                // Scans the attached fragments for the hot fragment; when results or reminders are
                // showing, nothing is cleared.
                supportFragmentManager.fragments.forEach {
                    if (it is SearchHotFragment) {
                        it.clearChildAdapters()
                    }
                }
            }
        })
    }

    override fun onPosterClick() {}

    private fun showFragment(fragment: RxFragment) {
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss()
        }
    }

    private fun setSearchText(text: String) {
        // The watcher is detached while the text is set, so this assignment does not schedule a
        // reminder that would later replace the results.
        search_edit.removeTextChangedListener(textWatcher)
        search_edit.setText(text)
        search_edit.setSelection(text.length)
        search_edit.addTextChangedListener(textWatcher)
    }

    private fun setupListeners() {
        search_edit.setOnClickListener {
            search_edit.requestFocus()
        }

        search_edit.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only the key-up is handled, so one Enter press runs the search once rather than
                // on both down and up.
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    hideKeyboard()
                    val keyword = search_edit.text.toString()
                    if (keyword.isBlank()) {
                        Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show()
                    } else {
                        // 输入特定关键字时主动抛出异常，用于测试
                        if (keyword == "throw test NullPointerException") {
                            throw NullPointerException("throw a test NullPointerException ${System.currentTimeMillis() / 1000} ")
                        }
                        performSearch(keyword)
                    }
                }
            }
            // Returning false leaves the key event unconsumed, so the field's default handling
            // still runs.
            false
        }
        search_edit.addTextChangedListener(textWatcher)
    }

    private fun performSearch(keyword: String) {
        if (keyword.isBlank()) return
        // Cancels a pending reminder timer so it cannot fire after the results are shown.
        searchDisposable?.dispose()
        showFragment(SearchResultFragment().apply { this.keyword = keyword })
    }

    private val textWatcher = MyWatcher()

    private inner class MyWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            if (s.isEmpty()) {
                showFragment(SearchHotFragment())
            } else {
                searchDisposable?.dispose()
                // Each edit restarts a 500 ms timer, and only the last edit in a burst reaches
                // subscribe. For example, typing "abc" quickly fires once, 500 ms after "c".
                searchDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Reminders need at least three characters: "ab" shows nothing and
                            // keeps the current fragment, while "abc" shows reminders.
                            if (s.toString().length > 2)
                                showFragment(SearchReminderFragment().apply { keywords = s.toString() })
                        }
            }
        }
    }

    override fun onDestroy() {
        hideKeyboard()
        // Stops a pending timer so it cannot open a reminder fragment after the activity is
        // destroyed.
        searchDisposable?.dispose()
        super.onDestroy()
    }

}
