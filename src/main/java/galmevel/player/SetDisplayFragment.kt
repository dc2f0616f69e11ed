/*
 * Sets or clears the displayed-page flag on an AbsPageFragment without calling any hook; a null or
 * other fragment does nothing.
 */
package galmevel.player

import android.support.v4.app.Fragment

import com.galmevel.module_page.AbsPageFragment

internal object SetDisplayFragment : (Fragment?, Boolean) -> Unit {
    override fun invoke(fragment: Fragment?, isDisplay: Boolean) {
        if (fragment is AbsPageFragment) {
            fragment.isCurrentDisplayPage = isDisplay
        }
    }
}
