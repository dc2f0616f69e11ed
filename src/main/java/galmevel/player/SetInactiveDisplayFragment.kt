/*
 * Clears an AbsPageFragment's displayed-page flag before calling onDeactivate, mirroring
 * SetActiveDisplayFragment; other fragments are skipped.
 */
package galmevel.player

import android.support.v4.app.Fragment

import com.galmevel.module_page.AbsPageFragment

internal object SetInactiveDisplayFragment : (Fragment) -> Unit {
    override fun invoke(fragment: Fragment) {
        if (fragment is AbsPageFragment) {
            fragment.isCurrentDisplayPage = false
            fragment.onDeactivate()
        }
    }
}
