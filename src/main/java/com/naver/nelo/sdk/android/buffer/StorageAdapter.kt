package com.naver.nelo.sdk.android.buffer

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.naver.nelo.sdk.android.AppLogger
import com.naver.nelo.sdk.android.log.Log
import com.naver.nelo.sdk.android.log.LogType
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * The log buffer and stored settings, read and written through NeloDataContentProvider's URIs:
 * events (one row per log: its JSON, url, log_type, created_at), events_cache_size, install_id and
 * project_version. A type of null means rows of every type.
 */
internal class StorageAdapter private constructor(private val context: Context) {

    /**
     * Stores the log and returns the number of rows, -1 when it fails, or -2 when the database is
     * still at the cache size after dropping its 100 oldest rows (the log is not stored).
     */
    fun addMessage(log: Log): Int {
        return try {
            if (!belowCacheSize()) {
                db.delete(uriEvents, "_id IN (SELECT _id FROM events ORDER BY _id LIMIT 100)", null)
                if (!belowCacheSize()) {
                    return -2
                }
            }
            val values = ContentValues().apply {
                put("data", JSONObject(log.attributes as Map<*, *>).toString())
                put("url", log.projectUrl)
                put("log_type", log.logType.code)
                put("upload_mark", 0)
                put("created_at", log.time)
            }
            db.insert(uriEvents, values)
            count(null, null)
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("addMessage error", e)
            -1
        }
    }

    /** The distinct urls of the stored rows of this type, oldest first. */
    fun getGroupbyUrl(type: Int?): List<String> {
        val urls = LinkedHashSet<String>()
        db.query(uriEvents, arrayOf("url"), typeSelection(null, type), typeArgs(null, type), "_id ASC")?.use {
            while (it.moveToNext()) {
                urls.add(it.getString(0))
            }
        }
        return urls.toList()
    }

    /**
     * The oldest rows (at most limit) for url as [last _id, JSON array of their logs], or null when
     * there are none.
     */
    fun generateDataString(limit: Int, url: String, type: Int? = null): Array<String>? {
        var lastId: String? = null
        val logs = JSONArray()
        db.query(uriEvents, arrayOf("_id", "data"), typeSelection(url, type), typeArgs(url, type), "_id ASC")?.use {
            while (logs.length() < limit && it.moveToNext()) {
                lastId = it.getString(0)
                try {
                    logs.put(JSONObject(it.getString(1)))
                } catch (e: Exception) {
                    RuntimeUtils.logger.logWarn("generateDataString, bad row $lastId", e)
                }
            }
        }
        return lastId?.let { arrayOf(it, logs.toString()) }
    }

    /** Deletes the rows for url up to lastId and returns how many rows for url are left. */
    fun deleteAllSentData(lastId: String, url: String, type: Int? = null): Int {
        db.delete(uriEvents, "_id <= ? AND " + typeSelection(url, type), arrayOf(lastId, *typeArgs(url, type)))
        return count(url, type)
    }

    /** Deletes the rows of this type created before the given time. */
    fun deleteAllExpired(type: Int, createdBefore: Long): Int =
        db.delete(uriEvents, "log_type = ? AND created_at < ?", arrayOf(type.toString(), createdBefore.toString()))

    fun deleteAllEvents(): Int = db.delete(uriEvents, null, null)

    private fun count(url: String?, type: Int?): Int =
        db.query(uriEvents, arrayOf("_id"), typeSelection(url, type), typeArgs(url, type), null)?.use { it.count } ?: 0

    private fun belowCacheSize(): Boolean {
        val cacheSize = db.query(uriCacheSize, null, null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0)?.toLongOrNull() else null
        } ?: return true
        return context.getDatabasePath("nelologdata").length() < cacheSize
    }

    private fun typeSelection(url: String?, type: Int?): String? {
        val parts = listOfNotNull(url?.let { "url = ?" }, type?.let { "log_type = ?" })
        return if (parts.isEmpty()) null else parts.joinToString(" AND ")
    }

    private fun typeArgs(url: String?, type: Int?): Array<String> =
        listOfNotNull(url, type?.toString()).toTypedArray()

    companion object {
        const val COLUMN_INSTALL_ID = "install_id"
        lateinit var db: ContentResolver
        lateinit var uriEvents: Uri
        lateinit var uriCacheSize: Uri
        lateinit var uriInstallId: Uri
        lateinit var uriProjectVersion: Uri
        private var instance: StorageAdapter? = null

        fun init() {
            getInstance()
        }

        @Synchronized
        fun getInstance(): StorageAdapter {
            instance?.let { return it }
            val context = AppLogger.getContext()
            val base = "content://" + context.packageName + ".NeloDataContentProvider/"
            db = context.contentResolver
            uriEvents = Uri.parse(base + "events")
            uriCacheSize = Uri.parse(base + "events_cache_size")
            uriInstallId = Uri.parse(base + "install_id")
            uriProjectVersion = Uri.parse(base + "project_version")
            return StorageAdapter(context).also { instance = it }
        }

        fun commitProjectVersion(projectVersion: String, token: String) {
            db.insert(uriProjectVersion, ContentValues().apply {
                put("project_version", projectVersion)
                put("project_token", token)
            })
        }

        fun commitCacheSize(cacheSize: Long) {
            db.insert(uriCacheSize, ContentValues().apply { put("events_cache_size", cacheSize) })
        }
    }
}
