/*
 * Loads recommended content for one item and passes it to VodDetailView as VideoItems.
 * loadRecommends chooses the filtered or the plain recommendation endpoint based on reqFilter. On
 * success, convertToVideoItems keeps content_type 1 as VodItem and 4 as LiveItem and drops every
 * other type. The result is then filtered to remove the item being viewed. Failures are only
 * logged, and the view receives nothing in that case.
 */
package com.galmevel.module_play.play.presenter

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.data.net.bean.RspRecommends
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.getRequest
import com.galmevel.module_play.play.fragments.VodDetailView
import com.selnofen.data.entity.VodItem

class VodDetailPresenter(vodDetailView: VodDetailView) : BasePresenter<VodDetailView>(vodDetailView) {
    fun loadRecommends(contentType: Int,contentId: Int,reqFilter: Boolean) {
        ParamsBuilder().apply {
            add("content_type", contentType)
            add("content_id", contentId)
        }.run {
            backgroundToMain(if (reqFilter)
                getRequest().getFilterRecommends(toIdentityMap())
            else
                getRequest().getRecommends(toIdentityMap())
            ).subscribe({
                // Drops any recommendation whose showId equals contentId, so the current item is
                // not recommended to itself.
                getView()?.showVideoItems(convertToVideoItems(it.data).filter { it.showId != contentId })
            },{
                Logger.e("VodDetailPresenter","getRecommends failed! msg:"+it.message)
                it.printStackTrace()
            })
        }
    }

    /**
     * A null source yields an empty list, and items of unlisted content types are skipped.
     */
    private fun convertToVideoItems(source: List<RspRecommends.DataBean>?) : List<VideoItem>{
        val result = ArrayList<VideoItem>()
            source?.forEach {
                when(it.content_type){
                    1 -> result.add(VodItem(it))
                    4 -> result.add(LiveItem(it))
                    else -> {}
                }
            }
        return result
    }
}
