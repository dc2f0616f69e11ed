/*
 * Asks a fragment to refresh its content when it is an AbsPageFragment; any other fragment is
 * ignored.
 */
package galmevel.player

import android.support.v4.app.Fragment

import com.galmevel.module_page.AbsPageFragment

internal object RefreshFragment : (Fragment) -> Unit {
    override fun invoke(fragment: Fragment) {
        if (fragment is AbsPageFragment) {
            fragment.refresh()
        }
    }
}
