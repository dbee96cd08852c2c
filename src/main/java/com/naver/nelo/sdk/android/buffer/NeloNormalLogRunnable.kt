/*
 * Carries the arguments of one log call until the buffer pool runs it. It then builds a
 * LogType.NORMAL event with LogGenerator and passes it to NeloMessages. estimateSize gives the
 * figure that EventBufferManager and MaxMemQueue add to and subtract from their running totals.
 */
package com.naver.nelo.sdk.android.buffer

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.flush.NeloMessages
import com.naver.nelo.sdk.android.log.LogGenerator
import com.naver.nelo.sdk.android.log.LogType
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.RuntimeUtils

class NeloNormalLogRunnable(
    private val reportServer: String,
    private val tags: Map<String, Any?>,
    private val labels: Set<String>,
    private val timestamp: Long?,
    private val customFields: Map<*, *>?,
    private val level: LogLevel,
    private val body: String,
    private val throwable: Throwable?
) : Runnable {

    override fun run() {
        try {
            val eventData = LogGenerator.buildLog(reportServer, LogType.NORMAL, tags, labels, timestamp, customFields, level, body, throwable)
            NeloMessages.enqueueEvent(eventData)
        } catch (e: Throwable) {
            RuntimeUtils.logger.logWarn("NeloLogRunnable, handleLog error", e)
        }
    }

    /**
     * Counts characters, not bytes: the string lengths of every tag and custom field key and
     * value, plus the body. labels, reportServer and throwable are not counted, and a null value
     * counts as 4 for "null". Example: tags {a=xyz}, no custom fields and body hello give 1 + 3 +
     * 5 = 9.
     */
    fun estimateSize(): Long {
        var estimatedSize = 0L

        tags.forEach { entry ->
            estimatedSize += entry.key.length + entry.value.toString().length
        }

        customFields?.forEach { entry ->
            estimatedSize += entry.key.toString().length + entry.value.toString().length
        }

        return estimatedSize + body.length
    }
}
