package com.naver.shopping.biztalk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class ContentUtil {

    /**
     * Returns the "_data" column of the first matching row, or null when there is no cursor, no
     * row or no such column; the cursor is always closed.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = { "_data" };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex("_data");
            return index < 0 ? null : cursor.getString(index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
