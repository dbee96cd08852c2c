/*
 * Moves log tasks from EventBufferManager's queue into a one-thread pool whose work queue limits
 * both the number of tasks (2000) and their estimated total size. run blocks on the manager and
 * hands each task to execute. execute either starts the worker, queues the task through
 * MaxMemQueue.offer, or, when offer refuses it, passes it to DiscardPolicyWithLog, which drops it.
 * MaxMemQueue adds NeloNormalLogRunnable.estimateSize on offer. poll, take and remove subtract
 * that size, or set the total to zero once the queue is empty.
 */
package com.naver.nelo.sdk.android.buffer

import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object EventBufferConsumer : Runnable {
    private val manager = EventBufferManager
    /**
     * Stays null if construction in init fails; run then stops at its first pool!! and logs the
     * error.
     */
    private var pool: ThreadPoolExecutor? = null

    // Bounded queue that also caps the estimated memory of the queued log tasks
    class MaxMemQueue<E> : LinkedBlockingQueue<E>(2000) {
        override fun offer(e: E): Boolean {
            val maxMem = 10 * 1024 * 1024
            // The check runs before the task is added, so a task is accepted while the total is
            // below 10485760 even if its own size pushes the total over; only later offers are
            // refused.
            if (totalMem.get() >= maxMem) {
                RuntimeUtils.logger.logWarn(
                    "MaxMemQueue meets total max mem $totalMem >= $maxMem"
                )
                return false
            }

            val isSuccess = super.offer(e)
            if (isSuccess) {
                try {
                    // Only NeloNormalLogRunnable tasks are counted; any other Runnable adds
                    // nothing.
                    if (e is NeloNormalLogRunnable) {
                        totalMem.addAndGet(e.estimateSize())
                    }
                } catch (e: Exception) {
                    RuntimeUtils.logger.logWarn("MaxMemQueue offer error", e)
                }
            }

            return isSuccess
        }

        override fun poll(timeout: Long, unit: TimeUnit?): E? {
            val ret = super.poll(timeout, unit)
            try {
                // When the queue is empty the total is set to zero instead of reduced, so it
                // restarts from an exact value each time the queue drains, including when poll
                // times out with null.
                if (isEmpty()) {
                    totalMem.set(0L)
                } else {
                    if (ret is NeloNormalLogRunnable) {
                        totalMem.addAndGet(-ret.estimateSize())
                    }
                }
            } catch (e: Exception) {
                RuntimeUtils.logger.logWarn("MaxMemQueue poll error", e)
            }

            return ret
        }

        override fun remove(element: E): Boolean {
            val ret = super.remove(element)
            try {
                if (ret && isEmpty()) {
                    totalMem.set(0L)
                } else if (ret) {
                    if (element is NeloNormalLogRunnable) {
                        totalMem.addAndGet(-element.estimateSize())
                    }
                }
            } catch (e: Exception) {
                RuntimeUtils.logger.logWarn("MaxMemQueue remove error", e)
            }

            return ret
        }

        override fun take(): E {
            val ret = super.take()
            try {
                if (isEmpty()) {
                    totalMem.set(0L)
                } else {
                    if (ret is NeloNormalLogRunnable) {
                        totalMem.addAndGet(-ret.estimateSize())
                    }
                }
            } catch (e: Exception) {
                RuntimeUtils.logger.logWarn("MaxMemQueue take error", e)
            }

            return ret
        }

        private val totalMem = AtomicLong()
    }

    /**
     * Keeps DiscardPolicy's silent drop and adds only a warning that names the task.
     */
    class DiscardPolicyWithLog : ThreadPoolExecutor.DiscardPolicy() {
        override fun rejectedExecution(runnable: Runnable, executor: ThreadPoolExecutor) {
            super.rejectedExecution(runnable, executor)
            RuntimeUtils.logger.logWarn(
                "rejectedExecution: Task " + runnable.toString() + " rejected from " + executor.toString()
            )
        }
    }

    init {
        try {
            // With one core thread and one maximum thread, tasks run one at a time in order, and a
            // task that MaxMemQueue refuses has no spare thread to take it, so it is rejected.
            pool = ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                MaxMemQueue<Runnable>(),
                ThreadFactoryWithName("Nelo.BufferConsumerThread"),
                DiscardPolicyWithLog()
            )
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("init EventBufferConsumer error", e)
        }
    }

    /**
     * Runs on the thread EventBufferManager starts. Any exception, such as a null pool or a null
     * task, is logged and ends the loop, after which nothing more leaves the manager's queue.
     */
    override fun run() {
        try {
            while (true) {
                val task = manager.takeTrackEventTask()
                pool!!.execute(task!!)
                // 2000 is MaxMemQueue's capacity, so this logs when the pool's queue is full right
                // after a hand-off.
                if (pool!!.queue.size == 2000) {
                    RuntimeUtils.logger.logInfo("run: mPool.getQueue().size() is full")
                }
            }
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("run EventBufferConsumer error", e)
        }
    }
}
