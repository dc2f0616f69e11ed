/*
 * Predicate that is true only when the given fragment is an AbsPageFragment.
 */
package galmevel.player

import android.support.v4.app.Fragment

import com.galmevel.module_page.AbsPageFragment

internal object IsPageFragment : (Fragment) -> Boolean {
    override fun invoke(fragment: Fragment): Boolean = fragment is AbsPageFragment
}
