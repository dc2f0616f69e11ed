package com.galmevel.module_user_analysis.sensor

import com.galmevel.module_user_analysis.UserAnalysis

/** In test mode the sensor analysis runs with short limits and logs its start and stop. */
internal fun isDebugStart() = UserAnalysis.inTestMode

internal fun isDebugStop() = UserAnalysis.inTestMode
