@file:JvmName("ContextUtil")

package com.galmevel.common.util

import android.content.Context
import android.support.v7.widget.RecyclerView

/** The context of a list row's view, for binders that load images or strings for the row. */
@JvmName("getHolderContext")
fun RecyclerView.ViewHolder.getContext(): Context = itemView.context

fun getContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context
