/*
 * Serves as a placeholder handler that discards every event and attribute, reporting each call as
 * an error through the SDK's internal logger.
 */
package com.naver.nelo.sdk.android.logger.loghandler

import android.util.Log

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.RuntimeUtils

internal class NoOpLogHandler : LogHandler {
    override fun handleLog(
        level: LogLevel,
        msg: String,
        throwable: Throwable?,
        attributes: Map<*, *>?,
        timeMsec: Long?
    ) {
        // The error is logged so that a logger built with this handler shows up as misconfigured
        // rather than failing silently.
        RuntimeUtils.logger.logError(
            "NoOpLogHandler handleLog, It's a no op log handler! There may be something wrong when building the logger"
        )
    }

    override fun addAttribute(key: String, value: String?) {
        RuntimeUtils.logger.logError(
            "NoOpLogHandler addAttribute, It's a no op log handler! There may be something wrong when building the logger"
        )
    }
}
