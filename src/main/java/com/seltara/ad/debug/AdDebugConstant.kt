package com.seltara.ad.debug

/**
 * The ad debug switch (SettingActivity): while on, ad lookups use the units checked in the debug
 * config (AdConfigInstance) and AdLog keeps its lines for the log screen.
 */
object AdDebugConstant {
    var isAdDebugOpen: Boolean = false
}
