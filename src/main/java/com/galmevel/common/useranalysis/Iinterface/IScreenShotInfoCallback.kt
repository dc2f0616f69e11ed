/*
 * Supplies screenshot details on demand; implementations may return null, which callers must
 * handle.
 */
package com.galmevel.common.useranalysis.Iinterface

import com.galmevel.common.useranalysis.data.ScreenShotDate

interface IScreenShotInfoCallback {
    fun getScreenShotInfo(): ScreenShotDate?
}
