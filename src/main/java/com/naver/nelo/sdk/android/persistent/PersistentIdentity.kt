/*
 * Keeps a value in memory and mirrors it in shared preferences under the key "logs_cache_size",
 * stored as a decimal string. reload reads and parses the stored string. saveCacheSize updates the
 * in-memory value and writes it back. Both methods block on the preferences Future until loading
 * finishes.
 */
package com.naver.nelo.sdk.android.persistent

import android.annotation.SuppressLint
import android.content.SharedPreferences

import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.RuntimeUtils

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

@SuppressLint("CommitPrefEdits")
abstract class PersistentIdentity<T> internal constructor(
    loadStoredPreferences: FutureTask<SharedPreferences>,
    private val serializer: PersistentSerializer<T>
)  {

    interface PersistentSerializer<T> {
    }

    private val storedPreferences: Future<SharedPreferences> = loadStoredPreferences
    private val cacheSizeKey = "logs_cache_size"
    /**
     * Holds the last loaded or saved value. It stays null until reload or saveCacheSize sets it.
     */
    var value: T? = null

    /**
     * Reads the stored size into value (null when none is stored or loading failed).
     */
    fun reload(): T? {
        value = try {
            // Strings that are not numbers parse to null. For example, "abc" gives null, while
            // "2048" gives 2048.
            @Suppress("UNCHECKED_CAST")
            storedPreferences.get().getString(cacheSizeKey, null)?.toLongOrNull() as T?
        } catch (e: Exception) {
            null
        }
        return value
    }

    fun saveCacheSize(cacheSize: Long?) {
        this.value = cacheSize as T?

        var sharedPreferences: SharedPreferences? = null
        // Locking on the Future serializes concurrent saves. get() blocks until the load task
        // completes.
        synchronized(storedPreferences) {
            try {
                sharedPreferences = storedPreferences.get()
            } catch (e: ExecutionException) {
                RuntimeUtils.logger.logDebug(
                    "PersistentIdentityCannot commit distinct ids from sharedPreferences.",
                    e
                )
            } catch (e: InterruptedException) {
                RuntimeUtils.logger.logDebug(
                    "PersistentIdentityCannot commit distinct ids from sharedPreferences.",
                    e
                )
            }

            // If loading failed, nothing is written, but value keeps the new in-memory number.
            if (sharedPreferences != null) {
                val editor = sharedPreferences!!.edit()
                editor.putString(
                    cacheSizeKey,
                    if (value != null) {
                        (value as Long).toString()
                    } else {
                        // A null size writes this default string, and value is replaced by the
                        // same number.
                        val defaultCacheSize = "16777216"
                        value = defaultCacheSize.toLong() as T
                        defaultCacheSize
                    }
                )
                // apply() commits the change to memory at once and writes it to disk in the
                // background.
                editor.apply()
            }
        }
    }
}
