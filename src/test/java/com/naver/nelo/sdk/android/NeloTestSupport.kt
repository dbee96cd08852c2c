package com.naver.nelo.sdk.android

import android.content.Context
import android.provider.Settings
import com.naver.nelo.sdk.android.buffer.NeloDataContentProvider
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import stubs.CollectorStandIn
import stubs.StandInServer
import java.util.concurrent.TimeUnit

/** Shared steps of the NELO tests: the app's logger, the collector stand-in, waiting, the buffer. */
internal object NeloTestSupport {

    /** Starts the stand-in server with a fresh collector. */
    fun startCollector() {
        CollectorStandIn.install()
        StandInServer.start()
    }

    /**
     * Creates the SDK's providers in the manifest's init order (Robolectric 4.18 creates no
     * manifest provider itself): the store, then InitializationProvider, which starts the SDK.
     */
    fun startSdk() {
        Robolectric.setupContentProvider(NeloDataContentProvider::class.java, "com.naver.shopping.biztalk.NeloDataContentProvider")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.naver.shopping.biztalk.NeloInitializationProvider")
    }

    /** BiztalkApplication.onCreate's logger, built with its builder chain as written there. */
    fun buildLoggerLikeApp(context: Context) {
        val TAG = "BiztalkApp"
        val androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        AppLogger.Builder("1.4.2".split("-")[0]).apply {
            setMaxCacheSize(10L * 1024 * 1024)
            enableLogcat()
            setTag(TAG)
            addAttribute("versionCode", 20240426.toString(), true)
            addAttribute("env", "real", true)
            addAttribute("duid", androidID, true)
        }.build() // end of AppLogger
    }

    /** Lets simulated time pass (delayed flushes fire, main-thread work runs) until the condition holds (30 s at most). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    /** Bodies of the logs the collector has received. */
    fun delivered(): List<String> = CollectorStandIn.received().map { it.getString("body") }

    /** Rows in the SDK's log buffer. */
    fun rows(): Int =
        StorageAdapter.db.query(StorageAdapter.uriEvents, null, null, null, null)?.use { it.count } ?: -1

    /** Logs body while the collector answers 503, so its row stays in the buffer with no flush pending. */
    fun leaveRowAfterFailedFlush(body: String) {
        CollectorStandIn.failWith(503)
        val posts = CollectorStandIn.posts()
        AppLogger.getLogger().info(body)
        waitFor("the failed post of $body") { CollectorStandIn.posts() > posts }
        CollectorStandIn.failWith(0)
        waitFor("the row of $body kept") { rows() >= 1 }
    }
}
