package com.naver.nelo.sdk.android

import android.app.Application
import com.naver.nelo.sdk.android.NeloTestSupport.buildLoggerLikeApp
import com.naver.nelo.sdk.android.NeloTestSupport.delivered
import com.naver.nelo.sdk.android.NeloTestSupport.leaveRowAfterFailedFlush
import com.naver.nelo.sdk.android.NeloTestSupport.rows
import com.naver.nelo.sdk.android.NeloTestSupport.startCollector
import com.naver.nelo.sdk.android.NeloTestSupport.startSdk
import com.naver.nelo.sdk.android.NeloTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A failed flush keeps the rows, the next flush delivers them, a 200 deletes them, expired rows are dropped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class NeloFlushJobTest {

    @Test
    fun failedFlushKeepsRowsNextFlushDeliversThemAndExpiredRowsAreDropped() {
        startCollector()
        startSdk()
        buildLoggerLikeApp(RuntimeEnvironment.getApplication())
        val logger = AppLogger.getLogger()

        leaveRowAfterFailedFlush("job2 kept") // the collector answered 503
        assertEquals(1, rows())
        assertTrue(delivered().isEmpty())

        // a log made 25 hours ago: past the 24 hours a normal row is kept
        logger.handler.handleLog(LogLevel.INFO, "job2 expired", null, null, System.currentTimeMillis() - 25 * 3_600_000L)
        // A fresh log, whose flush should carry the kept row with it.
        logger.info("job2 next")

        waitFor("the kept and the next log delivered") {
            delivered().containsAll(listOf("job2 kept", "job2 next"))
        }
        waitFor("the sent rows deleted after the 200") { rows() == 0 }
        // Checked after the row count reached 0, so the expired row was removed without being
        // sent.
        assertFalse(delivered().contains("job2 expired"))
    }
}
