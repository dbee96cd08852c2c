package com.naver.nelo.sdk.android.log

import com.naver.nelo.sdk.android.LogLevel
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds a Log: the device fields (BasicInfoManager), then the logger's attributes, then the call's
 * own attributes, without the keys in labels, plus body, level, time and the exception. Null values
 * are left out.
 */
internal object LogGenerator {
    fun buildLog(
        url: String,
        logType: LogType,
        tags: Map<String, *>,
        labels: Set<String>,
        timestamp: Long?,
        customFields: Map<*, *>?,
        level: LogLevel,
        body: String?,
        throwable: Throwable?
    ): Log {
        val time = timestamp ?: System.currentTimeMillis()
        val attributes = ConcurrentHashMap<String, Any?>()
        attributes.putAll(BasicInfoManager.basicInfo)
        for ((key, value) in tags) {
            if (value != null) attributes[key] = value
        }
        customFields?.forEach { (key, value) ->
            if (key != null && value != null) attributes[key.toString()] = value
        }
        for (label in labels) {
            attributes.remove(label)
        }
        attributes["body"] = body ?: ""
        attributes["logLevel"] = level.name
        attributes["logTime"] = time
        if (throwable != null) {
            attributes["Exception"] = android.util.Log.getStackTraceString(throwable)
            attributes["ExceptionType"] = throwable.javaClass.name
            throwable.cause?.let { attributes["Cause"] = it.toString() }
        }
        return Log(url, logType, time, attributes)
    }
}
