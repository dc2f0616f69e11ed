/*
 * Callbacks that report an item click, with an optional group title, or a named event, with an
 * optional position.
 */
package com.galmevel.module_base_component.analysis_and_report

import com.galmevel.module_base_component.data.local.entity.BaseItem

interface ReportClickListener {
    fun reportItemClick(homeItem: BaseItem, groupTitle: String?)
    fun reportEvent(actionName: String, position: Int?, groupTitle: String)
}
