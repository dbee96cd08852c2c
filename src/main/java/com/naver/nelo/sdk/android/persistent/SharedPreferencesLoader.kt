/*
 * Supplies a single-thread executor plus a Callable that opens the private "Nelo_prefs" shared
 * preferences. This lets the blocking open run off the caller's thread.
 */
package com.naver.nelo.sdk.android.persistent

import android.content.Context
import android.content.SharedPreferences

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class SharedPreferencesLoader internal constructor() {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    internal class LoadSharedPreferences internal constructor(private val context: Context) :
        Callable<SharedPreferences> {
        private val preferencesName: String = "Nelo_prefs"
        // Opens the preferences in private mode, limiting access to the calling app.
        override fun call(): SharedPreferences {
            return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        }

    }
}
