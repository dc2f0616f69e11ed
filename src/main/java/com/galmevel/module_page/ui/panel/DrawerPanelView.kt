/*
 * Detaches a view from its ViewGroup parent, if it has one.
 */
package com.galmevel.module_page.ui.panel

import android.view.View
import android.view.ViewGroup

internal fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
