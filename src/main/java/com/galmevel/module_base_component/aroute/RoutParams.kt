/*
 * Groups constant names for route extras, and ReportParams holds the key reportTitle.
 */
package com.galmevel.module_base_component.aroute

object RoutParams {
    //举报参数
    object ReportParams{
        const val  reportTitle ="reportTitle"
    }
}
