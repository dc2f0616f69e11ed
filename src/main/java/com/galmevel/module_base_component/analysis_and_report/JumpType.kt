/*
 * Lists the jump kinds, each with its Chinese label.
 */
package com.galmevel.module_base_component.analysis_and_report

enum class JumpType(val type: String) {
    Live("直播"),
    Vod("点播"),
    InnerPage("页面"),
    External("外部页面")
}
