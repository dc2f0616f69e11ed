package com.galmevel.module_ad_snmi.utils

import android.util.Base64

/**
 * Base64 of a link's tail, as the snmi landing links carry it (AdMasterUploadUtils.encodeSnmiLink).
 */
object Base64Coder {

    fun encodeString(s: String): String = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)
}
