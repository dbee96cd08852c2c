/*
 * Process-wide defaults kept in mutable companion fields, where 16 shl 20 gives a cache limit of
 * 16,777,216 bytes.
 */
package com.naver.nelo.sdk.android.config

abstract class NeloConfig {

    companion object {

        var flushIntervalMillis: Long = 5_000

        var maxLogCount: Int = 100

        var maxCacheBytes: Long = 16L shl 20
    }

}
