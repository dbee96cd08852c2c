/*
 * Starts loading shared preferences and hands the pending result to cache-size objects. init must
 * run before createCacheSize, or createCacheSize throws.
 */
package com.naver.nelo.sdk.android.persistent

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import java.util.concurrent.FutureTask

@SuppressLint("StaticFieldLeak")
object PersistentLoader {
    private lateinit var storedPreferences: FutureTask<SharedPreferences>
    private var appContext: Context? = null

    fun init(context: Context){
        appContext = context
        var loader = SharedPreferencesLoader()
        val callable = SharedPreferencesLoader.LoadSharedPreferences(context)

        val task = FutureTask(callable)
        // Loading runs on a single background thread. The FutureTask lets callers block on the
        // result later.
        loader.executor.execute(task)
        // Shutdown lets the already submitted task finish, then lets the thread end.
        loader.executor.shutdown()
        this.storedPreferences = task
    }

    fun createCacheSize(): PersistentCacheSize? {
        if (appContext == null) {
            throw RuntimeException("you should call 'PersistentLoader.init()' first")
        }

        var persistentCacheSize: PersistentCacheSize? = null

        if (!TextUtils.isEmpty("logs_cache_size")) {
            persistentCacheSize = PersistentCacheSize(
                storedPreferences
            )
        }

        return persistentCacheSize
    }
}
