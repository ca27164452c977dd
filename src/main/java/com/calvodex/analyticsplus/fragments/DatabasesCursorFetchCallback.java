/*
 * Lets a background databases query hand its finished cursor back.
 */
package com.calvodex.analyticsplus.fragments;

import android.database.Cursor;

interface DatabasesCursorFetchCallback {
    void onDatabasesCursorFetched(Cursor databasesCursor);
}
