/*
 * Reads a named string column from a cursor's current row, returning a default when the read
 * fails.
 */
package com.zoho.reports.phone.util

import android.database.Cursor
import android.util.Log

class DCursorUtils {

    companion object {

        fun getString(cursor: Cursor, columnName: String, defaultValue: String?): String? {
            var value = defaultValue

            try {
                // An unknown column yields index -1, so getString throws and the catch keeps
                // defaultValue.
                value = cursor.getString(cursor.getColumnIndex(columnName))

            } catch (e: java.lang.Exception) {
                Log.e("CursorExtError", e.localizedMessage + "\n" + e.stackTraceToString())
                Log.e("CursorExtError", "Value not found")
            }

            return value
        }

    }


}
