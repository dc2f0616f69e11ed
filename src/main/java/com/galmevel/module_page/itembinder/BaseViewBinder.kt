package com.galmevel.module_page.itembinder

import android.support.v7.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder

/**
 * The page rows' item binder (MultiTypeAdapter), the base of the click-event and child binders.
 */
abstract class BaseViewBinder<T, VH : RecyclerView.ViewHolder> : ItemViewBinder<T, VH>()
