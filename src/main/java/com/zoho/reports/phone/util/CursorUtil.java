/*
 * Local storage for the app's workspaces, folders, views, dashboards, contacts, notifications,
 * sample data, comments, likes, collaborators and a few settings rows, reached through the
 * application's content resolver. Reads either query a provider URI with "?" arguments or run raw
 * SQL through executeQuery on the provider's SQLite helper, and they map each cursor row into a
 * view-model object. Most writes are built as ContentProviderOperation lists and passed to
 * applyBatch, which prints and drops any exception, so callers never learn whether a write failed.
 * Several sync methods read the stored ids first, then split the incoming items into updates,
 * inserts and deletes. The static instance field is called back into by handleNullFolderId and
 * insertContact, so it has to be set before either of them runs.
 */
package com.zoho.reports.phone.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.domain.models.SampleViewModel;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles cursor-backed queries and batch writes against the report, database,
 * folder and contact tables.
 */
public class CursorUtil {
    /**
     * Resolver taken from the application object when this object is constructed, so
     * AppGlobal.appGlobalInstance must already exist at that point. Every provider read and write
     * below goes through this field, except getDbId, which asks the application object for a
     * resolver again.
     */
    private ContentResolver mResolver = AppGlobal.appGlobalInstance.getContentResolver();
    /**
     * Shared handle used by handleNullFolderId (to insert the orphan folder) and by insertContact
     * (to read the stored contacts). This class reads it but never assigns it, so the code that
     * creates the object must store it here first; otherwise those two methods throw
     * NullPointerException.
     */
    public static CursorUtil instance;
    HashMap<String, String> sample = new HashMap<>();
    /**
     * Runs caller-built SQL directly on the readable database, without the provider and without
     * bound arguments, so the text must already contain correctly quoted values. The returned
     * cursor has no notification URI unless the caller sets one, as getFoldersCursorWithViewsCount
     * and getTypeViewsCount do. The caller owns the cursor and must close it.
     */
    public Cursor executeQuery(final String query) {
        return ZReportsContentProvider.getSQLiteHelper().getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Returns the number of rows the provider reports as removed. The drop and delete helpers
     * below pass a null clause to remove every row behind a URI.
     */
    public int delete(final Uri uri, final String clause, final String[] args) {
        return this.mResolver.delete(uri, clause, args);
    }

    /**
     * Counts the view rows of one workspace that have the given tableSubtype, for example all rows
     * with dbID "42" and tableSubtype 3. The int subtype is converted to text so that it can be
     * bound as a selection argument.
     */
    public int getViewCount(final String dbID, final int tabType) {
        int count = 0;
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, new String[]{"count(*) AS count"}, "dbID=? AND tableSubtype=?", new String[]{dbID, String.valueOf(tabType)}, null);
        // A count(*) query without GROUP BY returns exactly one row, so the count stays 0 only
        // when the table has no matching rows or the provider returns a null cursor.
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        AppUtil.closeCuror(cursor);
        return count;
    }

    /**
     * Same single-row count(*) pattern as getViewCount, applied to every contact row with no
     * filter.
     */
    public int getContactCount() {
        int count = 0;
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.CONTACTS_URI, new String[]{"count(*) AS count"}, null, null, null);
        if(cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        AppUtil.closeCuror(cursor);
        return count;
    }

