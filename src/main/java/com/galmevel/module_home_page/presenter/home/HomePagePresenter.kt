/*
 * Swaps the first page carrying an area code to a nationwide name and back. applySubStationPages
 * renames that page and caches its old name, and restoreSubStationPages calls restore on it only
 * when a cached entry is removed, then tells the view. Both leave a locally selected page alone.
 */
package com.galmevel.module_home_page.presenter.home

import android.support.v4.app.FragmentActivity
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.util.LocationUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.data.net.bean.RspConfig

class HomePagePresenter(view: HomePageContract.View) :
        BasePresenter<HomePageContract.View>(view),
        HomePageContract.Presenter {
    val pageView: HomePageContract.View = view

    private val nationwideName = "全国"
    /**
     * Keyed by the prePageBean id, or 0 without one; cleared on each apply, so it holds at most
     * one entry.
     */
    private val cachedNames = HashMap<Int, String>()

    /**
     *
     * 应用手动切换的分站信息
     *
     * eg： 分站1 ：comments 家庭 id : 2 ;
     * 分站2 ：首页 id : 10 ,comments : 家庭 ;
     *
     * 手动切换到分站2
     * 分站2 ：首页 id : 10 ,name 家庭, icon ''
     *
     * @param mergeDataList 已合并的官方分站列表（标签 ,一般也包含官方分站列表）
     */
    override fun applySubStationPages(activity: FragmentActivity,
                                      mergeDataList: List<RspConfig.DataBean.PagesBean>) {
        if (!SharedPreferencesUtil.isCanChangeSubStation()) return
        cachedNames.clear()

        val pagesBean = mergeDataList.firstOrNull { !it.area_code.isNullOrEmpty() }
        // 当前已选择地区分站并非本地区分站，重置分站
        pagesBean?.apply {
            // apply is inline, so this return leaves applySubStationPages itself.
            if (isLocalSelected) return
            cachePre()
            val prePageBean = prePageBean
            // Example: a page named 家庭 whose prePageBean has id 10 stores 10 to 家庭, then shows
            // nationwideName with an empty icon.
            cachedNames[prePageBean?.id?:0] = name ?: ""
            name = nationwideName
            icon = ""
        }
    }

    /**
     * 恢复总站相关配置
     * @param mergeDataList 已合并的分站列表
     */
    override fun restoreSubStationPages(activity: FragmentActivity,
                                        mergeDataList: List<RspConfig.DataBean.PagesBean>) {
        if (!(SharedPreferencesUtil.isRecommendDialogShow()) || !LocationUtils.isHasLocationPermission(activity)) {
            return
        }

        val pagesBean = mergeDataList.firstOrNull { !it.area_code.isNullOrEmpty() }
        // 当前已选择分站就是本地区分站，不予切换恢复总站相关配置
        if(pagesBean?.isLocalSelected == true) {
            return
        }
        val prePageBean = pagesBean?.prePageBean
        if (pagesBean != null) {
            // remove reads and clears the entry, so restore runs at most once per apply.
            cachedNames.remove(prePageBean?.id)?.let {
                pagesBean.restore()
                pageView.onRestored()
            }

        }

    }


}
