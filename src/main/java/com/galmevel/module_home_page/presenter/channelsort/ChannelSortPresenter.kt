/*
 * Saves the channel pages to show, in list order, as a comma-separated string of their ids in
 * shared preferences.
 */
package com.galmevel.module_home_page.presenter.channelsort

import android.os.Build
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.util.SharedPreferencesUtils
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.RspConfig

/**
 *
 * 頻道排序
 */
class ChannelSortPresenter(view: ChannelSortContract.View) :
        BasePresenter<ChannelSortContract.View>(view),
        ChannelSortContract.Presenter {

    override fun saveShowMenus(list: List<RspConfig.DataBean.PagesBean>?) {
        // A null or empty list returns without saving, leaving any stored value unchanged.
        if (list == null || list.isEmpty()) {
            return
        }
        // 小游戏 Android 5以下不支持 ，过滤掉
        val newList = ArrayList<RspConfig.DataBean.PagesBean>()
        for (pagesBean in list) {
            // Pages with this alias are dropped below API 21 (Lollipop); the rest keep their
            // order.
            if (pagesBean.alias == "小游戏" && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            } else {
                newList.add(pagesBean)
            }
        }
        var ids = ""
        for (id in newList) {
            ids += "${id.id},"
        }
        // Drops the trailing comma: ids 3 and 7 build "3,7," and are saved as "3,7".
        val end = ids.length - 1
        ids = ids.substring(0, end)
        val context = BaseApp.getAppContext()
        SharedPreferencesUtils.saveShowMenusInfo(context, ids)
    }

    private fun collectPageIds(list: List<RspConfig.DataBean.PagesBean>):
            ArrayList<String> {
        val ids = ArrayList<String>()
        list.mapTo(ids) { it.id.toString() }
        return ids
    }
}
