/*
 * Finds the first unblocked episode after the given one, matching by videoId. For A, B (blocked),
 * C with current A it returns C. It returns null when there is no match or nothing unblocked
 * follows.
 */
package com.galmevel.module_play.play.utils

import com.galmevel.module_base_component.data.local.entity.Episode

/**
 * 根据当前集数，返回其后第一个未被屏蔽的剧集，没有则返回null
 * @param [this] 剧集数组
 *
 * @param [episode] 当前剧集
 */
fun List<Episode>.findNextUnblockedEpisode(episode: Episode?): Episode? {
    if (null == episode) {
        return null
    }
    var founded = false
    for (it in this) {
        if (it.videoId == episode.videoId) {
            founded = true
            continue
        }
        if (founded) {
            if (!it.blocked) {
                return it
            }
        }
    }
    return null
}
