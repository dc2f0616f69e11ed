/*
 * Process-wide holder for optional callbacks; each stays null until assigned.
 */
package com.galmevel.module_page.utils

object UserOperation {
    var userAnalysisOperation: UserAnalysisOperation? = null
    var vipOperation: VipOperation? = null
    var isShowADForFeed: ((nid:Long)->Boolean)? = null
}
