/*
 * Holds one serializable log record: the target URL, the type, a timestamp and a concurrent
 * attribute map. It also gives a rough size estimate and a readable string form.
 */
package com.naver.nelo.sdk.android.log

import com.naver.nelo.sdk.android.utils.formatJSON
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

internal data class Log(
    val projectUrl: String,
    val logType: LogType,
    val time: Long,
    val attributes: ConcurrentHashMap<String, Any?>
) : Serializable {

    /**
     * Counts characters, not bytes: each key's length plus the length of each value's toString. A
     * null value counts as 4, for "null". Example: {"ab": 12} gives 2 + 2 = 4.
     */
    fun estimateSize(): Long {
        var size: Long = 0
        for ((k, v) in attributes) {
            size += k.length
            size += v.toString().length
        }
        return size
    }

    override fun toString(): String {
        // Converts the attribute map to JSON text, which goes through formatJSON before it is
        // embedded.
        val original = JSONObject(attributes).toString()
        return String.format(
            "Log(projectUrl='%s', logType=%s, time=%s, attributes=%s)",
            projectUrl, logType, time, original.formatJSON()
        )
    }
}
