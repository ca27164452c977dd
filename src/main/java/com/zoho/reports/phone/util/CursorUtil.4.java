package com.zoho.reports.phone.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.zoho.reports.persistence.ZReportsContentProvider;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes dashboard and workspace rows through the app's content resolver; every write
 * goes through applyBatch as a list of one operation.
 */
public class CursorUtil {

    /**
     * Taken when the instance is built, so AppGlobal.appGlobalInstance must already be set before
     * any CursorUtil is created.
     */
    private ContentResolver mResolver = AppGlobal.appGlobalInstance.getContentResolver();

    private void addSingleDashboards(DashboardViewModel model,String viewType) {

        Uri dashboardUri = ZReportsContentProvider.DASHBOARD_URI;
        ArrayList<ContentProviderOperation> mDReportInsData = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder mBuilder;
        // The loop runs exactly once, so the batch always holds a single insert built from this
        // one model.
        for (int json_cursor = 0; json_cursor < 1; json_cursor++) {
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
     * Only viewId, viewName, viewDesc, viewType and isFavorite are rewritten; dbID, dbName,
     * ownerZUID and viewedTime keep their stored values.
     */
    private void updateSingleDashboards(String id,DashboardViewModel model,String viewType) {
        String dReportId = id;
        ArrayList<ContentProviderOperation> mUpdateDReportData = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder mBuilder = ContentProviderOperation
                .newUpdate(ZReportsContentProvider.DASHBOARD_URI);

        mBuilder.withValue("viewId", model.getId());
        mBuilder.withValue("viewName", model.getName());
        mBuilder.withValue("viewDesc",model.getDescription());
        mBuilder.withValue("viewType",viewType);
        mBuilder.withValue("isFavorite", model.isFav());
        String selection = "viewId = "
                + dReportId;
        mBuilder.withSelection(selection, null);
        mUpdateDReportData.add(mBuilder.build());
        applyBatch(mResolver, mUpdateDReportData);
    }

    public void deleteSingleDashBoard(String id) {
        String dReportId = id;

        ArrayList<ContentProviderOperation> mUpdateDReportData = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder mBuilder = ContentProviderOperation
                .newDelete(ZReportsContentProvider.DASHBOARD_URI);
        String selection = "viewId = "
                + dReportId;
        mBuilder.withSelection(selection, null);
        mUpdateDReportData.add(mBuilder.build());
        applyBatch(mResolver, mUpdateDReportData);
    }


    /**
     * dbId doubles as a filter code: "0" is all dashboards, "1" my dashboards, "2" shared ones,
     * "3" favorites. Any other string is matched against dbID, so a workspace whose id is
     * literally "0" to "3" is never matched here.
     */
    public List<ReportViewModel> getDashboardsByDbId(String dbId, int sortOption, boolean isAsc) {

        List<ReportViewModel> dashboards = new ArrayList<>();

        String sortField;

        // sortOption 1 sorts by dbName, 2 by lastModifiedTime, and any other value by viewName.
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

        // NOCASE makes the ordering case-insensitive, so "alpha" and "Alpha" sort together.
        String sortOrder = isAsc ? " COLLATE NOCASE ASC" : " COLLATE NOCASE DESC";

        String sortQuery = sortField + sortOrder;

        // Rows with equal times are broken by dbName in the same direction, e.g. "lastModifiedTime
        // COLLATE NOCASE DESC,dbName COLLATE NOCASE DESC".
        if (sortOption == 2) {
            sortQuery = sortQuery + ",dbName" + sortOrder;
        }

        String mWhereClause = null;
        String[] mWhereClauseValues = null;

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


        // A null projection returns every column, which the reads of commentsCount and
        // hasUnreadComment below rely on.
        Cursor c = mResolver.query(
                ZReportsContentProvider.DASHBOARD_URI, null,
                mWhereClause, mWhereClauseValues, sortQuery);
        // A null or empty cursor yields an empty list.
        if (c != null && c.moveToFirst()) {
            for (int dashboardCursor = 0; dashboardCursor < c.getCount(); dashboardCursor++) {
                DashboardViewModel dashboardViewModel = new DashboardViewModel();

                dashboardViewModel.setId(c.getString(c.getColumnIndex("viewId")));
                dashboardViewModel.setName(c.getString(c.getColumnIndex("viewName")));
                dashboardViewModel.setDescription(c.getString(c.getColumnIndex("viewDesc")));
                // Same 7 that getDatabasesWithFilter matches against Views.tableSubtype.
                dashboardViewModel.setSubType(7);
                // Shared only when viewType is exactly GETSHAREDDASHBOARDS; getDashBoards instead
                // treats anything other than GETMYDASHBOARDS as shared, so the two disagree on
                // unknown or null types.
                boolean isDBShared = c.getString(c.getColumnIndex("viewType")).equals("GETSHAREDDASHBOARDS");
                dashboardViewModel.setShared(isDBShared);
                dashboardViewModel.setIsFav(c.getInt(c.getColumnIndex("isFavorite")));
                dashboardViewModel.setParentDbId(c.getString(c.getColumnIndex("dbID")));
                // Both the parent and the own database id come from the same dbID column.
                dashboardViewModel.setDbId(c.getString(c.getColumnIndex("dbID")));
                dashboardViewModel.setDbName(c.getString(c.getColumnIndex("dbName")));
                dashboardViewModel.setOwnerZid(c.getString(c.getColumnIndex("ownerZUID")));
                dashboardViewModel.setViewDbName(c.getString(c.getColumnIndex("dbName")));
                // The viewed time is filled from lastModifiedTime, the same column sort option 2
                // orders by.
                dashboardViewModel.setViewedTime(c.getString(c.getColumnIndex("lastModifiedTime")));
                dashboardViewModel.setCommentCount(c.getString(c.getColumnIndex("commentsCount")));
                // Only a stored 1 counts as unread; every other value clears the flag.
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
     * dbFilters 0 applies no filter, 1 my dashboards, 2 shared ones, 3 favorites.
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

        // Default clause shared by filters 1 and 2; only the bound argument differs.
        String dbWhereQuery = "viewType =?";
        String[] filterByDBType = null;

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
            // Favorites replace both the clause and the argument; the 1 is bound as the text "1".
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


        Cursor c = mResolver.query(
                ZReportsContentProvider.DASHBOARD_URI, null,
                dbWhereQuery, filterByDBType, sortQuery);
        if (c != null && c.moveToFirst()) {
            for (int dashboardCursor = 0; dashboardCursor < c.getCount(); dashboardCursor++) {
                ReportViewModel dashboardViewModel = new DashboardViewModel();

                dashboardViewModel.setId(c.getString(c.getColumnIndex("viewId")));
                dashboardViewModel.setName(c.getString(c.getColumnIndex("viewName")));
                dashboardViewModel.setDescription(c.getString(c.getColumnIndex("viewDesc")));
                dashboardViewModel.setSubType(7);
                dashboardViewModel.setIsFav(c.getInt(c.getColumnIndex("isFavorite")));
                dashboardViewModel.setDbId(c.getString(c.getColumnIndex("dbID")));
                dashboardViewModel.setDbName(c.getString(c.getColumnIndex("dbName")));
                dashboardViewModel.setOwnerZid(c.getString(c.getColumnIndex("ownerZUID")));
                dashboardViewModel.setViewedTime(c.getString(c.getColumnIndex("lastModifiedTime")));
                dashboardViewModel.setCommentCount(DCursorUtils.Companion.getString(c,"commentsCount",""));
                if (c.getInt(c.getColumnIndex("hasUnreadComment")) == 1) {
                    dashboardViewModel.setHasUnReadCount(true);
                } else {
                    dashboardViewModel.setHasUnReadCount(false);
                }
                // Any viewType other than GETMYDASHBOARDS, including null, is marked shared.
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
     * databaseFilters 1 picks workspaces holding subtype-7 views or dashboards, 4 those with
     * favorites, 3 those with accessed views; viewFilters 0 keeps all, 1 unshared, 2 shared. Other
     * combinations leave both cursors null and return an empty list.
     */
    public List<DatabaseViewModel> getDatabasesWithFilter(int databaseFilters, int viewFilters) {
        List<DatabaseViewModel> databases = new ArrayList<>();
        Cursor databseCursor = null;
        Cursor dashboardCursor = null;
        switch (databaseFilters) {
            case 1: {
                switch (viewFilters) {
                    case 0: {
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

            case 3:

                // Only the views query runs here, so dashboardCursor stays null and no
                // dashboard-only workspaces are added.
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


        // Ids from the views query, used to drop duplicates from the dashboards query; the result
        // lists views workspaces first, then dashboard-only ones, each in cursor order.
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
     * sortOption 0 and 1 sort by name, 2 by createdTime, both with favorites first; any other
     * value sorts by dbName alone.
     */
    public List<DatabaseViewModel> getDatabases(int dbFilters, int sortOption, boolean isAsc) {
        List<DatabaseViewModel> databases = new ArrayList<>();

        Cursor c = null;

        Uri uri = ZReportsContentProvider.MY_DBS_URI;

        String sortField = "dbName";

        switch (sortOption) {
            case 0:
            case 1:
                sortField = "isFavorite DESC, dbName";
                break;
            case 2:
                sortField = "isFavorite DESC, createdTime";
                break;
        }

        // COLLATE and the direction attach only to the last sort term, so favorites stay first
        // either way, e.g. "isFavorite DESC, dbName COLLATE NOCASE ASC".
        String sortOrder = isAsc ? " COLLATE NOCASE ASC" : " COLLATE NOCASE DESC";

        String dbWhereQuery = "dbIsShared =? ";
        String[] filterByDBType = null;

        sortOrder = sortField + sortOrder;

        // dbFilters 0 lists all MyDatabases rows, 1 those with dbIsShared 0, 2 those with 1, 3
        // favorites; any other value queries the raw UNION below.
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
            default:
                // UNION drops rows identical in all seven columns, and the ORDER BY reuses the
                // same sort terms as the provider queries.
                String sortQuery = "SELECT dbID,dbName,createdTime,remarks,isFavorite,dbIsDefault,lastVisitedTab" +
                        " FROM MyDatabases UNION SELECT dbID,dbName,createdTime,remarks,isFavorite,dbIsDefault,lastVisitedTab FROM SharedDatabases ORDER BY " + sortOrder;

                c = executeQuery(sortQuery);
                break;

        }

        if (c != null && c.moveToFirst()) {
            for (int dbCursor = 0; dbCursor < c.getCount(); dbCursor++) {
                DatabaseViewModel db = new DatabaseViewModel();

                db.setId(c.getString(c.getColumnIndex("dbID")));
                db.setName(c.getString(c.getColumnIndex("dbName")));
                db.setCreatedTime(c.getString(c.getColumnIndex("createdTime")));
                db.setDescription(c.getString(c.getColumnIndex("remarks")));
                db.setIsDefault(c.getInt(c.getColumnIndex("dbIsDefault")));
                // isFavorite is read as text and parsed, so the column must hold integer text;
                // null or non-numeric text throws NumberFormatException.
                db.setIsFav(Integer.parseInt(c.getString(c.getColumnIndex("isFavorite"))));
                // Every row is marked owned, including rows from SharedDatabases in the UNION
                // branch.
                db.setOwned(true);
                // One extra query per row; ids with no MyDatabases row come back shared because
                // isSharedDb defaults to true.
                db.setShared(isSharedDb(c.getString(c.getColumnIndex("dbID"))));
                databases.add(db);
                c.moveToNext();
            }
            c.close();
        }

        return databases;
    }

    /**
     * Every MyDatabases row in the provider's default order, with no filter.
     */
    public List<Database> getAllWorkspace() {
        List<Database> databases = new ArrayList<>();

        Uri uri = ZReportsContentProvider.MY_DBS_URI;


        Cursor c = mResolver.query(uri, null, null, null, null);

        if (c != null && c.moveToFirst()) {
            for (int dbCursor = 0; dbCursor < c.getCount(); dbCursor++) {
                Database db = new Database();

                db.setDbId(c.getString(c.getColumnIndex("dbID")));
                db.setDbName(c.getString(c.getColumnIndex("dbName")));
                db.setCreatedTime(c.getString(c.getColumnIndex("createdTime")));
                db.setRemarks(c.getString(c.getColumnIndex("remarks")));
                db.setIsDefault(c.getInt(c.getColumnIndex("dbIsDefault")));
                db.setIsFav(Integer.parseInt(c.getString(c.getColumnIndex("isFavorite"))));
                databases.add(db);
                c.moveToNext();
            }
            c.close();
        }

        return databases;
    }

    /**
     * Returns true for an empty or null id, a null cursor, or no matching row; only a stored
     * dbIsShared other than 1 gives false.
     */
    public boolean isSharedDb(String dbId) {
        boolean isDbShared = true;


        if (!TextUtils.isEmpty(dbId)) {
            Cursor c = null;

            c = mResolver.query(
                    ZReportsContentProvider.MY_DBS_URI, null,
                    "dbID =? ",
                    new String[]{dbId},
                    null);

            if (c != null && c.moveToFirst()) {
                isDbShared = c.getInt(c.getColumnIndex("dbIsShared")) == 1;
                c.close();
            }
        }

        return isDbShared;
    }

    public List<String> getDatabaseIds(boolean isDbShared) {
        Cursor c = null;
        // The flag is inlined as 1 or 0, so no selection arguments are needed.
        c = mResolver.query(
                ZReportsContentProvider.MY_DBS_URI, null,
                "dbIsShared =" + (isDbShared ? 1 : 0) + " ", null, null);

        List<String> list = new ArrayList<>();


        // A null or empty cursor yields an empty list.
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

}
