/*
 * Flags an AbsPageFragment to force a reload; this helper only ever sets the flag to true.
 */
package galmevel.player

import android.support.v4.app.Fragment

import com.galmevel.module_page.AbsPageFragment

internal object SetForceReloadFragment : (Fragment) -> Unit {
    override fun invoke(fragment: Fragment) {
        if (fragment is AbsPageFragment) {
            fragment.isForceReload = true
        }
    }
}
