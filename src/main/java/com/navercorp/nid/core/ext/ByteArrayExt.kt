package com.navercorp.nid.core.ext

import androidx.annotation.Keep

/**
 * 배열의 모든 값을 공백(' ')으로 덮어쓴다.
 */
@Keep
fun ByteArray?.clear() {
    // A null array is left alone; the length never changes, only the contents.
    this?.let {
        for (i in it.indices) it[i] = ' '.code.toByte()
    }
}
