/*
 * Inflates a layout using this group for layout params without attaching it, so the caller must
 * add the view.
 */
package com.galmevel.common.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflater(resource: Int): View{
    val layoutInflater = LayoutInflater.from(context)
    return layoutInflater.inflate(resource, this, false)
}
