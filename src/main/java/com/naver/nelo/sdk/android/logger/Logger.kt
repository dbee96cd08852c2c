package com.naver.nelo.sdk.android.logger

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.flush.NeloMessages
import com.naver.nelo.sdk.android.logger.loghandler.LogHandler
import com.naver.nelo.sdk.android.logger.loghandler.NeloLogHandler
import com.naver.nelo.sdk.android.utils.RuntimeUtils

/**
 * The app's logger: each call goes to handler (built by BaseBuilder.build) at the method's level.
 */
open class Logger(val handler: LogHandler) {

    @JvmOverloads
    fun info(msg: String, t: Throwable? = null, attributes: Map<*, *>? = null) =
        handler.handleLog(LogLevel.INFO, msg, t, attributes, null)

    @JvmOverloads
    fun warn(msg: String, t: Throwable? = null, attributes: Map<*, *>? = null) =
        handler.handleLog(LogLevel.WARN, msg, t, attributes, null)

    @JvmOverloads
    fun error(msg: String, t: Throwable? = null, attributes: Map<*, *>? = null) =
        handler.handleLog(LogLevel.ERROR, msg, t, attributes, null)

    /**
     * Adds an attribute to every later log.
     */
    fun addAttribute(key: String, value: String?) = handler.addAttribute(key, value)

    /**
     * Stores the crash log and sends the stored crash logs, waiting for the send (at most 2 s).
     */
    fun handleCrash(msg: String, throwable: Throwable) {
        val logHandler = handler
        if (logHandler !is NeloLogHandler) {
            RuntimeUtils.logger.logWarn("handleCrash, The Logger has no NeloLogHandler")
            return
        }
        NeloMessages.enqueueEvent(logHandler.createCrashLog(msg, throwable, emptyMap<String, String>()))
        NeloMessages.sendCrash()
    }
}
