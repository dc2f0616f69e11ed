/*
 * Process-wide holder for the titles and ids of the home, live and VIP tabs, all null until set.
 */
package com.galmevel.module_base_component.data.local.entity

object BottomReportBean {
    var tabHomeTitle: String? = null
    var tabHomeTitleId: String? = null
    var tabLivePageTitle: String? = null
    var tabLivePageTitleId: String? = null
    var tabVipPageTitle: String? = null
    var tabVipPageTitleId: String? = null
}
