package com.naver.nelo.sdk.android

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import com.naver.nelo.sdk.android.NeloTestSupport.buildLoggerLikeApp
import com.naver.nelo.sdk.android.NeloTestSupport.delivered
import com.naver.nelo.sdk.android.NeloTestSupport.startCollector
import com.naver.nelo.sdk.android.NeloTestSupport.startSdk
import com.naver.nelo.sdk.android.NeloTestSupport.waitFor
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.config.CrashConfig
import com.naver.nelo.sdk.android.crash.CrashHandler
import com.naver.nelo.sdk.android.crash.CrashReportDialog
import com.naver.nelo.sdk.android.log.LogGenerator
import com.naver.nelo.sdk.android.log.LogType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubs.CollectorStandIn
import java.net.InetAddress
import java.net.ServerSocket
import java.security.Permission

/**
 * An uncaught exception in SILENT mode (the default) sends a crash log before the previous
 * handler runs; in DIALOG mode CrashReportDialog opens, and its OK sends the crash log, waiting 2 s at
 * most even when a stored crash log's post stalls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class NeloCrashJobTest {

    @Test
    fun silentModeSendsCrashBeforePreviousHandlerAndDialogOkSendsIt() {
        startCollector()
        startSdk()
        val app = RuntimeEnvironment.getApplication()
        buildLoggerLikeApp(app)
        AppLogger.getLogger().info("job3 running")
        // A first delivery shows the collector and the logger work before any crash is raised.
        waitFor("a first log delivered") { delivered().contains("job3 running") }

        var deliveredWhenPreviousRan: List<String>? = null
        // Replaces the handler CrashHandler chains to; it records what the collector held at that
        // moment, so the order send-then-chain can be checked.
        CrashHandler.defaultHandler = Thread.UncaughtExceptionHandler { _, _ -> deliveredWhenPreviousRan = delivered() }
        val crash = IllegalStateException("job3 silent crash")
        val thread = Thread { throw crash }
        thread.start()
        // Waits up to 15 s for the crashing thread to finish, after the handlers have run.
        thread.join(15_000)
        assertEquals(CrashReportMode.SILENT, CrashConfig.reportMode)
        assertTrue(deliveredWhenPreviousRan.orEmpty().contains(crash.toString()))
        // first throws if no received log has the crash's toString as its body.
        val crashLog = CollectorStandIn.received().first { it.getString("body") == crash.toString() }
        assertEquals("FATAL", crashLog.getString("logLevel"))
        assertTrue(crashLog.getString("Exception").contains("job3 silent crash"))

        CrashConfig.reportMode = CrashReportMode.DIALOG
        val dialogCrash = IllegalStateException("job3 dialog crash")
        val securityManager = System.getSecurityManager()
        System.setSecurityManager(ExitBlocker) // the handler ends the process with System.exit
        try {
            CrashHandler.uncaughtException(Thread.currentThread(), dialogCrash)
        } finally {
            // Restored in finally, so the security manager and SILENT mode stay in place for later
            // tests even when the handler throws.
            System.setSecurityManager(securityManager)
            CrashConfig.reportMode = CrashReportMode.SILENT
        }
        // In DIALOG mode the handler starts CrashReportDialog; the started intent is read from the
        // application's shadow.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CrashReportDialog::class.java.name, intent.component?.className)
        // Nothing is sent before the user answers the dialog.
        assertFalse(delivered().contains(dialogCrash.toString()))

        // setup drives the activity through create, start and resume, so its alert dialog is
        // showing.
        Robolectric.buildActivity(CrashReportDialog::class.java, intent).setup()
        // a stored crash log whose collector never answers (a stalled network): OK still waits 2 s at most
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { stalled ->
            StorageAdapter.getInstance().addMessage(LogGenerator.buildLog(
                "https://127.0.0.1:${stalled.localPort}/_store", LogType.CRASH, emptyMap<String, String>(), emptySet(),
                System.currentTimeMillis(), null, LogLevel.FATAL, "job3 stalled", null
            ))
            val clicked = System.currentTimeMillis()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Runs the main looper's pending tasks, so the OK handler's work happens before the
            // time check.
            shadowOf(Looper.getMainLooper()).idle()
            // The 4 s bound leaves room over the 2 s wait and still fails if the stalled post
            // blocked the click.
            assertTrue(System.currentTimeMillis() - clicked < 4_000)
            // The crash log may arrive after the click returns, so delivery is polled.
            waitFor("the crash log sent from the dialog") { delivered().contains(dialogCrash.toString()) }
        }
    }

    /**
     * Allows every permission except exit, which throws, so the test JVM survives the handler's
     * System.exit.
     */
    private object ExitBlocker : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkPermission(perm: Permission, context: Any?) {}
        override fun checkExit(status: Int) {
            throw SecurityException("exit($status) blocked in the test")
        }
    }
}
