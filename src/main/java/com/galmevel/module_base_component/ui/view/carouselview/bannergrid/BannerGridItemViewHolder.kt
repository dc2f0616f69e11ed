/*
 * Holds the RecyclerView of a banner grid page view.
 */
package com.galmevel.module_base_component.ui.view.carouselview.bannergrid

import android.support.v7.widget.RecyclerView

class BannerGridItemViewHolder {
    var recyclerView: RecyclerView? = null
}
