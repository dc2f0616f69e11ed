/*
 * MVP lazy fragment for ViewPager pages that keeps a TabPageSwitch. The value comes from the host
 * context on attach or is set by hand, and onTabPageSwitch is an empty hook for subclasses.
 */
package com.galmevel.common.base.fragment

import android.content.Context
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.useranalysis.Iinterface.TabPageSwitch

/**
 * ViewPage 页面使用的 Fragment，若宿主实现了 TabPageSwitch，则在 onAttach 时持有它
 */
abstract class BaseViewPageFragment<T : BaseContract.Presenter> : BaseLazyLoadV4MvpFragment<T>() {

    private var tabSwitch: TabPageSwitch? = null

    fun setTabSwitch(tabSwitch: TabPageSwitch?) {
        this.tabSwitch = tabSwitch
    }

    fun getTabSwitch(): TabPageSwitch? {
        return tabSwitch
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A context that does not implement TabPageSwitch leaves any earlier value in place.
        if (context is TabPageSwitch) {
            this.tabSwitch = context
        }
    }

    open fun onTabPageSwitch() {}

}
