@file:JvmName("LiveViewModelKt")

package com.galmevel.module_player.live

import com.galmevel.module_player.bean.DateEpgBean
import com.galmevel.module_player.bean.EpgBean
import com.galmevel.module_player.bean.StreamBean

/**
 * Zero or negative positions give null. A match is the first programme, in list order, with start
 * <= position < end. A missing end counts as 0, so it never matches.
 */
fun List<DateEpgBean>.findEpgAtTime(position: Long): EpgBean? {
    if (position <= 0L) return null
    forEach { dateEpgBean ->
        dateEpgBean.epg?.find { it.start ?: 0 <= position && position < it.end ?: 0 }?.let { return it }
    }
    return null
}

fun StreamBean.toStreamProviderUrls(): List<StreamProviderUrl> {
    val result = mutableListOf<StreamProviderUrl>()
    // A null provider list yields an empty result.
    for (provider in providerPlayUrls ?: ArrayList()) {
        val streamProviderUrl: List<StreamProviderUrl> = provider.urls?.mapNotNull {
            // providerId 为 7 的地址被过滤掉
            if (it.providerId != 7) {
                StreamProviderUrl(it, provider)
            }else{
                null
            }
        } ?: listOf()
        result.addAll(streamProviderUrl)
    }
    return result
}
