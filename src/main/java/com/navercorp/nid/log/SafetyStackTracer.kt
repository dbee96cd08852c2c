package com.navercorp.nid.log

import android.content.Context
import androidx.annotation.Keep
import com.navercorp.nid.nelo.NidNeloManager

/**
 * Prints a caught throwable without letting the printing itself fail, and reports a message to
 * the SDK's error log.
 */
@Keep
object SafetyStackTracer {
    @JvmStatic
    fun print(tag: String, t: Throwable?) {
        runCatching { NidLog.w(tag, t) }
    }

    @JvmStatic
    fun request(context: Context, msg: String) {
        runCatching { NidNeloManager.request(context, msg, null) }
    }
}
