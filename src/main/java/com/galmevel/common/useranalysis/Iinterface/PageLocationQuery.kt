/*
 * Maps a page switch request to its location, or to null when it cannot be resolved.
 */
package com.galmevel.common.useranalysis.Iinterface

interface PageLocationQuery {
    fun queryLocation(data: SwitchPageData): SwitchPageLocation?
}
