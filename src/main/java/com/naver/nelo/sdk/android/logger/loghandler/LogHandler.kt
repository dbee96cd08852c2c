/*
 * Defines the shared contract for log sinks: each one receives complete log events and accepts
 * key/value attributes.
 */
package com.naver.nelo.sdk.android.logger.loghandler

import com.naver.nelo.sdk.android.LogLevel

interface LogHandler {
    fun handleLog(
        level: LogLevel,
        msg: String,
        throwable: Throwable?,
        attributes: Map<*, *>?,
        timeMsec: Long?
    )

    fun addAttribute(key: String, value: String?)
}