    /**
     * Lists the views whose parentViewID equals the given id, mapping id, name, remarks, subtype
     * and favourite flag into ReportViewModel objects. getViewsByDbId uses the size of this list
     * as each view's child count.
     */
    public List<ReportViewModel> getRelateViewChildrenViewCursor(String parentViewID, int sortBy, boolean isAscending) {
        ArrayList<ReportViewModel> views;
        String sortOrder = null;
        // The sort column is set only for sortBy 0 (tableName). The case-insensitive collation and
        // the ASC or DESC direction are appended next, giving for example "tableName COLLATE
        // NOCASE ASC".
        if (sortBy == 0) {
            sortOrder = "tableName";
        }
        if (isAscending) {
            sortOrder = sortOrder + " COLLATE NOCASE ASC";
        } else {
            sortOrder = sortOrder + " COLLATE NOCASE DESC";
        }
        views = new ArrayList();
        views = new ArrayList();
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "parentViewID=? ", new String[]{parentViewID}, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            // The loop runs getCount() times, moving the cursor forward once per pass. This is the
            // row-reading pattern used throughout the class, and it depends on moveToFirst having
            // succeeded just before.
            for (int i = 0; i < cursor.getCount(); i ++) {
                ReportViewModel reportViewModel = new ReportViewModel();
                reportViewModel.setId(cursor.getString(cursor.getColumnIndex("tableID")));
                reportViewModel.setName(cursor.getString(cursor.getColumnIndex("tableName")));
                reportViewModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
                reportViewModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
                reportViewModel.setIsFav(cursor.getInt(cursor.getColumnIndex("isFavorite")));
                views.add(reportViewModel);
                cursor.moveToNext();
            }
        }
        // The cursor is closed once mapping is finished, and the returned list holds plain objects
        // that do not depend on it.
        AppUtil.closeCuror(cursor);
        return views;
    }

    /**
     * Decides whether a view refers to a parent view that is not stored locally. The view's
     * parentViewID is read first, then a row with that id is looked up. Example: view A with
     * parentViewID "B" and no row whose tableID is "B" gives true. A view with an empty parent, or
     * an unknown viewID, gives false.
     */
    public boolean isOrphanView(String viewID) {
        List views = new ArrayList();
        ReportViewModel view = new ReportViewModel();
        List relatedViews = new ArrayList();
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID=? ", new String[]{viewID}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Runs exactly once, so only the first matching row's parent id is used.
            for (int i = 0; i < 1; i++) {
                view.setParentViewId(cursor.getString(cursor.getColumnIndex("parentViewID")));
            }
        }
        Cursor relatedViewsCursor = null;
        boolean isOrphanView = false;
        // With no parent id there is nothing to look up, and the result stays false.
        if (!TextUtils.isEmpty(view.getParentViewId())) {
            relatedViewsCursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID=? ", new String[]{view.getParentViewId()}, null);
            // A null cursor from the parent lookup is treated the same as a missing parent row.
            if (relatedViewsCursor == null || !relatedViewsCursor.moveToFirst()) {
                isOrphanView = true;
            }
        }
        AppUtil.closeCuror(cursor);
        AppUtil.closeCuror(relatedViewsCursor);
        return isOrphanView;
    }

    /**
     * Lists every view of a workspace, sorted case-insensitively by name, and sets each view's
     * count to the number of stored children that name it as parent. This costs one extra query
     * per returned row.
     */
    public List<ReportViewModel> getViewsByDbId(String dbID) {
        List<ReportViewModel> views = new ArrayList();
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "dbID=? ", new String[]{dbID}, "tableName COLLATE NOCASE ASC ");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i ++) {
                ReportViewModel reportViewModel = new ReportViewModel();
                reportViewModel.setId(cursor.getString(cursor.getColumnIndex("tableID")));
                reportViewModel.setName(cursor.getString(cursor.getColumnIndex("tableName")));
                reportViewModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
                reportViewModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
                reportViewModel.setIsFav(cursor.getInt(cursor.getColumnIndex("isFavorite")));
                // The child lookup uses sort 0 ascending, but only the size of the returned list
                // is used, so the order does not matter here.
                List<ReportViewModel> relateViewChildrenViews = getRelateViewChildrenViewCursor(cursor.getString(cursor.getColumnIndex("tableID")), 0, true);
                if (relateViewChildrenViews != null) {
                    reportViewModel.setCount(relateViewChildrenViews.size());
                }
                views.add(reportViewModel);
                cursor.moveToNext();
            }
        }
        AppUtil.closeCuror(cursor);
        return views;
    }

    /**
     * Returns one MergeCursor over the favourite rows of two providers, MY_DBS_URI followed by
     * SHARED_DBS_URI, so shared workspaces stored under either URI appear. The caller must close
     * the merged cursor, which also closes both inner cursors.
     */
    public Cursor getFavoritesDBsCursor(String query) {
        String selections = "isFavorite=? ";
        String[] args = new String[]{String.valueOf(1)};
        // An empty or null query keeps only the favourite filter. Otherwise the name must also
        // contain the query text.
        if (!TextUtils.isEmpty(query)) {
            selections = "isFavorite=? AND dbName LIKE ?";
            // The text is wrapped as "%query%", so "sal" matches "Sales". SQLite's LIKE ignores
            // case for ASCII letters, and any % or _ the user types also acts as a wildcard.
            args = new String[]{String.valueOf(1), "%" + query + "%"};
        }
        return new MergeCursor(new Cursor[]{this.mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, selections, args, null), this.mResolver.query(ZReportsContentProvider.SHARED_DBS_URI, null, selections, args, null)});
    }

    /**
     * Writes the favourite flag only to the row behind MY_DBS_URI. updateDbFavorite is the method
     * that also falls back to SHARED_DBS_URI.
     */
    public void updateIsFavorite(final String dbID, final int isFav) {
        ContentValues data = new ContentValues();
        data.put("isFavorite", Integer.valueOf(isFav));
        this.mResolver.update(ZReportsContentProvider.MY_DBS_URI, data, "dbID=?", new String[]{dbID});
    }

    /**
     * Returns every folder of the workspace with an extra count column holding the number of views
     * in that folder. The LEFT JOIN keeps folders that have no views, and COUNT(Views.tableID)
     * skips the NULLs the join produces, so such folders get 0.
     */
    public Cursor getFoldersCursorWithViewsCount(String dbID) {
        Cursor cursor = ZReportsContentProvider.getSQLiteHelper().getReadableDatabase().rawQuery("SELECT A.*"+ ", COUNT(Views.tableID) AS count FROM Folders A LEFT JOIN Views ON A.folderID=Views.folderID" +
                " WHERE A.dbID=? GROUP BY A.folderID ORDER BY folderID ASC", new String[]{dbID});
        // Attaches the folders URI so that a loader observing this cursor reloads when a change on
        // FOLDERS_URI is notified. Raw queries carry no notification URI on their own.
        cursor.setNotificationUri(mResolver, ZReportsContentProvider.FOLDERS_URI);
        return cursor;
    }

    /**
     * Builds folder models for a workspace in _id order. Each folder's count comes from
     * getFolderCount, which runs one extra SQL query per folder.
     */
    public List<ReportViewModel> getFoldersCursorViewsCount(final String dbID) {
        ArrayList<ReportViewModel> views = new ArrayList<ReportViewModel>();
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.FOLDERS_URI, null, "dbID =? ", new String[]{dbID}, "_id COLLATE NOCASE ASC ");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ReportViewModel folder = new ReportViewModel();
                folder.setId(cursor.getString(cursor.getColumnIndex("folderID")));
                folder.setName(cursor.getString(cursor.getColumnIndex("folderName")));
                folder.setDescription(cursor.getString(cursor.getColumnIndex("folderDescription")));
                folder.setDbId(cursor.getString(cursor.getColumnIndex("dbID")));
                // Reads the id back from the model just filled, so the count is for the same
                // folderID that was mapped above.
                int count = getFolderCount(folder.getId());
                folder.setCount(count);
                views.add(folder);
                cursor.moveToNext();
            }
        }
        AppUtil.closeCuror(cursor);
        return views;
    }

    /**
     * Contacts whose primary email contains the pattern, sorted by email. The contact id here
     * comes from the provider row's _id column, not from the contactId column that getContact
     * reads.
     */
    public List<ContactViewModel> getContacts(String pattern) {
        List<ContactViewModel> results = new ArrayList<>();
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.CONTACTS_URI, new String[]{"_id", "firstName", "emailPrimary"}, "emailPrimary LIKE ?", new String[]{"%" + pattern + "%"}, "emailPrimary");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contact = new ContactViewModel();
                contact.setContactId(cursor.getString(cursor.getColumnIndex("_id")));
                contact.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                contact.setContactFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                results.add(contact);
                cursor.moveToNext();
            }
        }
        return results;
    }

    /**
     * Like getContacts(String) but maps more columns: zuid, last name, nick name and usage count.
     * Rows come back in provider order because no sort is passed.
     */
    public List<ContactViewModel> getContacts(String pattern, int limit) {
        List<ContactViewModel> results = new ArrayList<>();
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.CONTACTS_URI, new String[]{"_id", "contactId", "contactIdZuId", "emailPrimary", "firstName", "lastName", "nickName", "usageCount", "hasPhoto"}, "emailPrimary LIKE ?", new String[]{"%" + pattern + "%"}, null);
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contact = new ContactViewModel();
                // The id here is again the row _id, so it does not match the server contactId used
                // by updateContact and deleteContacts.
                contact.setContactId(cursor.getString(cursor.getColumnIndex("_id")));
                contact.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                contact.setContactFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                contact.setContactZuid(cursor.getString(cursor.getColumnIndex("contactIdZuId")));
                contact.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                contact.setContactLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                contact.setContactNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                contact.setUsageCount(cursor.getInt(cursor.getColumnIndex("usageCount")));
                results.add(contact);
                cursor.moveToNext();
            }
        }
        return results;
    }

    /**
     * Counts the views in one folder with a LEFT JOIN, so a folder with no views yields 0. An
     * unknown folderID also yields 0, because COUNT over zero rows returns 0.
     */
    private int getFolderCount(final String folderID) {
        int count = 0;
        Cursor cursor = ZReportsContentProvider.getSQLiteHelper().getReadableDatabase().rawQuery("SELECT COUNT(Views.tableID) AS count FROM Folders LEFT JOIN Views ON Folders.folderID=Views.folderID WHERE Folders. folderID = ?", new String[]{folderID});
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        AppUtil.closeCuror(cursor);
        return count;
    }

    /**
     * isFav is the view's current state, and the stored value is its opposite, which toggles the
     * flag. Example: isFav true stores 0, and isFav false stores 1.
     */
    public void updateViewIsFavorite(final String viewID, final boolean isFav) {
        boolean newFavoriteFlag = true;
        ContentValues data = new ContentValues();
        if (isFav) {
            newFavoriteFlag = false;
        }
        data.put("isFavorite", Integer.valueOf(newFavoriteFlag ? 1 : 0));
        this.mResolver.update(ZReportsContentProvider.VIEWS_URI, data, "tableID=?", new String[]{viewID});
    }

    /**
     * The millisecond value is stored as its decimal text, for example 1700000000000 becomes
     * "1700000000000".
     */
    public void updateViewViewedTime(final String viewID, final long value) {
        ContentValues data = new ContentValues();
        data.put("viewedTime", String.valueOf(value));
        this.mResolver.update(ZReportsContentProvider.VIEWS_URI, data, "tableID=?", new String[]{viewID});
    }

    /**
     * Sends every operation in one applyBatch call to the provider authority. Any exception, such
     * as a RemoteException or OperationApplicationException, is printed and swallowed, so callers
     * continue as if the write succeeded. An empty list is still passed through.
     */
    private void applyBatch(final ContentResolver resolver, final ArrayList<ContentProviderOperation> operations) {
        try {
            resolver.applyBatch("com.calvodex.analyticsplus", operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one workspace row per Database into MY_DBS_URI. Own and shared workspaces share that
     * table and are told apart by dbIsShared, which getMyDBsCursor and getSharedDBsCursor filter
     * on.
     */
    public void insertDBsList(ArrayList<Database> databases, final boolean isOwn) {
        // isOwn true stores 0 and isOwn false stores 1. For example, a list fetched as shared
        // workspaces is written with dbIsShared 1.
        int dbIsShared = !isOwn ? 1 : 0;
            Uri uri = ZReportsContentProvider.MY_DBS_URI;
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (int i = 0; i < databases.size(); i++) {
                Database database = databases.get(i);
                Builder builder = ContentProviderOperation.newInsert(uri);
                builder.withValue("dbID", database.getDbId());
                builder.withValue("remarks", database.getRemarks());
                builder.withValue("dbIsShared", dbIsShared);
                builder.withValue("dbName", database.getDbName());
                builder.withValue("createdTime", database.getCreatedTime());
                builder.withValue("isFavorite", database.isFav());
                builder.withValue("dbIsDefault", database.isDefault());
                // The owner's zuid is stored only for shared workspaces, so getDbOwnerZuId can
                // find no value for an own workspace.
                if (!isOwn) {
                    builder.withValue("ownerZUID", database.getOwnerZUID());
                }
                operations.add(builder.build());
            }
            // All rows are sent in a single batch, and an empty list produces an empty batch.
            applyBatch(this.mResolver, operations);
    }

    /**
     * Writes the same columns and flag values as insertDBsList, into the same MY_DBS_URI table.
     */
    public void insertDatabaseList(ArrayList<Database> databases, final boolean isOwn) {
        Uri uri = ZReportsContentProvider.MY_DBS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        int dbIsShared = !isOwn ? 1 : 0;
        for (int i = 0; i < databases.size(); i++) {
            Database database = databases.get(i);
            Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("dbID", database.getDbId());
            builder.withValue("remarks", database.getRemarks());
            builder.withValue("dbName", database.getDbName());
            builder.withValue("createdTime", database.getCreatedTime());
            builder.withValue("isFavorite", database.isFav());
            builder.withValue("dbIsDefault", database.isDefault());
            builder.withValue("dbIsShared", dbIsShared);
            if (!isOwn) {
                builder.withValue("ownerZUID", database.getOwnerZUID());
            }
            operations.add(builder.build());
        }
        applyBatch(this.mResolver, operations);
    }

    /**
     * Same insert as insertDatabaseList, accepting any List rather than only an ArrayList.
     */
    public void insertDbList(List<Database> databases, final boolean isOwn) {
        int dbIsShared;
        Uri uri = ZReportsContentProvider.MY_DBS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // dbIsShared is 0 for own and 1 for shared.
        if (isOwn) {
            dbIsShared = 0;
        } else {
            dbIsShared = 1;
        }
        for (int i = 0; i < databases.size(); i++) {
            Database database = databases.get(i);
            Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("dbID", database.getDbId());
            builder.withValue("remarks", database.getRemarks());
            builder.withValue("dbName", database.getDbName());
            builder.withValue("createdTime", database.getCreatedTime());
            builder.withValue("isFavorite", database.isFav());
            builder.withValue("dbIsDefault", database.isDefault());
            builder.withValue("dbIsShared", dbIsShared);
            if (!isOwn) {
                builder.withValue("ownerZUID", database.getOwnerZUID());
            }
            operations.add(builder.build());
        }
        applyBatch(this.mResolver, operations);
    }

    /**
     * Inserts one folder row per model, all tagged with the dbID passed in rather than any id the
     * model carries.
     */
    public void insertFolders(ArrayList<Folder> folders, final String dbID) {
        Uri uri = ZReportsContentProvider.FOLDERS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            Folder folderModel = folders.get(i);
            Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("dbID", dbID);
            builder.withValue("folderID", folderModel.getFolderId());
            builder.withValue("folderName", folderModel.getFolderName());
            builder.withValue("folderIndex", folderModel.getFolderIndex());
            builder.withValue("folderDescription", folderModel.getFolderDesc());
            // The boolean default flag is stored as 1 or 0.
            builder.withValue("isDefault", folderModel.isDefault() ? 1 : 0);
            operations.add(builder.build());
        }
        applyBatch(this.mResolver, operations);
    }

    /**
     * Inserts a single folder row named "My Reports" with index "0", an empty description and
     * isDefault 0. handleNullFolderId calls it with AppConstants.NULL_FOLDER as the id.
     */
    public void insertFolder(final int folderID, final String dbId) {
        Uri uri = ZReportsContentProvider.FOLDERS_URI;
        ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        Builder builder = ContentProviderOperation.newInsert(uri);
        builder.withValue("dbID", dbId);
        builder.withValue("folderID", folderID);
        builder.withValue("folderName", "My Reports");
        builder.withValue("folderIndex", "0");
        builder.withValue("folderDescription", "");
        builder.withValue("isDefault", 0);
        arrayList.add(builder.build());
        applyBatch(this.mResolver, arrayList);
    }

    /**
     * Inserts one view row built from the model. The workspace name is looked up in MY_DBS_URI
     * only, so a workspace stored only under the shared URI leaves dbName empty. Parent, folder
     * and type are written as empty strings.
     */
    public void insertViewSingle(ReportViewModel reportViewModel) {
        // getdatabaseDetails returns null for an unknown id, which is why the name defaults to ""
        // just below.
        DatabaseViewModel databaseViewModel = getdatabaseDetails(reportViewModel.getDbId());
        String dbName = "";
        if(databaseViewModel != null) {
            dbName = databaseViewModel.getName();
        }
        Uri uri = ZReportsContentProvider.VIEWS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The loop body runs exactly once and builds a single insert operation.
        for (int i = 0; i < 1; i++) {
            Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("dbID", reportViewModel.getDbId());
            builder.withValue("dbName", dbName);
            builder.withValue("tableID", reportViewModel.getId());
            builder.withValue("tableName", reportViewModel.getName());
            builder.withValue("tableType", "");
            builder.withValue("tableSubtype", reportViewModel.getSubType());
            builder.withValue("remarks", reportViewModel.getDescription());
            builder.withValue("parentViewID", "");
            builder.withValue("folderID", "");
            // lastModifiedTime is written only when it is non-empty, so an empty value leaves the
            // column unset instead of storing "".
            if(!TextUtils.isEmpty(reportViewModel.getLastModifiedTime())){
                builder.withValue("lastModifiedTime", reportViewModel.getLastModifiedTime());
            }
            builder.withValue("isShared", reportViewModel.isShared());
            builder.withValue("isFavorite", reportViewModel.isFav());
            // An empty string is not NULL, so the row passes the "lastAccessedTime IS NOT NULL"
            // filters in getRecentViews and getRecentByDbId, but those methods then drop it with
            // their isEmpty check. A view inserted here therefore does not show up as recent.
            builder.withValue("lastAccessedTime", "");
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    /**
     * Inserts a minimal row for a view known only by its id. It uses dbID "0", the name
     * "Untitled", remarks "external", parent and folder "0", no favourite, and the given
     * viewedTime.
     */
    public void insertViewSingle(String viewId, long viewedTimeInMillis) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Builder builder = ContentProviderOperation.newInsert(ZReportsContentProvider.VIEWS_URI);
        builder.withValue("dbID", "0");
        builder.withValue("tableID", viewId);
        builder.withValue("tableName", "Untitled");
        builder.withValue("tableType", "0");
        builder.withValue("tableSubtype", 0);
        builder.withValue("remarks", "external");
        builder.withValue("parentViewID", "0");
        builder.withValue("folderID", "0");
        builder.withValue("isFavorite", 0);
        builder.withValue("viewedTime", viewedTimeInMillis);
        operations.add(builder.build());
        applyBatch(mResolver, operations);
    }

    /**
     * Syncs recent views against what is stored. When no view rows exist at all, the incoming
     * views are enriched by ConversionUtil and inserted. Otherwise only the incoming views whose
     * id is already stored get new access data, and the rest are ignored. Example: stored {A, B}
     * and incoming {B, C} updates B and drops C.
     */
    public void insertRecentViews(List<ReportViewModel> views) {
        List<ReportViewModel> reports = new ArrayList();
        // Reads every stored view row without a filter. The cursor is handed to
        // ConversionUtil.toViews, which decides whether it gets closed.
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, null, null, null, null);
        List<ReportViewModel> arrViews = ConversionUtil.instance.toViews(cursor);
        if (arrViews == null || arrViews.size() <= 0) {
            if (views != null && views.size() > 0) {
                insertViewsRecent(ConversionUtil.instance.getViewsWithDbInfo(views, null, true));
                return;
            }
            return;
        }
        // A null or empty incoming list changes nothing once rows are stored.
        if (views != null && views.size() > 0) {
            for (int i = 0; i < arrViews.size(); i++) {
                for (int j = 0; j < views.size(); j++) {
                    // The nested loop compares getId() strings, so each matching pair is added
                    // once per stored row that carries that id.
                    if (arrViews.get(i).getId().equals(views.get(j).getId())) {
                        reports.add(views.get(j));
                    }
                }
            }
            // Writes isShared and lastAccessedTime for the matched views. Other columns keep their
            // stored values.
            upDateViewedTime(reports);
        }
    }

    /**
     * Sync variant of insertRecentViews that also inserts unknown views, but only when the table
     * already has rows. Matching uses ReportViewModel.equals through List.contains, not getId().
     * Example: stored {A, B} and incoming {B, C} updates B and inserts C.
     */
    public void insertRecentViewsForSync(List<ReportViewModel> views) {
        List<ReportViewModel> reports = new ArrayList();
        List<ReportViewModel> insertViews = new ArrayList();
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, null, null, null, null);
        List<ReportViewModel> arrViews = ConversionUtil.instance.toViews(cursor);
        // With an empty views table nothing at all is written, not even the incoming views.
        if (arrViews == null || arrViews.size() <= 0) {
            return;
        }
        if (views != null && views.size() > 0) {
            for (int i = 0; i < views.size(); i++) {
                // contains relies on ReportViewModel.equals, so what counts as "already stored" is
                // whatever that equals method compares.
                if (arrViews.contains(views.get(i))) {
                    reports.add(views.get(i));
                } else {
                    insertViews.add(views.get(i));
                }
            }
            // Updates run before inserts. A model that is both updated and inserted cannot occur,
            // because each incoming model lands in exactly one of the two lists.
            upDateViewedTime(reports);
            // The new views are enriched with workspace details by ConversionUtil before
            // insertion. An empty list results in an empty batch.
            insertViewsRecentSync(ConversionUtil.instance.getViewsWithDbInfo(insertViews, null, true));
        }
    }

    /**
     * Inserts recent-view rows with empty remarks, parent and folder, not favourite, and
     * lastAccessedTime set from getViewedTime. That column is what getRecentViews filters and
     * sorts on.
     */
    public void insertViewsRecentSync(final List<ReportViewModel> views) {
        Uri uri = ZReportsContentProvider.VIEWS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            ReportViewModel reportViewModel = views.get(i);
            Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("dbID", reportViewModel.getDbId());
            builder.withValue("dbName", reportViewModel.getDbName());
            builder.withValue("tableID", reportViewModel.getId());
            builder.withValue("tableName", reportViewModel.getName());
            builder.withValue("tableType", reportViewModel.getReportTye());
            builder.withValue("tableSubtype", reportViewModel.getSubType());
            // Remarks, parent and folder are blank because these rows are created from recent-view
            // data, which does not carry them.
            builder.withValue("remarks", "");
            builder.withValue("parentViewID", "");
            builder.withValue("folderID", "");
            builder.withValue("isShared", reportViewModel.isShared());
            builder.withValue("isFavorite", Integer.valueOf(0));
            // Stores the model's viewed time in lastAccessedTime, which makes the row count as
            // recent.
            builder.withValue("lastAccessedTime", reportViewModel.getViewedTime());
            operations.add(builder.build());
        }
        applyBatch(this.mResolver, operations);
    }

    /**
     * Inserts each given view that is not already among the stored favourites (from
     * getFavoriteViews with from 0), using insertViewSingle. Matching uses ReportViewModel.equals,
     * and a view stored without the favourite flag is inserted again.
     */
    public void insertFavoriteForFirstTime(List<ReportViewModel> views) {
        // from 0 returns every favourite view plus favourite dashboards whose id is not also a
        // view, sorted by name ascending.
        List storedFavoriteViews = getFavoriteViews(0, 0, true);
        for (int i = 0; i < views.size(); i++) {
            if (!storedFavoriteViews.contains(views.get(i))) {
                insertViewSingle(views.get(i));
            }
        }
    }

    /**
     * Makes local favourites follow the incoming list. Stored favourites absent from the list are
     * cleared first. Then each incoming item is marked as favourite if a dashboard or view row
     * exists, or inserted as a new view row otherwise. Example: stored favourites {A, B} and
     * incoming {B, C}: A is cleared, B is re-marked, and C is inserted if no row exists.
     */
    public void insertFavorites(List<ReportViewModel> favorites) {
        // Snapshot of the favourites taken before any change, so the clearing loop works on the
        // old state.
        List<ReportViewModel> dbFavorites = getFavoriteViews(0, 0, true);
        // Membership uses ReportViewModel.equals. Each cleared item also gets its lastAccessedTime
        // reset to "" by updateFavoriteStatus.
        for (int i = 0; i < dbFavorites.size(); i++) {
            if (!favorites.contains(dbFavorites.get(i))) {
                updateFavoriteStatus(dbFavorites.get(i), 0, "report");
            }
        }
        // An empty incoming list means nothing should remain favourite, so every view row still
        // flagged as favourite is cleared.
        if(favorites.size() == 0){
            List<ReportViewModel> views = getAllViewList(1);
            List<ReportViewModel> favoriteDBs = getAllViewList(1);
            // getAllViewList(1) fills only the id of each model, so updateFavoriteStatus also
            // writes a null name and a null lastModifiedTime for these rows.
            for(int i =0 ;i < views.size(); i++){
                updateFavoriteStatus(views.get(i), 0, "report");
            }
            for(int i =0 ;i < favoriteDBs.size(); i++){
                updateFavoriteStatus(favoriteDBs.get(i), 0, "report");
            }
        }else {
            // For each incoming favourite, the existing row is updated, or a new view row is
            // created when no row has its id.
            for (int i = 0; i < favorites.size(); i++) {
                // The dashboard lookup comes first. Both branches call the "report" path of
                // updateFavoriteStatus, which updates the views table and the dashboards table for
                // this id.
                if (isViewExistAsDashboards(favorites.get(i).getId())) {
                    updateFavoriteStatus(favorites.get(i), 1, "report");
                } else if (isViewExist(favorites.get(i).getId())) {
                    updateFavoriteStatus(favorites.get(i), 1, "report");
                } else {
                    // No stored row has this id, so a view row is inserted with the model's own
                    // favourite flag.
                    insertViewSingle(favorites.get(i));
                }
            }
            List<ReportViewModel> dbViews = getAllViewList(0);
            List<ReportViewModel> favoriteDBs = getAllViewList(0);
            List<ReportViewModel> removeFavorites = new ArrayList<>();
            for (int j = 0; j < dbViews.size(); j++) {
                if (!favorites.contains(dbViews.get(j))) {
                    updateFavoriteStatus(dbViews.get(j), 0, "report");
                }
            }

            for (int p = 0; p < favoriteDBs.size(); p++) {
                if (!favorites.contains(favoriteDBs.get(p)))
                    updateFavoriteStatus(favoriteDBs.get(p), 0, "report");
            }
        }
    }

    /**
     * Sync variant of insertFavorites. A null list does nothing. Incoming favourites that are
     * already stored are updated with their own isFav value, new ones are inserted, and stored
     * favourites missing from the list are cleared. Example: stored {A, B} and incoming {B, C}: B
     * is updated, C is inserted and A is cleared.
     */
    public void insertFavoritesForSync(List<ReportViewModel> favorites){
        List<ReportViewModel> updateFavorites = new ArrayList<>();
        List<ReportViewModel> newFavorites = new ArrayList<>();
        // Null is treated as "no data", unlike an empty list, which clears every stored favourite
        // further down.
        if(favorites !=null){
            // Working copy of the stored favourites. Matched items are removed from it, so what
            // remains at the end is the set to clear.
            List<ReportViewModel> dbFavorites = getFavoriteViews(0, 0, true);
            if(favorites.size() > 0){
                for(int i =0;i<favorites.size();i++){
                    // Matching uses ReportViewModel.equals through List.contains and List.remove.
                    if(dbFavorites.contains(favorites.get(i))){
                        updateFavorites.add(favorites.get(i));
                        // Removing the match here ensures that the later clearing loop leaves this
                        // favourite alone.
                        dbFavorites.remove(favorites.get(i));
                        updateExisting(favorites.get(i));
                    }else{
                        newFavorites.add(favorites.get(i));
                        // Inserts the favourite as a new view row via insertViewSingle.
                        newFavorites(favorites.get(i));
                    }
                }
                // Only stored favourites that the incoming list did not mention remain here.
                if(dbFavorites.size() >0){
                    for(int j =0;j<dbFavorites.size();j++){
                        removeFav(dbFavorites.get(j));
                    }
                }
            }else{
                // The incoming list is empty, so every stored favourite is cleared.
                for(int k =0;k< dbFavorites.size(); k++){
                    removeFav(dbFavorites.get(k));
                }
            }
        }
    }

    /**
     * Writes the model's own favourite flag, which may be 0, to both the view row and the
     * dashboard row with its id.
     */
    private void updateExisting(ReportViewModel favorite){
        updateFavoriteStatus(favorite, favorite.isFav(), "report");
    }

    /**
     * Inserts the favourite as a view row. Dashboards are not inserted by this path.
     */
    private void newFavorites(ReportViewModel favorite){
        insertViewSingle(favorite);
    }

    /**
     * Clears the favourite flag on both tables. It also resets lastAccessedTime on the view row to
     * "".
     */
    private void removeFav(ReportViewModel favorite){
        updateFavoriteStatus(favorite, 0, "report");
    }

    /**
     * True when at least one view row has this tableID. A null cursor gives false.
     */
    public boolean isViewExist(String viewId) {
        Cursor c = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{viewId}, null);
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks MY_DBS_URI only, so a workspace stored only under SHARED_DBS_URI is reported as
     * missing.
     */
    public boolean isDatabaseExist(String dbId) {
        Cursor c = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[]{dbId}, null);
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Dashboards are keyed by viewId rather than tableID.
     */
    public boolean isViewExistAsDashboards(String viewId) {
        Cursor c = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{viewId}, null);
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when the sample workspace table holds any row, whatever its contents.
     */
    public boolean isSampleExist(){
        Cursor c = mResolver.query(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null,null, null, null);
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Inserts full view rows, including parent, folder, favourite and sharing flags, with
     * lastAccessedTime set from getViewedTime so the rows count as recent.
     */
    public void insertViewsRecent(List<ReportViewModel> viewsList) {
        Uri contentUri = ZReportsContentProvider.VIEWS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < viewsList.size(); i++) {
            ReportViewModel view = viewsList.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contentUri);
            builder.withValue("dbID", view.getDbId());
            builder.withValue("dbName", view.getDbName());
            builder.withValue("tableID", view.getId());
            builder.withValue("tableName", view.getName());
            builder.withValue("tableType", view.getReportTye());
            builder.withValue("tableSubtype", view.getSubType());
            builder.withValue("remarks", view.getDescription());
            builder.withValue("parentViewID", view.getParentViewId());
            builder.withValue("folderID", view.getReportfolderId());
            builder.withValue("isShared", view.isShared());
            builder.withValue("isFavorite", view.isFav());
            // This column is what getRecentViews and getRecentByDbId filter and sort on.
            builder.withValue("lastAccessedTime", view.getViewedTime());
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    /**
     * Inserts full view rows as used by insertReportView. Unlike insertViewsRecent, the viewed
     * time goes into viewedTime and lastAccessedTime is not written, so these rows count as recent
     * only after upDateViewedTime or insertViewsRecent sets that column.
     */
    public void insertViews(List<ReportViewModel> viewsList) {
        Uri contentUri = ZReportsContentProvider.VIEWS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < viewsList.size(); i++) {
            ReportViewModel view = viewsList.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contentUri);
            builder.withValue("dbID", view.getDbId());
            builder.withValue("dbName", view.getDbName());
            builder.withValue("tableID", view.getId());
            builder.withValue("tableName", view.getName());
            builder.withValue("tableType", view.getReportTye());
            builder.withValue("tableSubtype", view.getSubType());
            builder.withValue("remarks", view.getDescription());
            builder.withValue("parentViewID", view.getParentViewId());
            builder.withValue("folderID", view.getReportfolderId());
            builder.withValue("isShared", view.isShared());
            builder.withValue("isFavorite", view.isFav());
            // getFavoriteViewsId and getCursor read this column back as the viewed time.
            builder.withValue("viewedTime", view.getViewedTime());
            // Written even when empty or null, unlike insertViewSingle, which skips an empty
            // value.
            builder.withValue("lastModifiedTime", view.getLastModifiedTime());
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    // Views whose folder id is not purely numeric are moved into the orphan folder 1010.
    private void handleNullFolderId(List<ReportViewModel> viewsList, String dbId){
        // Null or empty input is left untouched, and no orphan folder is created.
        if(viewsList != null && viewsList.size() > 0){
            // name is declared outside the loop, so a view with an empty folder id is tested
            // against the value left over from an earlier view.
            String name = "";
            for(int i =0;i<viewsList.size(); i++){
                if(!TextUtils.isEmpty(viewsList.get(i).getReportfolderId())){
                    // Removing every digit leaves text only when the id has some non-digit
                    // character. Example: "12a4" becomes "a" and the view is moved, while "1234"
                    // becomes "" and the view keeps its folder.
                    name = viewsList.get(i).getReportfolderId().replaceAll("[0-9]","");
                }
                if(!TextUtils.isEmpty(name)){
                    // The orphan folder row is created on first need and checked again before each
                    // move. It is inserted through the static instance field.
                    if(!nullFolderExist(dbId)){
                        instance.insertFolder(AppConstants.NULL_FOLDER, dbId);
                    }
                    // Changes the caller's model in place, so the list that insertReportView
                    // inserts afterwards carries the new folder id.
                    viewsList.get(i).setFolderId(String.valueOf(AppConstants.NULL_FOLDER));
                }
            }
        }
    }

    /**
     * True when this workspace already has a folder row whose id is AppConstants.NULL_FOLDER.
     */
    private boolean nullFolderExist(String dbId){
        Cursor cursor = mResolver.query(ZReportsContentProvider.FOLDERS_URI, null, "folderID =? AND dbID =? ", new String[]{String.valueOf(AppConstants.NULL_FOLDER),dbId}, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Replaces all stored views of one workspace with the given list while keeping the favourite
     * flags. The order matters: fix folder ids, read the current favourites, delete the
     * workspace's views, then insert the list. Example: stored favourite A and incoming {A, B}
     * gives A inserted with isFav 1 and B with its own flag.
     */
    public void insertReportView(List<ReportViewModel> viewsList, String dbId) {
        // Runs before the insert so that views with non-numeric folder ids are already moved into
        // the orphan folder.
        handleNullFolderId(viewsList, dbId);
        // The favourites must be read before dropViews deletes the rows. Reading them afterwards
        // would return nothing and every flag would be lost.
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "dbID =? AND isFavorite =? ", new String[]{dbId,String.valueOf(1)}, null);
        List<ReportViewModel> list = ConversionUtil.instance.toViews(cursor);
        // Deletes every view of the workspace. A null or empty incoming list therefore leaves the
        // workspace with no stored views.
        dropViews(dbId);
        // The two branches differ only in restoring favourites. Both insert the list enriched by
        // ConversionUtil with this dbId.
        if (list != null && list.size() > 0) {
            if (viewsList != null && viewsList.size() > 0) {
                // Keep the favourite flag of views that were favourites before the refresh
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < viewsList.size(); j++) {
                        // Matching is by id string, and the flag is set on the incoming model
                        // before it is inserted.
                        if (list.get(i).getId().equals(viewsList.get(j).getId())) {
                            viewsList.get(j).setIsFav(1);
                        }
                    }
                }
                if (viewsList.size() > 0) {
                    insertViews(ConversionUtil.instance.getViewsWithDbInfo(viewsList, dbId, false));
                }
            }
        } else {
            // No favourites were stored, so the incoming flags are inserted unchanged.
            if (viewsList != null && viewsList.size() > 0) {
                insertViews(ConversionUtil.instance.getViewsWithDbInfo(viewsList, dbId, false));
            }
        }
    }

    /**
     * Builds one update per view, keyed by tableID, that writes isShared and lastAccessedTime. Ids
     * with no stored row match nothing, and no row is inserted for them.
     */
    public void upDateViewedTime(List<ReportViewModel> viewsList) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < viewsList.size(); i++) {
            ReportViewModel view = viewsList.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
            // Sharing state is refreshed together with the access time, because recent lists
            // filter on isShared.
            builder.withValue("isShared", view.isShared());
            builder.withValue("lastAccessedTime", view.getViewedTime());
            // String.valueOf turns a null id into the text "null", which matches no real row.
            builder.withSelection("tableID = ?", new String[]{String.valueOf(view.getId())});
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    /**
     * Rewrites the descriptive columns of existing view rows, keyed by tableID. Favourite,
     * sharing, access time and comment columns keep their stored values.
     */
    public void updateView(List<ReportViewModel> view) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < view.size(); i++) {
            ReportViewModel viewlist = view.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
            builder.withValue("dbID", viewlist.getDbId());
            builder.withValue("dbName", viewlist.getDbName());
            builder.withValue("tableName", viewlist.getName());
            builder.withValue("tableType", viewlist.getReportTye());
            builder.withValue("tableSubtype", viewlist.getSubType());
            builder.withValue("remarks", viewlist.getDescription());
            builder.withValue("parentViewID", viewlist.getParentViewId());
            builder.withValue("folderID", viewlist.getReportfolderId());
            // Writes viewedTime, not lastAccessedTime, so this does not change the recent lists.
            builder.withValue("viewedTime", viewlist.getViewedTime());
            builder.withSelection("tableID = ?", new String[]{String.valueOf(viewlist.getId())});
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    // Updates views that already exist, inserts the new ones and deletes stored views missing from the list.
    public void insertViews(ArrayList<View> viewsList, String dbId) {
        // Ids of the workspace's stored views. Matched ids are removed from this list, so at the
        // end it holds only the views to delete.
        List<String> existViews = new ArrayList<>();
        // Only this workspace's rows are read, so views of other workspaces are never updated or
        // deleted here.
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "dbID =?", new String[]{dbId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                existViews.add(cursor.getString(cursor.getColumnIndex("tableID")));
                cursor.moveToNext();
            }
        }
        ArrayList<View> newviewsList = new ArrayList<>();
        // With nothing stored, every incoming view is inserted in a single batch and the delete
        // step below has nothing to do. Example: stored {1, 2, 3} and incoming {2, 4}: 2 is
        // updated, 4 is inserted, and 1 and 3 are deleted.
        if(existViews.size() > 0) {
            for (int i = 0; i < viewsList.size(); i++) {
                // contains compares the incoming table id with the stored tableID strings.
                if (existViews.contains(viewsList.get(i).getTableId())) {
                    updateSingleView(viewsList.get(i), dbId);
                    // Each update is its own batch and its own provider call. Removing the id
                    // marks it as still present on the server.
                    existViews.remove(viewsList.get(i).getTableId());
                } else {
                    newviewsList.add(viewsList.get(i));
                }
            }
            // New views are inserted together in one batch.
            insertAllViews(newviewsList, dbId);
        }else{
            insertAllViews(viewsList, dbId);
        }

        // Anything left was stored locally but missing from the incoming list, and each such view
        // is deleted in its own batch.
        if(existViews.size() > 0) {
            for (int j = 0; j < existViews.size(); j++) {
                deleteSingleViews(existViews.get(j));
            }
        }
    }


    /**
     * Deletes by tableID across every workspace, not only one. Errors are swallowed by applyBatch.
     */
    public void deleteSingleViews(String viewID) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.VIEWS_URI);
        // String.valueOf turns a null id into "null", which matches no row.
        builder.withSelection("tableID = ?", new String[]{String.valueOf(viewID)});
        operations.add(builder.build());
        applyBatch(mResolver, operations);
    }

    /**
     * Deletes the same rows as dropViews but through applyBatch, so a failure is printed instead
     * of thrown.
     */
    public void deleteWorkspaceViews(String workspaceId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.VIEWS_URI);
        builder.withSelection("dbID = ?", new String[]{String.valueOf(workspaceId)});
        operations.add(builder.build());
        applyBatch(mResolver, operations);
    }

    /**
     * Removes every folder of the workspace through a batch. dropFolders does the same through
     * delete().
     */
    public void deleteWorkpaceFolder(String workspaceId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.FOLDERS_URI);
        builder.withSelection("dbID = ?", new String[]{String.valueOf(workspaceId)});
        operations.add(builder.build());
        applyBatch(mResolver, operations);
    }


    /**
     * Inserts rows built from View objects, all under the dbId passed in. dbName, isShared and
     * lastAccessedTime are not written.
     */
    private void insertAllViews(ArrayList<View> viewsList, String dbId) {
        Uri contentUri = ZReportsContentProvider.VIEWS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < viewsList.size(); i++) {
            View view = viewsList.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contentUri);
            // The workspace id comes from the argument, not from the View object.
            builder.withValue("dbID", dbId);
            builder.withValue("tableID", view.getTableId());
            builder.withValue("tableName", view.getTableName());
            builder.withValue("tableType", view.getTableType());
            builder.withValue("tableSubtype", view.getTableSubtype());
            builder.withValue("remarks", view.getRemarks());
            builder.withValue("parentViewID", view.getParentViewID());
            builder.withValue("folderID", view.getFolderID());
            builder.withValue("isFavorite", view.isFav());
            builder.withValue("viewedTime", view.getViewedTime());
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    /**
     * Rewrites an existing view row from a View object, keyed by tableID. Unlike updateView, this
     * also overwrites isFavorite with the incoming value.
     */
    public void updateSingleView(View viewlist, String dbId) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
        builder.withValue("dbID", dbId);
        builder.withValue("tableName", viewlist.getTableName());
        builder.withValue("tableType", viewlist.getTableType());
        builder.withValue("tableSubtype", viewlist.getTableSubtype());
        builder.withValue("remarks", viewlist.getRemarks());
        builder.withValue("parentViewID", viewlist.getParentViewID());
        builder.withValue("folderID", viewlist.getFolderID());
        // The server's favourite flag replaces the local one here.
        builder.withValue("isFavorite", viewlist.isFav());
        builder.withValue("viewedTime", viewlist.getViewedTime());
        // An id with no stored row matches nothing, and no row is inserted.
        builder.withSelection("tableID = ?", new String[]{String.valueOf(viewlist.getTableId())});
        operations.add(builder.build());
        applyBatch(mResolver, operations);
    }

    // Stores the snapshot info on both the view row and the dashboard row with this id.
    public void updateSnapShopInfo(String id,String snaptimeStamp,String dfsId){
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = null;
        // The view row and the dashboard row are updated in two separate batches. Because
        // applyBatch swallows errors, a failure on the first still lets the second run, and an id
        // that exists in only one table updates just that one.
        builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
        builder.withValue("snapshotOn", snaptimeStamp);
        builder.withValue("viewSnapshotDFSId", dfsId);
        builder.withSelection("tableID = ?", new String[]{String.valueOf(id)});
        operations.add(builder.build());
        applyBatch(mResolver,operations);
        // Dashboards are matched on viewId with the same id string.
        ArrayList<ContentProviderOperation> opDashboard = new ArrayList<>();
        ContentProviderOperation.Builder dashboardBuilder = null;
        dashboardBuilder = ContentProviderOperation.newUpdate(ZReportsContentProvider.DASHBOARD_URI);
        dashboardBuilder.withValue("snapshotOn", snaptimeStamp);
        dashboardBuilder.withValue("viewSnapshotDFSId", dfsId);
        dashboardBuilder.withSelection("viewId = ?", new String[]{String.valueOf(id)});
        opDashboard.add(dashboardBuilder.build());
        applyBatch(mResolver,opDashboard);
    }

    // Falls back to subtype 7 when the id is only found among dashboards.
    public int getViewSubType(String viewId) {
        // The views table is checked first, so a view row wins even when a dashboard row has the
        // same id.
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{viewId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor.getInt(cursor.getColumnIndex("tableSubtype"));
        }else{
            // Reached only when no view row matched, and it returns 7 if a dashboard row with this
            // id exists.
            Cursor cursor1 = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{viewId}, null);
            if (cursor1 != null && cursor1.moveToFirst()) {
                return 7;
            }
        }
        // Unknown ids in both tables return 0.
        return 0;
    }

    /**
     * Opposite lookup order to getViewSubType: a dashboard row is checked first, then a view row,
     * and "" is returned when neither exists. A matching row with a NULL snapshotOn column returns
     * null.
     */
    public String getViewSnapShotTime(String viewId) {
        Cursor cursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{viewId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndex("snapshotOn"));
        }else{
            // Falls back to the views table only when no dashboard row matched.
            Cursor cursor1 = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{viewId}, null);
            if (cursor1 != null && cursor1.moveToFirst())
                return cursor1.getString(cursor1.getColumnIndex("snapshotOn"));
        }
        return "";
    }

    /**
     * Removes every dashboard row, own and shared alike.
     */
    public void dropDashboard() {
        delete(ZReportsContentProvider.DASHBOARD_URI, null, null);
    }

    /**
     * Removes only own (0) or only shared (1) workspace rows from MY_DBS_URI. Rows behind
     * SHARED_DBS_URI are untouched.
     */
    public void dropDBs(boolean isMyDbs) {
        delete(ZReportsContentProvider.MY_DBS_URI, "dbIsShared=?",
                new String[]{isMyDbs ? String.valueOf(0) : String.valueOf(1)});
    }

    /**
     * The isMyDbs argument is not read, and every row behind MY_DBS_URI is deleted.
     */
    public void dropAllWorkspace(boolean isMyDbs) {
        mResolver.delete(ZReportsContentProvider.MY_DBS_URI, null, null);
    }

    /**
     * Deletes every folder row of the workspace.
     */
    public void dropFolders(String dbId) {
        delete(ZReportsContentProvider.FOLDERS_URI, "dbID=?", new String[]{dbId});
    }

    /**
     * Deletes every view row of the workspace. insertReportView relies on this before reinserting.
     */
    public void dropViews(String dbId) {
        delete(ZReportsContentProvider.VIEWS_URI, "dbID=?", new String[]{dbId});
    }

    /**
     * Clears the whole sample workspace table.
     */
    public void sampleWorkspace() {
        delete(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null, null);
    }

    /**
     * Clears the whole sample view table.
     */
    public void sampleViews() {
        delete(ZReportsContentProvider.SAMPLE_VIEW_URI, null, null);
    }

    /**
     * Deletes view rows of every workspace.
     */
    public void dropViewsAll() {
        delete(ZReportsContentProvider.VIEWS_URI, null, null);
    }

    /**
     * A null observer argument means every observer registered on the URI is told to reload, and
     * observers of descendant URIs are notified as well.
     */
    public void notifyURI(Uri uri) {
        mResolver.notifyChange(uri, null);
    }

    /**
     * Own workspaces, newest first by createdTime. The caller closes the cursor.
     */
    public Cursor getMyDBsCursor() {
        return mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbIsShared =? ",
                new String[]{String.valueOf(0)}, "createdTime DESC");
    }

    /**
     * Shared workspaces stored in the MY_DBS_URI table with dbIsShared 1, newest first.
     */
    public Cursor getSharedDBsCursor() {
        return mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbIsShared =? ",
                new String[]{String.valueOf(1)}, "createdTime DESC");
    }

    /**
     * Every row behind the separate SHARED_DBS_URI, newest first. This is a different source from
     * getSharedDBsCursor.
     */
    public Cursor getSharedDBCursor() {
        return mResolver.query(ZReportsContentProvider.SHARED_DBS_URI, null, null, null, "createdTime DESC");
    }

    /**
     * A single direct insert rather than a batch. A failure here surfaces as an exception from the
     * resolver.
     */
    public void insertSearchSuggestion(String searchStr, String dbId, String searchTime) {
        ContentValues values = new ContentValues();
        values.put("dbID", dbId);
        values.put("searchStr", searchStr);
        values.put("searchTime", searchTime);
        mResolver.insert(ZReportsContentProvider.SEARCH_SUGGESTION_URI, values);
    }

    /**
     * Deletes the rows of every per-user table one by one. Rows behind INSTALLATION_ID_URI and
     * PREFERENCE_URI are kept.
     */
    public void clearOldUserData() {
        mResolver.delete(ZReportsContentProvider.MY_DBS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.FOLDERS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.VIEWS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.SEARCH_SUGGESTION_URI, null, null);
        mResolver.delete(ZReportsContentProvider.DASHBOARD_URI, null, null);
        mResolver.delete(ZReportsContentProvider.CONTACTS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.SAMPLE_VIEW_URI, null, null);
        mResolver.delete(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null, null);
        mResolver.delete(ZReportsContentProvider.CONTACTS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.NOTIFICATION_URI, null, null);
        mResolver.delete(ZReportsContentProvider.DRAFT_URI, null, null);
        mResolver.delete(ZReportsContentProvider.COLLABORATORS_URI, null, null);
        mResolver.delete(ZReportsContentProvider.COMMENTS_LIKE_URI, null, null);
        mResolver.delete(ZReportsContentProvider.COMMENTS_URI, null, null);
    }

    /**
     * Returns only the dbID column for favourite workspaces of one kind. isMyDbs true binds {"1",
     * "0"}, meaning favourite and own, and false binds {"1", "1"}.
     */
    public Cursor getFavoritesDBsCursor(boolean isMyDbs) {
        String[] selectionArgs = {String.valueOf(1), String.valueOf(!isMyDbs ? 1 : 0)};
        return mResolver.query(ZReportsContentProvider.MY_DBS_URI, new String[]{"dbID"},
                "isFavorite=? AND dbIsShared =? ", selectionArgs, null);
    }

    /**
     * Returns favourite view ids of a workspace. LIKE without wildcards acts as an equality test
     * that ignores ASCII case, but a % or _ inside dbId would act as a wildcard.
     */
    public Cursor getFavortiesViewsCursor(String dbId) {
        String[] selectionArgs = {String.valueOf(1), dbId};
        return mResolver.query(ZReportsContentProvider.VIEWS_URI, new String[]{"tableID"},
                "isFavorite= ? AND dbID like ? ", selectionArgs, null);
    }

    /**
     * Returns tableID and viewedTime for the workspace's views whose viewedTime is set, using the
     * same LIKE matching on dbID as getFavortiesViewsCursor.
     */
    public Cursor getViewTimeViewsCursor(String dbId) {
        Uri uri = ZReportsContentProvider.VIEWS_URI;
        String[] projection = new String[]{"tableID", "viewedTime"};
        // Built by concatenation, giving "viewedTime IS NOT NULL AND dbID like ? ".
        String selection = "viewedTime IS NOT NULL" + " AND " + "dbID" + " like ? ";
        String[] selectionArgs = {dbId};
        return mResolver.query(uri, projection, selection, selectionArgs, null);
    }

    /**
     * Sends operations the caller has already built, so the caller chooses the URIs and values.
     */
    public void insertContacts(ArrayList<ContentProviderOperation> mOps) {
        applyBatch(mResolver, mOps);
    }

    /**
     * Inserts one contact row per model, taking isOrg from each model. The overload below forces
     * one isOrg value onto every row.
     */
    public void insertNewContact(List<ContactViewModel> contacts) {
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactViewModel contactViewModel = contacts.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contactsUri);
            builder.withValue("contactId", contactViewModel.getContactId());
            builder.withValue("contactIdZuId", contactViewModel.getContactZuid());
            builder.withValue("emailPrimary", contactViewModel.getContactEmailAddress());
            builder.withValue("firstName", contactViewModel.getContactFirstName());
            builder.withValue("lastName", contactViewModel.getContactLastName());
            builder.withValue("nickName", contactViewModel.getContactNickName());
            builder.withValue("usageCount", contactViewModel.getUsageCount());
            builder.withValue("hasPhoto", contactViewModel.isHasPhoto());
            // getUniqueContactList and getContact(boolean) split contacts on this column.
            builder.withValue("isOrg", contactViewModel.isOrg());
            mOps.add(builder.build());
        }
        applyBatch(mResolver, mOps);
    }

    /**
     * Replaces the stored notifications with the given list. The old rows are deleted first, so
     * the table mirrors the latest list. An empty list leaves the table empty.
     */
    public void insertNotification(List<NotificationViewModel> notifications) {
        // Deleted through delete() rather than a batch, so the delete finishes before the inserts
        // are sent.
        deleteNotification();
        Uri notificationUri = ZReportsContentProvider.NOTIFICATION_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        for (int i = 0; i < notifications.size(); i++) {
            NotificationViewModel notificationViewModel = notifications.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(notificationUri);
            // The raw JSON is stored and parsed again in getNotification when it is read back.
            builder.withValue("notificationJson", notificationViewModel.getResponse());
            builder.withValue("tableType", notificationViewModel.getType());
            builder.withValue("viewedTime", notificationViewModel.getTimeId());
            mOps.add(builder.build());
        }
        applyBatch(mResolver, mOps);
    }

    /**
     * Adds one notification row without clearing the existing rows. The type argument is not used,
     * and the type comes from the model.
     */
    public void insertNotificationSingle(NotificationViewModel notificationViewModel, int type) {
        Uri notificationUri = ZReportsContentProvider.NOTIFICATION_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(notificationUri);
        builder.withValue("notificationJson", notificationViewModel.getResponse());
        builder.withValue("tableType", notificationViewModel.getType());
        builder.withValue("viewedTime", notificationViewModel.getTimeId());
        mOps.add(builder.build());
        applyBatch(mResolver, mOps);
    }

    /**
     * Deletes the notification whose viewedTime equals createTime. Notifications store their time
     * id in viewedTime, as insertNotification shows.
     */
    public void deleteSingleNotification(long createTime) {
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.NOTIFICATION_URI);
        // The long value is written into the SQL text instead of being bound as an argument, for
        // example "viewedTime = 1700000000".
        builder.withSelection("viewedTime" + " = " + createTime, null);
        mOps.add(builder.build());
        applyBatch(mResolver, mOps);
    }

    /**
     * Reads every stored notification, newest first by viewedTime, and rebuilds both the raw JSON
     * text and a parsed JSONObject for each row.
     */
    public List<NotificationViewModel> getNotification() {
        // Kept across rows: a row whose JSON fails to parse reuses the previous object
        JSONObject jsonObject = new JSONObject();
        List<NotificationViewModel> notifications = new ArrayList<>();
        Uri notificationUri = ZReportsContentProvider.NOTIFICATION_URI;
        // The collation applies only to text values. Integer values are ordered numerically.
        Cursor cursor = mResolver.query(notificationUri, null, null,
                null, "viewedTime" + " COLLATE NOCASE DESC");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                NotificationViewModel notification = new NotificationViewModel();

                notification.setType(cursor.getInt(cursor.getColumnIndex("tableType")));
                notification.setResponse(cursor.getString(cursor.getColumnIndex("notificationJson")));
                try {
                    // Parses the row's JSON. On failure the exception is only reported, and the
                    // row is still added.
                    jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("notificationJson")));
                } catch (JSONException e) {
                    // Reported as a non-fatal event, so a malformed row does not stop the loop.
                    JAnalyticsUtil.setNotFatalException(e);
                }
                // See the note on jsonObject: after a parse failure this is the previous row's
                // object, or an empty one for the first row.
                notification.setNotificationJsonObject(jsonObject);
                // Read with getInt, so the stored time id is returned as a 32-bit int.
                notification.setTimeId(cursor.getInt(cursor.getColumnIndex("viewedTime")));
                notifications.add(notification);
                cursor.moveToNext();
            }
        }

        return notifications;
    }

    /**
     * True when at least one notification row exists.
     */
    public boolean isNotificationExist() {
        Uri notificationUri = ZReportsContentProvider.NOTIFICATION_URI;
        Cursor cursor = mResolver.query(notificationUri, null, null,
                null, null);
        return cursor != null && cursor.moveToFirst();

    }


    /**
     * Inserts contacts as in insertNewContact(List), but every row gets the isOrg value passed in.
     */
    public void insertNewContact(List<ContactViewModel> contacts, boolean isOrg) {
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactViewModel contactViewModel = contacts.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contactsUri);
            builder.withValue("contactId", contactViewModel.getContactId());
            builder.withValue("contactIdZuId", contactViewModel.getContactZuid());
            builder.withValue("emailPrimary", contactViewModel.getContactEmailAddress());
            builder.withValue("firstName", contactViewModel.getContactFirstName());
            builder.withValue("lastName", contactViewModel.getContactLastName());
            builder.withValue("nickName", contactViewModel.getContactNickName());
            builder.withValue("usageCount", contactViewModel.getUsageCount());
            builder.withValue("hasPhoto", contactViewModel.isHasPhoto());
            // The caller's value overrides any isOrg value the models carry.
            builder.withValue("isOrg", isOrg);
            mOps.add(builder.build());
        }
        applyBatch(mResolver, mOps);
    }

    /**
     * Updates stored contacts matched by their contactId. isOrg and contactId are left unchanged,
     * and a contact with no stored row is not inserted.
     */
    public void updateContact(List<ContactViewModel> contacts) {
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactViewModel contactViewModel = contacts.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(contactsUri);
            builder.withValue("contactIdZuId", contactViewModel.getContactZuid());
            builder.withValue("emailPrimary", contactViewModel.getContactEmailAddress());
            builder.withValue("firstName", contactViewModel.getContactFirstName());
            builder.withValue("lastName", contactViewModel.getContactLastName());
            builder.withValue("nickName", contactViewModel.getContactNickName());
            builder.withValue("usageCount", contactViewModel.getUsageCount());
            builder.withValue("hasPhoto", contactViewModel.isHasPhoto());
            // Keyed on the server contact id column, not on the row _id.
            builder.withSelection("contactId" + " = ?", new String[]{contactViewModel.getContactId()});
            mOps.add(builder.build());
        }
        applyBatch(mResolver, mOps);
    }

    /**
     * Removes every contact row.
     */
    public void deleteContact() {
        delete(ZReportsContentProvider.CONTACTS_URI, null, null);
    }
    /**
     * Removes every notification row.
     */
    public void deleteNotification() {
        delete(ZReportsContentProvider.NOTIFICATION_URI, null, null);
    }

    /**
     * One delete per contact, keyed by contactId, all sent in a single batch.
     */
    public void deleteContacts(List<ContactViewModel> contacts) {
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactViewModel contactViewModel = contacts.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(contactsUri);
            builder.withSelection("contactId" + " = ?", new String[]{contactViewModel.getContactId()});
            mOps.add(builder.build());
        }
        applyBatch(mResolver, mOps);
    }

    /**
     * True when a contact row with this contactId exists.
     */
    public boolean isContactExist(String id) {
        Uri uri = ZReportsContentProvider.CONTACTS_URI;
        String selection = "contactId" + "=? ";
        String[] selectionArgs = {id};
        Cursor cursor = mResolver.query(uri, null,
                selection, selectionArgs, null);
        return cursor != null && cursor.moveToFirst();
    }

    /**
     * Upserts contacts by contactId: stored ones are updated and new ones inserted. Example:
     * stored {c1} and incoming {c1, c2} gives c1 updated and c2 inserted. With no stored contacts,
     * everything is inserted directly and the split lists stay empty.
     */
    public void insertContact(List<ContactViewModel> contacts) {
        // Reads the stored contacts through the static instance field, so that field must be set.
        List<ContactViewModel> contactsLocal = instance.getContact();
        List<ContactViewModel> insertionContactPhone = new ArrayList<>();
        List<ContactViewModel> updateContactPhone = new ArrayList<>();
        // With no stored contacts there is nothing to compare against, so the else branch inserts
        // the whole list.
        if (contactsLocal.size() > 0) {
            for (int j = 0; j < contacts.size(); j++) {
                boolean isLocal = false;
                for (int i = 0; i < contactsLocal.size(); i++) {
                    // Nested comparison of contactId strings, costing about incoming × stored
                    // comparisons. A null incoming contactId throws NullPointerException here.
                    if (contacts.get(j).getContactId().equals(contactsLocal.get(i).getContactId())) {
                        isLocal = true;
                    }
                }
                if (isLocal) {
                    updateContactPhone.add(contacts.get(j));
                } else {
                    insertionContactPhone.add(contacts.get(j));
                }
            }
        } else {
            // After this insert, insertionContactPhone is empty, so the call below sends an empty
            // batch.
            insertNewContact(contacts);
        }

        // Inserts only the contacts that had no stored match.
        insertNewContact(insertionContactPhone);
        if (updateContactPhone.size() > 0) {
            updateContact(updateContactPhone);
        }

    }

    /**
     * Reads every stored contact, highest usageCount first. isOrg is not read, and usageCount is
     * used only for sorting.
     */
    public List<ContactViewModel> getContact() {
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        String[] projection = new String[]{"contactId", "contactIdZuId", "firstName", "lastName",
                "nickName", "emailPrimary", "hasPhoto"};
        // Rows are sorted on usageCount with a text collation. Integer values still sort
        // numerically in SQLite.
        Cursor cursor = mResolver.query(contactsUri, projection, null,
                null, "usageCount" + " COLLATE NOCASE DESC");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                contactViewModel.setContactLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                contactViewModel.setContactNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                contactViewModel.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
                contactViewModel.setContactZuid(cursor.getString(cursor.getColumnIndex("contactIdZuId")));
                contactViewModel.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                // hasPhoto is stored as 1 or 0, and 1 maps to true.
                contactViewModel.setHasPhoto(cursor.getInt(cursor.getColumnIndex("hasPhoto")) == 1);
                contactViewModels.add(contactViewModel);
                cursor.moveToNext();
            }
        }

        return contactViewModels;
    }
    /**
     * Returns non-org contacts first, then org contacts not already present, each group ordered by
     * usageCount descending.
     */
    public List<ContactViewModel> getUniqueContactList() {
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        List<ContactViewModel> orgVm= new ArrayList<>();
        List<ContactViewModel> sortedVm= new ArrayList<>();
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        String[] projection = new String[]{"contactId", "contactIdZuId", "firstName", "lastName",
                "nickName", "emailPrimary", "hasPhoto"};
        // The first query reads isOrg 0 rows only, and these form the front of the result.
        Cursor cursor = mResolver.query(contactsUri, projection, "isOrg" + " = 0",
                null, "usageCount" + " COLLATE NOCASE DESC");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                contactViewModel.setContactLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                contactViewModel.setContactNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                contactViewModel.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
                contactViewModel.setContactZuid(cursor.getString(cursor.getColumnIndex("contactIdZuId")));
                contactViewModel.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                contactViewModel.setHasPhoto(cursor.getInt(cursor.getColumnIndex("hasPhoto")) == 1);
                contactViewModels.add(contactViewModel);
                cursor.moveToNext();
            }
        }
        // The second query reads isOrg 1 rows, which are appended after the first group.
        Cursor cursor1 = mResolver.query(contactsUri, projection, "isOrg" + " = 1",
                null, "usageCount" + " COLLATE NOCASE DESC");
        if (cursor1 != null && cursor1.moveToFirst()) {
            for (int i = 0; i < cursor1.getCount(); i++) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(cursor1.getString(cursor1.getColumnIndex("firstName")));
                contactViewModel.setContactLastName(cursor1.getString(cursor1.getColumnIndex("lastName")));
                contactViewModel.setContactNickName(cursor1.getString(cursor1.getColumnIndex("nickName")));
                contactViewModel.setContactId(cursor1.getString(cursor1.getColumnIndex("contactId")));
                contactViewModel.setContactZuid(cursor1.getString(cursor1.getColumnIndex("contactIdZuId")));
                contactViewModel.setContactEmailAddress(cursor1.getString(cursor1.getColumnIndex("emailPrimary")));
                contactViewModel.setHasPhoto(cursor1.getInt(cursor1.getColumnIndex("hasPhoto")) == 1);
                // Matching uses ContactViewModel.equals, so which org rows count as duplicates
                // depends on that method.
                if (!contactViewModels.contains(contactViewModel)) {
                    orgVm.add(contactViewModel);
                }
                cursor1.moveToNext();
            }
        }
        // The non-org group goes first, then the filtered org group.
        sortedVm.addAll(contactViewModels);
        sortedVm.addAll(orgVm);
        return sortedVm;
    }
    /**
     * Contacts of one kind only, isOrg 1 or isOrg 0, by usageCount descending.
     */
    public List<ContactViewModel> getContact(boolean isOrg) {
        // The flag is written into the selection text as a literal 1 or 0, so no arguments are
        // bound.
        String selection = isOrg ? "isOrg" + " = 1" : "isOrg" + " = 0";
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        String[] projection = new String[]{"contactId", "contactIdZuId", "firstName", "lastName",
                "nickName", "emailPrimary", "hasPhoto"};
        Cursor cursor = mResolver.query(contactsUri, projection, selection,
                null, "usageCount" + " COLLATE NOCASE DESC");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                contactViewModel.setContactLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                contactViewModel.setContactNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                contactViewModel.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
                contactViewModel.setContactZuid(cursor.getString(cursor.getColumnIndex("contactIdZuId")));
                contactViewModel.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                contactViewModel.setHasPhoto(cursor.getInt(cursor.getColumnIndex("hasPhoto")) == 1);
                contactViewModels.add(contactViewModel);
                cursor.moveToNext();
            }
        }

        return contactViewModels;
    }

    /**
     * Contacts whose first name contains the pattern, in provider order, with usageCount mapped.
     */
    public List<ContactViewModel> getContact(String namePattern) {
        List<ContactViewModel> contactViewModels = new ArrayList<>();
        String selection = "firstName" + " LIKE ?";
        // Wrapped as "%pattern%". A null pattern becomes "%null%".
        String[] selectionArgs = {"%" + namePattern + "%"};
        Uri contactsUri = ZReportsContentProvider.CONTACTS_URI;
        String[] projection = new String[]{"contactId", "contactIdZuId",
                "firstName", "emailPrimary", "usageCount"};
        Cursor cursor = mResolver.query(contactsUri, projection, selection,
                selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contactViewModel = new ContactViewModel();
                contactViewModel.setContactFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                contactViewModel.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
                contactViewModel.setContactZuid(cursor.getString(cursor.getColumnIndex("contactIdZuId")));
                contactViewModel.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailPrimary")));
                contactViewModel.setUsageCount(cursor.getInt(cursor.getColumnIndex("usageCount")));
                contactViewModels.add(contactViewModel);
                cursor.moveToNext();
            }
        }

        return contactViewModels;
    }

    /**
     * Same filter and order as getContacts(String), returned as a raw cursor that the caller must
     * close.
     */
    public Cursor filterContacts(String filterString) {
        return mResolver.query(ZReportsContentProvider.CONTACTS_URI, new String[]{
                        "_id", "firstName", "emailPrimary"}, "emailPrimary" + " LIKE ?",
                new String[]{"%" + filterString + "%"}, "emailPrimary");
    }

    /**
     * Removes the search suggestions saved for one workspace.
     */
    public void clearSearchSuggestion(String dbID) {
        delete(ZReportsContentProvider.SEARCH_SUGGESTION_URI, "dbID" + "=?", new String[]{dbID});
    }

    /**
     * Returns the cursor for the default database of My DBs or of Shared DBs
     */
    public Cursor getDefaultDBDetails(boolean isMyDB) {
        // The true branch reads MY_DBS_URI, the false branch the separate SHARED_DBS_URI, and
        // neither filters on dbIsShared. A MY_DBS_URI row therefore matches even when it is a
        // shared workspace.
        Uri uri = isMyDB ? ZReportsContentProvider.MY_DBS_URI : ZReportsContentProvider.SHARED_DBS_URI;
        // Rows with dbIsDefault 1. The caller must close the cursor.
        return mResolver.query(uri, null, "dbIsDefault" + "=?", new String[]{String.valueOf(1)}, null);
    }

    /**
     * Counts every row behind the chosen URI. MY_DBS_URI holds both own and shared rows, so true
     * counts both kinds.
     */
    public int getDBsCount(boolean isMyDB) {
        Uri uri = isMyDB ? ZReportsContentProvider.MY_DBS_URI : ZReportsContentProvider.SHARED_DBS_URI;
        // A COUNT(*) query returns exactly one row, so 0 means an empty table.
        Cursor countCursor = mResolver.query(uri, new String[]{"COUNT(*)"}, null, null, null);
        int count = 0;
        // The cursor is closed only after a row has been read.
        if (countCursor.moveToFirst()) {
            count = countCursor.getInt(0);
            countCursor.close();
        }
        return count;
    }

    /**
     * Returns one row per tableSubtype in the workspace: the number of views and the subtype.
     * Example: three views of subtype 0 and one of subtype 2 give rows (3, 0) and (1, 2).
     */
    public Cursor getTypeViewsCount(String dbID) {
        // sqlEscapeString wraps the value in single quotes and doubles any embedded single quote.
        // For example, 12 becomes '12'.
        String query = "SELECT COUNT(*)" + ", " + "tableSubtype" + " FROM " + "Views" + " WHERE " + "dbID"
                + "=" + DatabaseUtils.sqlEscapeString(dbID) + " GROUP BY " + "tableSubtype";
        Cursor cursor = executeQuery(query);
        // Watches VIEWS_URI so that a loader using this cursor reloads when views change.
        cursor.setNotificationUri(mResolver, ZReportsContentProvider.VIEWS_URI);
        return cursor;
    }

    /**
     * Stores the last visited tab on the MY_DBS_URI workspace row. Nothing is written when no row
     * has this dbID.
     */
    public void updateLatVisitedDbTab(String dbID, String tab) {
        ContentValues values = new ContentValues();
        values.put("lastVisitedTab", tab);
        mResolver.update(ZReportsContentProvider.MY_DBS_URI, values, "dbID" + "=?", new String[]{dbID});
    }

    /**
     * Returns the stored tab, "" when the workspace row is missing, or null when the column is
     * NULL.
     */
    public String getLastUpdatedTab(String dbID) {
        Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI,
                new String[]{"lastVisitedTab"}, "dbID" + "=?",
                new String[]{dbID}, null);
        String lastTab = "";
        // The query selects only lastVisitedTab, so getColumnIndex finds it at index 0.
        if (cursor != null && cursor.moveToFirst()) {
            lastTab = cursor.getString(cursor.getColumnIndex("lastVisitedTab"));
        }
        return lastTab;
    }

    /**
     * Returns the workspace id of a view, or null when the view is unknown. getViewDbId returns ""
     * in that case.
     */
    public String getDbId(String tableID) {
        String dbId = null;
        // Asks the application object for a resolver instead of using mResolver. Both reach the
        // same provider.
        Cursor cursor = AppGlobal.appGlobalInstance.getContentResolver().query(ZReportsContentProvider.VIEWS_URI,
                new String[]{"dbID"}, "tableID" + "=?", new String[]{tableID}, null);
        if (cursor != null && cursor.moveToFirst()) {
            dbId = cursor.getString(cursor.getColumnIndex("dbID"));
        }
        AppUtil.closeCuror(cursor);
        return dbId;
    }
    /**
     * Initial download: inserts every dashboard without looking at stored rows.
     */
    public void insertDashboardsForInitialDownload(ArrayList<DashboardViewModel> dashboardViewModel, String dashboardType) {
        addDashBoard(dashboardViewModel, dashboardType, null);
    }
    /**
     * Syncs the dashboards of one kind. With no stored rows of that kind, every dashboard is
     * inserted. Otherwise addDashBoard updates, adds and deletes against the stored ids.
     */
    public void insertDashboards(ArrayList<DashboardViewModel> dashboardViewModel, String dashboardType) {
        Uri uri = ZReportsContentProvider.DASHBOARD_URI;
        // Any dashboardType other than "GETMYDASHBOARDS" selects the shared kind.
        Cursor cursor = mResolver.query(uri, null,
                "viewType" + " =?", new String[]{"GETMYDASHBOARDS".equals(dashboardType) ? "GETMYDASHBOARDS" : "GETSHAREDDASHBOARDS"}, null);
        // A null cursor skips both branches and nothing is written.
        if (cursor != null && !cursor.moveToFirst()) {
            addDashBoard(dashboardViewModel, dashboardType, null);
        } else {
            if (cursor != null) {
                // Raw list of stored ids that addDashBoard checks items off.
                ArrayList dashboardId = new ArrayList();
                for (int i = 0; i < cursor.getCount(); i++) {
                    // Reads column index 1 by position, so this depends on the dashboards table's
                    // column order holding the dashboard id there.
                    dashboardId.add(cursor.getString(1));
                    cursor.moveToNext();
                }
                // The cursor has already been walked, and only its id strings are passed on.
                addDashBoard(dashboardViewModel, dashboardType, dashboardId);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

    }
    /**
     * Deletes every dashboard of one kind, own ("GETMYDASHBOARDS") or shared
     * ("GETSHAREDDASHBOARDS").
     */
    public void deleteDashboards(boolean isMyDashboard) {
        ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.DASHBOARD_URI);
        if (isMyDashboard) {
            builder.withSelection("viewType" + " = ?", new String[]{"GETMYDASHBOARDS"});
        } else {
            builder.withSelection("viewType" + " = ?", new String[]{"GETSHAREDDASHBOARDS"});
        }
        mOps.add(builder.build());
        applyBatch(mResolver, mOps);
    }

    // Without stored ids all dashboards are inserted in one batch; otherwise each one is updated or added,
    // and stored ids missing from the new list are deleted.
    private void addDashBoard(ArrayList<DashboardViewModel> dashboardViewModel, String dashboardType, ArrayList dashboardId) {

        // A null list means there is nothing stored to reconcile with.
        if (dashboardId == null) {
            Uri dashboardUri = ZReportsContentProvider.DASHBOARD_URI;
            ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
            for (int i = 0; i < dashboardViewModel.size(); i++) {
                DashboardViewModel dashboard = dashboardViewModel.get(i);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dashboardUri);
                builder.withValue("viewId", dashboard.getId());
                builder.withValue("viewName", dashboard.getName());
                builder.withValue("viewDesc", dashboard.getDescription());
                builder.withValue("viewType", dashboardType);
                builder.withValue("dbID", dashboard.getParentDbId());
                builder.withValue("dbName", dashboard.getParentDbName());
                builder.withValue("ownerZUID", dashboard.getOwnerZid());
                builder.withValue("isFavorite", dashboard.isFav());
                builder.withValue("viewedTime", dashboard.getViewedTime());
                builder.withValue("lastModifiedTime", dashboard.getLastModifiedTime());
                mOps.add(builder.build());
            }
            applyBatch(mResolver, mOps);
        } else {
            Uri dashboardUri = ZReportsContentProvider.DASHBOARD_URI;
            ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
            // Items are handled one at a time, each update, insert or delete in its own batch.
            for (int i = 0; i < dashboardViewModel.size(); i++) {
                DashboardViewModel dashboard = dashboardViewModel.get(i);
                // contains uses String.equals on the stored id text, so the ids must match exactly
                // as strings.
                if (dashboardId.contains(dashboard.getId())) {
                    updateSingleDashboards(dashboard.getId(), dashboard, dashboardType);
                    // Removing the id marks it as still present. Example: stored {d1, d2} and
                    // incoming {d2, d3} gives d2 updated, d3 added and d1 deleted.
                    dashboardId.remove(dashboard.getId());
                } else {
                    addSingleDashboards(dashboard, dashboardType);
                    dashboardId.remove(dashboard.getId());
                }

            }
            // Ids that no incoming dashboard claimed are deleted below.
            if(dashboardId.size()>0){
                for (int i = 0; i < dashboardId.size(); i++) {
                    deleteSingleDashBoard(dashboardId.get(i).toString());
                }
            }


        }
    }

    /**
     * Inserts one dashboard row. Unlike the bulk insert in addDashBoard, it does not write
     * lastModifiedTime.
     */
    private void addSingleDashboards(DashboardViewModel model,String viewType) {

        Uri dashboardUri = ZReportsContentProvider.DASHBOARD_URI;
        ArrayList<ContentProviderOperation> mDReportInsData = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder mBuilder;
        for (int i = 0; i < 1; i++) {
            mBuilder = ContentProviderOperation
                    .newInsert(dashboardUri);

            mBuilder.withValue("viewId", model.getId());
            mBuilder.withValue("viewName", model.getName());
            mBuilder.withValue("viewDesc",model.getDescription());
            mBuilder.withValue("viewType", viewType);
            mBuilder.withValue("dbID", model.getParentDbId());
            mBuilder.withValue("dbName", model.getParentDbName());
            mBuilder.withValue("ownerZUID", model.getOwnerZid());
            mBuilder.withValue("isFavorite", model.isFav());
            mBuilder.withValue("viewedTime", model.getViewedTime());
            mDReportInsData.add(mBuilder.build());
        }
        applyBatch(mResolver, mDReportInsData);
    }

    /**
     * Rewrites the name, description, kind and favourite flag of one dashboard. dbID, dbName,
     * ownerZUID and viewedTime keep their stored values.
     */
    private void updateSingleDashboards(String id,DashboardViewModel model,String viewType) {
        ArrayList<ContentProviderOperation> mUpdateDReportData = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder mBuilder = ContentProviderOperation
                .newUpdate(ZReportsContentProvider.DASHBOARD_URI);

        mBuilder.withValue("viewId", model.getId());
        mBuilder.withValue("viewName", model.getName());
        mBuilder.withValue("viewDesc",model.getDescription());
        mBuilder.withValue("viewType",viewType);
        mBuilder.withValue("isFavorite", model.isFav());
        // The id is placed in the SQL text without a placeholder, so it must be a plain numeric id
        // for the selection to parse and match.
        String selection = "viewId = "
                + id;
        mBuilder.withSelection(selection, null);
        mUpdateDReportData.add(mBuilder.build());
        applyBatch(mResolver, mUpdateDReportData);
    }

    /**
     * Deletes one dashboard by viewId, with the id written straight into the selection text, as in
     * updateSingleDashboards.
     */
    public void deleteSingleDashBoard(String id) {

        ArrayList<ContentProviderOperation> mUpdateDReportData = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder mBuilder = ContentProviderOperation
                .newDelete(ZReportsContentProvider.DASHBOARD_URI);
        // Example: id 123 produces the selection "viewId = 123".
        String selection = "viewId = "
                + id;
        mBuilder.withSelection(selection, null);
        mUpdateDReportData.add(mBuilder.build());
        applyBatch(mResolver, mUpdateDReportData);
    }


    public List<ReportViewModel> getDashboardsByDbId(String dbId, int sortOption, boolean isAsc) {

        // Reads dashboards for a scope and maps each row into a DashboardViewModel with comment
        // data. The list is typed as ReportViewModel, the parent type.
        List<ReportViewModel> dashboards = new ArrayList<>();

        String sortField;

        // Sort column: 1 sorts by workspace name, 2 by last modified time, and any other value by
        // dashboard name.
        switch (sortOption) {
            case 1:
                sortField = "dbName";
                break;
            case 2:
                sortField = "lastModifiedTime";
                break;
            default:
                sortField = "viewName";
                break;
        }

        // The collation and direction apply to the chosen column, for example "viewName COLLATE
        // NOCASE DESC".
        String sortOrder = isAsc ? " COLLATE NOCASE ASC" : " COLLATE NOCASE DESC";

        String sortQuery = sortField + sortOrder;

        // Sorting by time adds the workspace name as a tie-breaker, giving "lastModifiedTime
        // COLLATE NOCASE ASC,dbName COLLATE NOCASE ASC".
        if (sortOption == 2) {
            sortQuery = sortQuery + ",dbName" + sortOrder;
        }

        String mWhereClause = null;
        String[] mWhereClauseValues = null;

        // The dbId values "0" to "3" select a scope rather than a workspace: "0" is all, "1" own,
        // "2" shared and "3" favourites. Any other value is treated as a workspace id.
        switch (dbId) {
            case "0": {
                //All Views
                mWhereClause = null;
                mWhereClauseValues = null;
            }
            break;

            case "1": {
                //My DB's
                mWhereClauseValues = new String[]{"GETMYDASHBOARDS"};
                mWhereClause = "viewType =? ";
            }
            break;


            case "2": {
                //Shared DB's
                mWhereClauseValues = new String[]{"GETSHAREDDASHBOARDS"};
                mWhereClause = "viewType =? ";
            }
            break;
            case "3": {
                //Favorites
                mWhereClause = "isFavorite =1 ";
            }
            break;

            default: {
                mWhereClauseValues = new String[]{dbId};
                mWhereClause = "dbID =? ";
            }

        }

        String[] mProjection = new String[]{
                "viewId",
                "viewName",
                "viewDesc",
                "isFavorite",
                "dbID",
                "dbName",
                "ownerZUID",
                "lastModifiedTime",
                "viewType"};


        // A null projection returns every column, which is needed because commentsCount and
        // hasUnreadComment are read below.
        Cursor c = mResolver.query(
                ZReportsContentProvider.DASHBOARD_URI, null,
                mWhereClause, mWhereClauseValues, sortQuery);
        if (c != null && c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                DashboardViewModel dashboardViewModel = new DashboardViewModel();

                dashboardViewModel.setId(c.getString(c.getColumnIndex("viewId")));
                dashboardViewModel.setName(c.getString(c.getColumnIndex("viewName")));
                dashboardViewModel.setDescription(c.getString(c.getColumnIndex("viewDesc")));
                dashboardViewModel.setSubType(AppConstants.DASHBOARD);
                // Shared only when the kind equals "GETSHAREDDASHBOARDS". A NULL viewType would
                // throw here.
                boolean isDBShared = c.getString(c.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS");
                dashboardViewModel.setShared(isDBShared);
                dashboardViewModel.setIsFav(c.getInt(c.getColumnIndex("isFavorite")));
                dashboardViewModel.setParentDbId(c.getString(c.getColumnIndex("dbID")));
                dashboardViewModel.setDbId(c.getString(c.getColumnIndex("dbID")));
                dashboardViewModel.setDbName(c.getString(c.getColumnIndex("dbName")));
                dashboardViewModel.setOwnerZid(c.getString(c.getColumnIndex("ownerZUID")));
                dashboardViewModel.setViewDbName(c.getString(c.getColumnIndex("dbName")));
                dashboardViewModel.setViewedTime(c.getString(c.getColumnIndex("lastModifiedTime")));
                // A NULL commentsCount column yields null.
                dashboardViewModel.setCommentCount(c.getString(c.getColumnIndex("commentsCount")));
                // Only the value 1 counts as having unread comments.
                if (c.getInt(c.getColumnIndex("hasUnreadComment")) == 1) {
                    dashboardViewModel.setHasUnReadCount(true);
                } else {
                    dashboardViewModel.setHasUnReadCount(false);
                }

                dashboards.add(dashboardViewModel);
                c.moveToNext();
            }
            c.close();
        }
        return dashboards;
    }


    /**
     * Same mapping as getDashboardsByDbId but filtered by a numeric scope instead of a dbId
     * string, and it does not set parent db id or view db name.
     */
    public List<ReportViewModel> getDashBoards(int dbFilters, int sortOption, boolean isAsc) {

        List<ReportViewModel> dashboards = new ArrayList<>();

        String sortField;

        switch (sortOption) {
            case 1:
                sortField = "dbName";
                break;
            case 2:
                sortField = "lastModifiedTime";
                break;
            default:
                sortField = "viewName";
                break;
        }

        String sortOrder = isAsc ? " COLLATE NOCASE ASC" : " COLLATE NOCASE DESC";

        String sortQuery = sortField + sortOrder;

        if (sortOption == 2) {
            sortQuery = sortQuery + ",dbName" + sortOrder;
        }

        // Default selection shared by scopes 1 and 2, which differ only in the bound kind.
        String dbWhereQuery = "viewType =?";
        String[] filterByDBType = null;

        // Scope 0 has no filter, 1 is own, 2 is shared, and 3 is favourites.
        switch (dbFilters) {
            case 0:
                dbWhereQuery = null;
                break;

            case 1:
                filterByDBType = new String[]{"GETMYDASHBOARDS"};
                break;
            case 2:
                filterByDBType = new String[]{"GETSHAREDDASHBOARDS"};

                break;
            case 3: {
                dbWhereQuery = "isFavorite =?";
                filterByDBType = new String[]{String.valueOf(1)};

            }
        }

        String[] mProjection = new String[]{
                "viewId",
                "viewName",
                "viewDesc",
                "isFavorite",
                "dbID",
                "dbName",
                "ownerZUID",
                "lastModifiedTime",
                "viewType",};


        // A null projection is again needed for the comment columns.
        Cursor c = mResolver.query(
                ZReportsContentProvider.DASHBOARD_URI, null,
                dbWhereQuery, filterByDBType, sortQuery);
        if (c != null && c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                ReportViewModel dashboardViewModel = new DashboardViewModel();

                dashboardViewModel.setId(c.getString(c.getColumnIndex("viewId")));
                dashboardViewModel.setName(c.getString(c.getColumnIndex("viewName")));
                dashboardViewModel.setDescription(c.getString(c.getColumnIndex("viewDesc")));
                dashboardViewModel.setSubType(AppConstants.DASHBOARD);
                dashboardViewModel.setIsFav(c.getInt(c.getColumnIndex("isFavorite")));
                dashboardViewModel.setDbId(c.getString(c.getColumnIndex("dbID")));
                dashboardViewModel.setDbName(c.getString(c.getColumnIndex("dbName")));
                dashboardViewModel.setOwnerZid(c.getString(c.getColumnIndex("ownerZUID")));
                dashboardViewModel.setViewedTime(c.getString(c.getColumnIndex("lastModifiedTime")));
                // The comment count is read through DCursorUtils with "" as the fallback value.
                dashboardViewModel.setCommentCount(DCursorUtils.Companion.getString(c,"commentsCount",""));
                if (c.getInt(c.getColumnIndex("hasUnreadComment")) == 1) {
                    dashboardViewModel.setHasUnReadCount(true);
                } else {
                    dashboardViewModel.setHasUnReadCount(false);
                }
                // Here every kind other than "GETMYDASHBOARDS" counts as shared, whereas
                // getDashboardsByDbId tests equality with "GETSHAREDDASHBOARDS".
                boolean isDBShared = "GETMYDASHBOARDS".equals(c.getString(c.getColumnIndex("viewType")))
                 ? false : true;
                dashboardViewModel.setShared(isDBShared);
                dashboards.add(dashboardViewModel);
                c.moveToNext();
            }
            c.close();
        }
        return dashboards;
    }

    /**
     * Lists distinct workspaces that hold items of a given kind: 1 dashboards (views of subtype 7
     * or dashboard rows), 4 favourites, or 3 recently accessed views. viewFilters 0 means all
     * workspaces, 1 own and 2 shared. Workspaces found through views come first, then dashboard
     * workspaces not already listed. Other databaseFilters values return an empty list.
     */
    public List<DatabaseViewModel> getDatabasesWithFilter(int databaseFilters, int viewFilters) {
        List<DatabaseViewModel> databases = new ArrayList<>();
        Cursor databseCursor = null;
        Cursor dashboardCursor = null;
        // Each case builds raw SQL with fixed values only, so no arguments are bound.
        switch (databaseFilters) {
            case 1: {
                switch (viewFilters) {
                    case 0: {
                        // The views query matches subtype 7 rows, and the dashboards query matches
                        // any dashboard whose workspace is in MyDatabases.
                        databseCursor = executeQuery("SELECT DISTINCT MyDatabases.dbID,MyDatabases.dbName FROM MyDatabases JOIN Views WHERE MyDatabases.dbID = Views.dbID AND Views.tableSubtype = 7");
                        dashboardCursor = executeQuery("SELECT  DISTINCT Dashboards.dbID,Dashboards.dbName FROM Dashboards JOIN MyDatabases WHERE MyDatabases.dbID = Dashboards.dbID");
                    }
                    break;
                    case 1: {
                        databseCursor = executeQuery("SELECT  DISTINCT MyDatabases.dbID,MyDatabases.dbName FROM MyDatabases JOIN Views WHERE MyDatabases.dbID = Views.dbID AND Views.tableSubtype = 7 AND MyDatabases.dbIsShared =0 ");
                        dashboardCursor = executeQuery("SELECT  DISTINCT Dashboards.dbID,Dashboards.dbName FROM Dashboards JOIN MyDatabases WHERE MyDatabases.dbID = Dashboards.dbID AND MyDatabases.dbIsShared =0 ");
                    }
                    break;
                    case 2: {
                        databseCursor = executeQuery("SELECT  DISTINCT MyDatabases.dbID,MyDatabases.dbName FROM MyDatabases JOIN Views WHERE MyDatabases.dbID = Views.dbID AND Views.tableSubtype = 7 AND MyDatabases.dbIsShared =1 ");
                        dashboardCursor = executeQuery("SELECT  DISTINCT Dashboards.dbID,Dashboards.dbName FROM Dashboards JOIN MyDatabases WHERE MyDatabases.dbID = Dashboards.dbID AND MyDatabases.dbIsShared =1 ");
                    }
                    break;
                }
            }
            break;

            // Favourites: the views query needs a favourite view inside the workspace.
            case 4:
                switch (viewFilters) {
                    case 0: {
                        databseCursor = executeQuery("SELECT  DISTINCT MyDatabases.dbID,MyDatabases.dbName FROM MyDatabases JOIN Views WHERE MyDatabases.dbID = Views.dbID AND Views.isFavorite =1 ");
                        dashboardCursor = executeQuery("SELECT  DISTINCT Dashboards.dbID,Dashboards.dbName FROM Dashboards JOIN MyDatabases WHERE MyDatabases.dbID != Dashboards.dbID AND Dashboards.isFavorite =1 ");
                    }
                    break;
                    case 1: {
                        databseCursor = executeQuery("SELECT  DISTINCT MyDatabases.dbID,MyDatabases.dbName FROM MyDatabases JOIN Views WHERE MyDatabases.dbID = Views.dbID AND Views.isFavorite =1  AND MyDatabases.dbIsShared =0 ");
                        dashboardCursor = executeQuery("SELECT  DISTINCT Dashboards.dbID,Dashboards.dbName FROM Dashboards JOIN MyDatabases WHERE MyDatabases.dbID != Dashboards.dbID AND Dashboards.isFavorite =1 AND Dashboards.viewType = \"GETMYDASHBOARDS\"");
                    }
                    break;
                    case 2: {
                        databseCursor = executeQuery("SELECT  DISTINCT MyDatabases.dbID,MyDatabases.dbName FROM MyDatabases JOIN Views WHERE MyDatabases.dbID = Views.dbID AND Views.isFavorite =1  AND Views.isShared =1 ");
                        dashboardCursor = executeQuery("SELECT  DISTINCT Dashboards.dbID,Dashboards.dbName FROM Dashboards JOIN MyDatabases WHERE MyDatabases.dbID != Dashboards.dbID AND Dashboards.isFavorite =1 AND Dashboards.viewType = \"GETSHAREDDASHBOARDS\"");
                    }
                    break;
                }
                break;

            // Recents has no dashboard query, so only workspaces found through views are listed.
            case 3:

                switch (viewFilters) {
                    case 0: {
                        databseCursor = executeQuery("SELECT  DISTINCT MyDatabases.dbID,MyDatabases.dbName FROM MyDatabases JOIN Views WHERE MyDatabases.dbID = Views.dbID AND Views.lastAccessedTime IS NOT NULL ");
                    }
                    break;
                    case 1: {
                        databseCursor = executeQuery("SELECT  DISTINCT MyDatabases.dbID,MyDatabases.dbName FROM MyDatabases JOIN Views WHERE MyDatabases.dbID = Views.dbID AND Views.lastAccessedTime IS NOT NULL " +
                                " AND MyDatabases.dbIsShared =0 ");
                    }
                    break;
                    case 2:{
                        databseCursor = executeQuery("SELECT  DISTINCT MyDatabases.dbID,MyDatabases.dbName FROM MyDatabases JOIN Views WHERE MyDatabases.dbID = Views.dbID" +
                                " AND Views.lastAccessedTime  IS NOT NULL  AND MyDatabases.dbIsShared =1 ");
                    }
                }
                break;
        }


        // Ids already listed from the views query, used to skip duplicates from the dashboard
        // query.
        List<String> reportDbIds = new ArrayList<>();

        if (databseCursor != null) {
            if (databseCursor.moveToFirst()) {
                for (int i = 0; i < databseCursor.getCount(); i++) {
                    DatabaseViewModel db = new DatabaseViewModel();
                    db.setId(databseCursor.getString(databseCursor.getColumnIndex("dbID")));
                    db.setName(databseCursor.getString(databseCursor.getColumnIndex("dbName")));
                    reportDbIds.add(databseCursor.getString(databseCursor.getColumnIndex("dbID")));
                    databases.add(db);

                    databseCursor.moveToNext();
                }
                AppUtil.closeCuror(databseCursor);
            }
        }

        // Dashboard workspaces already listed from the views query are skipped
        if (dashboardCursor != null) {
            if (dashboardCursor.moveToFirst()) {
                for (int i = 0; i < dashboardCursor.getCount(); i++) {
                    DatabaseViewModel db = new DatabaseViewModel();
                    db.setId(dashboardCursor.getString(dashboardCursor.getColumnIndex("dbID")));
                    db.setName(dashboardCursor.getString(dashboardCursor.getColumnIndex("dbName")));
                    if (!reportDbIds.contains(db.getId()))
                        databases.add(db);
                    dashboardCursor.moveToNext();
                }
                AppUtil.closeCuror(dashboardCursor);
            }
        }

        return databases;
    }


    /**
     * Lists workspaces with a filter and sort, marking each one as owned and looking up its shared
     * flag with one extra query per row.
     */
    public List<DatabaseViewModel> getDatabases(int dbFilters, int sortOption, boolean isAsc) {
        List<DatabaseViewModel> databases = new ArrayList<>();

        Cursor c = null;

        Uri uri = ZReportsContentProvider.MY_DBS_URI;

        // Default sort for options other than 0, 1 and 2.
        String sortField = "dbName";

        // Options 0 and 1 put favourites first and then sort by name. Option 2 puts favourites
        // first and then sorts by creation time.
        switch (sortOption) {
            case 0:
            case 1:
                sortField = "isFavorite DESC, dbName";
                break;
            case 2:
                sortField = "isFavorite DESC, createdTime";
                break;
        }

        // The direction is appended to the last column only. Example: option 2 descending gives
        // "isFavorite DESC, createdTime COLLATE NOCASE DESC", so favourites stay on top either
        // way.
        String sortOrder = isAsc ? " COLLATE NOCASE ASC" : " COLLATE NOCASE DESC";

        String dbWhereQuery = "dbIsShared =? ";
        String[] filterByDBType = null;

        // sortOrder now holds the full ORDER BY text.
        sortOrder = sortField + sortOrder;

        // Filter 0 is all rows, 1 own, 2 shared, 3 favourites. Any other value runs the raw UNION
        // over both workspace tables.
        switch (dbFilters) {
            case 0:
                c = mResolver.query(
                        uri, null,
                        null, null, sortOrder);
                break;

            case 1:
                filterByDBType = new String[]{String.valueOf(0)};
                c = mResolver.query(
                        uri, null,
                        dbWhereQuery, filterByDBType, sortOrder);
                break;
            case 2:
                filterByDBType = new String[]{String.valueOf(1)};
                c = mResolver.query(
                        uri, null,
                        dbWhereQuery, filterByDBType, sortOrder);
                break;
            case 3: {
                dbWhereQuery = "isFavorite = 1 ";
                c = mResolver.query(
                        uri, null,
                        dbWhereQuery, null, sortOrder);
                break;
            }
            // UNION drops rows whose seven selected columns are identical in both tables. The
            // result carries no dbIsShared column.
            default:
                String sortQuery = "SELECT dbID,dbName,createdTime,remarks,isFavorite,dbIsDefault,lastVisitedTab" +
                        " FROM MyDatabases UNION SELECT dbID,dbName,createdTime,remarks,isFavorite,dbIsDefault,lastVisitedTab FROM SharedDatabases ORDER BY " + sortOrder;

                // Runs through executeQuery, so the cursor has no notification URI.
                c = executeQuery(sortQuery);
                break;

        }

        if (c != null && c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                DatabaseViewModel db = new DatabaseViewModel();

                db.setId(c.getString(c.getColumnIndex("dbID")));
                db.setName(c.getString(c.getColumnIndex("dbName")));
                db.setCreatedTime(c.getString(c.getColumnIndex("createdTime")));
                db.setDescription(c.getString(c.getColumnIndex("remarks")));
                db.setIsDefault(c.getInt(c.getColumnIndex("dbIsDefault")));
                // isFavorite is read as text and parsed, so it must hold integer text. A NULL
                // value throws NumberFormatException.
                db.setIsFav(Integer.parseInt(c.getString(c.getColumnIndex("isFavorite"))));
                // Every row, shared ones included, is marked as owned.
                db.setOwned(true);
                // isSharedDb returns true for ids missing from MY_DBS_URI, which includes rows
                // that came only from SharedDatabases in the UNION.
                db.setShared(isSharedDb(c.getString(c.getColumnIndex("dbID"))));
                databases.add(db);
                c.moveToNext();
            }
            c.close();
        }

        return databases;
    }

    /**
     * Every MY_DBS_URI row mapped into a Database object, in provider order. The shared flag and
     * owner are not read.
     */
    public List<Database> getAllWorkspace() {
        List<Database> databases = new ArrayList<>();

        Uri uri = ZReportsContentProvider.MY_DBS_URI;


        Cursor c = mResolver.query(uri, null, null, null, null);

        if (c != null && c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                Database db = new Database();

                db.setDbId(c.getString(c.getColumnIndex("dbID")));
                db.setDbName(c.getString(c.getColumnIndex("dbName")));
                db.setCreatedTime(c.getString(c.getColumnIndex("createdTime")));
                db.setRemarks(c.getString(c.getColumnIndex("remarks")));
                db.setIsDefault(c.getInt(c.getColumnIndex("dbIsDefault")));
                // As in getDatabases, the favourite column must hold integer text for parseInt to
                // succeed.
                db.setIsFav(Integer.parseInt(c.getString(c.getColumnIndex("isFavorite"))));
                databases.add(db);
                c.moveToNext();
            }
            c.close();
        }

        return databases;
    }

    /**
     * Returns true for an empty id or an id not found in MY_DBS_URI. Otherwise it returns whether
     * dbIsShared equals 1.
     */
    public boolean isSharedDb(String dbId) {
        // The default is true, so an unknown workspace counts as shared.
        boolean isDbShared = true;


        // An empty or null id skips the lookup and keeps the default.
        if (!TextUtils.isEmpty(dbId)) {
            Cursor c = null;

            c = mResolver.query(
                    ZReportsContentProvider.MY_DBS_URI, null,
                    "dbID =? ",
                    new String[]{dbId},
                    null);

            if (c != null && c.moveToFirst()) {
                // For example, dbIsShared 0 gives false.
                isDbShared = c.getInt(c.getColumnIndex("dbIsShared")) == 1;
                c.close();
            }
        }

        return isDbShared;
    }

    /**
     * Ids of own (false) or shared (true) workspaces in MY_DBS_URI, in provider order.
     */
    public List<String> getDatabaseIds(boolean isDbShared) {
        Cursor c = null;
        // The flag is written into the selection as a literal 1 or 0.
        c = mResolver.query(
                ZReportsContentProvider.MY_DBS_URI, null,
                "dbIsShared =" + (isDbShared ? 1 : 0) + " ", null, null);

        List<String> list = new ArrayList<>();


        if (c != null) {
            if (c.moveToFirst()) {
                for (int i = 0; i < c.getCount(); i++) {
                    list.add(c.getString(c.getColumnIndex("dbID")));
                    c.moveToNext();
                }
                c.close();
            }

        }
        return list;
    }

	/**
	 * Used to get the favorite views in order to check if a view is favorite or not; use this method while toggling the fav 
	 * of a View
	 * @return List<ReportViewModel> - Returns a list of favourite Views.
	 */
	public List<ReportViewModel> getFavoriteViewsId(){
		// Each favourite view is mapped with full details, and workspace name and shared flag are
		// looked up per row, costing up to four extra queries per view.
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();		
		int _j;
		String selection = "isFavorite = 1";

		// The selection has no arguments, and the value 1 is in the text.
		Cursor mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, selection, null, null);

		if (mCursor!=null && mCursor.moveToFirst()) {
			for (_j = 0; _j < mCursor.getCount(); _j++) {

				ReportViewModel viewListModel =  new ReportViewModel();
				viewListModel.setId(mCursor.getString(mCursor.getColumnIndex("tableID")));
				viewListModel.setName(mCursor.getString(mCursor.getColumnIndex("tableName")));
				viewListModel.setDescription(mCursor.getString(mCursor.getColumnIndex("remarks")));
				viewListModel.setSubType(mCursor.getInt(mCursor.getColumnIndex("tableSubtype")));
				viewListModel.setType(mCursor.getString(mCursor.getColumnIndex("tableType")));
				viewListModel.setParentViewId(mCursor.getString(mCursor.getColumnIndex("parentViewID")));
				viewListModel.setFolderId(mCursor.getString(mCursor.getColumnIndex("folderID")));
				viewListModel.setIsFav(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("isFavorite"))));
				viewListModel.setDbId(mCursor.getString(mCursor.getColumnIndex("dbID"))); 
				// The workspace name is taken from the workspace tables, not from the view row's
				// own dbName column.
				viewListModel.setDbName(getViewDbNameOld(viewListModel.getDbId()));
				viewListModel.setShared(isSharedViewOld(viewListModel.getDbId()));
				viewListModel.setViewedTime(mCursor.getString(mCursor.getColumnIndex("viewedTime")));
				viewList.add(viewListModel);
				mCursor.moveToNext();
			}
		}	
		return viewList;
	}

	/**
	 * Used to get the name of the database for the favorite view
	 * @param databaseId - the database Id of the View
	 * @return Database name.
	 */
	public String getViewDbNameOld(String databaseId) 
	{
		// Returns "" when neither workspace table knows the id.
		String dbName = "";

		// MY_DBS_URI is checked first, and its name wins when both tables have the id.
		Cursor dbCursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[]{databaseId}, null);
		if(dbCursor != null && dbCursor.moveToFirst()) {
			dbName = (dbCursor.getString(dbCursor.getColumnIndex("dbName")));
		}else{
			// SHARED_DBS_URI is consulted only when MY_DBS_URI has no row.
			Cursor sharedCursor = mResolver.query(ZReportsContentProvider.SHARED_DBS_URI, null, "dbID =? ", new String[]{databaseId}, null);
			if(sharedCursor != null && sharedCursor.moveToFirst()) {
				dbName =sharedCursor.getString(sharedCursor.getColumnIndex("dbName"));
			}
		}
		return dbName;

	}

	/**
	 * Used to find out the view is shared view or not 
	 * @param databaseId - the database Id of the View
	 * @return boolean - Returns True or False based on the shared state of the view.
	 */
	public boolean isSharedViewOld(String databaseId) 
	{
		// The result is false only when MY_DBS_URI has a row for the id, and true in every other
		// case.
		boolean isShared = true;

		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[]{databaseId}, null);
		// Any row in MY_DBS_URI counts as not shared, whatever its dbIsShared value.
		if(cursor != null && cursor.moveToFirst()) {
			isShared =false;
		}else{

			Cursor shcursor = mResolver.query(ZReportsContentProvider.SHARED_DBS_URI, null, "dbID =? ", new String[]{databaseId}, null);
			if(shcursor != null)
			{
				shcursor.moveToFirst();
			}
		}
		return isShared;
	}

	/**
	 * Used to get all the favourite views in the logged in account.
	 *               
	 * @return List<ReportViewModel> - Returns a list of favourite views based on the arguments
	 */
	public List<ReportViewModel> getFavoriteViews(int from, int sortId, boolean isAsc) 
	{
		// Builds the favourites list from view rows and dashboard rows. Views come first and keep
		// their ids. A dashboard is added only when no listed view has the same id.
		String selection = null;
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();
		int _j;

		String tableOrder = null;
		String viewOrder = null;
		String viewSubtype = null;
		String tableName ="";
		String viewName = "";

		// Sort 0 and 2 sort by item name (tableName or viewName), and 1 sorts by workspace name.
		switch (sortId) {
		case 0:
			tableName = "tableName";
			viewName = "viewName";
			break;
		case 1:
			tableName = "dbName";
			viewName = "dbName";
			break;
		case 2:
			tableName = "tableName";
			viewName = "viewName";
			break;
		default:
			break;
		}

		// The same direction is applied to both orders, for example "tableName COLLATE NOCASE ASC"
		// and "viewName COLLATE NOCASE ASC".
		if(isAsc) {
			tableOrder = tableName+" COLLATE NOCASE ASC";
			viewOrder = viewName+" COLLATE NOCASE ASC";
		} else {
			tableOrder = tableName+" COLLATE NOCASE DESC";
			viewOrder = viewName+" COLLATE NOCASE DESC";
		}

		// from 0 is every favourite, 1 is own favourites (isShared 0), 2 is shared favourites
		// (isShared 1), and any other value uses the shared filter.
		switch (from) 
		{
		case 0:
			selection = "isFavorite = 1";
			break;

		case 1:
			selection = "isFavorite =1 AND isShared =0 ";
			viewSubtype = "MYDASHBOARDS";
			break;

		case 2:
			selection = "isFavorite =1 AND isShared =1 ";
			viewSubtype = "SHAREDDASHBOARDS";
			break;

		default:
			selection = "isFavorite =1 AND isShared =1 ";
			break;

		}

		// from 0 reads dashboards straight from the provider. The other scopes join dashboards
		// with MyDatabases to filter by the workspace's dbIsShared.
		if (from==0) {
			List<String> viewListId = new ArrayList<String>();
			Cursor mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, selection, null, tableOrder);
			
			
			Cursor dashCursor;
				// Favourite dashboards of every kind, ordered by viewName or dbName.
				dashCursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "isFavorite = 1 ", null, viewOrder);
			

			if (mCursor!=null && mCursor.moveToFirst()) 
			{
				for (_j = 0; _j < mCursor.getCount(); _j++) 
				{

					ReportViewModel viewListModel =  new ReportViewModel(mCursor.getString(mCursor.getColumnIndex("tableID")),mCursor.getString(mCursor.getColumnIndex("tableName")),mCursor.getString(mCursor.getColumnIndex("tableType")),Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("tableSubtype"))),mCursor.getString(mCursor.getColumnIndex("dbID")),mCursor.getString(mCursor.getColumnIndex("folderID")),mCursor.getString(mCursor.getColumnIndex("parentViewID")),mCursor.getString(mCursor.getColumnIndex("remarks")),Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("isFavorite"))),mCursor.getString(mCursor.getColumnIndex("viewedTime")));
					viewListModel.setDbName(mCursor.getString(mCursor.getColumnIndex("dbName")));
					// The viewed time is overwritten with lastModifiedTime, so lists built here
					// show modification time rather than the viewedTime passed to the constructor.
					viewListModel.setViewedTime(mCursor.getString(mCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setLastModifiedTime(mCursor.getString(mCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setCommentCount(DCursorUtils.Companion.getString(mCursor,"commentsCount",""));
					if (mCursor.getInt(mCursor.getColumnIndex("hasUnreadComment")) == 1) {
						viewListModel.setHasUnReadCount(true);
					} else {
						viewListModel.setHasUnReadCount(false);
					}
					if (mCursor.getInt(mCursor.getColumnIndex("isShared")) == 1) {
						viewListModel.setShared(true);
					} else {
						viewListModel.setShared(false);
					}
					viewList.add(viewListModel);
					// Ids of listed views, used below to skip dashboards that share an id.
					viewListId.add(viewListModel.getId());
					mCursor.moveToNext();
				}
				mCursor.close();
			}	

			if (dashCursor!=null && dashCursor.moveToFirst()) 
			{
				for (_j = 0; _j < dashCursor.getCount(); _j++) 
				{

					ReportViewModel viewListModel =  new ReportViewModel();
					viewListModel.setId(dashCursor.getString(dashCursor.getColumnIndex("viewId")));
					viewListModel.setName(dashCursor.getString(dashCursor.getColumnIndex("viewName")));
					viewListModel.setDescription(dashCursor.getString(dashCursor.getColumnIndex("viewDesc")));
					viewListModel.setSubType(AppConstants.DASHBOARD);
					viewListModel.setShared(dashCursor.getString(dashCursor.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS"));
					viewListModel.setIsFav(Integer.parseInt(dashCursor.getString(dashCursor.getColumnIndex("isFavorite"))));
					viewListModel.setDbId(dashCursor.getString(dashCursor.getColumnIndex("dbID"))); 
					viewListModel.setDbName(dashCursor.getString(dashCursor.getColumnIndex("dbName"))); 
					viewListModel.setViewedTime(dashCursor.getString(dashCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setLastModifiedTime(dashCursor.getString(dashCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setCommentCount(DCursorUtils.Companion.getString(dashCursor,"commentsCount",""));
					if (dashCursor.getInt(dashCursor.getColumnIndex("hasUnreadComment")) == 1) {
						viewListModel.setHasUnReadCount(true);
					} else {
						viewListModel.setHasUnReadCount(false);
					}

					// Keeps dashboards that have no view row with the same id, so an item stored
					// in both tables appears once.
					if (!viewListId.contains(viewListModel.getId())) {

						viewList.add(viewListModel);

					}
					dashCursor.moveToNext();
				}
				dashCursor.close();
			}	
		} else  {
			// from 1 and 2 run the same views query, already narrowed by the isShared filter in
			// the selection.
			Cursor mCursor,dashCursor;
			if (from==1) {
				mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, selection, null, tableOrder);
 	 	
			} else {
				mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, selection, null, tableOrder);
	
			}

	
			// Own favourites join with dbIsShared 0 and shared favourites with dbIsShared 1. A
			// dashboard whose workspace is missing from MyDatabases is left out.
			if (from==1) {
				dashCursor = executeQuery("SELECT * FROM Dashboards INNER JOIN MyDatabases ON Dashboards.dbID = MyDatabases.dbID"
						+" AND Dashboards.isFavorite = 1"
						+" AND MyDatabases.dbIsShared =0"
						+" ORDER BY "+viewOrder);
				
			} else {
				dashCursor = executeQuery("SELECT * FROM Dashboards INNER JOIN MyDatabases ON Dashboards.dbID = MyDatabases.dbID"
						+" AND Dashboards.isFavorite = 1"
						+" AND MyDatabases.dbIsShared =1"
						+" ORDER BY "+viewOrder);

			}

			List<String> viewListId = new ArrayList<String>();
			if (mCursor!=null && mCursor.moveToFirst()) 
			{
				for (_j = 0; _j < mCursor.getCount(); _j++) 
				{

					// The favourite flag is passed as 1 because the selection returns favourite
					// rows only.
					ReportViewModel viewListModel =  new ReportViewModel(mCursor.getString(mCursor.getColumnIndex("tableID")),mCursor.getString(mCursor.getColumnIndex("tableName")),mCursor.getString(mCursor.getColumnIndex("tableType")),Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("tableSubtype"))),mCursor.getString(mCursor.getColumnIndex("dbID")),mCursor.getString(mCursor.getColumnIndex("folderID")),mCursor.getString(mCursor.getColumnIndex("parentViewID")),mCursor.getString(mCursor.getColumnIndex("remarks")),1,mCursor.getString(mCursor.getColumnIndex("viewedTime")));
					viewListModel.setDbName(mCursor.getString(mCursor.getColumnIndex("dbName")));
					viewListModel.setViewedTime(mCursor.getString(mCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setLastModifiedTime(mCursor.getString(mCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setCommentCount(DCursorUtils.Companion.getString(mCursor,"commentsCount",""));
					if (mCursor.getInt(mCursor.getColumnIndex("hasUnreadComment")) == 1) {
						viewListModel.setHasUnReadCount(true);
					} else {
						viewListModel.setHasUnReadCount(false);
					}
					if (mCursor.getInt(mCursor.getColumnIndex("isShared")) == 1) {
						viewListModel.setShared(true);
					} else {
						viewListModel.setShared(false);
					}
					viewListId.add(viewListModel.getId());
					viewList.add(viewListModel);

					mCursor.moveToNext();
				}
			}	
			
			if (dashCursor!=null && dashCursor.moveToFirst()) 
			{
				for (_j = 0; _j < dashCursor.getCount(); _j++) 
				{

					ReportViewModel viewListModel =  new ReportViewModel();
					viewListModel.setId(dashCursor.getString(dashCursor.getColumnIndex("viewId")));
					viewListModel.setName(dashCursor.getString(dashCursor.getColumnIndex("viewName")));
					viewListModel.setDescription(dashCursor.getString(dashCursor.getColumnIndex("viewDesc")));
					viewListModel.setSubType(AppConstants.DASHBOARD);
					// Hard-coded to 1 because the join keeps only dashboards with isFavorite 1.
					viewListModel.setIsFav(1);
					viewListModel.setShared(dashCursor.getString(dashCursor.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS"));
					viewListModel.setDbId(dashCursor.getString(dashCursor.getColumnIndex("dbID"))); 
					viewListModel.setDbName(dashCursor.getString(dashCursor.getColumnIndex("dbName"))); 
					viewListModel.setViewedTime(dashCursor.getString(dashCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setLastModifiedTime(dashCursor.getString(dashCursor.getColumnIndex("lastModifiedTime")));
					viewListModel.setCommentCount(String.valueOf(dashCursor.getString(dashCursor.getColumnIndex("commentsCount"))));
					if (dashCursor.getInt(dashCursor.getColumnIndex("hasUnreadComment")) == 1) {
						viewListModel.setHasUnReadCount(true);
					} else {
						viewListModel.setHasUnReadCount(false);
					}
					// Same id-based de-duplication as in the from 0 branch.
					if (!viewListId.contains(viewListModel.getId())) {
						viewList.add(viewListModel);
					}
					dashCursor.moveToNext();
				}
				dashCursor.close();
			}	
		}
		
		return viewList;
	}
/**
 * Used to update the favorite status of the database
 * @param dbId - the dbid of the database to be marked as fav/unfav
 * @param favoriteStatus - the favorite status to be stored in db
 * @return boolean
 */
	private boolean updateDbFavorite(String dbId , int favoriteStatus)
	{
		// The same ContentValues serve whichever table is updated.
		ContentValues values = new ContentValues();
		values.put("isFavorite", favoriteStatus);
		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[]{dbId}, null);
		// The workspace is updated in MY_DBS_URI if it has a row there, otherwise in
		// SHARED_DBS_URI if it has a row there, and otherwise nothing is written.
		if(cursor != null && cursor.moveToFirst())
		{
			mResolver.update(ZReportsContentProvider.MY_DBS_URI, values, "dbID =? ", new String[]{dbId});
		}
		else 
		{
			// Reached only when MY_DBS_URI has no row for the id.
			Cursor sharedCursor = mResolver.query(ZReportsContentProvider.SHARED_DBS_URI, null, "dbID =? ", new String[]{dbId}, null);
			if(sharedCursor != null && sharedCursor.moveToFirst())
			{
				mResolver.update(ZReportsContentProvider.SHARED_DBS_URI, values, "dbID =? ", new String[]{dbId});
			}
			AppUtil.closeCuror(sharedCursor);
		}
		
		AppUtil.closeCuror(cursor);
		// Returns true whether or not a row was found.
		return true;
	}

	/**
	 * Used to update the favorite status of a view
	 *               
	 * @return boolean - always true
	 */
	private boolean updateFavoriteStatus(ReportViewModel viewModel,int favoriteStatus,String type)
	{
		// Only the exact type "database" updates workspace rows. Every other value, such as
		// "report", updates the view and dashboard rows with this id.
		if(type.equals("database"))
		{
			updateDbFavorite(viewModel.getId(), favoriteStatus);
		}
		else 
		{
			// The view row gets the model's name, favourite flag and lastModifiedTime, and its
			// lastAccessedTime is reset.
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder;
			builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
			builder.withValue("tableName", viewModel.getName());
			// An empty lastAccessedTime drops the view from the recent lists, because
			// getRecentViews and getRecentByDbId skip empty values.
			builder.withValue("lastAccessedTime", "");
			builder.withValue("isFavorite", favoriteStatus);
			builder.withValue("lastModifiedTime", viewModel.getLastModifiedTime());
			builder.withSelection("tableID = ?", new String[]{viewModel.getId()});
			operations.add(builder.build());
			applyBatch(mResolver, operations);

			// Second batch for the dashboards table, keyed on viewId. An id that is only a view
			// matches nothing here.
			operations = new ArrayList<ContentProviderOperation>();
			builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.DASHBOARD_URI);
			builder.withValue("viewName", viewModel.getName());
			builder.withValue("lastModifiedTime", viewModel.getLastModifiedTime());
			builder.withValue("isFavorite", favoriteStatus);
			builder.withSelection("viewId = ?", new String[]{viewModel.getId()});
			operations.add(builder.build());
			applyBatch(mResolver, operations);

		}

		// Returns true on every path.
		return true;


	}


	/**
	 *
	 * Returns list of recent views from your accounts based on column property.
	 * @param from - Helps in querying views based on source
	 * 				=1 - Returns Connector resources alone
	 * 				=2 - Returns Shared resources alone
	 * 				=3 - Returns favorite resources alone
	 * 				otherwise - Returns all the recently viewed resources
	 * @param sortId - Sorting Id
	 * 				  =1 - Sort by database name
	 * 				  =2 - Sort by last accessed time
	 *                otherwise - Sort by view name
	 * @param  isAsc =true -Sort_order - Ascending
	 *               =false - Sort_order Descending
	 * @return List<ReportViewModel> - list of all the recent views from your accounts.
	 */
	public List<ReportViewModel> getRecentViews(int from, int sortId, boolean isAsc)
	{
		// Chooses the ORDER BY column, for example sortId 2 with isAsc false gives
		// "lastAccessedTime COLLATE NOCASE DESC".
		String tableOrder = null;
		String tableName ="";

		switch (sortId) {
		case 0:
			tableName = "tableName";
			break;
		case 1:
			tableName = "dbName";
			break;
		case 2:
			tableName = "lastAccessedTime";
			break;
		default:
			tableName = "tableName";
			break;
		}
		if(isAsc) {
			tableOrder = tableName+" COLLATE NOCASE ASC"; 
		} else {
			tableOrder = tableName+" COLLATE NOCASE DESC"; 
		}
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();


		Cursor mCursor;

		// from 0 is all recents, 1 own (isShared 0), 2 shared (isShared 1), 3 favourite recents,
		// and any other value behaves like 0.
		switch (from)
		{
		case 0:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL" , null, tableOrder);
			break;
		case 1:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND isShared =0 "
					, null, tableOrder);
			break;
		case 2:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND isShared =1 "
					, null, tableOrder);
			break;
		case 3:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND isFavorite =?"
					, new String[] {String.valueOf(1)}, tableOrder);
			break;
		default:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL" , null, tableOrder);
			break;
		}
		if (mCursor!=null && mCursor.moveToFirst()) 
		{
			for (int _i = 0; _i < mCursor.getCount(); _i++) {
				// The last constructor argument is the last access time. isFavorite and
				// tableSubtype are parsed from text, so they must hold integer text.
				ReportViewModel viewListModel =  new ReportViewModel(mCursor.getString(mCursor.getColumnIndex("tableID")),mCursor.getString(mCursor.getColumnIndex("tableName")),mCursor.getString(mCursor.getColumnIndex("tableType")),Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("tableSubtype"))),mCursor.getString(mCursor.getColumnIndex("dbID")),mCursor.getString(mCursor.getColumnIndex("folderID")),mCursor.getString(mCursor.getColumnIndex("parentViewID")),mCursor.getString(mCursor.getColumnIndex("remarks")),Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("isFavorite"))),mCursor.getString(mCursor.getColumnIndex("lastAccessedTime")));
				if(mCursor.getInt(mCursor.getColumnIndex("isShared")) == 0) {
					viewListModel.setShared(false);
				} else {
					viewListModel.setShared(true);
				}
				viewListModel.setDbName(mCursor.getString(mCursor.getColumnIndex("dbName")));
				viewListModel.setViewDbName(mCursor.getString(mCursor.getColumnIndex("dbName")));
				viewListModel.setCommentCount(DCursorUtils.Companion.getString(mCursor,"commentsCount",""));
				if (mCursor.getInt(mCursor.getColumnIndex("hasUnreadComment")) == 1) {
					viewListModel.setHasUnReadCount(true);
				} else {
					viewListModel.setHasUnReadCount(false);
				}
				// Rows with an empty lastAccessedTime are skipped even though the query accepted
				// them, because "" is not NULL.
				if(!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("lastAccessedTime")))){
					viewList.add(viewListModel);
				}
				mCursor.moveToNext();
			}
			mCursor.close();
		}		

		return viewList;
	}
	/**
	 *
	 * Returns list of recents based on db_id Or for all the views in overall database.
	 * @param dbId - the database Id of the Recent
	 * @param sortId - The column to sort by
	 * @param  isAsc ascending order or descending order.
	 * @return list object of all the recents based on db_id
	 */
	public List<ReportViewModel> getRecentByDbId(String dbId, int sortId, boolean isAsc)
	{
		// Result list filled with DashboardViewModel objects, even though the rows come from the
		// views table.
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();	
		String tableOrder = null;
		String tableName ="";

		switch (sortId) {
		case 0:
			tableName = "tableName";
			break;
		case 1:
			tableName = "dbName";
			break;
		case 2:
			tableName = "lastAccessedTime";
			break;
		default:
			tableName = "tableName";
			break;
		}
		if(isAsc) {
			tableOrder = tableName+" COLLATE NOCASE ASC"; 
		} else {
			tableOrder = tableName+" COLLATE NOCASE DESC"; 
		}
		Cursor mCursor = null;

		// dbId "0" is all recents, "1" own, "2" shared, "3" nothing (the cursor stays null and the
		// list is empty), and any other value is a workspace id.
		switch (dbId) 
		{
		case "0":
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL" , null, tableOrder);
			break;

		case "1":
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND isShared =0 "
					, null, tableOrder);
			break;
		case "2":
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND isShared =1 "
					, null, tableOrder);
			break;
		// No query is made for "3", so the result is empty.
		case "3":
			break;

		default:
			mCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "lastAccessedTime IS NOT NULL AND dbID =? ",
					new String[]{dbId}, tableOrder);
			break;
		}

		if (mCursor!=null && mCursor.moveToFirst()) 
		{
			for (int _i = 0; _i < mCursor.getCount(); _i++) {

				// Each row carries the view's subtype and its parent workspace id, and its viewed
				// time comes from lastAccessedTime.
				DashboardViewModel viewListModel =  new DashboardViewModel();
				viewListModel.setId(mCursor.getString(mCursor.getColumnIndex("tableID")));
				viewListModel.setName(mCursor.getString(mCursor.getColumnIndex("tableName")));
				viewListModel.setDescription(mCursor.getString(mCursor.getColumnIndex("remarks")));
				viewListModel.setSubType(mCursor.getInt(mCursor.getColumnIndex("tableSubtype")));
				viewListModel.setIsFav(mCursor.getInt(mCursor.getColumnIndex("isFavorite")));
				viewListModel.setParentDbId(mCursor.getString(mCursor.getColumnIndex("dbID")));
				viewListModel.setDbId(mCursor.getString(mCursor.getColumnIndex("dbID")));
				viewListModel.setDbName(mCursor.getString(mCursor.getColumnIndex("dbName")));
				viewListModel.setViewedTime(mCursor.getString(mCursor.getColumnIndex("lastAccessedTime")));
				viewListModel.setCommentCount(mCursor.getString(mCursor.getColumnIndex("commentsCount")));
				if (mCursor.getInt(mCursor.getColumnIndex("hasUnreadComment")) == 1) {
					viewListModel.setHasUnReadCount(true);
				} else {
					viewListModel.setHasUnReadCount(false);
				}

				if(mCursor.getInt(mCursor.getColumnIndex("isShared")) == 0) {
					viewListModel.setShared(false);
				} else {
					viewListModel.setShared(true);
				}
				// A row with an empty lastAccessedTime is no recent view; getRecentViews skips it too.
				if (!TextUtils.isEmpty(viewListModel.getViewedTime())) {
					viewList.add(viewListModel);
				}
				mCursor.moveToNext();
			}
			mCursor.close();
		}		
		AppUtil.closeCuror(mCursor);
		return viewList;
	}

    /**
     * Sets the favourite flag by id. "database" updates workspace rows, and any other type updates
     * the view row and the dashboard row when they exist. Rows are looked up first, and the method
     * returns true on every path.
     */
    public boolean updateFavoriteStatus(String id, int favoriteValue, String favoriteType) {


        // Uses updateDbFavorite's fallback from MY_DBS_URI to SHARED_DBS_URI.
        if (favoriteType.equals("database"))
            updateDbFavorite(id, favoriteValue);
        else {
            // View or Dashboard
            Cursor viewCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{id}, null);
            // Only the favourite column changes. Unlike the private overload, lastAccessedTime is
            // left as it is.
            if (viewCursor != null && viewCursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put("isFavorite", favoriteValue);

                mResolver.update(ZReportsContentProvider.VIEWS_URI, values, "tableID =? ", new String[]{id});
                viewCursor.close();
            }
            // Checked independently, so an id present in both tables is updated in both.
            Cursor cursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {

                ContentValues values = new ContentValues();
                values.put("isFavorite", favoriteValue);

                mResolver.update(ZReportsContentProvider.DASHBOARD_URI, values, "viewId =? ", new String[]{id});
                cursor.close();
            }
        }
        // Returns true whether or not any row matched.
        return true;
    }

    public List<ReportViewModel> getCursor(String selection, String[] selectionArgs,String sort) {

        // Maps every matching views row through the ten-argument ReportViewModel constructor.
        List<ReportViewModel> sqliteViewList = new ArrayList<>();

        // Callers must supply selection as a full WHERE fragment with one ? per
        // selectionArgs element.
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, selection, selectionArgs, sort);
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {

                // tableSubtype and isFavorite are parsed from text, so NULL or non-integer values
                // throw NumberFormatException.
                ReportViewModel sqliteViewModel = new ReportViewModel(

                        cursor.getString(cursor.getColumnIndex("tableID")),
                        cursor.getString(cursor.getColumnIndex("tableName")),
                        cursor.getString(cursor.getColumnIndex("tableType")),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("tableSubtype"))),
                        cursor.getString(cursor.getColumnIndex("dbID")),
                        cursor.getString(cursor.getColumnIndex("folderID")),
                        cursor.getString(cursor.getColumnIndex("parentViewID")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("isFavorite"))),
                        cursor.getString(cursor.getColumnIndex("viewedTime")));

                sqliteViewList.add(sqliteViewModel);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return sqliteViewList;
    }

    // itemType 1 lists databases holding dashboards, any other value databases holding favorite views;
    // filterType picks all (0), my (1), shared (2) or favorite (3) databases

    public List<ReportViewModel> getFilteredViews(int itemType, int filterType) {
        // Cursors for the own query, the shared query and their merge. Which ones are set depends
        // on itemType and filterType.
        Cursor myCursor = null, shared = null, both = null;
        List<ReportViewModel> dbList;

        // itemType 1 reads dashboards. Every other value reads workspaces with favourite views.
        switch (itemType) {
            case 1:

                dbList = new ArrayList<>();
                switch (filterType) {
                    case 0:
                        myCursor = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN MyDatabases where Dashboards.dbID = MyDatabases.dbID");
                        shared = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN SharedDatabases where Dashboards.dbID = SharedDatabases.dbID");
                        // Own rows are followed by shared rows in the merged cursor. Closing the
                        // merge closes both.
                        both = new MergeCursor(new Cursor[]{myCursor, shared});
                        break;

                    case 1:
                        myCursor = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN MyDatabases where Dashboards.dbID = MyDatabases.dbID");
                        break;

                    case 2:
                        shared = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN SharedDatabases where Dashboards.dbID = SharedDatabases.dbID");
                        break;

                    case 3:
                        myCursor = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN MyDatabases where Dashboards.dbID = MyDatabases.dbID AND MyDatabases.isFavorite = 1 ");
                        shared = executeQuery("SELECT DISTINCT Dashboards.dbID , Dashboards.dbName , Dashboards.viewType from Dashboards JOIN SharedDatabases where Dashboards.dbID = SharedDatabases.dbID AND SharedDatabases.isFavorite = 1 ");
                        both = new MergeCursor(new Cursor[]{myCursor, shared});
                        break;
                }
                // Scopes 0 and 3 read the merged cursor, scope 2 only the shared cursor, and any
                // other scope only the own cursor.
                if (filterType == 0 || filterType == 3) {
                    if (both != null && both.moveToFirst()) {
                        for (int i = 0; i < both.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(both.getString(both.getColumnIndex("dbID")));
                            databaseTableListModel.setName(both.getString(both.getColumnIndex("dbName")));
                           
                        
                            // The shared flag comes from the dashboard's kind, not from which
                            // table matched it.
                            databaseTableListModel.setShared(both.getString(both.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS"));
                            dbList.add(databaseTableListModel);
                            both.moveToNext();
                        }
                        AppUtil.closeCuror(both);
                    }

                } else if (filterType == 2) {
                    if (shared != null && shared.moveToFirst()) {
                        for (int i = 0; i < shared.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(shared.getString(shared.getColumnIndex("dbID")));
                            databaseTableListModel.setName(shared.getString(shared.getColumnIndex("dbName")));
                            databaseTableListModel.setShared(shared.getString(shared.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS"));
                            dbList.add(databaseTableListModel);
                            shared.moveToNext();
                        }
                        AppUtil.closeCuror(shared);
                    }
                } else {
                    if (myCursor != null && myCursor.moveToFirst()) {
                        for (int i = 0; i < myCursor.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(myCursor.getString(myCursor.getColumnIndex("dbID")));
                            databaseTableListModel.setName(myCursor.getString(myCursor.getColumnIndex("dbName")));
                           
                            databaseTableListModel.setShared(myCursor.getString(myCursor.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS"));
                            dbList.add(databaseTableListModel);
                            myCursor.moveToNext();
                        }
                        AppUtil.closeCuror(myCursor);
                    }

                }
                break;
            // Workspaces that hold at least one favourite view. In scopes 0 and 3 the workspace
            // must also be a favourite.
            default:
                dbList = new ArrayList<>();
                // Scopes 1 and 2 use only myCursor, and scopes 0 and 3 fill both cursors.
                switch (filterType) {
                    case 0:
                        myCursor = executeQuery("SELECT DISTINCT MyDatabases.dbID , MyDatabases.dbName from MyDatabases JOIN Views where MyDatabases.isFavorite = 1 AND MyDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");
                        shared = executeQuery("SELECT DISTINCT SharedDatabases.dbID , SharedDatabases.dbName from SharedDatabases JOIN Views where SharedDatabases.isFavorite = 1 AND SharedDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");
                        break;
                    case 2:
                        // read through the single-cursor path below
                        myCursor = executeQuery("SELECT DISTINCT SharedDatabases.dbID , SharedDatabases.dbName from SharedDatabases JOIN Views where Views.isFavorite = 1 AND SharedDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");
                        break;
                    case 1:
                        myCursor = executeQuery("SELECT DISTINCT MyDatabases.dbID , MyDatabases.dbName from MyDatabases JOIN Views where Views.isFavorite = 1 AND MyDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");
                        break;
                    case 3:
                        myCursor = executeQuery("SELECT DISTINCT MyDatabases.dbID , MyDatabases.dbName from MyDatabases JOIN Views where MyDatabases.isFavorite = 1 AND MyDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");
                        shared = executeQuery("SELECT DISTINCT SharedDatabases.dbID , SharedDatabases.dbName from SharedDatabases JOIN Views where SharedDatabases.isFavorite = 1 AND SharedDatabases.dbID = Views.dbID AND Views.isFavorite = 1 ");

                }
                // For scopes 0 and 3, own workspaces are listed first, then shared ones.
                if (filterType == 0 || filterType == 3) {
                    if (myCursor != null && myCursor.moveToFirst()) {
                        for (int i = 0; i < myCursor.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(myCursor.getString(myCursor.getColumnIndex("dbID")));
                            databaseTableListModel.setName(myCursor.getString(myCursor.getColumnIndex("dbName")));
                            // The shared flag comes from which table the row came from:
                            // MyDatabases gives false.
                            databaseTableListModel.setShared(false);
                            dbList.add(databaseTableListModel);
                            myCursor.moveToNext();
                        }
                        AppUtil.closeCuror(myCursor);
                    }
                    if (shared != null && shared.moveToFirst()) {
                        for (int i = 0; i < shared.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(shared.getString(shared.getColumnIndex("dbID")));
                            databaseTableListModel.setName(shared.getString(shared.getColumnIndex("dbName")));
                            // Rows from SharedDatabases are marked as shared.
                            databaseTableListModel.setShared(true);
                            dbList.add(databaseTableListModel);
                            shared.moveToNext();
                        }
                        AppUtil.closeCuror(shared);
                    }
                } else {
                    // In the single-cursor path the shared flag is left at the model's default.
                    if (myCursor != null && myCursor.moveToFirst()) {
                        for (int i = 0; i < myCursor.getCount(); i++) {
                            ReportViewModel databaseTableListModel = new ReportViewModel();
                            databaseTableListModel.setId(myCursor.getString(myCursor.getColumnIndex("dbID")));
                            databaseTableListModel.setName(myCursor.getString(myCursor.getColumnIndex("dbName")));
                            dbList.add(databaseTableListModel);
                            myCursor.moveToNext();
                        }
                        AppUtil.closeCuror(myCursor);
                    }

                }
                break;

        }
        return dbList;
    }

    /**
     * Builds a favourites list for a scope: view rows first, then dashboard rows whose id is not
     * already listed. dbId "0" is all favourite items, "1" and "2" are every item in favourite own
     * or shared workspaces, "3" is both of those merged, and any other value is the favourite
     * items of that workspace.
     */
    public List<ReportViewModel> getFavoritesByDbId(String dbId, int orderType, boolean ascending) {

        Cursor dashboardCursor = null, viewCursor = null;
        List<ReportViewModel> itemList = new ArrayList<>();
        List<String> viewIdList = new ArrayList<>();

        String orderColumn = "", dashboardOrderColumn = "";
        String order;
        String dashboardOrder;
        String viewOrder;
        // Views always sort by tableName. Dashboards sort by viewName, or by their workspace name
        // when orderType is 1.
        switch (orderType) {
            case 0:
                orderColumn = "tableName";
                dashboardOrderColumn = "viewName";
                break;
            case 1:
                orderColumn = "tableName";
                dashboardOrderColumn = "Dashboards.dbName";
                break;
            case 2:
                orderColumn = "tableName";
                dashboardOrderColumn = "viewName";
                break;


        }
        // viewOrder is the view sort used for a single workspace, always by name.
        if (ascending) {
            order = orderColumn + " COLLATE NOCASE ASC";
            dashboardOrder = dashboardOrderColumn + " COLLATE NOCASE ASC";
            viewOrder = "tableName" + " COLLATE NOCASE ASC";
        } else {
            order = orderColumn + " COLLATE NOCASE DESC";
            dashboardOrder = dashboardOrderColumn + " COLLATE NOCASE DESC";
            viewOrder = "tableName" + " COLLATE NOCASE DESC";
        }

        // Cases "1" to "3" run raw SQL and bind no arguments, so the order text is appended
        // directly.
        switch (dbId) {
            case "0":
                dashboardCursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "isFavorite = 1 ", null, dashboardOrder);
                viewCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "isFavorite = 1 ", null, order);
                break;
            case "1":

                // The columns are qualified with Dashboards where both tables have them, so the
                // join keeps the dashboard's own values.
                dashboardCursor = executeQuery("SELECT viewId,viewName,viewDesc,viewType,Dashboards.dbID,Dashboards.dbName,Dashboards.isFavorite,Dashboards.viewedTime,Dashboards.ownerZUID FROM Dashboards JOIN MyDatabases WHERE Dashboards.dbID = MyDatabases.dbID AND MyDatabases.isFavorite = 1 ORDER BY " + dashboardOrder);
                viewCursor = executeQuery("SELECT Views._id , Views.tableID , Views.tableName , Views.tableType , Views.tableSubtype , Views.dbID , Views.dbName , Views.folderID , Views.parentViewID , Views.remarks , Views.isFavorite , Views.isShared , Views.viewedTime FROM Views JOIN MyDatabases WHERE Views.dbID = MyDatabases.dbID AND MyDatabases.isFavorite = 1 ORDER BY " + order);
                break;
            case "2":

                dashboardCursor = executeQuery("SELECT viewId,viewName,viewDesc,viewType,Dashboards.dbID,Dashboards.dbName,Dashboards.isFavorite,Dashboards.viewedTime,Dashboards.ownerZUID FROM Dashboards JOIN SharedDatabases WHERE Dashboards.dbID = SharedDatabases.dbID AND SharedDatabases.isFavorite = 1 ORDER BY " + dashboardOrder);
                viewCursor = executeQuery("SELECT Views._id , Views.tableID , Views.tableName , Views.tableType , Views.tableSubtype , Views.dbID , Views.dbName , Views.folderID , Views.parentViewID , Views.remarks , Views.isFavorite , Views.isShared , Views.viewedTime FROM Views JOIN SharedDatabases WHERE Views.dbID = SharedDatabases.dbID AND SharedDatabases.isFavorite = 1 ORDER BY " + order);
                break;
            case "3":

                Cursor myCursorDashboard = executeQuery("SELECT viewId,viewName,viewDesc,viewType,Dashboards.dbID,Dashboards.dbName,Dashboards.isFavorite,Dashboards.viewedTime,Dashboards.ownerZUID FROM Dashboards JOIN MyDatabases WHERE Dashboards.dbID = MyDatabases.dbID AND MyDatabases.isFavorite = 1 ORDER BY " + dashboardOrder);
                Cursor sharedCursorDashboard = executeQuery("SELECT viewId,viewName,viewDesc,viewType,Dashboards.dbID,Dashboards.dbName,Dashboards.isFavorite,Dashboards.viewedTime,Dashboards.ownerZUID FROM Dashboards JOIN SharedDatabases WHERE Dashboards.dbID = SharedDatabases.dbID AND SharedDatabases.isFavorite = 1 ORDER BY " + dashboardOrder);


                // Own-workspace dashboards come first, then shared ones. Each part keeps its own
                // ORDER BY, so the merged list is not sorted as a whole.
                dashboardCursor = new MergeCursor(new Cursor[]{myCursorDashboard, sharedCursorDashboard});

                Cursor myCursorTable = executeQuery("SELECT Views._id , Views.tableID , Views.tableName , Views.tableType , Views.tableSubtype , Views.dbID , Views.dbName , Views.folderID , Views.parentViewID , Views.remarks , Views.isFavorite , Views.isShared , Views.viewedTime FROM Views JOIN MyDatabases WHERE Views.dbID = MyDatabases.dbID AND MyDatabases.isFavorite = 1 ORDER BY " + order);
                Cursor sharedCursorTable = executeQuery("SELECT Views._id , Views.tableID , Views.tableName , Views.tableType , Views.tableSubtype , Views.dbID , Views.dbName , Views.folderID , Views.parentViewID , Views.remarks , Views.isFavorite , Views.isShared , Views.viewedTime FROM Views JOIN SharedDatabases WHERE Views.dbID = SharedDatabases.dbID AND SharedDatabases.isFavorite = 1 ORDER BY " + order);
                
                viewCursor = new MergeCursor(new Cursor[]{myCursorTable, sharedCursorTable});
                break;

            // A specific workspace: only favourite items are kept, through placeholders.
            default:
                viewCursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "dbID =? AND isFavorite =1 ", new String[]{dbId}, viewOrder);

                dashboardCursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "dbID =? AND isFavorite =1 ", new String[]{dbId}, dashboardOrder);
                break;
        }
        // Maps view rows with the ten-argument constructor. tableSubtype and isFavorite must hold
        // integer text.
        if (viewCursor != null && viewCursor.moveToFirst()) {
            for (int i = 0; i < viewCursor.getCount(); i++) {

                ReportViewModel sqliteViewModel = new ReportViewModel(

                        viewCursor.getString(viewCursor.getColumnIndex("tableID")),
                        viewCursor.getString(viewCursor.getColumnIndex("tableName")),
                        viewCursor.getString(viewCursor.getColumnIndex("tableType")),
                        Integer.parseInt(viewCursor.getString(viewCursor.getColumnIndex("tableSubtype"))),
                        viewCursor.getString(viewCursor.getColumnIndex("dbID")),
                        viewCursor.getString(viewCursor.getColumnIndex("folderID")),
                        viewCursor.getString(viewCursor.getColumnIndex("parentViewID")),
                        viewCursor.getString(viewCursor.getColumnIndex("remarks")),
                        Integer.parseInt(viewCursor.getString(viewCursor.getColumnIndex("isFavorite"))),
                        viewCursor.getString(viewCursor.getColumnIndex("viewedTime")));


                sqliteViewModel.setDbName(viewCursor.getString(viewCursor.getColumnIndex("dbName")));
                sqliteViewModel.setViewedTime(viewCursor.getString(viewCursor.getColumnIndex("viewedTime")));
                
                if (viewCursor.getInt(viewCursor.getColumnIndex("isShared")) == 1) {
                    sqliteViewModel.setShared(true);
                } else {
                    sqliteViewModel.setShared(false);
                }
                // Ids collected for the de-duplication of dashboards below.
                viewIdList.add(sqliteViewModel.getId());
                itemList.add(sqliteViewModel);

                viewCursor.moveToNext();
            }
            viewCursor.close();
        }


        // Dashboard rows become DashboardViewModel objects with their kind, owner and viewed time.
        if (dashboardCursor != null && dashboardCursor.moveToFirst()) {
            for (int i = 0; i < dashboardCursor.getCount(); i++) {


                DashboardViewModel dashboardViewModel = new DashboardViewModel();
                dashboardViewModel.setId(dashboardCursor.getString(dashboardCursor.getColumnIndex("viewId")));
                dashboardViewModel.setName(dashboardCursor.getString(dashboardCursor.getColumnIndex("viewName")));
                dashboardViewModel.setDescription(dashboardCursor.getString(dashboardCursor.getColumnIndex("viewDesc")));                
                dashboardViewModel.setSubType(AppConstants.DASHBOARD);
                // Shared only when the kind is exactly "GETSHAREDDASHBOARDS".
                dashboardViewModel.setShared(dashboardCursor.getString(dashboardCursor.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS"));
                dashboardViewModel.setIsFav(dashboardCursor.getInt(dashboardCursor.getColumnIndex("isFavorite")));
                dashboardViewModel.setParentDbId(dashboardCursor.getString(dashboardCursor.getColumnIndex("dbID")));
                dashboardViewModel.setDbName(dashboardCursor.getString(dashboardCursor.getColumnIndex("dbName")));
                
                dashboardViewModel.setViewedTime(dashboardCursor.getString(dashboardCursor.getColumnIndex("viewedTime")));
                dashboardViewModel.setOwnerZid(dashboardCursor.getString(dashboardCursor.getColumnIndex("ownerZUID")));

                // A dashboard with the same id as a listed view is left out.
                if (!viewIdList.contains(dashboardViewModel.getId()))
                    itemList.add(dashboardViewModel);
                dashboardCursor.moveToNext();
            }
            dashboardCursor.close();

        }
        return itemList;
    }

    /**
     * Returns the view's isShared flag, or for a dashboard whether its kind is shared. An id found
     * in neither table is reported as shared.
     */
    public boolean isSharedView(String viewId) {
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{viewId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The views table is checked first, and its flag wins when both tables have the id.
            return cursor.getInt(cursor.getColumnIndex("isShared")) == 1;
        } else {
            Cursor dashCursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{viewId}, null);
            if (dashCursor != null && dashCursor.moveToFirst()) {
                // Equality with "GETSHAREDDASHBOARDS" decides the result. A NULL kind would throw.
                return dashCursor.getString(dashCursor.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS");
            }
        }

        // Default for unknown ids, matching isSharedDb's default of true.
        return true;
    }

    /**
     * Views of one workspace with the given subtype, ordered by name (orderType 0) or by remarks
     * (orderType 3).
     */
    public List<ReportViewModel> getViewWithSubType(String dbId, String subType, int orderType, boolean ascending) {
        List<ReportViewModel> itemList = new ArrayList<>();
        Cursor cursor;
        String order;

        String orderColumn = null;

        // Only orderType values 0 and 3 choose a column.
        switch (orderType) {
            case 0:
                orderColumn = "tableName";
                break;
            case 3:
                orderColumn = "remarks";
                break;


        }

        if (ascending) {
            order = orderColumn + " COLLATE NOCASE ASC";

        } else {
            order = orderColumn + " COLLATE NOCASE DESC";

        }
        // The subtype arrives as text and is bound as a selection argument.
        cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableSubtype =? AND dbID =? ", new String[]{subType, dbId}, order);
        if (cursor != null && cursor.moveToFirst()) {

            for (int i = 0; i < cursor.getCount(); i++) {

                ReportViewModel reportViewModel = new ReportViewModel();
                reportViewModel.setId(cursor.getString(cursor.getColumnIndex("tableID")));
                reportViewModel.setName(cursor.getString(cursor.getColumnIndex("tableName")));
                reportViewModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
                
                reportViewModel.setIsFav(cursor.getInt(cursor.getColumnIndex("isFavorite")));
                reportViewModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));                
                
                // The viewed time holds lastModifiedTime, not viewedTime.
                reportViewModel.setViewedTime(cursor.getString(cursor.getColumnIndex("lastModifiedTime")));

                itemList.add(reportViewModel);


                cursor.moveToNext();
            }
        }
        AppUtil.closeCuror(cursor);
        return itemList;
    }

	/**
	 * This method is used to fech the tables/views accroding to reportType and return ReportViewModel
	 * @param dbId the database Id
	 * @param reportType the type of view (report/tables)
	 * @param sortby the sort order
	 * @param isASC sort order (ascending or descending)
	 * @return a list of ReportViewModel
	 */
	public List<ReportViewModel> getViewByType(String dbId, String reportType, int sortby, boolean isASC) {
		// Sort column: 0 is name and 3 is remarks, mirroring getViewWithSubType.
		String sortOrder = null;
		ReportViewModel reportModel;
		String orderby = null;

		if (sortby == 0) {
			sortOrder = "tableName";
		} else if (sortby == 3) {
			sortOrder = "remarks";
		}

		if (isASC) {
			orderby = sortOrder + " COLLATE NOCASE ASC";
		} else {
			orderby = sortOrder + " COLLATE NOCASE DESC";
		}

		List<ReportViewModel> reportList = new ArrayList<ReportViewModel>();
		// Matches on tableType text within one workspace, for example reportType "REPORT" and dbId
		// "42".
		Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableType =? AND dbID =? ",
				new String[] { reportType, dbId }, orderby);

		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {

				reportModel = new ReportViewModel();
				reportModel.setId(cursor.getString(cursor.getColumnIndex("tableID")));
				reportModel.setName(cursor.getString(cursor.getColumnIndex("tableName")));
				reportModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
				reportModel.setIsFav(cursor.getInt(cursor.getColumnIndex("isFavorite")));
				reportModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
				// As in getViewWithSubType, the model's viewed time holds lastModifiedTime.
				reportModel.setViewedTime(cursor.getString(cursor.getColumnIndex("lastModifiedTime")));

				// subtype 7 marks a dashboard, which is left out of the report list
				if (!"REPORT".equals(reportType) || reportModel.getSubType() != AppConstants.DASHBOARD)
					reportList.add(reportModel);
				cursor.moveToNext();
			}
		}

		AppUtil.closeCuror(cursor);

		return reportList;
	}

	/**
	 * This method is used to fech the views present in the folder
	 * @param fodlerId the folderId
	 * @param sortby the sort order
	 * @param isASC sort order (ascending or descending)
	 * @return a list of ReportViewModel
	 */
	public List<ReportViewModel> getViewByFolderId(String fodlerId, int sortby, boolean isASC) {
		// Only sortby 0 chooses a column (tableName).
		String sortOrder = null;
		ReportViewModel reportModel;
		String orderby = null;

		if (sortby == 0) {
			sortOrder = "tableName";
		}

		if (isASC) {
			orderby = sortOrder + " COLLATE NOCASE ASC";
		} else {
			orderby = sortOrder + " COLLATE NOCASE DESC";
		}

		List<ReportViewModel> reportList = new ArrayList<ReportViewModel>();
		// Filters on folderID alone, without the workspace, so folders with equal ids in different
		// workspaces return each other's views.
		Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "folderID =? ", new String[] { fodlerId }, orderby);

		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {

				reportModel = new ReportViewModel();
				reportModel.setId(cursor.getString(cursor.getColumnIndex("tableID")));
				reportModel.setName(cursor.getString(cursor.getColumnIndex("tableName")));
				reportModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
				reportModel.setIsFav(cursor.getInt(cursor.getColumnIndex("isFavorite")));
				reportModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
				// Unlike getViewByType, this reads viewedTime.
				reportModel.setViewedTime(cursor.getString(cursor.getColumnIndex("viewedTime")));
				reportList.add(reportModel);
				cursor.moveToNext();
			}
		}
		AppUtil.closeCuror(cursor);
		return reportList;
	}

	/**
	 * This is used to get the database name of the given database id
	 * @param dbId database Id
	 * @return the dbName
	 */
	public String getViewDbName(String dbId) {
		// Looks in MY_DBS_URI only, and returns "" when the workspace is not there.
		// getViewDbNameOld also tries SHARED_DBS_URI.
		String dbName = "";
		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[] { dbId }, null);
		if (cursor != null && cursor.moveToFirst()) {
			dbName = cursor.getString(cursor.getColumnIndex("dbName"));
		}
		return dbName;
	}

	/**
	 * This is used to check whether the folder present in the given db id
	 * @param dbID the database Id
	 * @return true, is folder is present else false
	 */
	public boolean folderExist(String dbID) {
		// True when the workspace has at least one folder row.
		boolean isFolderExist = false;
		Cursor cursor = mResolver.query(ZReportsContentProvider.FOLDERS_URI, null, "dbID =? ", new String[] { dbID }, null);
		if (cursor != null && cursor.moveToFirst()) {
			isFolderExist = true;
		}
		AppUtil.closeCuror(cursor);
		return isFolderExist;
	}

	/**
	 * This method is used to check whether the given database is present or not 
	 * @param dbID the database Id
	 * @return true, if exist else false
	 */
	public boolean databaseExist(String dbID) {
		// Checks MY_DBS_URI only, like isDatabaseExist but closing its cursor.
		boolean isDbExist = false;
		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[] { dbID }, null);
		if (cursor != null && cursor.moveToFirst()) {
			isDbExist = true;
		}
		AppUtil.closeCuror(cursor);
		return isDbExist;
	}

	/**
	 * This method is used to return Database Model Object of the given database id
	 * @param dbId the database id
	 * @return a Database Model object
	 */
	public DatabaseViewModel getdatabaseDetails(String dbId) {
		// Stays null when MY_DBS_URI has no row for the id, so callers must check for null, as
		// insertViewSingle does.
		DatabaseViewModel databaseModel = null;
		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[] { dbId }, null);

		if (cursor != null && cursor.moveToFirst()) {
			databaseModel = new DatabaseViewModel();
			databaseModel.setId(cursor.getString(cursor.getColumnIndex("dbID")));
			databaseModel.setName(cursor.getString(cursor.getColumnIndex("dbName")));
			databaseModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
			databaseModel.setIsFav(cursor.getInt(cursor.getColumnIndex("isFavorite")));
		}

		AppUtil.closeCuror(cursor);

		// Returns a model with id, name, remarks and favourite flag only.
		return databaseModel;
	}

	/**
	 * Returns the stored owner zuid, "" when the workspace row is missing, or null when the column
	 * was never written.
	 */
	public String getDbOwnerZuId(String dbId) {
		Cursor cursor = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, "dbID =? ", new String[] { dbId }, null);
		if (cursor != null && cursor.moveToFirst()) {
			// The insert methods write ownerZUID only for shared workspaces.
			return cursor.getString(cursor.getColumnIndex("ownerZUID"));
		}
		return "";
	}

	/**
	 * This method is used to get the databse id of the given report id
	 * @param viewId the report id
	 * @return the databse Id
	 */
	public String getViewDbId(String viewId) {
		// Returns "" for an empty id or an unknown view. getDbId returns null instead.
		String dbId = "";
		if (!TextUtils.isEmpty(viewId)) {
			Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[] { viewId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				dbId = cursor.getString(cursor.getColumnIndex("dbID"));
			}
			AppUtil.closeCuror(cursor);
		}
		return dbId;
	}

	/**
	 * This method is used to return Report Model Object of the given report id
	 * @param viewId the report id
	 * @return a Report Model object
	 */
	public ReportViewModel getViewDetails(String viewId) {
		// Returns name, description, workspace id and subtype from a view row or, failing that,
		// from a dashboard row. The id itself is never set, and the model stays empty when neither
		// table matches.
		ReportViewModel reportModel = new ReportViewModel();
		Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[] { viewId }, null);
		if (cursor != null && cursor.moveToFirst()) {
			reportModel.setName(cursor.getString(cursor.getColumnIndex("tableName")));
			reportModel.setDescription(cursor.getString(cursor.getColumnIndex("remarks")));
			reportModel.setDbId(cursor.getString(cursor.getColumnIndex("dbID")));
			reportModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
		} else {
			// The cursor variable is reused, so the closeCuror call below closes the dashboard
			// cursor. The first cursor is only closed if it was null.
			cursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[] { viewId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				reportModel.setName(DCursorUtils.Companion.getString(cursor, "viewName", null));
				reportModel.setDescription(cursor.getString(cursor.getColumnIndex("viewDesc")));
				reportModel.setDbId(cursor.getString(cursor.getColumnIndex("dbID")));
				reportModel.setSubType(AppConstants.DASHBOARD);
			}
		}
		AppUtil.closeCuror(cursor);
		// A missing view returns an empty model, never null.
		return reportModel;
	}

	/**
	 * This method is used to insert sample data into local db
	 * @param sampleList list of SampleViewModel
	 */
	public void insertSampleData(List<SampleViewModel> sampleList) {
		// Sample workspaces are inserted first, then the sample views built from the same list.
		insertSampleWorkspace(sampleList);
		insertSampleViews(sampleList);
	}

	/**
	 * Inserts one sample workspace row per model. defaultId names that sample's default view,
	 * which getDefaultView looks up later.
	 */
	public void insertSampleWorkspace(List<SampleViewModel> sampleList) {
		Uri uri = ZReportsContentProvider.SAMPLE_WORKSPACE_URI;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		SampleViewModel model;
		for (int i = 0; i < sampleList.size(); i++) {
			model = sampleList.get(i);
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
			builder.withValue("departmentName", model.getDepartment());
			builder.withValue("connectorName", model.getConnectorName());
			builder.withValue("dbName", model.getWorkspaceName());
			// The workspace id is also copied onto each sample view row by insertSampleViews,
			// which links the two tables.
			builder.withValue("dbID", model.getWorkspaceId());
			builder.withValue("orgId", model.getOrgId());
			builder.withValue("defaultId", model.getDefaultView());
			// Later lookups compare isDefault with the text "true".
			builder.withValue("isDefault", model.getIsDefault());
			operationList.add(builder.build());
		}
		applyBatch(mResolver, operationList);
	}

	public ReportViewModel getDefaultViewByDepartment(String departmentName) {
		// Returns an empty model when the department has no default sample workspace or its
		// default view is missing.
		ReportViewModel reportModel = new ReportViewModel();
		// double quotes in the value are doubled so it stays one SQL string literal
		Cursor cursor = executeQuery("SELECT * FROM SampleWorkspaceTable WHERE departmentName = \""
				+ String.valueOf(departmentName).replace("\"", "\"\"") + "\" AND isDefault = \"true\" ");
		if (cursor != null && cursor.moveToFirst()) {
			// Only the first matching row's default view id is used.
			String defaultId = cursor.getString(cursor.getColumnIndex("defaultId"));
			reportModel = getDefaultView(defaultId);
		}

		return reportModel;
	}

	/**
	 * The argument is matched against the connectorName column. Rows
	 * are ordered by viewName with case ignored.
	 */
	public List<ReportViewModel> getDefaultViewByBusniessSample(String connectorName) {
		// getDefaultViewByDepartmentSample calls this with the connector name of a department's
		// default sample view.
		List<ReportViewModel> sampleList = new ArrayList<ReportViewModel>();
		Cursor cursor = executeQuery("SELECT * FROM SampleViewTable WHERE connectorName = \""
				+ String.valueOf(connectorName).replace("\"", "\"\"") + "\" ORDER BY viewName COLLATE NOCASE ASC ");

		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				ReportViewModel reportmodel = new ReportViewModel();
				reportmodel.setId(cursor.getString(cursor.getColumnIndex("viewId")));
				reportmodel.setName(cursor.getString(cursor.getColumnIndex("viewName")));
				reportmodel.setDescription(cursor.getString(cursor.getColumnIndex("viewDesc")));
				reportmodel.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
				sampleList.add(reportmodel);
				cursor.moveToNext();
			}
		}
		return sampleList;
	}

	public List<ReportViewModel> getDefaultViewByDepartmentSample(String departmentName) {
		// Finds the department's default sample view, takes its connectorName, and returns every
		// sample view of that connector. Without a default row the list is empty.
		List<ReportViewModel> sampleList = new ArrayList<ReportViewModel>();
		Cursor cursor = executeQuery("SELECT * FROM SampleViewTable WHERE departmentName = \""
				+ String.valueOf(departmentName).replace("\"", "\"\"") + "\"  AND isDefault = \"true\" ");
		if (cursor != null && cursor.moveToFirst()) {
			// The connector name becomes the key for the second lookup.
			String businessType = cursor.getString(cursor.getColumnIndex("connectorName"));
			sampleList = getDefaultViewByBusniessSample(businessType);
		}

		return sampleList;
	}

	public ReportViewModel getDefaultViewByBusiness(String connectorName) {
		// Like getDefaultViewByDepartment but keyed by connector, and without the isDefault
		// condition, so the first matching workspace is used.
		ReportViewModel reportModel = new ReportViewModel();
		Cursor cursor = executeQuery("SELECT * FROM SampleWorkspaceTable WHERE connectorName = \""
				+ String.valueOf(connectorName).replace("\"", "\"\"") + "\" ");
		if (cursor != null && cursor.moveToFirst()) {
			// That workspace's default view id is resolved against the sample view table.
			String defaultId = cursor.getString(cursor.getColumnIndex("defaultId"));
			reportModel = getDefaultView(defaultId);
		}

		return reportModel;
	}

	private ReportViewModel getDefaultView(String defaultId) {
		// Returns an empty model when no sample view has this id.
		ReportViewModel reportModel = new ReportViewModel();
		Cursor cursor = executeQuery("SELECT * FROM SampleViewTable WHERE viewId = \"" + String.valueOf(defaultId).replace("\"", "\"\"") + "\" ");
		if (cursor != null && cursor.moveToFirst()) {
			reportModel.setId(cursor.getString(cursor.getColumnIndex("viewId")));
			reportModel.setName(cursor.getString(cursor.getColumnIndex("viewName")));
			reportModel.setDescription(cursor.getString(cursor.getColumnIndex("viewDesc")));
			reportModel.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
		}
		return reportModel;
	}

	public void insertSampleViews(List<SampleViewModel> sampleList) {
		// Inserts one row per view of every sample. Each row carries its sample's workspace id,
		// department, connector and default flag.
		Uri uri = ZReportsContentProvider.SAMPLE_VIEW_URI;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		SampleViewModel model;
		for (int i = 0; i < sampleList.size(); i++) {
			model = sampleList.get(i);
			// Samples with an empty view list add nothing. getViewList must not return null.
			if (model.getViewList().size() > 0) {
				List<ReportViewModel> viewList = model.getViewList();
				for (int j = 0; j < viewList.size(); j++) {
					ReportViewModel reportViewModel = viewList.get(j);
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
					builder.withValue("viewId", reportViewModel.getId());
					builder.withValue("viewName", reportViewModel.getName());
					builder.withValue("viewDesc", reportViewModel.getDescription());
					builder.withValue("viewType", reportViewModel.getViewType());
					builder.withValue("createdTime", reportViewModel.getCreatedTime());
					builder.withValue("createdBy", reportViewModel.getCreatedBy());
					builder.withValue("lastModifiedTime", reportViewModel.getLastModifiedTime());
					builder.withValue("lastModifiedBy", reportViewModel.getLastModifiedBy());
					// Workspace and grouping fields come from the parent sample, not from the
					// view.
					builder.withValue("dbID", model.getWorkspaceId());
					builder.withValue("departmentName", model.getDepartment());
					builder.withValue("connectorName", model.getConnectorName());
					builder.withValue("isDefault", model.getIsDefault());
					operationList.add(builder.build());
				}
			}
		}
		applyBatch(mResolver, operationList);
	}

	/**
	 * This method is used to get the distinct department name and default view id of all the samples.
	 * @return list of ReportViewModel
	 */
	public List<ReportViewModel> getSamples() {
		// One entry per department, holding the department name, a default view id and a workspace
		// id.
		List<ReportViewModel> sampleList = new ArrayList<ReportViewModel>();
		// GROUP BY departmentName returns one row per department, and SQLite takes the other
		// columns from one of the group's rows.
		Cursor cursor = executeQuery("SELECT *  FROM SampleWorkspaceTable GROUP BY departmentName");
		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				ReportViewModel reportModel = new ReportViewModel();
				reportModel.setName(cursor.getString(cursor.getColumnIndex("departmentName")));
				reportModel.setId(cursor.getString(cursor.getColumnIndex("defaultId")));
				reportModel.setDbId(cursor.getString(cursor.getColumnIndex("dbID")));
				cursor.moveToNext();
				sampleList.add(reportModel);
			}
		}
		return sampleList;
	}

	public List<ReportViewModel> getSamplesByBusiness(String departmentName) {
		// Each result model is named after a connector and holds its workspace id.
		List<ReportViewModel> sampleList = new ArrayList<ReportViewModel>();
		// The argument is matched against the departmentName column.
		// It is also copied into each model as its department.
		Cursor cursor = mResolver.query(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null, "departmentName =? ",
				new String[] { departmentName }, null);
		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				ReportViewModel reportModel = new ReportViewModel();
				// The connector name is used as the display name.
				reportModel.setName(cursor.getString(cursor.getColumnIndex("connectorName")));
				reportModel.setDepartmentName(departmentName);
				reportModel.setDbId(cursor.getString(cursor.getColumnIndex("dbID")));
				cursor.moveToNext();
				sampleList.add(reportModel);
			}
		}
		return sampleList;
	}

	public List<ReportViewModel> getSamplesByDepartment(String departmentName) {
		// Lists the sample view names of a department and pairs each with the department's default
		// view id, so every entry has the same id.
		List<ReportViewModel> sampleList = new ArrayList<ReportViewModel>();
		Cursor cursor = mResolver.query(ZReportsContentProvider.SAMPLE_VIEW_URI, null, "departmentName =? ",
				new String[] { departmentName }, null);
		// The first workspace row of the department supplies the shared default id. If there is
		// none, the id stays "".
		Cursor defaultIdCursor = mResolver.query(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null, "departmentName =? ",
				new String[] { departmentName }, null);
		String defaultId = "";
		if (defaultIdCursor != null && defaultIdCursor.moveToFirst()) {
			defaultId = defaultIdCursor.getString(defaultIdCursor.getColumnIndex("defaultId"));
		}
		if (cursor != null && cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				ReportViewModel reportModel = new ReportViewModel();
				reportModel.setName(cursor.getString(cursor.getColumnIndex("viewName")));
				// The view's own viewId is not read, and the department default is used instead.
				reportModel.setId(defaultId);
				cursor.moveToNext();
				sampleList.add(reportModel);
			}
		}
		return sampleList;
	}

	public String getDefaultId(String departmentName) {
		// Returns the default view id from the department's first sample workspace row, or "" when
		// there is none.
		String defaultId = "";
		Cursor cursor = mResolver.query(ZReportsContentProvider.SAMPLE_WORKSPACE_URI, null, "departmentName =? ",
				new String[] { departmentName }, null);
		if (cursor != null && cursor.moveToFirst()) {
			defaultId = cursor.getString(cursor.getColumnIndex("defaultId"));
		}
		return defaultId;
	}

	/**
	 * This method is used to get all the reports which were marked as favourite 
	 * @param filterType the filter type (1 - favourite; any other value gives an empty list)
	 * @return a list of ReportViewModel
	 */
	public List<ReportViewModel> getAllViewList(int filterType) {
		// Returns an empty list unless filterType is 1.
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();
		if (filterType == 1) {
			Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "isFavorite=? ", new String[] { "1" }, null);
			if (cursor != null && cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					ReportViewModel reportModel = new ReportViewModel();
					// Only the id is filled, and the name, dates and other fields stay unset.
					reportModel.setId(cursor.getString(cursor.getColumnIndex("tableID")));
					cursor.moveToNext();
					viewList.add(reportModel);
				}
			}
		}
		return viewList;
	}

	public List<ReportViewModel> getAllDashboardViews(int filterType) {
		// Dashboard counterpart of getAllViewList: only ids are filled, and only for filterType 1.
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();
		if (filterType == 1) {
			Cursor cursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "isFavorite=? ", new String[] { "1" }, null);
			if (cursor != null && cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					ReportViewModel reportModel = new ReportViewModel();
					reportModel.setId(cursor.getString(cursor.getColumnIndex("viewId")));
					cursor.moveToNext();
					viewList.add(reportModel);
				}
			}
		}
		return viewList;
	}

	public void insertInstallationId(String installationId) {
		// The old row is deleted first, so after this call the table holds at most the new id.
		deleteInstallationId();
		// An empty or null id leaves the table empty.
		if (!TextUtils.isEmpty(installationId)) {
			Uri uri = ZReportsContentProvider.INSTALLATION_ID_URI;
			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
			builder.withValue("InstallationId", installationId);
			operationList.add(builder.build());
			applyBatch(mResolver, operationList);
		}
	}

	public void deleteInstallationId() {
		delete(ZReportsContentProvider.INSTALLATION_ID_URI, null, null);
	}

	public String getInstallationId() {
		// Returns the first stored installation id, or "" when none is stored.
		String installationId = "";
		Cursor cursor = mResolver.query(ZReportsContentProvider.INSTALLATION_ID_URI, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			installationId = cursor.getString(cursor.getColumnIndex("InstallationId"));
		}
		return installationId;
	}

	public boolean isPreferenceShown(int tableId) {
		// Returns true only when the preference row's option text equals "1". A missing row,
		// another value or any exception gives false.
		boolean isPreferenceShown = false;
		try {
			String isPreferenceShownOption = "";
			Cursor cursor = mResolver.query(ZReportsContentProvider.PREFERENCE_URI, null, "tableID=? ",
					new String[] { String.valueOf(tableId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				isPreferenceShownOption = cursor.getString(cursor.getColumnIndex("option"));
			}
			// setPreferenceShown stores a boolean, which SQLite keeps as 1 or 0, so true reads
			// back as "1" here.
			if (!TextUtils.isEmpty(isPreferenceShownOption) && isPreferenceShownOption.equals("1")) {
				isPreferenceShown = true;
			}
		} catch (Exception e) {
			// Reported as a non-fatal event, and the result stays false.
			JAnalyticsUtil.setNotFatalException(e);
		}
		return isPreferenceShown;
	}

	public void setPreferenceShown(int tableId, boolean prefCheckBoxState) {
		// Updates an existing preference row only. If no row has this tableID, nothing is written.
		ArrayList<ContentProviderOperation> oprationList = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.PREFERENCE_URI);
		// The Boolean is stored as 1 or 0, which isPreferenceShown compares with "1".
		builder.withValue("option", prefCheckBoxState);
		// The int id is written into the selection text, for example "tableID = 5".
		builder.withSelection("tableID = " + tableId, null);
		oprationList.add(builder.build());
		applyBatch(mResolver, oprationList);
	}

	public void insertDatabaseForSync(List<Database> databaseList) {
		// Inserts workspaces with dbIsShared taken from each model instead of from an own/shared
		// argument. ownerZUID is not written.
		Uri uri = ZReportsContentProvider.MY_DBS_URI;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
		for (int i = 0; i < databaseList.size(); i++) {
			Database database = databaseList.get(i);
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
			builder.withValue("dbID", database.getDbId());
			builder.withValue("remarks", database.getRemarks());
			builder.withValue("dbName", database.getDbName());
			builder.withValue("createdTime", database.getCreatedTime());
			builder.withValue("isFavorite", database.isFav());
			builder.withValue("dbIsDefault", database.isDefault());
			// The model decides whether the row is own (0) or shared (1).
			builder.withValue("dbIsShared", database.getIsShared());
			operationList.add(builder.build());
		}
		applyBatch(mResolver, operationList);
	}

	public void insertDashboardsForSync(List<DashboardViewModel> dashboardTableList) {
		// Inserts dashboards during sync, taking each row's kind from the model's getReportTye
		// value.
		DashboardViewModel model;
		Uri uri = ZReportsContentProvider.DASHBOARD_URI;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		for (int i = 0; i < dashboardTableList.size(); i++) {
			model = dashboardTableList.get(i);
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
			builder.withValue("viewId", model.getId());
			builder.withValue("viewName", model.getName());
			builder.withValue("viewDesc", model.getDescription());
			// This column must hold "GETMYDASHBOARDS" or "GETSHAREDDASHBOARDS" for the own and
			// shared filters elsewhere to match.
			builder.withValue("viewType", model.getReportTye());
			builder.withValue("dbID", model.getParentDbId());
			builder.withValue("dbName", model.getParentDbName());
			builder.withValue("ownerZUID", model.getOwnerZid());
			builder.withValue("isFavorite", model.isFav());
			builder.withValue("isFavorite", model.isFav());
			builder.withValue("viewedTime", model.getViewedTime());
			builder.withValue("lastModifiedTime", model.getLastModifiedTime());
			operationList.add(builder.build());
		}
		applyBatch(mResolver, operationList);
	}

    public void insertComments(String vId,List<CommentsVM> c)
    {
        // Every stored comment of vId is removed first, so the table mirrors the given list. Each
        // inserted row's viewId still comes from its own object.
        deleteComments(vId);
        Uri uri=ZReportsContentProvider.COMMENTS_URI;
        ArrayList<ContentProviderOperation> ops=new ArrayList<>();

        for(int i=0;i<c.size();i++)
        {
            ContentProviderOperation.Builder builder= ContentProviderOperation.newInsert(uri);

            CommentsVM obj=c.get(i);

            // Rows take their viewId from the comment object, not from vId.
            builder.withValue("viewId",obj.getViewId());
            builder.withValue("commentsId",obj.getCommentsId());
            builder.withValue("discussionId",obj.getDiscussionId());
            builder.withValue("fromZuId",obj.getFromZuId());
            builder.withValue("replyToCmt",obj.getReplyToCommentId());
            builder.withValue("fromDisplayName",obj.getFromDisplayName());
            builder.withValue("emailId",obj.getFromEmailId());
            builder.withValue("content",obj.getContent());
            builder.withValue("zaId",obj.getZaId());
            builder.withValue("time",obj.getTime());
            builder.withValue("isReportShared",obj.isReportShared());
            builder.withValue("hasContactImage",obj.isHasContactImage());
            builder.withValue("haveAttachment",obj.isHaveAttachment());
            builder.withValue("isLocal",obj.getIsLocal());
            builder.withValue("status",obj.getCommentStatus());
            // Without an attachment, both attachment columns hold "-1".
            if (obj.isHaveAttachment())
            {
                builder.withValue("attachmentFileName",obj.getAttachmentFileName());
                builder.withValue("attachmentDFSId",obj.getAttachmentDFSId());
            }
            else
            {
                builder.withValue("attachmentFileName","-1");
                builder.withValue("attachmentDFSId","-1");
            }
            // Comments that do not share a report store "-1" in sharedReportId and viewType.
            if (obj.isReportShared())
            {
                builder.withValue("sharedReportId",obj.getSharedReportId());
                builder.withValue("viewType",obj.getSharedViewType());
            }
            else
            {
                builder.withValue("sharedReportId","-1");
                builder.withValue("viewType","-1");
            }

            ops.add(builder.build());
        }

        applyBatch(mResolver,ops);

    }

    public void insertComments(CommentsVM obj)
    {
        // Inserts one comment without clearing existing rows, using the same column rules as the
        // list insert.
        Uri uri=ZReportsContentProvider.COMMENTS_URI;
        ArrayList<ContentProviderOperation> ops=new ArrayList<>();

            ContentProviderOperation.Builder builder= ContentProviderOperation.newInsert(uri);

            builder.withValue("viewId",obj.getViewId());
            builder.withValue("commentsId",obj.getCommentsId());
            builder.withValue("discussionId",obj.getDiscussionId());
            builder.withValue("fromZuId",obj.getFromZuId());
            builder.withValue("replyToCmt",obj.getReplyToCommentId());
            builder.withValue("fromDisplayName",obj.getFromDisplayName());
            builder.withValue("emailId",obj.getFromEmailId());
            builder.withValue("content",obj.getContent());
            builder.withValue("zaId",obj.getZaId());
            builder.withValue("time",obj.getTime());
            builder.withValue("isReportShared",obj.isReportShared());
            builder.withValue("hasContactImage",obj.isHasContactImage());
            builder.withValue("haveAttachment",obj.isHaveAttachment());
            builder.withValue("isLocal",obj.getIsLocal());
            builder.withValue("status",obj.getCommentStatus());
            if (obj.isHaveAttachment())
            {
                builder.withValue("attachmentFileName",obj.getAttachmentFileName());
                builder.withValue("attachmentDFSId",obj.getAttachmentDFSId());
            }
            else
            {
                builder.withValue("attachmentFileName","-1");
                builder.withValue("attachmentDFSId","-1");
            }
            if (obj.isReportShared())
            {
                builder.withValue("sharedReportId",obj.getSharedReportId());
                builder.withValue("viewType",obj.getSharedViewType());
            }
            else
            {
                builder.withValue("sharedReportId","-1");
                builder.withValue("viewType","-1");
            }

            ops.add(builder.build());


        applyBatch(mResolver,ops);

    }

    public void deleteComment(CommentsVM obj) {

        // Deletes one comment row, with its id written into the selection text. Likes and replies
        // are left in place, while deleteSingleComment removes those too.
        ArrayList<ContentProviderOperation> ops=new ArrayList<>();

        ContentProviderOperation.Builder builder= ContentProviderOperation.newDelete(ZReportsContentProvider.COMMENTS_URI);
        // The id is placed in the SQL text unquoted, so it must be numeric for the selection to
        // parse.
        builder.withSelection("commentsId = " + obj.getCommentsId(),null);

        ops.add(builder.build());

        applyBatch(mResolver,ops);
    }

    // Comments stored locally with status 0 that are not yet confirmed
    private List<CommentsVM> getProcessingComments(String viewId,int type) {
        // type 0 reads every pending comment of the view, and any other value reads pending
        // top-level comments only.
        Cursor c=null;
        if (type==0)
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? AND status =?",
                    new String[]{viewId,String.valueOf(0)},
                    null
            );

        }
        else
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? AND replyToCmt=? AND status =?",
                    new String[]{viewId,"-1",String.valueOf(0)},
                    null
            );
        }
        // Each pending row is mapped with replies, likes and photo. That costs several extra
        // queries per row.
        List<CommentsVM> comments=new ArrayList<>();

        if (c!=null && c.moveToFirst())
        {
            for (int i=0;i<c.getCount();i++)
            {
                // The model is built as the current user's own comment, since status 0 rows are
                // read here.
                CommentsVM cmnt=new CommentsVM();
                cmnt.setViewId(c.getString(c.getColumnIndex("viewId")));
                // Status is set to 0 directly because the query matched only status 0.
                cmnt.setCommentStatus(0);
                cmnt.setDiscussionId(c.getString(c.getColumnIndex("discussionId")));
                cmnt.setReplyToCommentId(c.getString(c.getColumnIndex("replyToCmt")));
                cmnt.setCommentsId(c.getString(c.getColumnIndex("commentsId")));
                // True when any stored comment names this one as its parent.
                cmnt.setHasChildComment(hasChildComment(cmnt.getCommentsId()));
                cmnt.setFromZuId(c.getString(c.getColumnIndex("fromZuId")));
                // Active means the author is still listed as a collaborator on this view.
                cmnt.setCommentsActive(checkIfParticipantIsPresent(cmnt.getViewId(),cmnt.getFromZuId()));
                // Marked as the user's own comment without comparing zuids.
                cmnt.setOwnComment(true);
                cmnt.setFromDisplayName(c.getString(c.getColumnIndex("fromDisplayName")));
                cmnt.setContent(c.getString(c.getColumnIndex("content")));
                cmnt.setTime(c.getString(c.getColumnIndex("time")));
                if (c.getInt(c.getColumnIndex("haveAttachment"))==1)
                    cmnt.setHaveAttachment(true);
                else
                    cmnt.setHaveAttachment(false);

                if (c.getInt(c.getColumnIndex("isReportShared"))==1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);
                cmnt.setAttachmentFileName(c.getString(c.getColumnIndex("attachmentFileName")));
                cmnt.setAttachmentDFSId(c.getString(c.getColumnIndex("attachmentDFSId")));
                cmnt.setSharedReportId(c.getString(c.getColumnIndex("sharedReportId")));
                cmnt.setSharedViewType(c.getString(c.getColumnIndex("viewType")));
                cmnt.setFromEmailId(c.getString(c.getColumnIndex("emailId")));
                if (c.getInt(c.getColumnIndex("isReportShared"))==1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);
                if (c.getInt(c.getColumnIndex("haveAttachment"))==1)
                    cmnt.setHaveAttachment(true);
                else
                    cmnt.setHaveAttachment(false);

                cmnt.setZaId(c.getString(c.getColumnIndex("zaId")));

                // replyToCmt -1 marks a top-level comment, which gets its replies attached. A
                // reply gets its parent's author name instead.
                if(c.getInt(c.getColumnIndex("replyToCmt"))==-1)
                {
                    getChildComments(cmnt,cmnt.getCommentsId());
                }
                else
                {
                    cmnt.setReplyToDisplayName(getReplyToDisplayName(cmnt.getReplyToCommentId()));
                }
                // Likes are read with the current user's like moved to the front by
                // getCommentLikes.
                cmnt.setLikes(getCommentLikes(cmnt.getCommentsId()));

                // ownLiked becomes true when the current user's zuid appears among the likers.
                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                {
                    for(int j=0;j<cmnt.getLikes().size();j++)
                    {
                        if (UserUtil.instance.getUserZuId().equals(cmnt.getLikes().get(j).getContactZuid()))
                        {
                            cmnt.setOwnLiked(true);
                        }
                    }
                }
                // liked means at least one like exists, from anyone.
                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                    cmnt.setLiked(true);
                else
                    cmnt.setLiked(false);


                // The author's photo is read from <zuid>.png in the app's external "contactPhoto"
                // folder when that file exists.
                File file=new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"),cmnt.getFromZuId()+ ".png");
                if (file.exists())
                {
                    cmnt.setUserImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }

                comments.add(cmnt);
                c.moveToNext();
            }
        }
        AppUtil.closeCuror(c);
        return comments;

    }

    /**
     * Returns confirmed comments only, those with status 1, in the provider's default order. A type
     * of 0 returns all of them; any other value returns top-level comments only.
     */
    public List<CommentsVM> getComments(String vid,int type) {

        // Same mapping as getProcessingComments, but ownership is decided by comparing the author
        // zuid with the current user.
        List<CommentsVM> comments=new ArrayList<>();
        Cursor c=null;
        if (type==0)
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? AND status =? ",
                    new String[]{vid,String.valueOf(1)},
                    null
            );
        }
        else
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? AND replyToCmt=? AND status =? ",
                    new String[]{vid,"-1",String.valueOf(1)},
                    null
            );
        }

        if (c!=null && c.moveToFirst())
        {

            for (int i=0;i<c.getCount();i++)
            {
                CommentsVM cmnt=new CommentsVM();
                cmnt.setViewId(c.getString(c.getColumnIndex("viewId")));
                cmnt.setDiscussionId(c.getString(c.getColumnIndex("discussionId")));
                cmnt.setReplyToCommentId(c.getString(c.getColumnIndex("replyToCmt")));
                cmnt.setCommentsId(c.getString(c.getColumnIndex("commentsId")));
                cmnt.setHasChildComment(hasChildComment(cmnt.getCommentsId()));
                cmnt.setFromZuId(c.getString(c.getColumnIndex("fromZuId")));
                cmnt.setCommentsActive(checkIfParticipantIsPresent(cmnt.getViewId(),cmnt.getFromZuId()));
                // Own comment only when the author zuid equals the logged-in user's zuid.
                if (UserUtil.instance.getUserZuId().equals(cmnt.getFromZuId()))
                    cmnt.setOwnComment(true);
                else
                    cmnt.setOwnComment(false);
                cmnt.setFromDisplayName(c.getString(c.getColumnIndex("fromDisplayName")));
                cmnt.setContent(c.getString(c.getColumnIndex("content")));
                cmnt.setTime(c.getString(c.getColumnIndex("time")));
                if (c.getInt(c.getColumnIndex("haveAttachment"))==1)
                    cmnt.setHaveAttachment(true);
                else
                    cmnt.setHaveAttachment(false);

                if (c.getInt(c.getColumnIndex("isReportShared"))==1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);
                cmnt.setAttachmentFileName(c.getString(c.getColumnIndex("attachmentFileName")));
                cmnt.setAttachmentDFSId(c.getString(c.getColumnIndex("attachmentDFSId")));
                cmnt.setSharedReportId(c.getString(c.getColumnIndex("sharedReportId")));
                cmnt.setSharedViewType(c.getString(c.getColumnIndex("viewType")));
                cmnt.setFromEmailId(c.getString(c.getColumnIndex("emailId")));
                if (c.getInt(c.getColumnIndex("isReportShared"))==1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);
                if (c.getInt(c.getColumnIndex("haveAttachment"))==1)
                    cmnt.setHaveAttachment(true);
                else
                    cmnt.setHaveAttachment(false);

                cmnt.setZaId(c.getString(c.getColumnIndex("zaId")));

                // Top-level comments get their replies attached, and replies get the parent
                // author's display name.
                if(c.getInt(c.getColumnIndex("replyToCmt"))==-1)
                {
                    getChildComments(cmnt,cmnt.getCommentsId());
                }
                else
                {
                    cmnt.setReplyToDisplayName(getReplyToDisplayName(cmnt.getReplyToCommentId()));
                }
                cmnt.setLikes(getCommentLikes(cmnt.getCommentsId()));

                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                {
                    for(int j=0;j<cmnt.getLikes().size();j++)
                    {
                        if (UserUtil.instance.getUserZuId().equals(cmnt.getLikes().get(j).getContactZuid()))
                        {
                            cmnt.setOwnLiked(true);
                        }
                    }
                }
                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                    cmnt.setLiked(true);
                else
                    cmnt.setLiked(false);


                File file=new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"),cmnt.getFromZuId()+ ".png");
                if (file.exists())
                {
                    cmnt.setUserImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }

                comments.add(cmnt);
                c.moveToNext();
            }
        }
        AppUtil.closeCuror(c);
        return comments;
    }

    public int getParentCommentPosition(String viewId, String id) {

        // Stays -1 when no comment of the view has this id.
        int position=-1;
        // Every comment of the view in provider order, whatever its status or level, so the
        // position counts all of them.
        Cursor c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,null,"viewId=? ",new String[]{viewId},null);

        if (c!=null && c.moveToFirst())
        {
            for (int i=0;i<c.getCount();i++)
            {
                CommentsVM cmnt=new CommentsVM();
                cmnt.setCommentsId(c.getString(c.getColumnIndex("commentsId")));

                // For example, the third row matching gives position 2.
                if(cmnt.getCommentsId().equals(id))
                {
                    position=i;
                    break;
                }
                c.moveToNext();
            }
        }
        AppUtil.closeCuror(c);
        return position;
    }

    public int getCommentsCount(String vid,int type) {

        // Counts rows of every status. getComments(String, int) returns status 1 only, so the two
        // can differ.
        int count=0;
        List<CommentsVM> comments=new ArrayList<>();
        Cursor c=null;
        if (type==0)
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? ",
                    new String[]{vid},
                    null
            );

        }
        else
        {
            c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,
                    null,
                    "viewId=? AND replyToCmt=?",
                    new String[]{vid,"-1"},
                    null
            );
        }
        // getCount gives the number of matching rows, and a null cursor leaves 0.
        if (c!=null)
        {
            count=c.getCount();
        }
        AppUtil.closeCuror(c);
        return count;
    }

    public List<CommentsVM> getComments(String vid,int type,int offset,int count)
    {
        // Pages the confirmed comments newest first, puts pending comments in front, then reverses
        // the whole list so the result reads oldest first with pending comments last. Example:
        // confirmed t5, t4, t3 and pending p1 give p1, t5, t4, t3, which reversed is t3, t4, t5,
        // p1.
        List<CommentsVM> comments = new ArrayList<>();
        Cursor c=null;
        if (type==0)
        {
            // sqlEscapeString quotes the view id. LIMIT takes count directly, and SQLite treats
            // LIMIT -1 as no limit.
            String sql = "SELECT * FROM Comments WHERE viewId = " + DatabaseUtils.sqlEscapeString(vid) + " AND status = 1 ORDER BY time DESC LIMIT " + count;
            c = executeQuery(sql);
        }
        else
        {
            String sql = "SELECT * FROM Comments WHERE viewId = " + DatabaseUtils.sqlEscapeString(vid) + " AND status = 1 AND replyToCmt = -1 ORDER BY time DESC LIMIT " + count;
            c = executeQuery(sql);
        }

        // A count of -1 means no limit
        int limit = (count == -1) ? c.getCount() : count;

        // Skips the first offset rows. If offset is at or beyond the row count, moveToPosition
        // fails and no confirmed comment is added.
        if (c != null && c.moveToPosition(offset)) {

            // The loop runs from offset up to the smaller of limit and the row count, reading from
            // the row at offset. For example, offset 2 with count 10 and 15 matching rows:
            // LIMIT 10 returns 10 rows, and 8 of them are read.
            for (int i=offset; i<limit && i<c.getCount();i++) {
                CommentsVM cmnt = new CommentsVM();
                cmnt.setViewId(c.getString(c.getColumnIndex("viewId")));
                cmnt.setDiscussionId(c.getString(c.getColumnIndex("discussionId")));
                cmnt.setReplyToCommentId(c.getString(c.getColumnIndex("replyToCmt")));
                cmnt.setCommentsId(c.getString(c.getColumnIndex("commentsId")));
                cmnt.setHasChildComment(hasChildComment(cmnt.getCommentsId()));
                cmnt.setFromZuId(c.getString(c.getColumnIndex("fromZuId")));
                if (UserUtil.instance.getUserZuId().equals(cmnt.getFromZuId()))
                    cmnt.setOwnComment(true);
                else
                    cmnt.setOwnComment(false);
                cmnt.setFromDisplayName(c.getString(c.getColumnIndex("fromDisplayName")));
                cmnt.setContent(c.getString(c.getColumnIndex("content")));
                cmnt.setTime(c.getString(c.getColumnIndex("time")));

                if (c.getInt(c.getColumnIndex("haveAttachment")) == 1)
                {
                    cmnt.setHaveAttachment(true);
                } else {
                    cmnt.setHaveAttachment(false);
                }

                if (c.getInt(c.getColumnIndex("isReportShared")) == 1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);

                cmnt.setAttachmentFileName(c.getString(c.getColumnIndex("attachmentFileName")));
                cmnt.setAttachmentDFSId(c.getString(c.getColumnIndex("attachmentDFSId")));
                cmnt.setSharedReportId(c.getString(c.getColumnIndex("sharedReportId")));
                cmnt.setSharedViewType(c.getString(c.getColumnIndex("viewType")));
                cmnt.setFromEmailId(c.getString(c.getColumnIndex("emailId")));

                if (c.getInt(c.getColumnIndex("isReportShared"))==1)
                    cmnt.setReportShared(true);
                else
                    cmnt.setReportShared(false);

                if (c.getInt(c.getColumnIndex("haveAttachment"))==1)
                    cmnt.setHaveAttachment(true);
                else
                    cmnt.setHaveAttachment(false);

                cmnt.setZaId(c.getString(c.getColumnIndex("zaId")));

                if(c.getInt(c.getColumnIndex("replyToCmt"))==-1)
                {
                    getChildComments(cmnt,cmnt.getCommentsId());
                }
                else
                {
                    cmnt.setReplyToDisplayName(getReplyToDisplayName(cmnt.getReplyToCommentId()));
                }
                cmnt.setLikes(getCommentLikes(cmnt.getCommentsId()));

                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                {
                    for(int j=0;j<cmnt.getLikes().size();j++)
                    {
                        if (UserUtil.instance.getUserZuId().equals(cmnt.getLikes().get(j).getContactZuid()))
                        {
                            cmnt.setOwnLiked(true);
                        }
                    }
                }
                if (cmnt.getLikes()!=null && cmnt.getLikes().size()>0)
                    cmnt.setLiked(true);
                else
                    cmnt.setLiked(false);


                File file=new File(AppGlobal.appGlobalInstance.getExternalFilesDir("contactPhoto"),cmnt.getFromZuId()+ ".png");
                if (file.exists())
                {
                    cmnt.setUserImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }

                comments.add(cmnt);
                c.moveToNext();
            }
        }



        // Pending comments use the same type filter as the confirmed ones.
        List<CommentsVM> processingComments=getProcessingComments(vid,type);
        if (processingComments!=null && processingComments.size()>0)
        {
            comments.addAll(0,getProcessingComments(vid,type));
        }
        AppUtil.closeCuror(c);

        // Reversal turns newest first into oldest first and moves the prepended pending comments
        // to the end.
        Collections.reverse(comments);

        return comments;
    }

    public int getCommentsCount(String vid)
    {
        // Counts comments of every status and level for the view.
        int count=0;
        Cursor c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,null,"viewId=? ",new String[]{vid},null);

        if (c!=null)
        {
            count=c.getCount();
        }
        AppUtil.closeCuror(c);
        return count;
    }

    public boolean hasChildComment(String id)
    {
        // False unless a stored comment has replyToCmt equal to this id.
        boolean hasChild=false;

        // Matches replies of every status.
        Cursor c=mResolver.query(ZReportsContentProvider.COMMENTS_URI,null,"replyToCmt=? ",new String[]{id},null);

        if (c!=null && c.moveToFirst() && c.getCount()>0)
        {
            hasChild=true;
        }
        AppUtil.closeCuror(c);
        return hasChild;
    }

    public CommentsVM getChildComments(CommentsVM commentVM, String replyToId){
        // Replies of one comment, in provider order, with active state, attachment and sharing
        // flags, and likes.
        List<CommentsVM> childComments = new ArrayList<>();
        // Matches by parent id only, so replies of every status are returned.
        Cursor cursor = mResolver.query( ZReportsContentProvider.COMMENTS_URI, null, "replyToCmt=? ", new String[]{replyToId},null);
        if(cursor != null && cursor.moveToFirst()){
            for(int i=0;i<cursor.getCount();i++){
                CommentsVM childComment = new CommentsVM();
                childComment.setViewId(cursor.getString(cursor.getColumnIndex("viewId")));
                childComment.setCommentsId(cursor.getString(cursor.getColumnIndex("commentsId")));
                childComment.setFromZuId(cursor.getString(cursor.getColumnIndex("fromZuId")));
                childComment.setReplyToCommentId(cursor.getString(cursor.getColumnIndex("replyToCmt")));
                childComment.setFromDisplayName(cursor.getString(cursor.getColumnIndex("fromDisplayName")));
                childComment.setContent(cursor.getString(cursor.getColumnIndex("content")));
                childComment.setTime(cursor.getString(cursor.getColumnIndex("time")));
                // A reply is active when its author is still a collaborator on the view.
                childComment.setCommentsActive(checkIfParticipantIsPresent(childComment.getViewId(), childComment.getFromZuId()));
                if(cursor.getInt(cursor.getColumnIndex("isReportShared"))==1){
                    childComment.setReportShared(true);
                }else {
                    childComment.setReportShared(false);
                }
                if(cursor.getInt(cursor.getColumnIndex("haveAttachment"))==1){
                    childComment.setHaveAttachment(true);
                }else{
                    childComment.setHaveAttachment(false);
                }
                childComment.setZaId(cursor.getString(cursor.getColumnIndex("zaId")));
                childComment.setLikes(getCommentLikes(childComment.getCommentsId()));
                if(childComment.getLikes() != null && childComment.getLikes().size() >0){
                    for(int l=0;l<childComment.getLikes().size();l++){
                        if(UserUtil.instance.getUserZuId().equals(childComment.getLikes().get(l).getContactZuid())){
                            childComment.setOwnLiked(true);
                        }
                    }

                }
                if(childComment.getLikes() != null && childComment.getLikes().size()>0){
                    childComment.setLiked(true);
                }else{
                    childComment.setLiked(false);
                }
                cursor.moveToNext();
                childComments.add(childComment);

            }

            // childComments is set only when at least one reply exists. Otherwise the previous
            // value on commentVM stays.
            commentVM.setChildComments(childComments);
        }
        AppUtil.closeCuror(cursor);
        return commentVM;
    }

    /**delete comments based on viewid **/
    public void deleteComments(String viewid){
        // Removes every comment of the view. Their likes are not removed here.
        delete(ZReportsContentProvider.COMMENTS_URI, "viewId=? ", new String[]{viewid});
    }

    /**delete comment likes based on viewid **/
    public void deleteCommentLikesForView(String viewid){
        // Removes every like stored against comments of this view.
        delete(ZReportsContentProvider.COMMENTS_LIKE_URI, "viewId=? ", new String[]{viewid});
    }

    /**delete participants(collabortors) based on viewid **/
    public void deleteCollaboratorsForView(String viewid){
        // Removes the view's whole collaborator list.
        delete(ZReportsContentProvider.COLLABORATORS_URI, "viewId=? ", new String[]{viewid});
    }

    /** insert likes**/
    public void insertLikes(String viewId,String commentsId, List<ContactViewModel> likes){
        // Inserts one like row per contact for the comment, using the contact's zuid, email and
        // first name.
        Uri uri =  ZReportsContentProvider.COMMENTS_LIKE_URI;
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        for(int i=0;i<likes.size();i++) {
            ContactViewModel model = likes.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
            // The view and comment ids come from the arguments, not from the contacts.
            builder.withValue("viewId",viewId);
            builder.withValue("commentsId",commentsId);
            builder.withValue("fromZuId", model.getContactZuid());
            builder.withValue("emailId", model.getContactEmailAddress());
            builder.withValue("fromDisplayName", model.getContactFirstName());
            list.add(builder.build());
        }
        applyBatch(mResolver, list);
    }

    /**returns comment likes of particular comment**/
    public List<ContactViewModel> getCommentLikes(String commentsId){
        // Likers of one comment, with the current user's like moved to the front. For example,
        // likers [x, me, y] are returned as [me, x, y].
        List<ContactViewModel> likes = new ArrayList<>();
        Cursor cursor = mResolver.query( ZReportsContentProvider.COMMENTS_LIKE_URI, null, "commentsId=? ", new String[]{commentsId},null);

        if(cursor != null && cursor.moveToFirst()){
            for(int i=0;i<cursor.getCount();i++){
                ContactViewModel model = new ContactViewModel();
                model.setContactZuid(cursor.getString(cursor.getColumnIndex("fromZuId")));
                model.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailId")));
                model.setContactFirstName(cursor.getString(cursor.getColumnIndex("fromDisplayName")));
                // A NULL fromZuId throws NullPointerException here, because equals is called on
                // the stored value.
                if(model.getContactZuid().equals(UserUtil.instance.getUserZuId())){
                    likes.add(0,model);
                }else{
                    likes.add(model);
                }
                cursor.moveToNext();
            }
        }
        AppUtil.closeCuror(cursor);
        return likes;
    }

    /** insert Collaborators**/
    public void insertCollaborators(String viewId,List<ContactViewModel> participants){
        // Inserts one collaborator row per contact for the view, including its zaId.
        Uri uri =  ZReportsContentProvider.COLLABORATORS_URI;
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        for(int i=0;i<participants.size();i++) {
            ContactViewModel model = participants.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("viewId",viewId);
            builder.withValue("fromZuId", model.getContactZuid());
            builder.withValue("fromDisplayName", model.getContactFirstName());
            builder.withValue("emailId", model.getContactEmailAddress());
            builder.withValue("zaId", model.getZaId());
            list.add(builder.build());
        }
        applyBatch(mResolver, list);
    }

    /**returns display name of parent comment **/
    public String getReplyToDisplayName(String parentCommentId){
        // Returns the author name of the parent comment, or "" when the parent is not stored.
        Cursor cursor = mResolver.query(ZReportsContentProvider.COMMENTS_URI, null, "commentsId=? ", new String[]{parentCommentId},null);
        String replyToDisplayName = "";
        if(cursor != null && cursor.moveToFirst()){
            replyToDisplayName = cursor.getString(cursor.getColumnIndex("fromDisplayName"));
        }
        AppUtil.closeCuror(cursor);
        return replyToDisplayName;
    }

    public String getDiscussionId(String viewId){
        // Returns the discussion id from the first stored comment of the view, or "" when the view
        // has none.
        Cursor cursor = mResolver.query(ZReportsContentProvider.COMMENTS_URI, new String[]{"discussionId"}, "viewId=?", new String[]{viewId},null);
        String discussionId = "";
        // Only the first row is read. Every comment of a view is assumed to share one discussion.
        if(cursor != null && cursor.moveToFirst()){
            discussionId = cursor.getString(cursor.getColumnIndex("discussionId"));
        }
        AppUtil.closeCuror(cursor);
        return discussionId;
    }

    public ContactViewModel getCollaborator(String currentZUID){
        // Returns the first collaborator row for this zuid across all views, ordered by display
        // name, or an empty model when none exists.
        ContactViewModel participant = new ContactViewModel();
        // The zuid is not scoped by view, so the row from any view can be used.
        Cursor cursor = mResolver.query(ZReportsContentProvider.COLLABORATORS_URI, null, "fromZuId=?", new String[]{currentZUID}, "fromDisplayName COLLATE NOCASE ASC ");

        if(cursor != null && cursor.moveToFirst()){
            participant.setContactFirstName(cursor.getString(cursor.getColumnIndex("fromDisplayName")));
            participant.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailId")));
            participant.setContactZuid(cursor.getString(cursor.getColumnIndex("fromZuId")));
        }
        return participant;
    }
    /**returns participant(Collaborators) of particular view**/
    public List<ContactViewModel> getCollaborators(String viewId){
        // Every collaborator of the view in provider order.
        List<ContactViewModel> participants = new ArrayList<>();
        ContactViewModel participantCurrentUser = new ContactViewModel();
        Cursor cursor = mResolver.query(ZReportsContentProvider.COLLABORATORS_URI, null, "viewId=?", new String[]{viewId}, null);

        if(cursor != null && cursor.moveToFirst()){
            for(int i=0;i<cursor.getCount();i++){
                ContactViewModel participant = new ContactViewModel();
                participant.setContactZuid(cursor.getString(cursor.getColumnIndex("fromZuId")));
                participant.setContactEmailAddress(cursor.getString(cursor.getColumnIndex("emailId")));
                participant.setContactFirstName(cursor.getString(cursor.getColumnIndex("fromDisplayName")));
                participants.add(participant);

                cursor.moveToNext();
            }
        }
        return participants;
    }

    public List<ContactViewModel> getCollaborators(String viewId,String currentZUID){
        // The current user comes first when present, followed by the other collaborators sorted by
        // display name.
        List<ContactViewModel> participants = new ArrayList<>();
        Cursor participant = mResolver.query(ZReportsContentProvider.COLLABORATORS_URI, null, "viewId=? AND fromZuId !=?", new String[]{viewId,currentZUID}, "fromDisplayName COLLATE NOCASE ASC");
        // Separate query for the current user's own row in this view.
        Cursor currentParticipant = mResolver.query(ZReportsContentProvider.COLLABORATORS_URI, null, "viewId=? AND fromZuId =?", new String[]{viewId,currentZUID}, null);

        // At most one current-user entry is added, taken from the first matching row.
        if(currentParticipant != null && currentParticipant.moveToFirst()){
            ContactViewModel participantCurrentUser = new ContactViewModel();
            participantCurrentUser.setContactZuid(currentParticipant.getString(currentParticipant.getColumnIndex("fromZuId")));
            participantCurrentUser.setContactEmailAddress(currentParticipant.getString(currentParticipant.getColumnIndex("emailId")));
            participantCurrentUser.setContactFirstName(currentParticipant.getString(currentParticipant.getColumnIndex("fromDisplayName")));
            participants.add(participantCurrentUser);
        }

        // The remaining collaborators exclude the current user through "fromZuId !=?".
        if(participant != null && participant.moveToFirst()){
            for(int i=0;i<participant.getCount();i++){
                ContactViewModel participantObj = new ContactViewModel();
                participantObj.setContactZuid(participant.getString(participant.getColumnIndex("fromZuId")));
                participantObj.setContactEmailAddress(participant.getString(participant.getColumnIndex("emailId")));
                participantObj.setContactFirstName(participant.getString(participant.getColumnIndex("fromDisplayName")));
                participants.add(participantObj);
                participant.moveToNext();
            }
        }
        return participants;
    }

    /**updates comment count in views table**/
    public void updateCommentsCount(List<ReportViewModel> views) {
        // Writes comment count and unread flag to the view rows, then the same values to the
        // dashboard rows with matching ids, in two batches.
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        for(int i=0;i<views.size();i++) {
            ReportViewModel model = views.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.VIEWS_URI);
            builder.withValue("commentsCount", model.getCommentCount());
            builder.withValue("hasUnreadComment", model.isHasUnReadCount());
            builder.withSelection("tableID = ?", new String[]{String.valueOf(model.getId())});
            list.add(builder.build());
        }
        applyBatch(mResolver, list);
        // The dashboards table is updated afterwards. An id stored only as a dashboard is updated
        // there.
        updateCommentsCountDash(views);
    }

    /**updates comment count in dashboard table**/
    private void updateCommentsCountDash(List<ReportViewModel> views) {
        // Same values as updateCommentsCount, keyed on the dashboard viewId.
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        for(int i=0;i<views.size();i++) {
            ReportViewModel model = views.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ZReportsContentProvider.DASHBOARD_URI);
            builder.withValue("commentsCount", model.getCommentCount());
            builder.withValue("hasUnreadComment", model.isHasUnReadCount());
            // A null id becomes "null", which matches no row.
            builder.withSelection("viewId = ?", new String[]{String.valueOf(model.getId())});
            list.add(builder.build());
        }
        applyBatch(mResolver, list);
    }

    /**delete single comment based on comment id**/
    public void deleteSingleComment(String commentsid){
        // Deletes the comment and its likes, then each reply of it and their likes.
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.COMMENTS_URI);
        builder.withSelection("commentsId = ?", new String[]{commentsid});
        list.add(builder.build());
        applyBatch(mResolver, list);
        // The comment's own likes are removed right after the comment row.
        deleteCommentLike(commentsid);
        CommentsVM commentsVM = new CommentsVM();
        // Replies are found by replyToCmt, so the parent row being already deleted does not
        // matter.
        getChildComments(commentsVM, commentsid);
        if(commentsVM.getChildComments()!=null){
            for(int i=0;i<commentsVM.getChildComments().size();i++){
                CommentsVM childComment = commentsVM.getChildComments().get(i);
                // Only direct replies are removed, and replies to those replies are left.
                deleteCommentById(childComment.getCommentsId());
                deleteCommentLike(childComment.getCommentsId());
            }
        }

    }

    public void deleteCommentById(String commentsid){
        // Deletes the comment row only. Likes and replies stay.
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.COMMENTS_URI);
        builder.withSelection("commentsId = ?", new String[]{commentsid});
        list.add(builder.build());
        applyBatch(mResolver, list);
    }


    /**
     * True when the view's collaborator list holds this zuid.
     */
    private boolean checkIfParticipantIsPresent(String viewId,String zuid){
        Cursor participant = mResolver.query(ZReportsContentProvider.COLLABORATORS_URI, null, "viewId=? AND fromZuId =?", new String[]{viewId,zuid}, null);
        if(participant != null && participant.moveToFirst()){
            return true;
        }
        return false;
    }

    /**delete comment like based on comment id**/
    public void deleteCommentLike(String commentsid){
        // Removes all likes of one comment.
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.COMMENTS_LIKE_URI);
        builder.withSelection("commentsId = ?", new String[]{commentsid});
        list.add(builder.build());
        applyBatch(mResolver, list);
    }

    /**insert comment like**/
    public void insertCommentLike(CommentsVM commentsVM){
        // Stores one like row using the comment object's view id, comment id and author fields.
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZReportsContentProvider.COMMENTS_LIKE_URI);
        builder.withValue("viewId",commentsVM.getViewId());
        builder.withValue("commentsId",commentsVM.getCommentsId());
        builder.withValue("fromZuId",commentsVM.getFromZuId());
        builder.withValue("emailId",commentsVM.getFromEmailId());
        builder.withValue("fromDisplayName",commentsVM.getFromDisplayName());
        list.add(builder.build());
        applyBatch(mResolver, list);
    }

    /**
     * Inserts a draft row for the view without removing earlier drafts. getDraftContent reads the
     * first matching row.
     */
    public void insertDraftContent(CommentsVM commentsVM){
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ZReportsContentProvider.DRAFT_URI);
        builder.withValue("viewId",commentsVM.getViewId());
        builder.withValue("draftContent",commentsVM.getContent());
        // An empty attachment name leaves the column unset.
        if( !TextUtils.isEmpty(commentsVM.getAttachmentFileName()) ){
            builder.withValue("draftAttachment",commentsVM.getAttachmentFileName());
        }
        list.add(builder.build());
        applyBatch(mResolver, list);
    }

    /**
     * Returns an empty model when viewId is empty or no draft is stored.
     */
    public CommentsVM getDraftContent(String viewId){
        CommentsVM commentsVM= new CommentsVM();
        // An empty or null id skips the query altogether.
        if(!TextUtils.isEmpty(viewId)) {
            Cursor cursor = mResolver.query(ZReportsContentProvider.DRAFT_URI, null, "viewId =? ", new String[]{viewId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                commentsVM.setContent(cursor.getString(cursor.getColumnIndex("draftContent")));
                commentsVM.setAttachmentFileName( cursor.getString(cursor.getColumnIndex("draftAttachment")) );
            }
            AppUtil.closeCuror(cursor);
        }
        return commentsVM;
    }

    /**
     * Removes one collaborator from one view.
     */
    public void deleteSingleCollaborator(String fromZuId,String viewId){
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZReportsContentProvider.COLLABORATORS_URI);
        builder.withSelection("viewId =? AND fromZuId=?", new String[]{viewId,fromZuId});
        list.add(builder.build());
        applyBatch(mResolver, list);
    }

    public List<ReportViewModel> getViewType(String dbId){
        // Subtype values already added, so each subtype appears once.
        List<ReportViewModel> views = new ArrayList<>();
        List<Integer> iconTypes = new ArrayList<>();
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "dbID=?", new String[]{dbId},"tableSubtype ASC");

        if(cursor != null && cursor.moveToFirst()){
            for(int i=0;i<cursor.getCount();i++){
                // Rows arrive sorted by subtype, and the first row of each subtype creates an
                // entry. Example: subtypes 0, 0, 2, 7 give three entries: 0, 2 and 7.
                if(!iconTypes.contains(cursor.getInt(cursor.getColumnIndex("tableSubtype")))){
                    iconTypes.add(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
                    ReportViewModel viewModel = new ReportViewModel();
                    // The subtype number, as text, also serves as the entry's id.
                    viewModel.setId(cursor.getString(cursor.getColumnIndex("tableSubtype")));
                    viewModel.setSubType(cursor.getInt(cursor.getColumnIndex("tableSubtype")));
                    // Every entry is given favourite flag 1.
                    viewModel.setIsFav(1);
                    views.add(viewModel);
                }
                cursor.moveToNext();
            }
        }
        return views;
    }

    public String getWorkspaceId(String tableId){
        // Returns the workspace id of a view or, failing that, of a dashboard, and "" when neither
        // table has the id or the id is empty.
        String workspaceId = "";
        if( !TextUtils.isEmpty(tableId) ) {
            // The view row is checked first, and its dbID wins when both tables have the id.
            Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{tableId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                workspaceId = cursor.getString(cursor.getColumnIndex("dbID"));
            } else {
                // The cursor variable is reused, so closeCuror below closes the dashboard cursor
                // when this branch runs.
                cursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{tableId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    workspaceId = cursor.getString(cursor.getColumnIndex("dbID"));
                }
            }
            AppUtil.closeCuror(cursor);
        }
        return workspaceId;
    }

    public String getViewName(String tableId){
        // Returns the view's name, the dashboard's name when no view matches, or "" when neither
        // exists.
        String viewName = "";
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID =? ", new String[]{tableId},null);
        if(cursor != null && cursor.moveToFirst()){
            viewName = cursor.getString(cursor.getColumnIndex("tableName"));
        }else{
            // Only used when the views table had no row for this id.
            Cursor dashCursor = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, "viewId =? ", new String[]{tableId},null);
            if(dashCursor != null && dashCursor.moveToFirst()){
                viewName = dashCursor.getString(dashCursor.getColumnIndex("viewName"));
            }
            AppUtil.closeCuror(dashCursor);
        }
        AppUtil.closeCuror(cursor);
        return viewName;
    }

    /**
     * True when at least one workspace row exists and at least one dashboard or view row exists.
     * The rows need not belong to the same workspace.
     */
    public boolean isNotEmptyWorkspaceAvailable(){
        Cursor db = mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, null, null, null);
        Cursor dash = mResolver.query(ZReportsContentProvider.DASHBOARD_URI, null, null, null, null);
        Cursor view = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, null, null, null);
        // With no workspace rows the result is false, whatever the other tables hold.
        if(db != null && db.moveToFirst()){
            if((dash != null && dash.moveToFirst()) || (view != null && view.moveToFirst())){
                return true;
            }
        }
        return  false;
    }

    public boolean isEmptyWorkspace(String dbId){
        // Scans the workspace's views and returns false at the first subtype equal to TABLE_VIEW
        // or QUERY_TABLE.
        Cursor cursor = mResolver.query(ZReportsContentProvider.VIEWS_URI, null, " dbID =? " , new String[]{dbId} ,null);
        if(cursor != null && cursor.moveToFirst())
            for(int i=0;i<cursor.getCount();i++){
                int subType = cursor.getInt(cursor.getColumnIndex("tableSubtype"));
                /**subtypes 0 and 6 make the workspace non-empty**/
                if(subType == AppConstants.TABLE_VIEW || subType == AppConstants.QUERY_TABLE){
                    return false;
                }
                cursor.moveToNext();
            }

        // Reached when no row matched those subtypes, including a workspace with no views at all.
        return true;
    }
}
