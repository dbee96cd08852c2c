package com.naver.nelo.sdk.android.logger

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.loghandler.LogHandler

/**
 * The SDK's own log (RuntimeUtils.logger): hands each message to its handler at the method's level
 * while isEnabled is true.
 */
class InternalLogger(private val handler: LogHandler) {
    @Volatile
    var isEnabled = true

    @JvmOverloads
    fun logDebug(msg: String, t: Throwable? = null) = log(LogLevel.DEBUG, msg, t)

    @JvmOverloads
    fun logInfo(msg: String, t: Throwable? = null) = log(LogLevel.INFO, msg, t)

    @JvmOverloads
    fun logWarn(msg: String, t: Throwable? = null) = log(LogLevel.WARN, msg, t)

    @JvmOverloads
    fun logError(msg: String, t: Throwable? = null) = log(LogLevel.ERROR, msg, t)

    private fun log(level: LogLevel, msg: String, t: Throwable?) {
        if (isEnabled) {
            handler.handleLog(level, msg, t, null, null)
        }
    }
}
