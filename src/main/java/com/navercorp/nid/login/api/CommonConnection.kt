package com.navercorp.nid.login.api

import android.os.AsyncTask
import androidx.annotation.Keep
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import kotlinx.coroutines.Job

/**
 * The shared state of the SDK's connections: whether a request is running (isBusy) and the
 * cancelling of running ones.
 */
@Keep
open class CommonConnection {
    companion object {
        private val running: MutableSet<Job> = Collections.synchronizedSet(mutableSetOf())

        /** True while a login/logout request is running. */
        @JvmStatic
        fun isBusy(): Boolean = running.isNotEmpty()

        /** Cancels the running requests; they end with CANCEL. */
        @JvmStatic
        fun cancel() {
            running.toList().forEach { it.cancel() }
        }

        /** Counts job as a running request until it completes; cancel() stops it. */
        internal fun track(job: Job) {
            running.add(job)
            job.invokeOnCompletion { running.remove(job) }
        }

        /** The charset named in the Content-Type header, UTF-8 when none. */
        @JvmStatic
        fun getCharsetFromContentTypeHeader(headers: Map<String?, List<String>>?): String {
            val contentType = headers?.entries?.firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }
                ?.value?.firstOrNull() ?: return "UTF-8"
            return contentType.split(";").map { it.trim() }
                .firstOrNull { it.startsWith("charset=", ignoreCase = true) }
                ?.substringAfter('=')?.trim('"') ?: "UTF-8"
        }
    }

    /** Runs task off the calling thread (on the given executor, or the shared thread pool). */
    class AsyncExecutor<T> {
        var task: Callable<T>? = null

        fun executeOnExecutor(executor: Executor) {
            val task = task ?: return
            executor.execute { task.call() }
        }

        fun execute() {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }
}
