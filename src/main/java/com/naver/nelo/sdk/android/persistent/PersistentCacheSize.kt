/*
 * Stores the log cache size as a Long in the shared preferences that load asynchronously.
 */
package com.naver.nelo.sdk.android.persistent

import android.content.SharedPreferences

import java.util.concurrent.FutureTask

class PersistentCacheSize(
    loadStoredPreferences: FutureTask<SharedPreferences>
) : PersistentIdentity<Long>(loadStoredPreferences, object : PersistentIdentity.PersistentSerializer<Long> {})
