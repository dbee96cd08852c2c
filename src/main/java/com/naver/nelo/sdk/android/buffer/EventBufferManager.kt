/*
 * Holds the first buffer of log tasks and starts the thread that drains it. addTrackEventTask
 * enqueues without blocking and keeps an estimated size. takeTrackEventTask blocks until a task is
 * ready and is called in a loop by EventBufferConsumer.run.
 */
package com.naver.nelo.sdk.android.buffer

import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object EventBufferManager {

    private val totalMem = AtomicLong()
    /**
     * Holds at most 1000 tasks; LinkedBlockingQueue.offer throws on a null task, and
     * addTrackEventTask catches and logs that.
     */
    private val trackEventTasks = LinkedBlockingQueue<Runnable?>(1000)

    init {
        // The only task of this executor is the endless EventBufferConsumer loop, which keeps its
        // single thread busy.
        ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue<Runnable>(),
            ThreadFactoryWithName("Nelo.BufferQueueThread")
        ).execute(EventBufferConsumer)
    }

    /**
     * Does nothing itself: the first call runs the init block, which starts the consumer thread.
     */
    fun init() {}

    fun addTrackEventTask(task: Runnable?) {
        try {
            // New tasks are refused once the estimate reaches 10485760, but the task that crosses
            // the limit is still accepted.
            val maxMem = 10 * 1024 * 1024
            if (totalMem.get() >= maxMem) {
                RuntimeUtils.logger.logWarn(
                    "mTrackEventTasks meets total max mem $totalMem >= $maxMem"
                )
                return
            }

            val offered: Boolean = trackEventTasks.offer(task)
            if (!offered) {
                RuntimeUtils.logger.logWarn(
                    String.format(
                        "addTrackEventTask: The queue is full, size is %s, add failed",
                        trackEventTasks.size
                    )
                )
            } else {
                if (task is NeloNormalLogRunnable) {
                    totalMem.addAndGet(task.estimateSize())
                }
            }
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("addTrackEventTask error", e)
        }
    }

    fun takeTrackEventTask(): Runnable? {
        var ret: Runnable? = null
        try {
            // Blocks until a task is present; if the thread is interrupted, the error is logged
            // and null is returned.
            ret = trackEventTasks.take()
            if (trackEventTasks.isEmpty()) {
                totalMem.set(0L)
            } else {
                if (ret is NeloNormalLogRunnable) {
                    totalMem.addAndGet(-ret.estimateSize())
                }
            }
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("takeTrackEventTask error", e)
        }

        return ret
    }
}
