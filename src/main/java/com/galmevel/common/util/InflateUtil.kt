/*
 * Extension properties give a LayoutInflater or Context from a view or from a RecyclerView
 * holder's itemView, resolved anew on each access.
 */
package com.galmevel.common.util

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

val RecyclerView.ViewHolder.inflater: LayoutInflater
    get() {
        return LayoutInflater.from(itemView.context)
    }

val View.inflater: LayoutInflater
    get() {
        return LayoutInflater.from(context)
    }

val RecyclerView.ViewHolder.context: Context
    get() {
        return itemView.context
    }
