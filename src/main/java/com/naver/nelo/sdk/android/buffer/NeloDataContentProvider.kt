/*
 * Serves buffered events and a few stored settings through a ContentProvider, routed by URI path.
 * The events path (code 1) reads and writes the SQLite table from NeloDBHelper. events_cache_size
 * (2) goes through PersistentCacheSize. install_id (3) and project_version (4) read or write
 * encrypted files through NeloSecurity. For codes other than 1, queries build a one-row cursor in
 * buildCursor and inserts go to writeValue. After opening the database throws SQLiteException,
 * dbWritable turns false and every later operation on this instance returns at once.
 */
package com.naver.nelo.sdk.android.buffer

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.util.Base64
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.persistent.PersistentCacheSize
import com.naver.nelo.sdk.android.persistent.PersistentLoader
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import java.nio.charset.StandardCharsets

class NeloDataContentProvider : ContentProvider() {

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    private var dbHelper: NeloDBHelper? = null
    private lateinit var persistentCacheSize: PersistentCacheSize
    /**
     * Starts true and is only ever set to false, so one failed open disables this instance for
     * good.
     */
    private var dbWritable = true

    override fun onCreate(): Boolean {
        context?.let {
            try {
                // Falls back to a fixed package name when the context throws
                // UnsupportedOperationException for applicationContext; the authority is the
                // package name followed by .NeloDataContentProvider.
                val packageName = try{it.applicationContext.packageName} catch (e: UnsupportedOperationException) {"com.naver.nelo.sdk.android.test"}
                val authority = "$packageName.NeloDataContentProvider"
                uriMatcher.addURI(authority, "events", 1)
                uriMatcher.addURI(authority, "events_cache_size", 2)
                uriMatcher.addURI(authority, "project_version", 4)
                uriMatcher.addURI(authority, "install_id", 3)
                dbHelper = NeloDBHelper(it)
            } catch (e: Exception) {
                RuntimeUtils.logger.logError("NeloDataContentProvider, onCreate error", e)
                // Returning here skips PersistentLoader setup and leaves persistentCacheSize
                // uninitialised. A later events_cache_size call then throws inside query or
                // insert, which log the error and return null or the uri.
                return true
            }
        }

        try {
            context?.let {
                PersistentLoader.init(it)
            }
            persistentCacheSize = PersistentLoader.createCacheSize() as PersistentCacheSize
        } catch (e: Exception) {
            RuntimeUtils.logger.logError("NeloDataContentProvider, onCreate error", e)
        }
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // This check also covers settings URIs, so their reads return null once the database has
        // failed.
        if (!dbWritable) {
            RuntimeUtils.logger.logWarn("query: The current DB is not available! ")
            return null
        }

        var retCursor: Cursor? = null
        try {
            val match = uriMatcher.match(uri)
            if (match == 1) {
                try {
                    val db = dbHelper!!.writableDatabase
                    retCursor =
                        db.query(
                            "events",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder
                        )
                } catch (e: SQLiteException) {
                    dbWritable = false
                    RuntimeUtils.logger.logWarn("db for query turn not writable", e)
                }
            } else {
                // Other codes, including UriMatcher.NO_MATCH (-1), go to buildCursor; selection
                // carries the input, such as the project token for code 4.
                retCursor = buildCursor(match, selection)
            }
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("db query error", e)
        }

        return retCursor
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (!dbWritable) {
            RuntimeUtils.logger.logWarn("insert: The current DB is not writable! ")
            return uri
        }

        // Empty values are refused for every URI, including the settings URIs.
        if (values == null || values.size() == 0) {
            RuntimeUtils.logger.logWarn("insert: ContentValues error!")
            return uri
        }

        try {
            val match = uriMatcher.match(uri)
            // Settings URIs and unmatched URIs go to writeValue, which ignores codes it does not
            // handle.
            if (match != 1) {
                writeValue(match, values)
                return uri
            }
            val db = try {
                dbHelper!!.writableDatabase
            } catch (e: SQLiteException) {
                dbWritable = false
                RuntimeUtils.logger.logWarn("db for insert turn not writable", e)
                return uri
            }
            // All five non-id columns are NOT NULL, so rows that lack a key are refused here
            // instead of failing in SQLite.
            if (values.containsKey("data")
                && values.containsKey("upload_mark")
                && values.containsKey("created_at")
                && values.containsKey("url")
                && values.containsKey("log_type")
            ) {
                // SQLiteDatabase.insert returns -1 on failure, and the returned URI then ends in
                // -1.
                return ContentUris.withAppendedId(
                    uri,
                    db.insert(
                        "events",
                        "_id",
                        values
                    )
                )
            }
            RuntimeUtils.logger.logWarn("insert: ContentValues missing necessary key! ")
            return uri
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("db insert error", e)
            return uri
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        if (!dbWritable) {
            RuntimeUtils.logger.logWarn("delete: The current DB is not writable! ")
            return 0
        }

        var deletes = 0
        try {
            val match = uriMatcher.match(uri)
            // Only the events URI deletes; any other URI returns 0.
            if (1 == match) {
                try {
                    val db = dbHelper!!.writableDatabase
                    deletes = db.delete("events", selection, selectionArgs)
                } catch (e: SQLiteException) {
                    dbWritable = false
                    RuntimeUtils.logger.logWarn("db for delete turn not writable", e)
                }
            }
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("db delete error", e)
        }

        return deletes
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        if (!dbWritable) {
            RuntimeUtils.logger.logWarn("update: The current DB is not writable! ")
            return 0
        }

        var updates = 0
        try {
            val db = try {
                dbHelper!!.writableDatabase
            } catch (e: SQLiteException) {
                dbWritable = false
                RuntimeUtils.logger.logWarn("db for update turn not writable", e)
                return updates
            }
            // The URI is not matched here, so every update goes to the events table.
            updates = db.update("events", values, selection, selectionArgs)
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("db update error", e)
        }
        return updates
    }

    /**
     * Each row goes through insert, which gets the same writable database, so all rows share this
     * one transaction; a null row is refused by insert.
     */
    override fun bulkInsert(uri: Uri, values: Array<out ContentValues?>): Int {
        if (!dbWritable) {
            RuntimeUtils.logger.logWarn("bulkInsert: The current DB is not writable! ")
            return 0
        }

        var db: SQLiteDatabase? = null
        var size = 0
        try {
            db = try {
                dbHelper!!.writableDatabase
            } catch (e: SQLiteException) {
                dbWritable = false
                RuntimeUtils.logger.logWarn("db for bulk insert turn not writable", e)
                return 0
            }

            db.beginTransaction()
            size = values.size
            for (i in 0 until size) {
                insert(uri, values[i])
            }

            db.setTransactionSuccessful()
            // Returns the array length, not the number of rows stored, because insert reports
            // refused or failed rows only in the log.
            return size
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("db bulk insert error", e)
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back the rows inserted so far.
            db?.endTransaction()
        }

        return size
    }

    /**
     * Builds a one-row cursor for a settings code, with text taken from the query selection. Codes
     * 3 and 4 both use the column name install_id. An unknown code leaves both the column name and
     * the value null.
     */
    private fun buildCursor(uriType: Int, text: String?): MatrixCursor {
        var columnName: String? = null
        var cellValue: Any? = null
        when (uriType) {
            2 -> {
                columnName = "events_cache_size"
                // Uses the cached value and reloads it only when that value is null.
                cellValue = persistentCacheSize.value ?: persistentCacheSize.reload()
            }

            3 -> {
                columnName = "install_id"
                val deviceIdFile = context?.let {
                    RuntimeUtils.getDeviceIdFile(it)
                }
                // A failed read leaves the empty string for code 3 and NoSavedVersion for code 4.
                cellValue = ""
                try {
                    cellValue = NeloSecurity.readEncryptedFile(deviceIdFile)
                } catch (e: Exception) {
                }
            }

            4 -> {
                columnName = "install_id"
                val versionIdFile = context?.let {
                    val base64 =
                        Base64.encodeToString(text!!.toByteArray(StandardCharsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP)
                    RuntimeUtils.getAppVersionIdFile(it, base64)
                }
                cellValue = "NoSavedVersion"
                try {
                    cellValue = NeloSecurity.readEncryptedFile(versionIdFile)
                } catch (e: Exception) {
                }
            }
        }

        val cursor = MatrixCursor(arrayOf(columnName))
        cursor.addRow(arrayOf(cellValue))
        return cursor
    }

    /**
     * Stores a settings value for codes 2 to 4 and ignores other codes; exceptions reach insert,
     * which logs them and returns the uri.
     */
    private fun writeValue(uriType: Int, values: ContentValues) {
        when (uriType) {
            2 -> {
                // getAsLong gives null when the key is missing or cannot be converted, and that
                // null is passed on.
                val cacheSize = values.getAsLong("events_cache_size")
                persistentCacheSize.saveCacheSize(cacheSize)
            }

            3 -> {
                val deviceId = values.getAsString("install_id")
                val deviceIdFile = context?.let {
                    RuntimeUtils.getDeviceIdFile(it)
                }
                NeloSecurity.writeEncryptedFile(deviceIdFile, deviceId)
            }
            4 -> {
                // The version goes into a file chosen by project_token, so each token has its own
                // file; a missing token throws when it is encoded.
                val appVersion = values.getAsString("project_version")
                val token = values.getAsString("project_token")
                val appVersionIdFile = context?.let {
                    val base64 = Base64.encodeToString(
                        token.toByteArray(StandardCharsets.UTF_8),
                        Base64.URL_SAFE or Base64.NO_WRAP
                    )
                    RuntimeUtils.getAppVersionIdFile(it, base64)
                }
                NeloSecurity.writeEncryptedFile(appVersionIdFile, appVersion)
            }
        }
    }
}
