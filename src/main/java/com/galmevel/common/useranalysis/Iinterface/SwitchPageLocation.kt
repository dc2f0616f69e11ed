/*
 * Switch target location in which only parentPageIndex can change after construction; equality
 * compares all three fields.
 */
package com.galmevel.common.useranalysis.Iinterface

data class SwitchPageLocation(
    val parentPageId: Int,
    val subPageId: Int,
    var parentPageIndex: Int
)
