package com.navercorp.nid.utils

import android.os.SystemClock
import androidx.annotation.Keep

/**
 * Runs an action at most once per interval: repeated taps within the interval are dropped.
 */
@Keep
class ThrottleUtil(private val intervalMillis: Long = 1000L, private val action: () -> Unit) {
    private var lastRun = 0L

    fun invoke() {
        val now = SystemClock.elapsedRealtime()
        if (lastRun != 0L && now - lastRun < intervalMillis) return
        lastRun = now
        action()
    }
}
