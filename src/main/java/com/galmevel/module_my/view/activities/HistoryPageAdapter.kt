/*
 * Supplies a two-page pager: position 0 returns the HistoryFragment built with true and held in
 * liveFragment, and any other position returns the one built with false; both are built when the
 * adapter is constructed.
 */
package com.galmevel.module_my.view.activities

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.galmevel.module_my.view.fragments.HistoryFragment

class HistoryPageAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    val liveFragment = HistoryFragment.newInstance(true)
    val vodFragment = HistoryFragment.newInstance(false)

    override fun getItem(position: Int): Fragment {
        return if (position == 0) liveFragment else vodFragment
    }

    override fun getCount(): Int = 2

}
