/*
 * Loads, on a background thread, a cursor of per-type view counts for one database id. The
 * loader's ForceLoadContentObserver is registered on each cursor, so content changes trigger a
 * reload.
 */
package com.zoho.reports.phone.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import com.zoho.reports.phone.util.CursorUtil;

public class TypesCountLoader extends CursorLoader {
    private String mDBId;
    /**
     * One observer per loader; a content change on the returned cursor triggers a fresh
     * loadInBackground.
     */
    private ForceLoadContentObserver mCursorObserver = new ForceLoadContentObserver();
    /**
     *Constructor
     *@param context
     */
    public TypesCountLoader(Context context, String dbId) {
        super(context);
        mDBId = dbId;
    }
    @Override
    public Cursor loadInBackground() {
        Cursor cursor = CursorUtil.instance.getTypeViewsCount(mDBId);
        cursor.registerContentObserver(mCursorObserver);
        return cursor;
    }
}
