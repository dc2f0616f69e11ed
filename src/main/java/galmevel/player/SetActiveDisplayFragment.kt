/*
 * Marks an AbsPageFragment as the displayed page before calling onActive, so the hook already sees
 * the flag set; other fragments are skipped.
 */
package galmevel.player

import android.support.v4.app.Fragment

import com.galmevel.module_page.AbsPageFragment

internal object SetActiveDisplayFragment : (Fragment) -> Unit {
    override fun invoke(fragment: Fragment) {
        if (fragment is AbsPageFragment) {
            fragment.isCurrentDisplayPage = true
            fragment.onActive()
        }
    }
}
