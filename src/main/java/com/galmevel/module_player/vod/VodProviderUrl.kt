/*
 * Adapts one play URL and its PlayUrlBean to IProvideUrl: title, quality and id come from the
 * bean, and providerId is always 1.
 */
package com.galmevel.module_player.vod

import com.galmevel.module_player.bean.IProvideUrl
import com.galmevel.module_player.bean.VodBean

class VodProviderUrl(override val url: String, private val playUrlBean: VodBean.EpisodeBean.PlayUrlBean): IProvideUrl {

  override val title: String?
    get() = playUrlBean.title

  override val quality: Int?
    get() = playUrlBean.quality

  override val providerId: Int
    get() = 1

  override val id: Int
    get() = playUrlBean.id
}
