/*
 * Writes log events to Android logcat and ignores attributes. When the app is debuggable, it also
 * appends the caller's method, file and line to the message. It finds the caller by walking the
 * current stack past the SDK's own logging classes. Each failure is caught, so handleLog never
 * throws to its caller.
 */
package com.naver.nelo.sdk.android.logger.loghandler

import android.util.Log

import com.naver.nelo.sdk.android.AppLogger
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.InternalLogger
import com.naver.nelo.sdk.android.logger.Logger

/**
 * This log handler write log messages to logcat.
 */
class LogcatLogHandler(private val tag: String?) : LogHandler {
    override fun handleLog(
        level: LogLevel,
        msg: String,
        throwable: Throwable?,
        attributes: Map<*, *>?,
        timeMsec: Long?
    ) {
        try {
            var ste: StackTraceElement? = null

            // Only debuggable builds walk the stack. The walk keeps the first frame whose class is
            // not in ignoredClassNames, so frames from this handler and the logger layers are
            // skipped.
            if (AppLogger.isDebuggable()) {
                for (item in Throwable().stackTrace) {
                    if (!ignoredClassNames.contains(item.className)) {
                        ste = item
                        break
                    }
                }
            }

            val logTag = tag ?: "[NeloLog]"
            // Level codes above Log.ASSERT are clamped to it. For example, a code of 8 is printed
            // at priority 7.
            val priority = if (level.code > Log.ASSERT) Log.ASSERT else level.code
            val steCapture = ste

            // Long messages are printed without the caller location
            if (msg.length < 4096) {
                // Messages under 4096 characters get a suffix such as "\t| at
                // .onCreate(Main.kt:12)". Longer ones are printed as is.
                Log.println(priority, logTag, "$msg${if (steCapture == null) "" else "\t| at ." +  steCapture.methodName + "(" + steCapture.fileName + ":" + steCapture.lineNumber + ")"}")
            } else {
                Log.println(priority, logTag, msg)
            }

            if (throwable != null) {
                // The stack trace is printed as a separate entry with the same priority and tag.
                Log.println(priority, logTag, Log.getStackTraceString(throwable))
            }
        } catch (e: Throwable) {
            // The fallback warning has its own catch, so even a failing logcat call cannot escape.
            try {
                Log.w("[NeloIn]", "LogcatLogHandler error", e)
            } catch (e: Throwable) {
                // Nothing we can do here
            }
        }
    }

    override fun addAttribute(key: String, value: String?) {
        // do nothing
    }

    companion object {
        private val lambdaPattern = "(\\$\\d+)+$".toRegex()
        /**
         * Holds canonical names, which are compared against StackTraceElement.className during the
         * caller search.
         */
        private val ignoredClassNames: Array<String?>

        init {
            ignoredClassNames = arrayOf(
                Logger::class.java.canonicalName,
                InternalLogger::class.java.canonicalName,
                LogHandler::class.java.canonicalName,
                LogcatLogHandler::class.java.canonicalName,
                NeloLogHandler::class.java.canonicalName,
                NoOpLogHandler::class.java.canonicalName,
            )
        }
    }
}
