package com.naver.nelo.sdk.android

import android.app.Application
import com.naver.nelo.sdk.android.NeloTestSupport.buildLoggerLikeApp
import com.naver.nelo.sdk.android.NeloTestSupport.delivered
import com.naver.nelo.sdk.android.NeloTestSupport.rows
import com.naver.nelo.sdk.android.NeloTestSupport.startCollector
import com.naver.nelo.sdk.android.NeloTestSupport.startSdk
import com.naver.nelo.sdk.android.NeloTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.CollectorStandIn

/** The app's logger sends info, warn and error logs through the DB buffer to the collector. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class NeloLoggingJobTest {

    @Test
    fun appLoggerSendsLogsWithDeviceFieldsAndAttributesToCollector() {
        startCollector()
        startSdk()
        buildLoggerLikeApp(RuntimeEnvironment.getApplication())

        val logger = AppLogger.getLogger()
        logger.info("job1 info")
        logger.warn("job1 warn")
        logger.error("job1 error", IllegalStateException("broken"))

        waitFor("three logs at the collector") {
            delivered().containsAll(listOf("job1 info", "job1 warn", "job1 error"))
        }
        // Keys each received log by its body, so if a body repeated only its last log would be
        // kept; the three bodies here differ.
        val logs = CollectorStandIn.received().associateBy { it.getString("body") }
        assertEquals("INFO", logs.getValue("job1 info").getString("logLevel"))
        assertEquals("WARN", logs.getValue("job1 warn").getString("logLevel"))
        val error = logs.getValue("job1 error")
        assertEquals("ERROR", error.getString("logLevel"))
        assertTrue(error.getString("Exception").contains("IllegalStateException: broken"))
        // the builder's attributes
        assertEquals("1.4.2", error.getString("txtToken"))
        assertEquals("20240426", error.getString("versionCode"))
        assertEquals("real", error.getString("env"))
        // Only presence is checked, because the value is the device's ANDROID_ID read when the
        // logger was built.
        assertTrue(error.has("duid"))
        // the device fields
        assertTrue(error.getString("Platform").startsWith("Android "))
        assertTrue(error.getString("NeloInstallID").isNotEmpty())
        assertTrue(error.has("DeviceModel") && error.has("SessionID") && error.has("Locale"))
        // a 200 empties the buffer
        waitFor("the sent rows deleted") { rows() == 0 }
    }
}
