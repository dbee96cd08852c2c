@file:JvmName("JsonUtilKt")

package com.naver.nelo.sdk.android.utils

/**
 * Appends one tab per level; zero or a negative number appends nothing.
 */
fun addIndentBlank(sb: StringBuilder, number: Int) {
    try {
        for (i in 0 until number) {
            sb.append('\t')
        }
    } catch (e: Exception) {
        RuntimeUtils.logger.logWarn(msg = "addIndentBlank error", t = e)
    }
}
