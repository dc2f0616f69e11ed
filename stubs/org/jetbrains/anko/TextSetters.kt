// Stand-in for Anko (org.jetbrains.anko), which no registry serves: setter-style text helpers.
package org.jetbrains.anko

import android.support.v4.content.ContextCompat
import android.widget.TextView

fun TextView.setTextResource(id: Int) = setText(id)

fun TextView.setTextColorResource(id: Int) = setTextColor(ContextCompat.getColor(context, id))
