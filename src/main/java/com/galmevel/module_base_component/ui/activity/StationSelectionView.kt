/*
 * Callbacks the station presenter uses to hand loaded data or a message to its screen.
 */
package com.galmevel.module_base_component.ui.activity

import com.galmevel.module_base_component.data.net.bean.SubStationDetail

interface StationSelectionView {
    fun onSubStationLoaded(pageId: Int, detail: SubStationDetail)
    fun showToast(string: String)
}
