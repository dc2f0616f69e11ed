/*
 * Builds a horizontal bar of equal-width BottomTabView children from a list of BottomTabBean.
 * Selection is kept in the children's selected flags and reported to one optional listener.
 * Selecting an already-selected tab makes that tab call back with onTabRefresh before
 * onTabSelected fires.
 */
package com.galmevel.module_main.view.custom.tab

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout

import com.galmevel.module_main.R

import org.jetbrains.anko.backgroundColorResource

class BottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnTabSelectListener {
        fun onTabSelected(index: Int)
        fun onTabRefresh(index: Int)
    }

    /**
     * Holds a copy of the last non-empty list passed to setBottomTabs.
     */
    private val tabs: MutableList<BottomTabBean> = mutableListOf()

    init {
        orientation = HORIZONTAL
        backgroundColorResource = R.color.argb_ffffff
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = resources.getDimension(R.dimen.dp_10)
        }
        clipChildren = false
    }

    fun setBottomTabs(tabs: List<BottomTabBean>?) {
        // A null or empty list is ignored, and the existing tabs stay on screen.
        if (tabs.isNullOrEmpty()) {
            return
        }
        this.tabs.clear()
        this.tabs.addAll(tabs!!)
        removeAllViews()
        addTabViews(tabs)
    }

    private fun addTabViews(data: List<BottomTabBean>) {
        data.forEachIndexed { index, bean ->
            addTab(bean, index)
        }
        // The first tab is selected right away and reported as index 0, so a listener set after
        // setBottomTabs misses this first callback.
        if (childCount > 0) {
            getChildAt(0).isSelected = true
            tabSelectListener?.onTabSelected(0)
        }
    }

    private fun addTab(bean: BottomTabBean, index: Int) {
        // Each tab keeps its own index; a tap on tab 2 while it is selected makes its setSelected
        // call onTabRefresh(2), then onTabSelected(2) runs here.
        val tab = BottomTabView(context, refresh = { tabSelectListener?.onTabRefresh(it) }, index = index).apply {
            this.setBottomTabBean(bean)
            setOnClickListener {
                updateSelection(index)
                tabSelectListener?.onTabSelected(index)
            }
        }
        addView(tab, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))
    }

    fun selectTab(index: Int) {
        // Only indices past the last child are dropped here; with three tabs, index 3 returns
        // without a callback.
        if (index > childCount - 1) {
            return
        }
        updateSelection(index)
        tabSelectListener?.onTabSelected(index)
    }

    /**
     * Sets every child's flag, so exactly one child ends up selected when selectedIndex is in
     * range.
     */
    private fun updateSelection(selectedIndex: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = (i == selectedIndex)
        }
    }

    fun setOnTabSelectListener(onTabSelectListener: OnTabSelectListener) {
        this.tabSelectListener = onTabSelectListener
    }

    private var tabSelectListener: OnTabSelectListener? = null
}
