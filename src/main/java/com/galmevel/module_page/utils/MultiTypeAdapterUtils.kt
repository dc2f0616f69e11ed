/*
 * Lists the view binders registered in a MultiTypeAdapter.
 */
package com.galmevel.module_page.utils

import me.drakeet.multitype.MultiTypeAdapter

/**
 * Walks the type pool by index, so binders come back in the order they were registered.
 */
fun MultiTypeAdapter.binders(): List<*> = mutableListOf<Any>().also { list ->
    for (i in 0 until typePool.size()) {
        list.add(typePool.getItemViewBinder(i))
    }
}
