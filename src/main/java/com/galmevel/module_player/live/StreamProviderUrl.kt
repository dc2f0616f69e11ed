/*
 * Presents one UrlBean, together with the provider entry it came from, as IProvideUrl. Every
 * property is read live: quality comes from the provider, the rest from the URL, and a missing
 * name shows as 默认.
 */
package com.galmevel.module_player.live

import com.galmevel.module_player.bean.IProvideUrl
import com.galmevel.module_player.bean.StreamBean
import com.galmevel.module_player.bean.UrlBean

class StreamProviderUrl(
        private val urlBean: UrlBean,
        private val provider: StreamBean.ProviderPlayUrlBean
) : IProvideUrl {
    override val title: String
        get() = urlBean.name ?: "默认"
    override val quality: Int?
        get() = provider.quality
    override val id: Int
        get() = urlBean.id
    override val url: String?
        get() = urlBean.url
    override val providerId: Int
        get() = urlBean.providerId
}
