/*
 * Holds global, nullable hooks that the page helpers call to act on fragments; any hook left null
 * turns the matching call into a no-op.
 */
package com.galmevel.module_base_component.ui.fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView

object PageFragmentInvokeHelper {
    var showCallback: ((Fragment) -> Unit)? = null
    var hideCallback: ((Fragment) -> Unit)? = null
    var destroyCallback: ((Fragment) -> Unit)? = null
    /**
     * While this is null, NewPageFragmentHelper caches no fragments at all.
     */
    var fragmentFilter: ((Fragment) -> Boolean)? = null
    var visibilityCallback: ((Fragment?, Boolean) -> Unit)? = null
    var scrollBindCallback: ((Fragment, RecyclerView.OnScrollListener) -> Unit)? = null
    var resumeCallback: ((Fragment) -> Unit)? = null
    var pauseCallback: ((Fragment) -> Unit)? = null
}
