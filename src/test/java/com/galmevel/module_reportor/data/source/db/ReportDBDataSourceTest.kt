package com.galmevel.module_reportor.data.source.db

import com.galmevel.common.BaseApplication
import com.galmevel.module_reportor.domain.model.ADRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ReportDBDataSourceTest {

    @Test
    fun adRecordsQueueUntilCleared() {
        val queue = ReportDBDataSource.getInstance(RuntimeEnvironment.getApplication())
        assertTrue(queue.insert(ADRecord(1, 2, 3, 1000L, 40)).blockingFirst())
        assertTrue(queue.insert(ADRecord(4, 5, 6, 2000L, 50)).blockingFirst())
        val queued = queue.queryAll().blockingFirst()
        assertEquals(listOf(1, 4), queued.map { it.ad_id })
        assertEquals(2000L, queued[1].request_time)
        queue.clear()
        assertTrue(queue.queryAll().blockingFirst().isEmpty())
    }
}
