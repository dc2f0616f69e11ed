/*
 * Gives an AbsPageFragment a RecyclerView scroll listener by assigning outerRecyclerEventListener,
 * which replaces any listener set before; other fragments are ignored.
 */
package galmevel.player

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView

import com.galmevel.module_page.AbsPageFragment

internal object SetOuterScrollListenerFragment : (Fragment, RecyclerView.OnScrollListener) -> Unit {
    override fun invoke(fragment: Fragment, listener: RecyclerView.OnScrollListener) {
        if (fragment is AbsPageFragment) {
            fragment.outerRecyclerEventListener = listener
        }
    }
}
