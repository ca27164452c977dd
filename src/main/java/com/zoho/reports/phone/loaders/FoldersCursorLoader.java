/*
 * Loads, on a background thread, a cursor of folders with their view counts for one database id.
 * Registering the loader's ForceLoadContentObserver on the cursor makes later content changes
 * reload it.
 */
package com.zoho.reports.phone.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import com.zoho.reports.phone.util.CursorUtil;

public class FoldersCursorLoader extends CursorLoader {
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
    public FoldersCursorLoader(Context context, String dbId) {
        super(context);
        mDBId = dbId;
    }
    @Override
    public Cursor loadInBackground() {
        Cursor cursor = CursorUtil.instance.getFoldersCursorWithViewsCount(mDBId);
        cursor.registerContentObserver(mCursorObserver);
        return cursor;
    }
}
