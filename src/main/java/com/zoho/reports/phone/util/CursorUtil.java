package com.zoho.reports.phone.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.text.TextUtils;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles cursor-backed queries and batch writes against the report, database,
 * folder and contact tables.
 */
public class CursorUtil {
    /**
     * The resolver is taken when the object is built, so AppGlobal.appGlobalInstance must already
     * be set by then.
     */
    private ContentResolver mResolver = AppGlobal.appGlobalInstance.getContentResolver();
    public static CursorUtil instance;
    HashMap<String, String> sample = new HashMap<>();
    public Cursor executeQuery(final String query) {
        // Runs raw SQL with no bound arguments against the readable database. The caller must
        // close the cursor.
        return ZReportsContentProvider.getSQLiteHelper().getReadableDatabase().rawQuery(query, null);
    }

    public int delete(final Uri uri, final String clause, final String[] args) {
        // Returns the number of rows the provider reports as deleted.
        return this.mResolver.delete(uri, clause, args);
    }

    public int getViewCount(final String dbID, final int tabType) {
        int count = 0;
        // tabType is bound as a string and compared with tableSubtype. The result is 0 when the
        // cursor is null or empty.
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, new String[]{"count(*) AS count"}, "dbID=? AND tableSubtype=?", new String[]{dbID, String.valueOf(tabType)}, null);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        AppUtil.closeCuror(cursor);
        return count;
    }

    public int getContactCount() {
        int count = 0;
        // Counts every contact row. The result is 0 when the cursor is null or empty.
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.CONTACTS_URI, new String[]{"count(*) AS count"}, null, null, null);
        if(cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        AppUtil.closeCuror(cursor);
        return count;
    }

    public List<ReportViewModel> getRelateViewChildrenViewCursor(String parentViewID, int sortBy, boolean isAscending) {
        ArrayList<ReportViewModel> views;
        String sortOrder = null;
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
        // moveToFirst fails on an empty cursor, which leaves the list empty. Otherwise each row is
        // read once before moving to the next.
        if (cursor != null && cursor.moveToFirst()) {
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
        AppUtil.closeCuror(cursor);
        return views;
    }

    public boolean isOrphanView(String viewID) {
        List views = new ArrayList();
        ReportViewModel view = new ReportViewModel();
        List relatedViews = new ArrayList();
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID=? ", new String[]{viewID}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Runs once, reading only the first matching row.
            for (int i = 0; i < 1; i++) {
                view.setParentViewId(cursor.getString(cursor.getColumnIndex("parentViewID")));
            }
        }
        Cursor relatedViewsCursor = null;
        boolean isOrphanView = false;
        // A view whose parentViewID is empty or null is never orphaned. Only a view that names a
        // parent which has no row of its own returns true.
        if (!TextUtils.isEmpty(view.getParentViewId())) {
            relatedViewsCursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, null, "tableID=? ", new String[]{view.getParentViewId()}, null);
            if (relatedViewsCursor == null || !relatedViewsCursor.moveToFirst()) {
                isOrphanView = true;
            }
        }
        AppUtil.closeCuror(cursor);
        AppUtil.closeCuror(relatedViewsCursor);
        return isOrphanView;
    }

    /**
     * Lists the views of one database sorted by name, case-insensitively and ascending, each
     * carrying its child-view count.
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
                // Runs one extra query per view to count its children, which are sorted by name in
                // ascending order.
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

    public Cursor getFavoritesDBsCursor(String query) {
        String selections = "isFavorite=? ";
        String[] args = new String[]{String.valueOf(1)};
        if (!TextUtils.isEmpty(query)) {
            // The filter is wrapped in % on both sides, so it matches anywhere in dbName. Any % or
            // _ inside query also acts as a wildcard.
            selections = "isFavorite=? AND dbName LIKE ?";
            args = new String[]{String.valueOf(1), "%" + query + "%"};
        }
        // Own databases come before shared ones in the merged cursor. The caller owns it and must
        // close it.
        return new MergeCursor(new Cursor[]{this.mResolver.query(ZReportsContentProvider.MY_DBS_URI, null, selections, args, null), this.mResolver.query(ZReportsContentProvider.SHARED_DBS_URI, null, selections, args, null)});
    }

    public void updateIsFavorite(final String dbID, final int isFav) {
        ContentValues data = new ContentValues();
        data.put("isFavorite", Integer.valueOf(isFav));
        // Only rows under MY_DBS_URI are updated. A dbID that is not stored changes nothing.
        this.mResolver.update(ZReportsContentProvider.MY_DBS_URI, data, "dbID=?", new String[]{dbID});
    }

    public Cursor getFoldersCursorWithViewsCount(String dbID) {
        // LEFT JOIN keeps folders that have no views. COUNT(Views.tableID) skips the NULLs, so
        // such a folder reports 0 rather than 1.
        Cursor cursor = ZReportsContentProvider.getSQLiteHelper().getReadableDatabase().rawQuery("SELECT A.*"+ ", COUNT(Views.tableID) AS count FROM Folders A LEFT JOIN Views ON A.folderID=Views.folderID" +
                " WHERE A.dbID=? GROUP BY A.folderID ORDER BY folderID ASC", new String[]{dbID});
        // A raw query skips the content provider, so the notification URI is set here for
        // observers of FOLDERS_URI to re-query. The caller owns and must close the returned
        // cursor.
        cursor.setNotificationUri(mResolver, ZReportsContentProvider.FOLDERS_URI);
        return cursor;
    }

    public List<ReportViewModel> getFoldersCursorViewsCount(final String dbID) {
        ArrayList<ReportViewModel> views = new ArrayList<ReportViewModel>();
        // Sorting on _id keeps folders in insertion order.
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.FOLDERS_URI, null, "dbID =? ", new String[]{dbID}, "_id COLLATE NOCASE ASC ");
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ReportViewModel folder = new ReportViewModel();
                folder.setId(cursor.getString(cursor.getColumnIndex("folderID")));
                folder.setName(cursor.getString(cursor.getColumnIndex("folderName")));
                folder.setDescription(cursor.getString(cursor.getColumnIndex("folderDescription")));
                folder.setDbId(cursor.getString(cursor.getColumnIndex("dbID")));
                // Runs one extra query per folder row.
                int count = getFolderCount(folder.getId());
                folder.setCount(count);
                views.add(folder);
                cursor.moveToNext();
            }
        }
        return views;
    }

    public List<ContactViewModel> getContacts(String pattern) {
        List<ContactViewModel> results = new ArrayList<>();
        // Matches the pattern anywhere in the primary email and sorts the results by email.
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

    public List<ContactViewModel> getContacts(String pattern, int limit) {
        List<ContactViewModel> results = new ArrayList<>();
        // Results come back in the provider's default order.
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.CONTACTS_URI, new String[]{"_id", "contactId", "contactIdZuId", "emailPrimary", "firstName", "lastName", "nickName", "usageCount", "hasPhoto"}, "emailPrimary LIKE ?", new String[]{"%" + pattern + "%"}, null);
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ContactViewModel contact = new ContactViewModel();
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

    private int getFolderCount(final String folderID) {
        int count = 0;
        // A folder with no views, or a folderID that matches nothing, still yields one row with
        // count 0.
        Cursor cursor = ZReportsContentProvider.getSQLiteHelper().getReadableDatabase().rawQuery("SELECT COUNT(Views.tableID) AS count FROM Folders LEFT JOIN Views ON Folders.folderID=Views.folderID WHERE Folders. folderID = ?", new String[]{folderID});
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        return count;
    }

    public void updateViewIsFavorite(final String viewID, final boolean isFav) {
        boolean z = true;
        ContentValues data = new ContentValues();
        if (isFav) {
            z = false;
        }
        data.put("isFavorite", Integer.valueOf(z ? 1 : 0));
        this.mResolver.update(ZReportsContentProvider.VIEWS_URI, data, "tableID=?", new String[]{viewID});
    }

    public void updateViewViewedTime(final String viewID, final long value) {
        ContentValues data = new ContentValues();
        // The timestamp is stored as its decimal string.
        data.put("viewedTime", String.valueOf(value));
        this.mResolver.update(ZReportsContentProvider.VIEWS_URI, data, "tableID=?", new String[]{viewID});
    }

    private void applyBatch(final ContentResolver resolver, final ArrayList<ContentProviderOperation> operations) {
        try {
            resolver.applyBatch("com.calvodex.analyticsplus", operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertDBsList(ArrayList<Database> databases, final boolean isOwn) {
        // dbIsShared is 0 for the user's own databases and 1 for shared ones. Both kinds go to
        // MY_DBS_URI.
        int dbIsShared = !isOwn ? 1 : 0;
            Uri uri = ZReportsContentProvider.MY_DBS_URI;
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // An empty list yields an empty batch.
            for (int i = 0; i < databases.size(); i++) {
                Database database = (Database) databases.get(i);
                Builder builder = ContentProviderOperation.newInsert(uri);
                builder.withValue("dbID", database.getDbId());
                builder.withValue("remarks", database.getRemarks());
                builder.withValue("dbIsShared", dbIsShared);
                builder.withValue("dbName", database.getDbName());
                builder.withValue("createdTime", database.getCreatedTime());
                builder.withValue("isFavorite", database.isFav());
                builder.withValue("dbIsDefault", database.isDefault());
                // ownerZUID is written only for shared databases.
                if (!isOwn) {
                    builder.withValue("ownerZUID", database.getOwnerZUID());
                }
                operations.add(builder.build());
            }
            applyBatch(this.mResolver, operations);
    }

    public void insertDatabaseList(ArrayList<Database> databases, final boolean isOwn) {
        Uri uri = ZReportsContentProvider.MY_DBS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Same rows as insertDBsList: dbIsShared is 0 when isOwn and 1 otherwise.
        int dbIsShared = !isOwn ? 1 : 0;
        for (int i = 0; i < databases.size(); i++) {
            Database database = (Database) databases.get(i);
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

    public void insertDbList(List<Database> databases, final boolean isOwn) {
        int i;
        Uri uri = ZReportsContentProvider.MY_DBS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // i holds the dbIsShared flag, 0 for own and 1 for shared, and is not a loop counter.
        if (isOwn) {
            i = 0;
        } else {
            i = 1;
        }
        for (int i3 = 0; i3 < databases.size(); i3++) {
            Database database = (Database) databases.get(i3);
            Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("dbID", database.getDbId());
            builder.withValue("remarks", database.getRemarks());
            builder.withValue("dbName", database.getDbName());
            builder.withValue("createdTime", database.getCreatedTime());
            builder.withValue("isFavorite", database.isFav());
            builder.withValue("dbIsDefault", database.isDefault());
            builder.withValue("dbIsShared", i);
            if (!isOwn) {
                builder.withValue("ownerZUID", database.getOwnerZUID());
            }
            operations.add(builder.build());
        }
        applyBatch(this.mResolver, operations);
    }

    /**
     * Every folder is tagged with the given dbID, whatever the folder model holds.
     */
    public void insertFolders(ArrayList<Folder> folders, final String dbID) {
        Uri uri = ZReportsContentProvider.FOLDERS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            Folder folderModel = (Folder) folders.get(i);
            Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("dbID", dbID);
            builder.withValue("folderID", folderModel.getFolderId());
            builder.withValue("folderName", folderModel.getFolderName());
            builder.withValue("folderIndex", folderModel.getFolderIndex());
            builder.withValue("folderDescription", folderModel.getFolderDesc());
            // isDefault is stored as 1 or 0.
            builder.withValue("isDefault", folderModel.isDefault() ? 1 : 0);
            operations.add(builder.build());
        }
        applyBatch(this.mResolver, operations);
    }

    /**
     * Adds one folder named "My Reports" at index "0" with isDefault 0.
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

    public void insertViewSingle(ReportViewModel reportViewModel) {
        // dbName stays empty when the database is not stored locally.
        DatabaseViewModel databaseViewModel = getdatabaseDetails(reportViewModel.getDbId());
        String dbName = "";
        if(databaseViewModel != null) {
            dbName = databaseViewModel.getName();
        }
        Uri uri = ZReportsContentProvider.VIEWS_URI;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Runs once, building a single insert.
        for (int i = 0; i < 1; i++) {
            Builder builder = ContentProviderOperation.newInsert(uri);
            builder.withValue("dbID", reportViewModel.getDbId());
            builder.withValue("dbName", dbName);
            builder.withValue("tableID", reportViewModel.getId());
            builder.withValue("tableName", reportViewModel.getName());
            builder.withValue("tableType", "");
            builder.withValue("tableSubtype", reportViewModel.getSubType());
            builder.withValue("remarks", reportViewModel.getDescription());
            // Rows inserted here have no parent view and no folder.
            builder.withValue("parentViewID", "");
            builder.withValue("folderID", "");
            // lastModifiedTime is written only when it is non-empty, so otherwise the column keeps
            // its table default.
            if(!TextUtils.isEmpty(reportViewModel.getLastModifiedTime())){
                builder.withValue("lastModifiedTime", reportViewModel.getLastModifiedTime());
            }
            builder.withValue("isShared", reportViewModel.isShared());
            builder.withValue("isFavorite", reportViewModel.isFav());
            builder.withValue("lastAccessedTime", "");
            operations.add(builder.build());
        }
        applyBatch(mResolver, operations);
    }

    /**
     * Records a view known only by its ID: dbID, parentViewID and folderID are "0", the name is
     * "Untitled", remarks is "external", and viewedTime is set.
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

    public void insertRecentViews(List<ReportViewModel> views) {
        List<ReportViewModel> reports = new ArrayList();
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, null, null, null, null);
        List<ReportViewModel> arrViews = ConversionUtil.instance.toViews(cursor);
        // With an empty views table, every incoming view is inserted along with its database info.
        // Otherwise only views already stored get their viewed time updated, and new ones are not
        // inserted.
        if (arrViews == null || arrViews.size() <= 0) {
            if (views != null && views.size() > 0) {
                insertViewsRecent(ConversionUtil.instance.getViewsWithDbInfo(views, null, true));
                return;
            }
            return;
        }
        if (views != null && views.size() > 0) {
            // Compares every stored view with every incoming one by ID: 50 stored and 20 incoming
            // make 1,000 comparisons.
            for (int i = 0; i < arrViews.size(); i++) {
                for (int j = 0; j < views.size(); j++) {
                    if (arrViews.get(i).getId().equals(views.get(j).getId())) {
                        reports.add(views.get(j));
                    }
                }
            }
            upDateViewedTime(reports);
        }
    }

    public void insertRecentViewsForSync(List<ReportViewModel> views) {
        List<ReportViewModel> reports = new ArrayList();
        List<ReportViewModel> insertViews = new ArrayList();
        Cursor cursor = this.mResolver.query(ZReportsContentProvider.VIEWS_URI, null, null, null, null);
        List<ReportViewModel> arrViews = ConversionUtil.instance.toViews(cursor);
        // When the views table is empty, nothing is inserted or updated, unlike insertRecentViews,
        // which inserts everything in that case.
        if (arrViews == null || arrViews.size() <= 0) {
            return;
        }
        if (views != null && views.size() > 0) {
            for (int i = 0; i < views.size(); i++) {
                // Matching here uses ReportViewModel.equals, while insertRecentViews matches on
                // getId(). The two methods can therefore split the same list differently.
                if (arrViews.contains(views.get(i))) {
                    reports.add(views.get(i));
                } else {
                    insertViews.add(views.get(i));
                }
            }
            upDateViewedTime(reports);
            insertViewsRecentSync(ConversionUtil.instance.getViewsWithDbInfo(insertViews, null, true));
        }
    }

    /**
     * Inserted rows have empty remarks, isFavorite 0, and the view's viewed time as
     * lastAccessedTime.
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
            builder.withValue("remarks", "");
            builder.withValue("parentViewID", "");
            builder.withValue("folderID", "");
            builder.withValue("isShared", reportViewModel.isShared());
            builder.withValue("isFavorite", Integer.valueOf(0));
            builder.withValue("lastAccessedTime", reportViewModel.getViewedTime());
            operations.add(builder.build());
        }
        applyBatch(this.mResolver, operations);
    }

    /**
     * Inserts each incoming view that is missing from the stored favorites. The check relies on
     * ReportViewModel.equals, and each insert runs as its own one-row batch.
     */
    public void insertFavoriteForFirstTime(List<ReportViewModel> views) {
        List storedFavoriteViews = getFavoriteViews(0, 0, true);
        for (int i = 0; i < views.size(); i++) {
            if (!storedFavoriteViews.contains(views.get(i))) {
                insertViewSingle(views.get(i));
            }
        }
    }
}
