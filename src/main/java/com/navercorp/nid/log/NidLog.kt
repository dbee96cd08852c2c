/*
 * Every call builds its tag through tag() and checks LoginDefine.DEVELOPER_VERSION when it runs,
 * so a change to either takes effect on the next line logged.
 */
package com.navercorp.nid.log

import android.util.Log
import androidx.annotation.Keep
import com.navercorp.nid.login.LoginDefine

/**
 * The SDK's logcat logger. Debug and info lines are written only in developer builds
 * (LoginDefine.DEVELOPER_VERSION); warnings and errors always.
 */
@Keep
object NidLog {
    private var prefix = ""

    @JvmStatic
    fun init() {
        prefix = ""
    }

    @JvmStatic
    fun setPrefix(prefix: String) {
        this.prefix = prefix
    }

    /**
     * With prefix "App", the tag "NidHttp" becomes "App|NidHttp"; an empty prefix leaves the tag
     * as it is.
     */
    private fun tag(tag: String) = if (prefix.isEmpty()) tag else "$prefix|$tag"

    @JvmStatic
    fun d(tag: String, msg: String?) {
        // A null message is written as the text "null".
        if (LoginDefine.DEVELOPER_VERSION) Log.d(tag(tag), msg ?: "null")
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        if (LoginDefine.DEVELOPER_VERSION) Log.i(tag(tag), msg ?: "null")
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag(tag), msg ?: "null")
    }

    @JvmStatic
    fun w(tag: String, msg: String?) {
        Log.w(tag(tag), msg ?: "null")
    }

    @JvmStatic
    fun w(tag: String, t: Throwable?) {
        Log.w(tag(tag), t)
    }

    @JvmStatic
    fun w(t: Throwable?) {
        // Uses the fixed tag "NidLog", prefixed like any other tag.
        Log.w(tag("NidLog"), t)
    }
}
