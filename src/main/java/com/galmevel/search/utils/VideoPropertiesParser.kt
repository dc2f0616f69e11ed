/*
 * Picks one tag list out of a search result's entries by matching each entry's title against a
 * label string. Every public method looks up its own string resource and hands it to one shared
 * filter, so they differ only in the label they match.
 */
package com.galmevel.search.utils

import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_search.R

object VideoPropertiesParser {

    fun setAreaTags(list: List<RspSearchResult.DataBean.ResultBean.EpgsBean>?): List<RspSearchResult.DataBean.ResultBean.EpgsBean.TagsBean>? {
        return filterTagsByTitle(ResourceUtil.getString(R.string.video_area), list)
    }

    fun setDirectionTags(list: List<RspSearchResult.DataBean.ResultBean.EpgsBean>?): List<RspSearchResult.DataBean.ResultBean.EpgsBean.TagsBean>? {
        return filterTagsByTitle(ResourceUtil.getString(R.string.video_director), list)
    }

    fun setActorTags(list: List<RspSearchResult.DataBean.ResultBean.EpgsBean>?): List<RspSearchResult.DataBean.ResultBean.EpgsBean.TagsBean>? {
        return filterTagsByTitle(ResourceUtil.getString(R.string.video_actor), list)
    }

    fun setScoreTags(list: List<RspSearchResult.DataBean.ResultBean.EpgsBean>?): List<RspSearchResult.DataBean.ResultBean.EpgsBean.TagsBean>? {
        return filterTagsByTitle(ResourceUtil.getString(R.string.video_score), list)
    }

    fun setCategoryTags(list: List<RspSearchResult.DataBean.ResultBean.EpgsBean>?): List<RspSearchResult.DataBean.ResultBean.EpgsBean.TagsBean>? {
        return filterTagsByTitle(ResourceUtil.getString(R.string.video_category), list)
    }

    fun setPublishTimeTags(list: List<RspSearchResult.DataBean.ResultBean.EpgsBean>?): List<RspSearchResult.DataBean.ResultBean.EpgsBean.TagsBean>? {
        return filterTagsByTitle(ResourceUtil.getString(R.string.video_publish_time), list)
    }

    fun setDetailsTags(list: List<RspSearchResult.DataBean.ResultBean.EpgsBean>?): List<RspSearchResult.DataBean.ResultBean.EpgsBean.TagsBean>? {
        return filterTagsByTitle(ResourceUtil.getString(R.string.video_detail), list)
    }

    private fun filterTagsByTitle(titleStr: String, list: List<RspSearchResult.DataBean.ResultBean.EpgsBean>?): List<RspSearchResult.DataBean.ResultBean.EpgsBean.TagsBean>? {
        // A null input list makes temp null; matching is exact string equality, so a title must
        // equal the resolved label character for character.
        val temp = list?.filter { it.title == titleStr}
        // A null list and a list with no matching entry both give null, never an empty list.
        if (temp == null || temp.isEmpty()) return null
        // When several entries share the title, only the first match's tags are returned: for
        // titles A, B, A and label A, the first A wins.
        return temp[0].tags
    }
}
