package com.naver.nelo.sdk.android

/**
 * Log levels, ordered by code. The codes are android.util.Log's priorities, so LogcatLogHandler
 * prints a level at its own logcat priority and NeloLogHandler drops codes below its level.
 */
enum class LogLevel(val code: Int) {
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    FATAL(7),
}
