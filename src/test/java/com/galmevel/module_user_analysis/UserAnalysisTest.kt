package com.galmevel.module_user_analysis

import com.galmevel.common.useranalysis.data.OptionPathdata
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class UserAnalysisTest {

    private fun view(id: Int, type: Int) = UserAnalysisAData().apply { content_id = id; content_type = type; content_title = "t$id" }

    @Test
    fun viewsMakeTheOptionPathThatPlayReportsCarry() {
        UserAnalysis.report(1, view(7, 1))
        UserAnalysis.report(1, view(8, 3))
        UserAnalysis.report(1, view(0, -9999))
        UserAnalysis.report(1, view(9, -9998))
        val path = Gson().fromJson(UserAnalysis.getAnalysisId(), Array<OptionPathdata>::class.java)
        assertEquals(listOf(7, 8, 7), path.map { it.cid })
    }
}
