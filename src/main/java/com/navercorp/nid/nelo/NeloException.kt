/*
 * Captures an exception's stack trace as a newline-separated string together with its toString
 * message; with a null exception it records the current thread's stack and a null message.
 */
package com.navercorp.nid.nelo

import androidx.annotation.Keep

@Keep class NeloException(
    val exception: Exception?
) {
    val stackTrace: String
    val exceptionMessage: String?

    init {
        val stacks = exception?.stackTrace ?: Thread.currentThread().stackTrace
        val stringBuilder = StringBuilder()
        // Every frame line ends with a newline, including the last one.
        for (i in stacks.indices) {
            stringBuilder.append(stacks[i].toString())
            stringBuilder.append("\n")
        }
        this.stackTrace = stringBuilder.toString()
        this.exceptionMessage = exception?.toString()
    }
}
