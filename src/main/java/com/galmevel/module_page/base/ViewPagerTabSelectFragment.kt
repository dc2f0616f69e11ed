/*
 * Tab fragment that is also an activation container. On resume it activates itself and its
 * registered children, and on pause it deactivates them. Both happen only while
 * isCurrentDisplayPage is true. The PageEntity stored under the "page" argument is read only to
 * log its name.
 */
package com.galmevel.module_page.base

import android.util.Log
import com.galmevel.module_page.PageEntity

abstract class ViewPagerTabSelectFragment : TabSelectFragment(), ActiveableContainer {
    override fun canActive(): Boolean {
        return super<ActiveableContainer>.canActive()
    }

    override fun onActive() {
        super<ActiveableContainer>.onActive()
    }

    override fun onDeactivate() {
        super<ActiveableContainer>.onDeactivate()
    }

    override var isCurrentDisplayPage: Boolean = false

    /**
     * Children added here receive the same activation state whenever this fragment activates or
     * deactivates.
     */
    override val activeables = mutableSetOf<Activeable>()
    abstract override val contentLayoutId: Int

    override fun onPause() {
        super.onPause()
        // A missing argument, or one that is not a PageEntity, yields null, so the log shows a
        // null name.
        val pageEntity: PageEntity? = arguments?.get("page") as? PageEntity
        val pageName = pageEntity?.name
        // onDeactivate is called directly rather than through setIsActive, so this fragment's own
        // isActive flag is not changed here. Only the children go through setIsActive.
        if (isCurrentDisplayPage) {
            onDeactivate()
            Log.i(Activeable.Tag, "onDeactivate回调 $pageName ")
        } else Log.i(Activeable.Tag, "非当前页面 不执行onDeactivate回调 $pageName ")
    }

    override fun onResume() {
        super.onResume()
        val pageEntity: PageEntity? = arguments?.get("page") as? PageEntity
        val pageName = pageEntity?.name
        // A fragment that is not the displayed page stays untouched on resume, so children of
        // off-screen pages are not activated.
        if (this.isCurrentDisplayPage) {
            onActive()
            Log.i(Activeable.Tag, "onActive回调 $pageName ")
        } else Log.i(Activeable.Tag, "非当前页面 不执行onActive回调 $pageName")
    }
}
