/*
 * Treats two records as the same content only when both exist, share content type and id, and have
 * equal non-empty titles, so two records with empty titles are never the same.
 */
package com.galmevel.module_user_analysis.utils

import com.galmevel.common.useranalysis.data.UserAnalysisAData

object OptionDataUtil {
    fun isSameData(data1: UserAnalysisAData?, data2: UserAnalysisAData?): Boolean {
        if (data1 == null) {
            return false
        }
        if (data2 == null) {
            return false
        }
        if (data1.content_type != data2.content_type) {
            return false
        }
        if (data1.content_id != data2.content_id) {
            return false
        }
        if (data1.content_title.isNullOrEmpty()) {
            return false
        }
        if (data2.content_title.isNullOrEmpty()) {
            return false
        }
        return if (!data1.content_title.equals(data2.content_title)) {
            false
        } else true
    }
}
