/*
 * Base tab fragment that inflates its layout once and returns the same view object from every
 * later onCreateView call.
 */
package com.galmevel.module_page.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class TabSelectFragment : Fragment() {
    /**
     * Cached content view. Nothing here clears it, so it outlives a destroyed view hierarchy and
     * is reused when the fragment creates its view again.
     */
    private var mContentView: View? = null

    abstract val contentLayoutId: Int
    open var isCurrentDisplayPage: Boolean = false

    /** The content view, between onCreateView and onDestroyView. */
    fun requireView(): View = view ?: throw IllegalStateException("$this has no view")


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflation happens only on the first call. contentLayoutId must be valid by then, and
        // later calls skip inflation.
        if (mContentView == null) {
            mContentView = inflater.inflate(contentLayoutId, container, false)
        } else {
            // 先判断该view是否已经有了parent，如果有的话则要先remove掉
            if (mContentView!!.parent != null) {
                val viewGroup = mContentView!!.parent as ViewGroup
                viewGroup.removeView(mContentView)
            }
        }
        return mContentView
    }


}
