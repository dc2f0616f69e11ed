/*
 * Analytics backend contract to which BaseUserAnalysis forwards each call. An implementation
 * receives reports either by integer type, or by string type with an optional ParamsBuilder.
 */
package com.galmevel.common.useranalysis.Iinterface

import android.content.Context
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.useranalysis.data.UserAnalysisAData

interface IUserAnalysis {

    fun report(type: Int, data: UserAnalysisAData)

    fun init(context: Context)

    fun reportWithParams(reportType: String, builder: ParamsBuilder?)

    fun getAnalysisId(): String?

    fun setEnabled(z: Boolean)

    fun setDebugMode(z: Boolean)

    fun setFlag(mode: String, z: Boolean)

    fun isFlagSet(mode: String): Boolean

    fun logEvent(s: String?)

    fun setTestMode(z: Boolean)
}
