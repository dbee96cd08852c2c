/*
 * Runs AppLogger.initialize with the application context when the platform creates this provider,
 * and otherwise acts as an empty provider.
 */
package com.naver.nelo.sdk.android

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log

class InitializationProvider : ContentProvider() {
    /**
     * A null context makes !! throw NullPointerException, which is caught and logged with Log.e
     * like any other setup exception, so it does not escape onCreate.
     */
    override fun onCreate(): Boolean {
        try {
            AppLogger.initialize(context?.applicationContext!!)
        } catch (ex: Exception) {
            Log.e("[NeloIn]", "InitializationProvider onCreate error", ex)
        }
        return false
    }

    /**
     * Serves no data: queries return null, and the methods below report 0 rows or a null Uri.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
