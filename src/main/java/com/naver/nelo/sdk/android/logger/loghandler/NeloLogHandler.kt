/*
 * Sends log events toward the collector. It first forwards each event to an optional next handler.
 * Then, under a lock on the handler, it drops events below the configured level, truncates long
 * messages, and queues a NeloNormalLogRunnable on EventBufferManager. Each queued event carries
 * snapshot copies of the shared attribute map and removal set. addAttribute changes that shared
 * state under the same lock, so a snapshot never sees a half-applied update. createCrashLog builds
 * a FATAL crash log immediately, while handleSessionLog defers building a DEBUG log to a queued
 * task.
 */
package com.naver.nelo.sdk.android.logger.loghandler

import android.util.Log

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.buffer.EventBufferManager
import com.naver.nelo.sdk.android.buffer.NeloNormalLogRunnable
import com.naver.nelo.sdk.android.flush.NeloMessages
import com.naver.nelo.sdk.android.log.LogGenerator
import com.naver.nelo.sdk.android.log.LogType
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.RuntimeUtils

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

internal class NeloLogHandler(
    private val collectorUrl: String,
    private val logLevel: LogLevel,
    private val attributesToAdd: ConcurrentHashMap<String, String>,
    private val microScopeItemsToRemove: MutableSet<String>,
    private val nextHandler: LogHandler?
) : LogHandler {

    override fun handleLog(
        level: LogLevel,
        msg: String,
        throwable: Throwable?,
        attributes: Map<*, *>?,
        timeMsec: Long?
    ) {
        try {
            // The next handler sees every event, including ones this handler filters out. If it
            // throws, the catch below skips queuing.
            nextHandler?.handleLog(level, msg, throwable, attributes, timeMsec)

            synchronized(this) {
                // The filter compares numeric codes. With a configured code of 4, an event with
                // code 3 is dropped and a warning is logged.
                if (level.code < logLevel.code) {
                    RuntimeUtils.logger.logWarn(
                        "The log's level is lower than the logger setting, ignored"
                    )
                    return
                }

                var msgProcessed = msg

                // Keeps only the first 512000 characters. A 600000-character message is cut to
                // 512000.
                if (msgProcessed.length > 512000) {
                    RuntimeUtils.logger.logWarn(
                        "The msg is too long, maximum supported length 512000, msg Length: ${msgProcessed.length}"
                    )
                    msgProcessed = msgProcessed.substring(0, 512000)
                }

                // toMap and toSet copy the shared state. Later addAttribute calls therefore do not
                // alter events already queued.
                EventBufferManager.addTrackEventTask(
                    NeloNormalLogRunnable(
                        collectorUrl,
                        attributesToAdd.toMap(),
                        microScopeItemsToRemove.toSet(),
                        timeMsec,
                        attributes,
                        level,
                        msgProcessed,
                        throwable,
                    )
                )
            }
        } catch (e: Throwable) {
            RuntimeUtils.logger.logWarn(
                "handleLog, handleLog error",
                e
            )
        }
    }

    override fun addAttribute(key: String, value: String?) {
        try {
            synchronized(this) {
                // A null value is stored as the string "null". The key also leaves the removal
                // set, so later snapshots no longer list it.
                attributesToAdd[key] = value ?: "null"
                microScopeItemsToRemove.remove(key)
            }
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn(
                "addAttribute error",
                e
            )
        }
    }

    fun createCrashLog(
        msg: String?,
        throwable: Throwable?,
        localAttributes: Map<*, *>
    ): com.naver.nelo.sdk.android.log.Log =
        synchronized(this) {
            // The log is built on the caller's thread and returned rather than queued. It is built
            // with the crash type, FATAL level and the current attribute snapshot.
            LogGenerator.buildLog(
                collectorUrl,
                LogType.CRASH,
                attributesToAdd.toMap(),
                microScopeItemsToRemove.toSet(),
                null,
                localAttributes,
                LogLevel.FATAL,
                msg,
                throwable
            )
        }

    fun handleSessionLog(
        msg: String,
        attributes: HashMap<*, *>
    ) {
       try {
           synchronized(this) {
               // Snapshot the current attributes before queuing the task
               val currentAttributes = attributesToAdd.toMap()
               val itemsToRemove = microScopeItemsToRemove.toSet()
               // The task runs later on the buffer manager. Its failures are caught inside run,
               // because the outer catch has already returned by then.
               EventBufferManager.addTrackEventTask(object : Runnable {
                   override fun run() {
                       try {
                           // Session logs skip the configured level filter. They are always built
                           // with the NORMAL type and DEBUG level and no throwable.
                           val log = LogGenerator.buildLog(
                               collectorUrl,
                               LogType.NORMAL,
                               currentAttributes,
                               itemsToRemove,
                               null,
                               attributes,
                               LogLevel.DEBUG,
                               msg,
                               null
                           )
                           NeloMessages.enqueueEvent(log)
                       } catch (e : Throwable){
                           RuntimeUtils.logger.logWarn(
                               "addTrackEventTask, handleSessionLog error",
                               e
                           )
                       }
                   }
               })
           }
       } catch (e : Throwable){
           RuntimeUtils.logger.logWarn(
               "handleSessionLog, handleSessionLog error",
               e
           )
       }
    }

}
