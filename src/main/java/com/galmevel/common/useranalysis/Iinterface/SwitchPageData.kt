/*
 * Page switch request identified only by a string page id.
 */
package com.galmevel.common.useranalysis.Iinterface

data class SwitchPageData(
    val pageId: String
)
