package com.naver.nelo.sdk.android

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import com.naver.nelo.sdk.android.NeloTestSupport.buildLoggerLikeApp
import com.naver.nelo.sdk.android.NeloTestSupport.delivered
import com.naver.nelo.sdk.android.NeloTestSupport.leaveRowAfterFailedFlush
import com.naver.nelo.sdk.android.NeloTestSupport.startCollector
import com.naver.nelo.sdk.android.NeloTestSupport.startSdk
import com.naver.nelo.sdk.android.NeloTestSupport.waitFor
import com.naver.nelo.sdk.android.flush.FlushBroadcastReceiver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Rows left by a failed flush (no flush pending) are sent on a connectivity change, when the
 * app goes to the background, and on the flush broadcast.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class NeloFlushTriggersJobTest {

    @Test
    fun connectivityChangeBackgroundAndFlushBroadcastEachFlush() {
        startCollector()
        startSdk()
        val app = RuntimeEnvironment.getApplication()
        buildLoggerLikeApp(app)

        leaveRowAfterFailedFlush("job4 connectivity")
        // the first broadcast stands for the sticky one a registration receives, not a change
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor("a flush on the connectivity change") { delivered().contains("job4 connectivity") }

        leaveRowAfterFailedFlush("job4 background")
        Robolectric.buildActivity(Activity::class.java).setup().stop()
        waitFor("a flush when the app went to the background") { delivered().contains("job4 background") }

        leaveRowAfterFailedFlush("job4 broadcast")
        FlushBroadcastReceiver.sendFlushBroadcast()
        waitFor("a flush on the flush broadcast") { delivered().contains("job4 broadcast") }
    }
}
