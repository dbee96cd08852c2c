/*
 * Builds a URL query string from a string map, joining key=value pairs with '&' and
 * percent-encoding each value with Uri.encode.
 */
package com.navercorp.nid.core.ext

import android.net.Uri

import androidx.annotation.Keep

import java.io.UnsupportedEncodingException

@Keep
fun Map<String, String>.toQuery(): String {
    val builder = StringBuilder()
    val keys = keys
    for (key in keys) {
        val value = get(key)
        // '&' goes only before the second and later pairs, so {a=1, b=x y} becomes a=1&b=x%20y;
        // keys are appended unencoded.
        if (builder.isNotEmpty()) builder.append("&")
        builder.append("$key=")
        try {
            builder.append(Uri.encode(value))
        } catch (e: UnsupportedEncodingException) {
            builder.append(value)
        }
    }
    return builder.toString()
}
