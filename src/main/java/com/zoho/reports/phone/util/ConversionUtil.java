package com.zoho.reports.phone.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns rows of the Views table into report models, and completes report models with the
 * workspace details stored locally before they are written to the Views table.
 */
public class ConversionUtil {
    public static ConversionUtil instance;

    /**
     * Reads every row of a Views cursor, from the first, and closes the cursor. A null cursor
     * gives an empty list.
     */
    public List<ReportViewModel> toViews(Cursor cursor) {
        List<ReportViewModel> views = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ReportViewModel view = new ReportViewModel(cursor.getString(cursor.getColumnIndex("tableID")),
                        cursor.getString(cursor.getColumnIndex("tableName")),
                        cursor.getString(cursor.getColumnIndex("tableType")),
                        cursor.getInt(cursor.getColumnIndex("tableSubtype")),
                        cursor.getString(cursor.getColumnIndex("dbID")),
                        cursor.getString(cursor.getColumnIndex("folderID")),
                        cursor.getString(cursor.getColumnIndex("parentViewID")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        cursor.getInt(cursor.getColumnIndex("isFavorite")),
                        cursor.getString(cursor.getColumnIndex("viewedTime")));
                view.setDbName(cursor.getString(cursor.getColumnIndex("dbName")));
                view.setShared(cursor.getInt(cursor.getColumnIndex("isShared")) == 1);
                view.setLastModifiedTime(cursor.getString(cursor.getColumnIndex("lastModifiedTime")));
                view.setLastAccessedTime(cursor.getString(cursor.getColumnIndex("lastAccessedTime")));
                views.add(view);
            } while (cursor.moveToNext());
        }
        AppUtil.closeCuror(cursor);
        return views;
    }

    /**
     * Sets the workspace id, workspace name and shared flag of each view from the local workspace
     * table and returns the same list. Recent views come from several workspaces, so with
     * isRecent each view keeps its own workspace id; otherwise every view is put in dbId. A
     * workspace name the view already has is kept.
     */
    public List<ReportViewModel> getViewsWithDbInfo(List<ReportViewModel> views, String dbId, boolean isRecent) {
        HashMap<String, DatabaseViewModel> workspaces = new HashMap<>();
        HashMap<String, Boolean> sharedWorkspaces = new HashMap<>();
        for (ReportViewModel view : views) {
            String viewDbId = isRecent ? view.getDbId() : dbId;
            view.setDbId(viewDbId);
            if (!workspaces.containsKey(viewDbId)) {
                workspaces.put(viewDbId, TextUtils.isEmpty(viewDbId) ? null : CursorUtil.instance.getdatabaseDetails(viewDbId));
                sharedWorkspaces.put(viewDbId, CursorUtil.instance.isSharedDb(viewDbId));
            }
            DatabaseViewModel workspace = workspaces.get(viewDbId);
            // The Views table needs a workspace name, so an unknown workspace gives "".
            if (TextUtils.isEmpty(view.getDbName())) {
                view.setDbName(workspace != null ? workspace.getName() : "");
            }
            view.setShared(sharedWorkspaces.get(viewDbId));
        }
        return views;
    }
}
