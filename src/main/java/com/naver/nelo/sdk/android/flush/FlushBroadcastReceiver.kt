package com.naver.nelo.sdk.android.flush

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Message
import com.naver.nelo.sdk.android.AppLogger
import com.naver.nelo.sdk.android.config.NeloConfig

@SuppressLint("StaticFieldLeak")
internal object FlushBroadcastReceiver : BroadcastReceiver() {

    /**
     * Volatile so every thread reads the latest send time.
     */
    @Volatile
    private var lastFlushTime = 0L
    internal val appContext = AppLogger.getContext()

    override fun onReceive(context: Context, intent: Intent) {
        // "MSG" extra: 3 hands an error to the worker, 5 requests a flush
        if (intent.extras?.get("MSG") == 3) {
            val message = Message.obtain().apply { what = NeloMessages.MSG_FLUSH_QUEUE }
            NeloMessages.worker.enqueueMessage(message)
        } else if (intent.extras?.get("MSG") == 5) {
            NeloMessages.scheduleFlush()
        }
    }

    /**
     * Asks the main process to flush at once (value 3), crash logs first; not throttled.
     */
    internal fun sendCrashReport() {
        appContext.sendBroadcast(Intent("com.naver.nelo.sdk.android.flush").putExtra("MSG", 3))
    }

    internal fun sendFlushBroadcast() {
        // Throttle broadcasts to at most one per flush interval
        if (System.currentTimeMillis() - lastFlushTime < NeloConfig.flushIntervalMillis) {
            return
        }

        val flushIntent = Intent()

        flushIntent.apply {
            action = "com.naver.nelo.sdk.android.flush"
            // Value 5 takes the scheduleFlush branch of onReceive.
            putExtra("MSG", 5)
        }

        appContext.sendBroadcast(flushIntent)

        // Stamped only after a send, so calls skipped by the throttle never extend the window.
        lastFlushTime = System.currentTimeMillis()
    }
}
