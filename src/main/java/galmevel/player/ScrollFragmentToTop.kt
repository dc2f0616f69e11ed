/*
 * Scrolls a fragment's content back to the top when it is an AbsPageFragment; other fragments are
 * ignored.
 */
package galmevel.player

import android.support.v4.app.Fragment

import com.galmevel.module_page.AbsPageFragment

internal object ScrollFragmentToTop : (Fragment) -> Unit {
    override fun invoke(fragment: Fragment) {
        if (fragment is AbsPageFragment) {
            fragment.scrollToTop()
        }
    }
}
