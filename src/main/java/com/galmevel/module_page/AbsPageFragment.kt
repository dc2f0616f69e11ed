/*
 * Base for page fragments inside a view pager: onCreate reads a PageEntity from the arguments and
 * lets the subclass build its modules, and onViewCreated runs initView once. On activation it
 * sends an analytics record built from the page fields and toggles floating views in the host
 * activity. Extension functions on MultiTypeAdapter splice a section's new items into the adapter
 * list, replacing or appending by the section's load type.
 */
package com.galmevel.module_page

import android.os.Bundle
import android.util.Log
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galmevel.module_page.base.ViewPagerTabSelectFragment
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.paseer.isAppendLoadType
import com.galmevel.module_page.paseer.isReplaceLoadType
import com.galmevel.module_page.paseer.isSingleItemLayout
import com.galmevel.module_page.utils.UserOperation
import com.galmevel.module_page.utils.UserOperationData

import me.drakeet.multitype.MultiTypeAdapter

import selnofen.adloader.model.ADConfig

abstract class AbsPageFragment:ViewPagerTabSelectFragment(){
    companion object {
        var getAdConfig: (() -> ADConfig)? = null
        const val TAG = "AbsPageFragment-NewPage"
    }

    open var page: PageEntity? = null
    open var outerRecyclerEventListener: RecyclerView.OnScrollListener? = null
    /**
     * The flag lives on the fragment, so a view recreated after onDestroyView does not run
     * initView again.
     */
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

        // Any exception from building or sending the analytics record is swallowed here.
        kotlin.runCatching {
            UserOperation.userAnalysisOperation?.let {
                var data = UserOperationData()
                data.dataType = 1
                data.content_id = page?.id ?: 0
                data.content_type = 11
                // The title is categoryName, blanked if it starts with "commonPage", then joined
                // with name, or alias if name is empty: "News" and "Sports" give "News:Sports",
                // while a blanked title and "Sports" give "Sports".
                var title = page?.categoryName ?: ""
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
                // Requires page to have been set in onCreate.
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
        // Only a PageEntity argument sets page and triggers buildViewModule; otherwise page stays
        // null.
        arguments?.get("page").run {
            if (this is PageEntity) {
                page = this

                buildViewModule()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isViewInit()) {
            initView()
            viewHasBeenInitialized = true
        }
    }

    abstract fun initView()
    abstract fun scrollToTop()
    abstract fun refresh()
}

/**
 * 替换页面数据
 */
fun MultiTypeAdapter.replaceItems(beReplaceList: List<PageItemDataSource>, oldItems: MutableList<PageItemDataSource>, newItems: List<PageItemDataSource>) {
    // The new items take the position of the section's first old item: [A,S1,S2,B] with [N1,N2,N3]
    // gives [A,N1,N2,N3,B] and notifies from index 1 for 3 items.
    val startIndex = oldItems.indexOf(beReplaceList.firstOrNull())
    oldItems.removeAll(beReplaceList)
    if (startIndex >= 0) {
        oldItems.addAll(startIndex, newItems)
    }
    setItems(oldItems)
    Log.e("loadSections", "toMutableList size startIndex,it.size  ${oldItems.size} ")
    notifyItemRangeChanged(startIndex, newItems.size)
}

/**
 * 追加页面数据
 */
fun MultiTypeAdapter.appendItems(beReplaceList: List<PageItemDataSource>, newItems: List<PageItemDataSource>, oldItems: MutableList<PageItemDataSource>) {
    // New items go right after the section's last item: [A,S1,B] with [N1] gives [A,S1,N1,B],
    // inserted at index 2.
    var startIndex = oldItems.indexOf(beReplaceList.lastOrNull())
    if (startIndex >= 0) {
        oldItems.addAll(startIndex + 1, newItems)
    }
    setItems(oldItems)
    notifyItemRangeInserted(startIndex + 1, newItems.size)
}

/**
 * 按区块的加载方式替换或追加该区块的数据
 */
fun MultiTypeAdapter.resetSections(list: List<PageItemDataSource>?) {
    // The section id comes from the first new item; a replace-type section is replaced, an
    // append-type one is appended only with a single-item layout and replaced otherwise, and any
    // other type is left unchanged.
    val currentItems = items as? List<PageItemDataSource> ?: return
    if (list == null) return
    val section = list.firstOrNull()?.section ?: return
    val sectionId = section.id ?: return
    // Changes are made on a copy and handed to the adapter through setItems.
    val oldItems = currentItems.toMutableList()
    val beReplaceList = oldItems.filter { it.section.id == sectionId }
    if (section.isReplaceLoadType()) {
        replaceItems(beReplaceList, oldItems, list)
    } else if (section.isAppendLoadType()) {
        if (section.isSingleItemLayout()) {
            appendItems(beReplaceList, list, oldItems)
        } else {
            replaceItems(beReplaceList, oldItems, list)
        }
    }
}

/**
 * Hides the view tagged "share_station" and shows the "home_float_ad" view only when the page has
 * no area_code.
 */
fun FragmentActivity.displayFloatView(entity: PageEntity?) {
    val weChatView = findViewById<ViewGroup?>(android.R.id.content)?.findViewWithTag<View?>("share_station") as? ViewGroup
    weChatView?.visibility = View.GONE

    val floatAdView = findViewById<ViewGroup?>(android.R.id.content)?.findViewWithTag<View?>("home_float_ad")
    floatAdView?.visibility = if (entity?.area_code.isNullOrEmpty()) View.VISIBLE else View.GONE

}
