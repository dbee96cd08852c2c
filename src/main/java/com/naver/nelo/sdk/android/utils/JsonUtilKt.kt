/*
 * Pretty-prints JSON text for display. formatJSON walks the characters once, tracking the nesting
 * depth and whether it is inside a string literal, and calls addIndentBlank to write one tab per
 * level after each line break it inserts.
 */
@file:JvmName("JsonUtilKt")

package com.naver.nelo.sdk.android.utils

fun addIndentBlank(sb: StringBuilder, number: Int) {
    try {
        for (i in 0 until number) {
            sb.append('\t')
        }
    } catch (e: Exception) {
        RuntimeUtils.logger.logWarn(msg = "addIndentBlank error", t = e)
    }
}

/**
 * Indents JSON text one tab per nesting level, one member or element per line; text inside
 * strings is kept as is.
 */
fun String.formatJSON(): String {
    val sb = StringBuilder()
    var level = 0
    var inString = false
    var i = 0
    while (i < length) {
        val c = this[i]
        if (inString) {
            sb.append(c)
            // An escaped character is copied together with its backslash, so the quote in "a\"b"
            // does not end the string.
            if (c == '\\' && i + 1 < length) {
                sb.append(this[++i])
            } else if (c == '"') {
                inString = false
            }
        } else when (c) {
            '"' -> {
                inString = true
                sb.append(c)
            }
            '{', '[' -> {
                sb.append(c).append('\n')
                addIndentBlank(sb, ++level)
            }
            '}', ']' -> {
                // Tracing "{"a":1}": '{' writes "{\n\t" at level 1, the member is copied as is,
                // and '}' writes "\n}" at level 0.
                sb.append('\n')
                addIndentBlank(sb, --level)
                sb.append(c)
            }
            ',' -> {
                sb.append(c).append('\n')
                addIndentBlank(sb, level)
            }
            else -> sb.append(c)
        }
        i++
    }
    return sb.toString()
}
