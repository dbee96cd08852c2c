package com.navercorp.nid.utils

import androidx.annotation.Keep

/** The device clock in whole seconds. */
@Keep
object NidTimestamp {
    @JvmStatic
    fun current(): Long = System.currentTimeMillis() / 1000

    @JvmStatic
    fun string(): String = current().toString()
}
