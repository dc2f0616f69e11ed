package com.galmevel.module_reportor.data.source.db

import com.galmevel.common.BaseApplication
import com.galmevel.module_reportor.data.source.ReportDataSource
import com.galmevel.module_reportor.domain.model.ADRecord
import com.galmevel.module_reportor.domain.usecase.ReportADRecords
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.IOException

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

    @Test
    fun adRecordsStayQueuedWhenTheUploadFails() {
        val queue = ReportDBDataSource.getInstance(RuntimeEnvironment.getApplication())
        assertTrue(queue.insert(ADRecord(7, 8, 9, 3000L, 60)).blockingFirst())
        val offline = object : ReportDataSource by queue {
            override fun upload(records: List<ADRecord>?) = Observable.error<Boolean>(IOException("offline"))
        }
        ReportADRecords(offline).execute().blockingSubscribe({}, {})
        assertTrue(queue.queryAll().blockingFirst().any { it.ad_id == 7 })
        queue.clear()
    }
}
