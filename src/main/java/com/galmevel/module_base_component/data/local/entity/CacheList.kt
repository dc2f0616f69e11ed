/*
 * Keeps at most maxSize EpgCache entries, newest first, with one entry per showId.
 */
package com.galmevel.module_base_component.data.local.entity

class CacheList(val maxSize: Int) {
    var cacheList: ArrayList<EpgCache> = arrayListOf()
        private set

    fun add(cache: EpgCache) {
        val index = cacheList.indexOfFirst { it.showId == cache.showId }
        // A new showId goes to the front and evicts the last entry when the list is full, so with
        // maxSize 2 and [B, A], adding C gives [C, B]. A known showId is replaced in place.
        if (index == -1) {
            if (cacheList.size >= maxSize) {
                cacheList.removeAt(cacheList.size - 1)
            }

            cacheList.add(0, cache)
        } else {
            cacheList[index] = cache
        }
    }

    fun size(): Int {
        return cacheList.size
    }
}
