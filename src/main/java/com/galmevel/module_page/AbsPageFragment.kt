package com.galmevel.module_page

import android.os.Bundle
import android.util.Log
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galmevel.module_page.base.ViewPagerTabSelectFragment
import com.galmevel.module_page.utils.UserOperation
import com.galmevel.module_page.utils.UserOperationData

import selnofen.adloader.model.ADConfig

abstract class AbsPageFragment:ViewPagerTabSelectFragment(){
    companion object {
        var getAdConfig: (() -> ADConfig)? = null
        const val TAG = "AbsPageFragment-NewPage"
    }

    open var page: PageEntity? = null
    open var outerRecyclerEventListener: RecyclerView.OnScrollListener? = null
    var viewHasBeenInitialized: Boolean = false

    var isForceReload = false
        set(value) {
            field = value
        }

    open fun isViewInit(): Boolean {
        return viewHasBeenInitialized
    }

    override var isActive = false

    override fun onActive() {
        super.onActive()
        Log.d(TAG, "onActive  ${page?.name}")

        // Analytics failures are swallowed so they cannot stop activation.
        kotlin.runCatching {
            UserOperation.userAnalysisOperation?.let {
                var data = UserOperationData()
                data.dataType = 1
                data.content_id = page?.id ?: 0
                data.content_type = 11
                var title = page?.categoryName ?: ""
                // The title is the category and name joined by a colon, falling back to alias when
                // name is empty; e.g. "Sports" and "NBA" give "Sports:NBA". Categories starting
                // with "commonPage" are left out.
                if(title.startsWith("commonPage")) title=""
                data.content_title = title
                if(!page?.name.isNullOrEmpty()){
                    if(data.content_title.isNullOrEmpty()) data.content_title = page?.name else data.content_title+=":"+page?.name
                } else if(!page?.alias.isNullOrEmpty()){
                    if(data.content_title.isNullOrEmpty()) data.content_title = page?.alias else data.content_title+=":"+page?.alias
                }
                it.setData(data)
            }
        }
            activity?.run {
                // Outside runCatching: page must be set by now, or page!! throws.
                displayFloatView(page!!)
            }
    }

    override fun onDeactivate() {
        super.onDeactivate()
        Log.d(TAG, "onDeactivate  ${page?.name}")
    }

    abstract fun buildViewModule()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView ${page?.name}")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // page is read from the "page" argument; buildViewModule runs only when it is a
        // PageEntity, and before any view exists.
        arguments?.get("page").run {
            if (this is PageEntity) {
                page = this

                buildViewModule()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is never reset, so initView runs once per fragment instance even if the view is
        // recreated.
        if (!isViewInit()) {
            initView()
            viewHasBeenInitialized = true
        }
    }

    abstract fun initView()
    abstract fun scrollToTop()
    abstract fun refresh()
}
