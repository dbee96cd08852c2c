/*
 * Each property reads or writes one string key of the private NidIDPPreference file on every
 * access, with no copy kept in memory.
 */
package com.navercorp.nid.idp

import android.content.Context
import androidx.annotation.Keep
import com.navercorp.nid.NidAppContext

/**
 * The last social login attempt (provider, access token, user id), kept so that a web step that
 * answers 710/711 can replay it.
 */
@Keep
object IDPPreferenceManager {
    private const val PREF_NAME = "NidIDPPreference"
    private const val LAST_TRY_ID_PROVIDER = "LAST_TRY_ID_PROVIDER"
    private const val LAST_TRY_ACCESS_TOKEN = "LAST_TRY_ACCESS_TOKEN"
    private const val LAST_TRY_USER_ID = "LAST_TRY_USER_ID"

    /**
     * Fetched from NidAppContext on each access, so that context must be set before any property
     * is used.
     */
    private val preferences
        get() = NidAppContext.getCtx().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Null until first written. apply() makes a new value readable at once while the disk write
     * finishes in the background, and storing null removes the key.
     */
    var lastTryIdProvider: String?
        get() = preferences.getString(LAST_TRY_ID_PROVIDER, null)
        set(value) = preferences.edit().putString(LAST_TRY_ID_PROVIDER, value).apply()

    var lastTryAccessToken: String?
        get() = preferences.getString(LAST_TRY_ACCESS_TOKEN, null)
        set(value) = preferences.edit().putString(LAST_TRY_ACCESS_TOKEN, value).apply()

    var lastTryUserId: String?
        get() = preferences.getString(LAST_TRY_USER_ID, null)
        set(value) = preferences.edit().putString(LAST_TRY_USER_ID, value).apply()
}
