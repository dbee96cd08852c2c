package com.naver.nelo.sdk.android

import android.app.Application
import com.naver.nelo.sdk.android.NeloTestSupport.buildLoggerLikeApp
import com.naver.nelo.sdk.android.NeloTestSupport.rows
import com.naver.nelo.sdk.android.NeloTestSupport.startCollector
import com.naver.nelo.sdk.android.NeloTestSupport.startSdk
import com.naver.nelo.sdk.android.NeloTestSupport.waitFor
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.log.LogGenerator
import com.naver.nelo.sdk.android.log.LogType
import com.naver.nelo.sdk.android.logger.BaseBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.CollectorStandIn

/** The flush's rules: which answers keep a batch, and how long rows of each type live. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class NeloFlushAnswersRuleTest {

    @Test
    fun unreachableCollectorKeepsBatchRefusedBatchIsDroppedAndCrashRowsLiveSeventyHours() {
        startCollector()
        startSdk()
        buildLoggerLikeApp(RuntimeEnvironment.getApplication())
        val logger = AppLogger.getLogger()

        // no answer at all: the batch stays
        CollectorStandIn.setDown(true)
        var posts = CollectorStandIn.posts()
        logger.info("rule unreachable")
        // Posts are counted before logging, so the wait ends on this flush's attempt and not an
        // earlier one.
        waitFor("a post to the unreachable collector") { CollectorStandIn.posts() > posts }
        CollectorStandIn.setDown(false)
        // The single stored row is the log that could not be posted.
        assertEquals(1, rows())

        // a 4xx answer (the collector refused the batch) or a 204 with no body: it is dropped, not sent again
        for (status in listOf(400, 204)) {
            CollectorStandIn.failWith(status)
            posts = CollectorStandIn.posts()
            logger.info("rule answered $status")
            // Both conditions are needed: the post happened and the batch is no longer stored.
            waitFor("the batch answered $status dropped") { CollectorStandIn.posts() > posts && rows() == 0 }
        }
        CollectorStandIn.failWith(0)
        // Neither the refused batch nor the bodiless one counted as received.
        assertTrue(CollectorStandIn.received().isEmpty())

        // crash rows expire after 70 hours, normal rows after 24
        val hour = 3_600_000L
        val now = System.currentTimeMillis()
        val storage = StorageAdapter.getInstance()
        // The ages fall either side of the lifetimes: a 30 h crash row is under 70 and is kept,
        // while a 71 h crash row and a 30 h normal row (over 24) are dropped.
        for ((type, age) in listOf(LogType.CRASH to 30, LogType.CRASH to 71, LogType.NORMAL to 30)) {
            val log = LogGenerator.buildLog(
                BaseBuilder.DEFAULT_COLLECTOR_URL, type, emptyMap<String, String>(), emptySet(),
                now - age * hour, null, LogLevel.FATAL, "$type ${age}h", null
            )
            storage.addMessage(log)
        }
        logger.info("rule fresh")
        waitFor("the fresh log delivered") { NeloTestSupport.delivered().contains("rule fresh") }
        // Only the surviving crash row and the fresh log arrive; the two expired rows never do.
        assertEquals(setOf("CRASH 30h", "rule fresh"), NeloTestSupport.delivered().toSet())
    }
}
