/*
 * Click handler for an option on the guide overlay. It calls d on the held guide Controller, if
 * one is set, and then switches the bottom navigation to the tab at index 2.
 */
package com.galmevel.module_main.view.activity

import android.view.View
import com.app.hubert.guide.core.Controller
import com.galmevel.module_main.R
import com.galmevel.module_main.view.custom.tab.BottomNavigationView
import kotlin.jvm.internal.Ref

internal class MainActivityCoverOptionClickListener(
    private val activity: MainActivity,
    private val controller: Ref.ObjectRef<Controller?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The shared reference can still be empty at click time; the call is then skipped.
        controller.element?.d()
        val bnv = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        bnv.selectTab(2)
    }
}
