/*
 * Looks up labelled entries in a list of VodInfo by comparing each entry's title with a localized
 * label string and returning that entry's value. Each public getter resolves one string resource
 * and passes it to a shared linear search. A lookup therefore succeeds only when the current
 * locale's resource text exactly matches a title in the data.
 */
package com.galmevel.module_base_component.data.db.module

import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.local.entity.VodInfo

object VodInfoUtil {
    @JvmStatic
    fun getPublishYear(list: List<VodInfo>?): String?{
        return getInfo(ResourceUtil.getString(R.string.video_publish_time), list)
    }
    @JvmStatic
    fun getDirector(list: List<VodInfo>?): String?{
        return getInfo(ResourceUtil.getString(R.string.video_director), list)

    }
    @JvmStatic
    fun getVideoCategory(list: List<VodInfo>?): String?{
        return getInfo(ResourceUtil.getString(R.string.video_category), list )
    }
    @JvmStatic
    fun getCountry(list: List<VodInfo>?): String?{
        return getInfo(ResourceUtil.getString(R.string.video_area), list )

    }

    @JvmStatic
    fun getActors(list: List<VodInfo>?): String?{
        return getInfo(ResourceUtil.getString(R.string.video_actor), list )
    }

    @JvmStatic
    fun getScore(list: List<VodInfo>?): String?{
        return getInfo(ResourceUtil.getString(R.string.video_score), list )
    }

    @JvmStatic
    fun getDetail(list: List<VodInfo>?): String?{
        return getInfo(ResourceUtil.getString(R.string.video_detail), list )
    }

    @JvmStatic
    private fun getInfo(s: String, list: List<VodInfo>?): String?{
        list?.let {
            for(vodInfo in it){
                if(vodInfo.title == s){
                    return vodInfo.value
                }
            }
        }
        return null
    }
}
