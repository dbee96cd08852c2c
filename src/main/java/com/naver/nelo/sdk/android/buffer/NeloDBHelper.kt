/*
 * Creates the SQLite database nelologdata for NeloDataContentProvider, with one events table and
 * an index on created_at, and handles version changes.
 */
package com.naver.nelo.sdk.android.buffer

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.RuntimeUtils

internal class NeloDBHelper(context: Context?) :
    SQLiteOpenHelper(context, "nelologdata", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        RuntimeUtils.logger.logInfo("Creating a new Nelo DB")
        db.execSQL(CREATE_TABLE_SQL)
        db.execSQL(CREATE_INDEX_SQL)
    }

    /**
     * Any version change drops the events table and recreates it empty, so stored rows are lost.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldV: Int, newV: Int) {
        RuntimeUtils.logger.logInfo("Upgrading")
        val dropSql =
            String.format("DROP TABLE IF EXISTS %s", "events")
        db.execSQL(dropSql)
        db.execSQL(CREATE_TABLE_SQL)
        db.execSQL(CREATE_INDEX_SQL)
    }

    companion object {
        /**
         * data and url are required text; log_type, upload_mark and created_at are required
         * integers; _id autoincrements.
         */
        private val CREATE_TABLE_SQL = String.format(
            "CREATE TABLE %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL);",
            "events",
            "data",
            "url",
            "log_type",
            "upload_mark",
            "created_at"
        )
        /**
         * Dropping the table also drops this index, so onUpgrade can create it again.
         */
        private val CREATE_INDEX_SQL = String.format(
            "CREATE INDEX IF NOT EXISTS time_idx ON %s (%s);",
            "events",
            "created_at"
        )
    }
}
